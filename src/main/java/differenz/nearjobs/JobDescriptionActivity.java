/*
 * Shows one job's details, then its poster's profile, then a preview of the poster's other jobs,
 * each filled from a separate web-service response. The job id comes either from the "jobid" query
 * parameter of a VIEW intent, which also marks the screen as opened from a link, or from the
 * "houseJobId" extra. When the network is up, getLocation sets lat and lon, and then
 * GetJobDescription runs. Its finally block starts GetUserDetails, whose finally block starts
 * GetUserJobsDetails, which closes the shared progress bar. The jobPosterUserId, bannerimage,
 * jobAddress and lat/lon fields carry values between these tasks and the click handlers.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.HackyViewPager;
import differenz.nearjobs.utils.TouchImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDescriptionActivity extends Activity {
	ImageView bannerImgView, back,review_stars;
	RoundedImageView posterImgView,profileImgView;
	int REQUEST_MAP=2;
	ImageView home;
	TextView title,title_main,no_of_images;
	TextView txtJobName,pname,spe,actspec,bio,readmore,joinDate,txtCategory,txtAgainJobName;
        TextView txtKm,txtKmAgain,txtAddressByPoster,txtNoOfWorkerByPoster,txtWorkByPoster,txtCatgryByPoster,txtSubCatgryByPoster,txtAmtAgain,txtAddAgain,txtlastaddress,txtlastkm,txtlastspec,txtlastamt,txtJobsByPoster;
        TextView txtDescByPoster,txtDateByPoster,txtPriceByPoster,txtAmount,txtMethodePaymentByPoster,txtProposalsByPoster;
        TextView txtAboutDesc;
        Button btnFollowup,btnMoreJobsByJobPoster,btnReportOffense,btnMap;
        TextView txtactaddress,txtAboutPoster;
        /**
         * Response strings and ids shared across the tasks and handlers. jobPosterUserId and
         * JobTitle stay null until GetJobDescription parses its response, and GetUserDetails,
         * GetUserJobsDetails, the report button and the chat intent read them afterwards.
         */
        String json = null, userDetailJson = null,userJobsJson=null, ProposalId=null, houseJobId = null, userID = null,jobPosterUserId=null,JobTitle=null;
        LinearLayout img_count_layout,job_status_layout;
        RelativeLayout moreJobsByPosterLayout,imagegrid;
	Typeface tf_regular,tf_light;
	
	DisplayImageOptions options;
        /**
         * Set to 1 only when a VIEW intent's URI carries a jobid. Back, home and the hardware back
         * key then start a new top screen instead of only finishing.
         */
        int isFromEmail=0;
	Intent i = null,intent=null;
	String jobuserid = null,jobPosterName;
	ImageLoader imageLoader,imageLoaderUnivesal;
	int width,height,cnt;
	GPSTracker gt;
	/**
	 * Text forms of the GPSTracker coordinates, set by getLocation and placed into the job-detail
	 * and poster-jobs request URLs.
	 */
	String lat,lon;
	/**
	 * Both stay empty until GetJobDescription fills them. The follow-up button compares the first
	 * with the stored login id and the second with "1" to choose between edit, chat and no action.
	 */
	String userID_from_job_description="";
	String currJobStatus="";
	ImageLoaderRound imageloaderround;
	/**
	 * Written by getFromLocation as a side effect and then sent to MapActivity as string extras.
	 */
	double newlatitude=0,newlongtitude=0;
        /**
         * 0 while the description is clamped to 5 lines, and 1 while it is expanded to 20.
         */
        int isReadMore=0;
        TextView job_status;
        /**
         * Created during construction on the main thread, so the runnables posted to it run on the
         * main thread.
         */
        Handler mHandler = new Handler();
        String jobAddress=null;
        String jobLat=null,jobLon=null;
        /**
         * Null until the job response has a non-blank JobPlaceImage. It then holds the comma-split
         * file names, which the count label, the banner, the grid click and the pager adapter all
         * read.
         */
        String[] bannerimage=null;
        /**
         * Replaced on each openDialog call, together with the pager it contains.
         */
        Dialog datedialog=null;
        HackyViewPager mViewPager;
        
        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_job_description);
		NearJobsApp.tracker().setScreenName("Job  description"); 
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());        
		
		intent=getIntent();
		// Link launches take the job id from the URI query string. houseJobId stays null if the
		// parameter is missing, and isFromEmail then stays 0.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
						
			Uri myURI=null;
			final String scheme = intent.getScheme();
			Bundle myBundle = intent.getExtras();
			if(myBundle!=null)
			{
				if(myBundle.containsKey("jobid"))
				{					
				}
			}
			myURI = intent.getData();
			if(myURI!=null)
			{
				houseJobId=myURI.getQueryParameter("jobid");
				if(houseJobId!=null)
					isFromEmail=1;
			}
			
		} else {

                    i = getIntent();
                    // Non-link launches must carry both "view" and "houseJobId" extras. A missing
                    // one makes toString() throw. All three branches read the same extra, so the
                    // "view" value does not change the id.
                    if(i.getStringExtra("view").toString().equals("fromNotification")){	            	
                        houseJobId = i.getStringExtra("houseJobId").toString();
                    }else if(i.getStringExtra("view").toString().equals("fromHome"))
                    {
                            houseJobId = i.getStringExtra("houseJobId").toString();
                    }else
                    {
                            houseJobId = i.getStringExtra("houseJobId").toString();
                    }
		}
		// An empty string means no stored login. It is read once here, so the map and follow-up
		// handlers see the login state from creation time, while the back handlers read the
		// preference again.
		userID = CommonFunctions.getPreference(this, "UserID", "");
		// Must run before the network check and the listener setup, because both use views that
		// this method looks up.
		initializeComponents();
		// The network is checked once before locating and loading. When offline,
		// neither step runs and the screen stays unfilled.
		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
		}else {
			// Runs synchronously before the task starts, so lat and lon already hold values when
			// doInBackground builds its URL.
			getLocation();
			new GetJobDescription().execute();
		}
		// A user with no login goes to SignupActivity, and this screen closes. Otherwise the job
		// address text is geocoded, and only a usable match opens MapActivity.
		btnMap.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.map_click)).build());               
				if(userID.equals(""))
				{	
					Intent ii=new Intent(JobDescriptionActivity.this,SignupActivity.class);
					startActivity(ii);
					finish();
				}
				else
				{
				  // getFromLocation fills newlatitude and newlongtitude before the intent reads
				  // them. Before the job loads, jobAddress is null, so the geocoder fails and the
				  // alert appears.
				  if(!getFromLocation(jobAddress))
					CommonFunctions.showAlert(JobDescriptionActivity.this, "Validation Error", "Job address is not proper");
				  else
				  {
					  Intent i=new Intent(JobDescriptionActivity.this,MapActivity.class);
					  i.putExtra("Address",jobAddress);
					  // String concatenation turns the double into text, for example 43.65 becomes
					  // "43.65".
					  i.putExtra("lat",""+newlatitude);
					  i.putExtra("lon",""+newlongtitude);
					  startActivityForResult(i, REQUEST_MAP);
				  }
				}
				
			}
		});
		
		btnReportOffense.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.report_offensive_click)).build());               
				Intent ii=new Intent(JobDescriptionActivity.this,ReportOffensiveActivity.class);
				ii.putExtra("houseJobId", houseJobId);
				// Null if pressed before GetJobDescription has stored the poster id.
				ii.putExtra("jobPosterUserId", jobPosterUserId);
				startActivity(ii);
			}
		});

		home.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {	
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.home_click)).build());
				// A link-opened screen has no earlier screen of this app to return to, so
				// HomeActivity is started. Otherwise the screen finishes and also passes a back
				// press on.
				if(isFromEmail==1)
	            	{
					Intent ii=new Intent(JobDescriptionActivity.this,HomeActivity.class);
					startActivity(ii);
					finish();
	            		
	            	}					
	            	else{
	            		finish();
						onBackPressed();
	            	}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {	
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.back_click)).build());
				if(isFromEmail==1)
	            	{
	            		// After a link launch, a missing stored login leads to NearJobsActivity
	            		// and a present one leads to HomeActivity. The preference is read again
	            		// here instead of using userID.
	            		if(CommonFunctions.getPreference(JobDescriptionActivity.this, "UserID", "").length()<=0)
	            		{
	            			Intent ii = new Intent(JobDescriptionActivity.this,NearJobsActivity.class);
	            			startActivity(ii);
							finish();
	            		}
	            		else
	            		{
	            			Intent ii=new Intent(JobDescriptionActivity.this,HomeActivity.class);
	        				startActivity(ii);
							finish();
	            		}
	            	}					
	            	else{
	            		finish();
						onBackPressed();
	            	}
				
			}
		});

		btnMoreJobsByJobPoster.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.more_jobs_click)).build());               
				Intent i=new Intent(JobDescriptionActivity.this,MoreJobsByPosterActivity.class);
				i.putExtra("jobPosterUserId", jobPosterUserId);
				i.putExtra("posterName", jobPosterName);
				// Reuses REQUEST_MAP as the request code, and onActivityResult takes no action for
				// that code, so whatever this screen returns leaves this one unchanged.
				startActivityForResult(i, REQUEST_MAP);
			}
		});
		
		btnFollowup.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.followup_click)).build());
               
				// Four outcomes. A user with no login goes to signup. The owner of an open job
				// (status "1") goes to the edit screen. The owner of a job in any other status
				// gets no action, because GetJobDescription disables the button then. Any other
				// user opens the proposal chat.
				if(userID.equals(""))
				{
					Intent ii=new Intent(JobDescriptionActivity.this,SignupActivity.class);
					startActivity(ii);
					finish();
				}
				else
				{
				   // Compares against a fresh read of the preference, not the userID field read in
				   // onCreate.
				   if(userID_from_job_description.equals(CommonFunctions.getPreference(JobDescriptionActivity.this, "UserID", "")))
				   {
					   //user is same
					   if(currJobStatus.equals("1"))
					   {
						   //user shall edit job
						   Intent ii=new Intent(JobDescriptionActivity.this,PostNearJobsEdit1Activity.class);
						   ii.putExtra("houseJobId",houseJobId);
						   startActivity(ii);
					   }
				   }
				   else
				   {
					   Intent i=new Intent(JobDescriptionActivity.this,ProposalChatActivity.class);
					   i.putExtra("houseJobId",houseJobId);
					   i.putExtra("posterName",jobPosterName);
					   i.putExtra("jobtitle",JobTitle);
					   i.putExtra("NotficationFrom","");
					   i.putExtra("view", "fromJobDescription");
					   startActivity(i);
				   }
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_MAP)
		{
		}
	}
	
	/**
	 * Asks the Geocoder for at most one match for the address text. It returns true only when a
	 * match exists and neither coordinate is exactly 0. A null address, an unavailable geocoder or
	 * an I/O error ends in the catch block and returns false.
	 */
	private boolean getFromLocation(String address)
	{
		boolean isSuceess=true;
		Geocoder geocoder=new Geocoder(this, Locale.getDefault());
		
		try{
			List<Address> addresses = geocoder.getFromLocationName(address,1);
			if(addresses.size()>0)
			{
			 // The coordinates are stored before the zero check, so a rejected match still
			 // overwrites the previous values.
			 newlatitude=addresses.get(0).getLatitude();
			 newlongtitude=addresses.get(0).getLongitude();
			 // A match lying exactly on the equator or the prime meridian is counted as a failure.
			 if(addresses.get(0).getLatitude()==0 || addresses.get(0).getLongitude()==0)
				isSuceess=false;
			}
			else
			{
				isSuceess=false;	
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			Log.i("sdv","dfb");
			isSuceess=false;
		}
		return isSuceess;
	}
	
	/**
	 * Finishes and then also passes a back press on. Exceptions are only printed.
	 */
	public void callBack(View v) {		
		try {
			finish();
			onBackPressed();
			
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	public void callHome(View v) {		
		try {
			Intent ii=new Intent(this,HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the job task from a worker thread, sleeps for a fixed second, and then posts
	 * callforGetUserDetails to the main thread, which repeats the pattern for the user and
	 * poster-jobs tasks. The sleep is a delay, not a wait for the task to finish. The tasks' own
	 * finally blocks also start the later tasks.
	 */
	public void callForGetJobDescription(){
		
        Runnable runnable = new Runnable() {
			@Override
            public void run() {            	            	
                    new GetJobDescription().execute();       
                    try {
                    	Thread.sleep(1000);            	             
           			 } catch (InterruptedException e) {
           				e.printStackTrace();
           			 }           			           
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        	callforGetUserDetails();                        
                        }
                    });                
            }
        };
        new Thread(runnable).start();
    }

	public void callforGetUserDetails(){
 		
        Runnable runnable = new Runnable() {
			@Override
            public void run() {            	            	
                    new GetUserDetails().execute();       
                    try {
                    	Thread.sleep(1000);            	             
           			 } catch (InterruptedException e) {
           				e.printStackTrace();
           			 }           			           
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        	callforGetUserJobDetails();                        
                        }
                    });                
            }
        };
        new Thread(runnable).start();
    }

	/**
	 * Last link of the thread chain. It starts the poster-jobs task and posts an empty runnable.
	 */
	public void callforGetUserJobDetails(){
 		
        Runnable runnable = new Runnable() {
			@Override
            public void run() {            	            	
                    new GetUserJobsDetails().execute();       
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });                
            }
        };
        new Thread(runnable).start();
    }

	/**
	 * Looks up every view these handlers and tasks use, loads the two Open Sans fonts from assets,
	 * builds the banner image options and creates the GPS tracker. It must run before any task's
	 * onPostExecute touches these fields.
	 */
	public void initializeComponents() {
		
		tf_regular = Typeface.createFromAsset(getAssets(),"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(),"opensans_light.otf");	
		imagegrid=(RelativeLayout)findViewById(R.id.imagegrid);
		// Both fields come from the same singleton getInstance call, so they refer to one loader.
		imageLoader = ImageLoader.getInstance();
		imageLoaderUnivesal = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Banner options show a placeholder while loading, cache in memory and on disk, and decode
		// in RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder3)
		.cacheInMemory().cacheOnDisc()
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageloaderround=new ImageLoaderRound(this);
		
		Display display = getWindowManager().getDefaultDisplay();
	    // Screen size in pixels, taken from the default display.
	    width = display.getWidth();
	    height = display.getHeight();
		// Built with the application context so that the tracker does not hold this activity.
		// onDestroy stops it.
		gt=new GPSTracker(getApplicationContext());
		bannerImgView = (ImageView) findViewById(R.id.banner_iv);
		posterImgView = (RoundedImageView) findViewById(R.id.profile_iv);
		profileImgView  = (RoundedImageView) findViewById(R.id.jobplace_iv);
		
		home = (ImageView) findViewById(R.id.home);
		back = (ImageView) findViewById(R.id.menu);
		// The header's second icon is set to an arrow and hidden, so the hardware back key is the
		// visible way back.
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		back.setVisibility(View.INVISIBLE);
		
		title_main = (TextView) findViewById(R.id.explore);
		title_main.setText(getResources().getString(R.string.jobdescription));
		review_stars=(ImageView)findViewById(R.id.review_stars);
		
		btnFollowup = (Button) findViewById(R.id.followup);
		btnMoreJobsByJobPoster = (Button) findViewById(R.id.morejobsbyjobposter);
		btnReportOffense = (Button) findViewById(R.id.reportoffense);
		btnMap = (Button) findViewById(R.id.map);
		btnFollowup.setTypeface(tf_regular);
		btnMap.setTypeface(tf_regular);
		btnMoreJobsByJobPoster.setTypeface(tf_light);
		btnReportOffense.setTypeface(tf_light);
		
		
		txtactaddress=(TextView)findViewById(R.id.actaddress);
		spe=(TextView)findViewById(R.id.specialities);
		actspec=(TextView)findViewById(R.id.actspeciality);
		bio=(TextView)findViewById(R.id.posterbio);
		pname=(TextView)findViewById(R.id.pname);
		readmore=(TextView)findViewById(R.id.readmore);
		joinDate=(TextView) findViewById(R.id.joinedDate);
		txtKm = (TextView) findViewById(R.id.km_tv);
		txtKm.setTypeface(tf_light);
		txtAmount =  (TextView) findViewById(R.id.offer_price_tv);
		txtAmount.setTypeface(tf_light);
		txtJobName = (TextView) findViewById(R.id.job_name_tv);
		txtJobName.setTypeface(tf_regular);
		txtDescByPoster = (TextView) findViewById(R.id.descriptionByPoster_tv);
		txtCatgryByPoster = (TextView) findViewById(R.id.categoryByPoster_tv);
		txtSubCatgryByPoster = (TextView) findViewById(R.id.subcategoryByPoster_tv);
		txtDateByPoster = (TextView) findViewById(R.id.dateByPoster_tv);
		txtPriceByPoster =(TextView) findViewById(R.id.priceByPoster_tv);
		txtAddressByPoster = (TextView) findViewById(R.id.addressByPoster_tv);
		txtNoOfWorkerByPoster = (TextView) findViewById(R.id.noofworkerByPoster_tv);
		txtWorkByPoster = (TextView) findViewById(R.id.youworkByPoster_tv);
		txtMethodePaymentByPoster =  (TextView) findViewById(R.id.paymethodByPoster_tv);
		txtProposalsByPoster = (TextView) findViewById(R.id.proposalByPoster_tv);
		txtAboutPoster = (TextView) findViewById(R.id.abtPoster_tv);
		txtAboutDesc = (TextView) findViewById(R.id.abtposterByPoster_tv);
		
		txtJobsByPoster = (TextView) findViewById(R.id.jobsbyposter_tv);
		txtAgainJobName = (TextView) findViewById(R.id.jobnamePoster_tv);
		moreJobsByPosterLayout = (RelativeLayout) findViewById(R.id.upbutton);
		
		txtlastaddress= (TextView) findViewById(R.id.txtlastaddress);
		txtlastkm= (TextView) findViewById(R.id.txtlastkm);
		txtlastspec= (TextView) findViewById(R.id.txtlastcat);
		txtlastamt = (TextView) findViewById(R.id.txtlastamt);
		
		img_count_layout = (LinearLayout) findViewById(R.id.img_count_layout);
		job_status_layout=(LinearLayout) findViewById(R.id.job_status_layout);
		job_status = (TextView) findViewById(R.id.job_status);
		
		no_of_images = (TextView) findViewById(R.id.no_of_images);
		
		// Opens the image pager only when at least one file name was parsed. Before the job loads,
		// bannerimage is null, so the alert shows.
		imagegrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bannerimage!=null)
				{
					if(bannerimage.length>0)
					{
						openDialog();	
					}
					else
					{
						CommonFunctions.showAlert(JobDescriptionActivity.this, "", "No Image available for job");
					}
				}
				else
				{
					CommonFunctions.showAlert(JobDescriptionActivity.this, "", "No Image available for job");
				}
			}
		});
		
	}
	
	//getLatLong
public void getLocation()
	{
    	try
   	 	{	 
	        lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			try {
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
				if (addresses != null) 
				{
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");

					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) 
					{
						strReturnedAddress.append(returnedAddress
								.getAddressLine(i)).append("\n");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	   	 	
	   	 }catch(Exception e)
	   	 {
	   		 Logger.debugE(""+e);
	   	 }
    }
	
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and drops the tracker. It must not be used after this point.
		gt.stopUsingGPS();
		 gt=null;
	        System.gc();
	}
	
	
	/**
	 * Applies the same routing as the back button for the back key, then still hands every key,
	 * back included, to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Job  description", "Click").setLabel(getString(R.string.back_click)).build()); 
    	    if(isFromEmail==1)
            	{
        		if(CommonFunctions.getPreference(JobDescriptionActivity.this, "UserID", "").length()<=0)
        		{
        			Intent ii = new Intent(JobDescriptionActivity.this,NearJobsActivity.class);
        			startActivity(ii);
        			finish();
        			
        		}
        		else
        		{
        			Intent ii=new Intent(JobDescriptionActivity.this,HomeActivity.class);
    				startActivity(ii);
    				finish();
        			
        		}
            	}					
            	else{
            		finish();
					onBackPressed();
            	}
		}
	    return super.onKeyDown(keyCode, event);
	}

       
	/**
	 * Fetches the job by id along with the viewer's coordinates, then fills the job section, the
	 * follow-up button and the banner. The progress bar it opens stays up until GetUserJobsDetails
	 * closes it, so all three requests share one spinner.
	 */
	private class GetJobDescription extends AsyncTask<String, String, String> {
		/**
		 * The poster name exactly as received, used for the more-jobs label.
		 */
		String jobPoster=null;;

		protected void onPreExecute() {
		 super.onPreExecute();
	     CommonFunctions.createProgressBar(JobDescriptionActivity.this, "", R.style.ProThemeOrange);
		}
		
		@Override
		protected String doInBackground(String... params) {

			// The path carries the id and the viewer's coordinates, for example id 12 at 43.1,
			// -79.3 gives .../GetHouseJobDetailByJobId_New/12/43.1/-79.3.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetHouseJobDetailByJobId_New/" + houseJobId + "/" + lat + "/" + lon ;
			// Stored in the shared field as well as returned. onPostExecute parses the field,
			// which holds the same text.
			json = CommonFunctions.postJSON(serverurl,"");
			Log.e("Response", json.toString());
			return json;

		}	

                        
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				// A JSONException stops filling the fields at the failing key, but the finally
				// block still starts GetUserDetails. If UserId had not been read yet, that request
				// uses a null poster id.
				JSONObject jObj = new JSONObject(json);
				JSONObject objects = jObj.getJSONObject("HouseJobDetail");
				
                String profImage=objects.getString("JobPosterImage");
                Log.i("Poster", profImage);
				
                // A blank list leaves bannerimage null. "a.jpg,b.jpg" gives two names and the
                // label "2". A value of "," passes the length check but splits into zero names,
                // because split drops trailing empty strings.
                if(objects.getString("JobPlaceImage").trim().length()>0)
                {
                	bannerimage = objects.getString("JobPlaceImage").split(",");
                }
               
                if(bannerimage==null)
                {
                	no_of_images.setText("0");
                }
                else
                {
                	no_of_images.setText(""+bannerimage.length);
                }
            	
                
                // A non-numeric JobStatus throws NumberFormatException. Neither catch clause
                // covers it, and the finally block still starts GetUserDetails before the
                // exception propagates.
                int status=Integer.parseInt(objects.getString("JobStatus"));
                
                // Status 0 or 1 hides the badge but keeps its space (INVISIBLE), 2 shows
                // "Assigned", and anything above 2 shows "Done".
                if(status>1)
                {
                	job_status_layout.setVisibility(View.VISIBLE);
                	if(status==2)
                	{
                		job_status.setText("Assigned");
                	}
                	else if(status>2)
                	{
                		job_status.setText("Done");
                	}
                	
                }
                else
                {
                	job_status_layout.setVisibility(View.INVISIBLE);
                }
                
                String description=objects.getString("Description").trim();
                
                // Collapses every run of whitespace, newlines included, into one space. For
                // example, "Fix\n\n  sink" becomes "Fix sink".
                description = description.replaceAll("\\s+", " ");
                txtDescByPoster.setText(description);
                int descLen=txtDescByPoster.getLineCount();
                
                 // A long description is clamped to 5 lines, and the read-more link toggles
                 // between 5 and 20 lines using isReadMore.
                 if(descLen>5)
                 {
                	 txtDescByPoster.setMaxLines(5);
                	 readmore.setVisibility(View.VISIBLE);
                        readmore.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								  if(isReadMore==0)
								   {
									   isReadMore=1;
									   txtDescByPoster.setMaxLines(20);
									   readmore.setText("Read Less");
								   }
								   else
								   {
									   isReadMore=0;
									   txtDescByPoster.setMaxLines(5);
									   readmore.setText("Read More");
								   }
							}
						});
					   
					}
					   
                    txtKm.setText(objects.getString("Distance") + " km");
					// Upper-cases only the first character, so "plumber" becomes "Plumber". The
					// same text goes to JobTitle for the chat intent.
					txtJobName.setText(objects.getString("JobTitle").substring(0, 1).toUpperCase() + objects.getString("JobTitle").substring(1));
					JobTitle=objects.getString("JobTitle").substring(0, 1).toUpperCase() + objects.getString("JobTitle").substring(1);
				   
					txtCatgryByPoster.setText(objects.getString("CategoryName"));
					txtSubCatgryByPoster.setText(objects.getString("SubCategoryName"));
					
					// The raw EntryDateTime shows first and is replaced by the month-day form
					// further down. If that date parse fails, the raw text stays.
					txtDateByPoster.setText(objects.getString("EntryDateTime"));
					String amt;
				    // The amount is cut at the decimal point without rounding, so "25.75" becomes
				    // "25". Hourly jobs show "$25/hr" and a " per hour " label. Other types show
				    // "$25", and the label text becomes spaces instead of the view being hidden.
				    if(objects.getString("Amount").contains("."))
						amt=objects.getString("Amount").substring(0, objects.getString("Amount").indexOf("."));
				    else
				    	amt=objects.getString("Amount");
					
					TextView perhour =(TextView) findViewById(R.id.per_hour);
					if(objects.getString("PaymentType").equals("HOURLY"))
					{
						txtPriceByPoster.setText("$"+amt+ "/hr");
						
						perhour.setText("  per hour ");
						txtAmount.setText(amt);
					}
					else
					{	
							
					    txtPriceByPoster.setText("$"+amt);
					    ViewGroup dolor = (ViewGroup) perhour.getParent();
					   
					    perhour.setText("       ");
					    txtAmount.setText(amt);
					}
					
					txtAmount.setTypeface(Typeface.DEFAULT_BOLD);
				    // Kept for the map button, which geocodes this text instead of using the
				    // returned latitude and longitude.
				    jobAddress=objects.getString("Address").toString();
				    jobLat=objects.getString("Latitude");
				    jobLon=objects.getString("Longitude");
					txtAddressByPoster.setText(objects.getString("Address"));
					
					txtNoOfWorkerByPoster.setText(objects.getString("NoOfPeople"));
					txtWorkByPoster.setText(objects.getString("CommunicateVia"));
					txtMethodePaymentByPoster.setText(objects.getString("PaymentMethod"));
					txtProposalsByPoster.setText(objects.getString("NoOfProposal"));
					
					// An empty name leaves jobPosterName unchanged, which is null on the first
					// load, and the "About" label is built from it anyway.
					if(objects.getString("JobPosterName").length()>0)
					{
						jobPosterName=objects.getString("JobPosterName");
						jobPosterName= Character.toUpperCase(jobPosterName.charAt(0)) + jobPosterName.substring(1);
					}
						txtAboutPoster.setText("About "+jobPosterName);
						txtAgainJobName.setText(Character.toUpperCase(objects.getString("JobTitle").charAt(0)) + objects.getString("JobTitle").substring(1));
						 
						
						userID_from_job_description=objects.getString("UserId");
						currJobStatus=objects.getString("JobStatus");
						
						// The owner sees Edit (status 1, enabled), ASSIGNED (2) or DONE (3 to 5),
						// the last two disabled. Other viewers see Chat when TagFlag is "true" and
						// PLACE OFFER otherwise for status 1, and the same disabled labels for 2
						// to 5. Any other status leaves the button as inflated.
						if(objects.getString("UserId").equals(CommonFunctions.getPreference(JobDescriptionActivity.this, "UserID", "")))
						{
							//same user
							if(objects.getString("JobStatus").equals("1"))
							{
							  btnFollowup.setText("Edit");
						      btnFollowup.setBackgroundColor(getResources().getColor(R.color.gray));
							  btnFollowup.setTextColor(getResources().getColor(R.color.white));
							  btnFollowup.setEnabled(true);
							}
							else if (objects.getString("JobStatus").equals("2")){
								btnFollowup.setText("ASSIGNED");
							    btnFollowup.setBackgroundColor(getResources().getColor(R.color.gray));
							    btnFollowup.setTextColor(getResources().getColor(R.color.white));
							    btnFollowup.setEnabled(false);
							}
							else if(objects.getString("JobStatus").equals("3") || objects.getString("JobStatus").equals("4") || objects.getString("JobStatus").equals("5")){
							btnFollowup.setText("DONE");
						    btnFollowup.setTextColor(getResources().getColor(R.color.white));
							btnFollowup.setBackgroundColor(getResources().getColor(R.color.gray));
							btnFollowup.setEnabled(false);
						  }
						}
						else
						{
							if(objects.getString("JobStatus").equals("1"))
							{

								if(objects.getString("TagFlag").equals("true"))
								{
								btnFollowup.setText("Chat");
							    btnFollowup.setBackgroundColor(getResources().getColor(R.color.newgreen));
							    btnFollowup.setTextColor(getResources().getColor(R.color.black));
								}
								else
								{
									btnFollowup.setText("PLACE OFFER");
								    btnFollowup.setBackgroundColor(getResources().getColor(R.color.newgreen));
								    btnFollowup.setTextColor(getResources().getColor(R.color.black));
									
								}
							}
						   else if (objects.getString("JobStatus").equals("2")){
								btnFollowup.setText("ASSIGNED");
							    btnFollowup.setBackgroundColor(getResources().getColor(R.color.gray));
							    btnFollowup.setTextColor(getResources().getColor(R.color.white));
							    btnFollowup.setEnabled(false);
							}
							else if(objects.getString("JobStatus").equals("3") || objects.getString("JobStatus").equals("4") || objects.getString("JobStatus").equals("5")){
							btnFollowup.setText("DONE");
						    btnFollowup.setTextColor(getResources().getColor(R.color.white));
							btnFollowup.setBackgroundColor(getResources().getColor(R.color.gray));
							btnFollowup.setEnabled(false);
						  }
						}
					
					// The raw name is used here, and the whole label is upper-cased, so its
					// capitalization does not matter.
					jobPoster=objects.getString("JobPosterName");
					String more="More Jobs by "+jobPoster;
					btnMoreJobsByJobPoster.setText(more.toUpperCase());
					// Needed by the next two tasks' URLs and by the report and more-jobs buttons.
					jobPosterUserId = objects.getString("UserId");
					// entry date shown as month-day in local time
					SimpleDateFormat dfdate = new SimpleDateFormat("MMM-dd");
     		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                     // The server time, in "yyyy-MM-dd HH:mm:ss" form after local-time conversion,
                     // is parsed and reformatted. A mismatch throws ParseException, which skips
                     // every step after this one.
                     Date date = df.parse(CommonFunctions.convertGMTtoLocal(objects.getString("EntryDateTime")));
                    String newDateString = dfdate.format(date);
                    txtDateByPoster.setText(newDateString.toString());
					
					// The default avatar is scaled to four times its size on each side, for
					// example 48x48 becomes 192x192. Filtering is off, so the scaling uses
					// nearest-neighbour sampling. It shows until the remote image replaces it.
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar1);
					bmp=Bitmap.createScaledBitmap(bmp, bmp.getWidth()*4, bmp.getHeight()*4, false);
					posterImgView.setImageBitmap(bmp);
					
					if(profImage.toString().trim().length()>0)
					{
						// The remote avatar loads only for a non-blank file name, and the view is
						// then sized from the dimension resources.
						imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/"+profImage, R.drawable.avatar1, posterImgView);
						 posterImgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview_height);
		        	     posterImgView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview_width);
						
					}
					
                    // The first job photo becomes the banner, center-cropped. Without photos, a
                    // category image is shown center-inside.
                    if(bannerimage!=null)
                    {
                    	if(bannerimage.length>0)
    					{
    						imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"+bannerimage[0], bannerImgView, options);
    						bannerImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    					}
    					else
    					{
    						CommonFunctions.setImage(objects.getString("Category"), bannerImgView, JobDescriptionActivity.this);
    						bannerImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    					}
                    }
                    else
                    {
                    	CommonFunctions.setImage(objects.getString("Category"), bannerImgView, JobDescriptionActivity.this);
                    	bannerImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
				 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				// an unparseable entry date is ignored
			} finally {
				// Runs whether or not parsing succeeded, so the poster profile is always requested
				// next.
				new GetUserDetails().execute();
			}		
		}
	}
	
	/**
	 * Fetches the poster's profile by jobPosterUserId and fills the join date, name, address,
	 * specialities, bio and star rating. The finally block always starts the poster-jobs task.
	 */
	private class GetUserDetails extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
		 super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {

			String serverurl = NearJobsConfig.SERVICE_URL + "GetUserInfo/" + jobPosterUserId;
			userDetailJson = CommonFunctions.postJSON(serverurl,"");
			// valueOf keeps a null response from throwing while logging it.
			Log.i("jay111",String.valueOf(userDetailJson));
			return userDetailJson;

		}	

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jObj = new JSONObject(userDetailJson);
				JSONObject objects = jObj.getJSONObject("User");
	            
				// The join date shows as a full month name and year in local time.
				SimpleDateFormat dfmain = new SimpleDateFormat("MMMM yyyy");
       		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If this date fails to parse, the ParseException skips every field below, so the
                // name, address, bio and stars are not filled. The finally block still runs.
                Date date = df.parse(CommonFunctions.convertGMTtoLocal(objects.getString("RegistrationDate")));
               String newDateString = dfmain.format(date);
              
                Spannable WordtoSpan = new SpannableString(newDateString.toString());
                
                WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                joinDate.setText(WordtoSpan);                
                
               String address="";
               // Each non-empty part except the country is followed by ", ". For example, Street
               // "S" and CityName "C" with an empty province and country give "S, C, ".
               if(!objects.getString("Street").equals("") && objects.getString("Street")!=null)		                    
                        address+=objects.getString("Street")+", ";
                    if(!objects.getString("CityName").equals("") && objects.getString("CityName")!=null)		                    
                        address+=objects.getString("CityName")+", ";
                    if(!objects.getString("ProvinceName").equals("") && objects.getString("ProvinceName")!=null)		                    
                    	address+=objects.getString("ProvinceName")+", ";
                    if(!objects.getString("CountryName").equals("") && objects.getString("CountryName")!=null)		                    
                        address+=objects.getString("CountryName");                
                   
               
                // Adds a space after each comma, so "Plumbing,Tiling" becomes "Plumbing, Tiling".
                String specialities=objects.getString("Certification").replace(",", ", ");
                
                String posbio=objects.getString("Bio");
                String fname=objects.getString("FirstName");
                // An empty FirstName or LastName is kept as it is.
                if(fname.length()>0)
                fname= Character.toUpperCase(fname.charAt(0)) + fname.substring(1);
                String lname=objects.getString("LastName");
                if(lname.length()>0)
                lname= Character.toUpperCase(lname.charAt(0)) + lname.substring(1);
                
                
                pname.setText(fname+" "+lname);
                
                
                txtAboutDesc.setText("Lives at ");
                txtAboutDesc.setTextColor(getResources().getColor(R.color.black));
                txtactaddress.setText(address.toString());
                spe.setText("Specialities");
                
                spe.setTextColor(getResources().getColor(R.color.black));
                actspec.setText(specialities);
                bio.setText(posbio);
                
                // Only the exact text "0" to "5" selects a star image. A value such as "4.5"
                // leaves the image from the layout, although the view is now shown.
                review_stars.setVisibility(View.VISIBLE);
				String Rating=objects.getString("Rating");
				
				if(Rating.equalsIgnoreCase("0"))
				{
					review_stars.setImageResource(R.drawable.stars_0);
				}
				else if(Rating.equalsIgnoreCase("1"))
				{
					review_stars.setImageResource(R.drawable.stars_1);
				}
				else if(Rating.equalsIgnoreCase("2"))
				{
					review_stars.setImageResource(R.drawable.stars_2);
				}
				else if(Rating.equalsIgnoreCase("3"))
				{
					review_stars.setImageResource(R.drawable.stars_3);
				}
				else if(Rating.equalsIgnoreCase("4"))
				{
					review_stars.setImageResource(R.drawable.stars_4);
				}
				else if(Rating.equalsIgnoreCase("5"))
				{
					review_stars.setImageResource(R.drawable.starfilled);
				}
                
			}catch(ParseException e){
				e.printStackTrace();
			
			} catch(JSONException e) {		
				e.printStackTrace();
			} finally {
				new GetUserJobsDetails().execute();
			}		
		}
	}
	
	/**
	 * Fetches every job by the poster, with the viewer's coordinates, and previews only the first
	 * item. Its finally block closes the progress bar that GetJobDescription opened, which ends
	 * the shared spinner.
	 */
	private class GetUserJobsDetails extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
		 super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "GetAllJobsByJobPoster/" + jobPosterUserId + "/" + lat + "/" + lon;
			userJobsJson = CommonFunctions.postJSON(serverurl,"");
			
            
            return userJobsJson;
            

		}	
		
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				
				JSONObject jObj = new JSONObject(userJobsJson);
                // An empty list changes nothing, so the section keeps its layout defaults and the
                // spinner still closes.
                JSONArray jsonUserObj = (JSONArray) jObj.get("HouseJobList");
                if(jsonUserObj.length()>0) {
                		
                		JSONObject jsonobject = jsonUserObj.getJSONObject(0);                		
                		
                		String title= Character.toUpperCase(jsonobject.getString("JobTitle").charAt(0)) + jsonobject.getString("JobTitle").substring(1);
                		String address=jsonobject.getString("Address");
                		String dis = jsonobject.getString("Distance");
                		String spe= jsonobject.getString("Category");
                		String toamt="$"+jsonobject.getString("Amount");
                		
						// The count label uses the full list length, for example 3 items gives "3
						// job(s) By " followed by the poster name.
						txtJobsByPoster.setText(jsonUserObj.length()+" job(s) By "+jobPosterName);
						txtAgainJobName.setText(title);
						// With exactly one job, the count label, the more-jobs button and their
						// layout are hidden, while the preview fields below are still filled.
						if(jsonUserObj.length()==1)
						{
							btnMoreJobsByJobPoster.setVisibility(View.GONE);
							txtJobsByPoster.setVisibility(View.GONE);
							moreJobsByPosterLayout.setVisibility(View.GONE);
						}
                		
						txtlastaddress.setText(address);
						txtlastkm.setText(dis+" km");
						txtlastspec.setText(spe);
						// Cut at the decimal point, so "$25.75" becomes "$25".
						txtlastamt.setText(toamt.contains(".") ? toamt.substring(0, toamt.indexOf(".")) : toamt);
						
							if(jsonobject.getString("JobPlaceImage").trim().length()>0)
		        	    	{
								// The limit of -1 keeps trailing empty strings, so index 0 always
								// exists. For example, "," gives two empty names, and the URL then
								// ends at the folder.
								String[] imgs=jsonobject.getString("JobPlaceImage").split(",", -1);
								imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"+imgs[0], R.drawable.logo_with_black_bg2, profileImgView);
                		
		        	    		profileImgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview_height);
		        	    	     profileImgView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview_width);
		        	    	     profileImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        	    	}
		        	    	else
		        	    	{
		        	    		// Without photos, a round image is chosen from the Category text,
		        	    		// and both width and height use imageview2_height, which makes the
		        	    		// view square.
		        	    		CommonFunctions.setRoundImageForJob(spe, profileImgView, JobDescriptionActivity.this);
		        	    		profileImgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview2_height);
		        	    	     profileImgView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview2_height);
		        	    	     profileImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        	    	}
                		
                	}
                
				
			}  catch(JSONException e) {		
				e.printStackTrace();
			} finally {
				CommonFunctions.destroyProgressBar();
			}		
		}
	}

	/**
	 * Builds a full-width, content-height dialog holding a pager over bannerimage. Its only caller
	 * checks first that bannerimage is non-empty.
	 */
	public void openDialog()
    {
	 	datedialog=new Dialog(JobDescriptionActivity.this);//To create new Dialog object
	 	datedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	datedialog.setContentView(R.layout.view_job_img_layout);//Set the layout to the dialog
    	
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only width and height change. They are
		// applied after show().
		lp.copyFrom(datedialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    datedialog.show();
	    datedialog.getWindow().setAttributes(lp);
		
		mViewPager = (HackyViewPager) datedialog.findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());
    }
	
	/**
	 * Reads bannerimage directly on every call, so getCount throws if bannerimage is null.
	 * openDialog is only reached after a non-null, non-empty check.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		
		
		LayoutInflater inflater = LayoutInflater.from(JobDescriptionActivity.this);
		private DisplayImageOptions options;
		{
			// Per-adapter options clear each page's view before loading, scale the image to fit
			// the view exactly, decode in RGB_565 and fade in over 300 ms.
			options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		
		public SamplePagerAdapter() {
		}

		
		@Override
		public int getCount() {
			return bannerimage.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final TouchImageView imageView;
			View imageLayout = inflater.inflate(R.layout.single_job_image, container, false);
			 imageView = (TouchImageView) imageLayout.findViewById(R.id.jobthumnail_iv);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"+bannerimage[position], imageView,options ,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned as its key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		
	}
	
	
	
}
