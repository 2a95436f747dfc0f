/*
 * Shows one worker's profile and finished-job history, fetched for the user id passed in the
 * launching intent. onCreate binds the views through initializeComponents and reads the "userId"
 * extra. It starts GetJobSeekerDetails only when a network is available; otherwise it shows an
 * alert and the screen keeps its layout defaults. The background task posts to the service and
 * stores the reply in the shared json field. onPostExecute then parses that reply on the UI thread
 * to fill the header, verification badges, social links, star image and job list. Home and back
 * taps are logged to the analytics tracker before navigating.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.PortfolioAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.Portfolio;
import differenz.nearjobs.utils.GPSTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskerPortfolioActivity extends Activity
{
	ImageLoader 			imageloader;
	ImageLoaderRound 		imageloaderround;
	ListView 				lv_item;
	Intent 					i;
	GPSTracker 				gt;
	Button 					btnEdit;
	int 					REQUEST_MAP 	= 2;
	/**
	 * userId_for_portfolio is set from the intent in onCreate and read by the background task to
	 * build the request path; json holds the raw reply shared between doInBackground and
	 * onPostExecute.
	 */
	String 					json 			= null,userDetailJson = null, userJobsJson = null, lat, lon, ProposalId = null, houseJobId = null, userID = null, jobPosterName, jobPosterUserId = null, curView = null, userId_for_portfolio = null, rating = null;
	TextView 				name, addres, posReview, NegReview,jobsAccomplished,phoneVarification,photoVarification,emailVerification,norecord,title;
	ImageView 				profileImgView,phone,review_image,home,fb,tw,ln,photo,email,back;
	int 					cnt;
	/**
	 * The link targets start empty and are only overwritten when the server sends a non-empty
	 * value, so tapping an icon with no link opens WebActivity with an empty url.
	 */
	String 					fblink = "",linedinlink = "",twitterlink = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tasker_portfolio);
		
		NearJobsApp.tracker().setScreenName("Worker Portfolio");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		// Views must be bound before the task is started, because onPostExecute writes into every
		// one of these fields.
		initializeComponents();

		i = getIntent();
		// If the launching intent has no "userId" extra, getStringExtra returns null and
		// toString() throws here, before any request is made.
		userId_for_portfolio = i.getStringExtra("userId").toString();

		// Without a connection the task is never started, so the counters, badges and list stay as
		// the layout defines them.
		if (!CommonFunctions.isNetworkAvailable(TaskerPortfolioActivity.this))
		{
			CommonFunctions.showAlert(TaskerPortfolioActivity.this, "Connection error", "Please connect the device with internet");
		}
		else
		{
			new GetJobSeekerDetails().execute();
		}

		home.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Worker Portfolio", "Click").setLabel(getString(R.string.home_click)).build());
				Intent ii = new Intent(TaskerPortfolioActivity.this,HomeActivity.class);
				startActivity(ii);
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Worker Portfolio", "Click").setLabel(getString(R.string.back_click)).build());
				finish();
				onBackPressed();
			}
		});

	}

	/**
	 * callBack and callHome repeat the back and home actions without sending analytics events;
	 * being public with a single View parameter, they match the signature an XML onClick attribute
	 * needs.
	 */
	public void callBack(View v)
	{
		try
		{
			finish();
			onBackPressed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Starts HomeActivity and finishes this one so the portfolio does not stay on the back stack;
	 * any exception is only printed.
	 */
	public void callHome(View v)
	{
		try
		{
			Intent resultIntent = new Intent(TaskerPortfolioActivity.this, HomeActivity.class);
			startActivity(resultIntent);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void initializeComponents()
	{

		title=(TextView)findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.portfolio));
		imageloader = new ImageLoader(TaskerPortfolioActivity.this);
		imageloaderround = new ImageLoaderRound(TaskerPortfolioActivity.this);

		phone=(ImageView)findViewById(R.id.phone);
		photo=(ImageView)findViewById(R.id.photo);
		profileImgView = (ImageView) findViewById(R.id.profile_iv);
		fb=(ImageView)findViewById(R.id.fb);
		tw=(ImageView)findViewById(R.id.twitter);
		ln=(ImageView)findViewById(R.id.linkedin);
		
		// The header's menu view gets an arrow drawable to act as back, but it is made invisible
		// just below, so the click listener set in onCreate cannot receive taps.
		back = (ImageView) findViewById(R.id.menu);
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		
		back.setVisibility(View.INVISIBLE);

		review_image=(ImageView)findViewById(R.id.review_image);
		email=(ImageView)findViewById(R.id.email);
		emailVerification=(TextView)findViewById(R.id.emailVerify);
		jobsAccomplished=(TextView)findViewById(R.id.jobs);
		posReview = (TextView) findViewById(R.id.posReview);
		NegReview = (TextView) findViewById(R.id.negReview);
		addres = (TextView) findViewById(R.id.address);
		
		name = (TextView) findViewById(R.id.name);
		phoneVarification=(TextView)findViewById(R.id.phVerify);
		photoVarification=(TextView)findViewById(R.id.ptVerify);
		
		home = (ImageView) findViewById(R.id.home);
		
		norecord=(TextView)findViewById(R.id.norecord);
		lv_item = (ListView) findViewById(R.id.lstItem);

	}

	// ---------- Get JobSeeker Details ----------------
		private  class GetJobSeekerDetails extends AsyncTask<String, String, String>
		{
			String jobPoster=null;
			/**
			 * reviewRating holds the integer average of the per-job ratings, computed in
			 * onPostExecute.
			 */
			int reviewRating=0;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// The progress dialog opened here is closed in onPostExecute's finally block,
				// whether or not parsing succeeds.
				CommonFunctions.createProgressBar(TaskerPortfolioActivity.this,"",R.style.ProThemeOrange);
			}

			@Override
			protected String doInBackground(String... params)
			{
				// The user id is appended to the path, and the request body is empty.
				String serverurl = NearJobsConfig.SERVICE_URL + "GetJobSeekerDetail/" +userId_for_portfolio;

				// The reply is written to the outer json field, and onPostExecute parses that
				// field rather than its result parameter.
				json = CommonFunctions.postJSON(serverurl, "");
				Log.i("dev111",json.toString());
				return json;
			}

			@SuppressLint("SimpleDateFormat") @SuppressWarnings("unused")
			@Override
			protected void onPostExecute(String result)
			{
				try
				{
					ArrayList<Portfolio> objs=new ArrayList<Portfolio>();
					int total_rating=0;
					int pos=0;
					int neg=0;

					// A reply that is not a JSON object, or that lacks "JobSeeker" or
					// "CompletedHouseJobs", throws JSONException and goes to the alert in the
					// catch.
					JSONObject jsonObj = new JSONObject(json);

					JSONObject objects = jsonObj.getJSONObject("JobSeeker");

					JSONArray arr = (JSONArray) objects.get("CompletedHouseJobs");
					// The jobs-accomplished number is simply the length of the completed-jobs
					// array.
					jobsAccomplished.setText(arr.length()+"");
					if(arr.length()>0)
					{
						norecord.setVisibility(View.INVISIBLE);
						for(int i=0;i<arr.length();i++)
						{
							JSONObject main = arr.getJSONObject(i);

							JSONObject JobDetail = main.getJSONObject("JobDetail");
							Log.i("JobDetail", JobDetail.toString());

							JSONObject Review = main.getJSONObject("Review");
							Log.i("Review", Review.toString());

							// Review types other than exactly "Positive" or "Negative" count
							// toward neither counter, but their rating is still added to the
							// total.
							if(Review.getString("ReviewType").equals("Positive"))
							{
								pos=pos+1;
							}
							if(Review.getString("ReviewType").equals("Negative"))
							{
								neg=neg+1;
							}
							// A non-numeric ReviewRating throws NumberFormatException, which is
							// not a JSONException and so passes the catch below; the finally block
							// still closes the progress bar.
							total_rating=total_rating+Integer.parseInt(Review.getString("ReviewRating"));
							
							String ReviewType=Review.getString("ReviewType");
							String ReviewDateTime=Review.getString("ReviewDateTime");
							String ReviewRating=Review.getString("ReviewRating");
							String ReviewComment=Review.getString("ReviewComment");
							
							String CompletedDateTime=JobDetail.getString("CompletedDateTime");
							String HouseJobID=JobDetail.getString("HouseJobID");
							String JobPlaceImage=JobDetail.getString("JobPlaceImage");
							String Description=JobDetail.getString("Description");
							String Amount=JobDetail.getString("Amount");
							String IsCompleted=JobDetail.getString("IsCompleted");
							String IsPayed=JobDetail.getString("IsPayed");
							String Category=JobDetail.getString("Category");
							String JobTitle=JobDetail.getString("JobTitle");
							String Address=JobDetail.getString("Address");
							String AwardedDateTime=JobDetail.getString("AwardedDateTime");
							// Each completed job becomes one Portfolio row for the adapter,
							// combining its review fields with its job detail fields.
							Portfolio obj=new Portfolio(ReviewType,ReviewDateTime,ReviewRating,ReviewComment,CompletedDateTime,HouseJobID,JobPlaceImage,Description,Amount,IsCompleted,IsPayed,Category,JobTitle,AwardedDateTime,Address);
							objs.add(obj);
						}
					}
					if(arr.length()>0)
					{
						// Integer division truncates the average: ratings 5, 4 and 4 give 13 / 3 =
						// 4, which selects stars_4. Any average of 5 or more selects the full-star
						// image.
						reviewRating = Integer.valueOf(total_rating) /arr.length();

						// An average of 0, reachable when every rating is 0 or the negatives
						// cancel out, hides the image instead of choosing a star drawable.
						if(reviewRating>0)
						{
							if(reviewRating==1)
							{
								review_image.setImageDrawable(getResources().getDrawable(R.drawable.stars_1));
							}
							else if(reviewRating==2)
							{
								review_image.setImageDrawable(getResources().getDrawable(R.drawable.stars_2));
							}
							else if(reviewRating==3)
							{
								review_image.setImageDrawable(getResources().getDrawable(R.drawable.stars_3));
							}
							else if(reviewRating==4)
							{
								review_image.setImageDrawable(getResources().getDrawable(R.drawable.stars_4));
							}
							else
							{
								review_image.setImageDrawable(getResources().getDrawable(R.drawable.starfilled));
							}
						}
						else
						{
							// Once hidden here, a server Rating from "1" to "5" below makes the
							// view visible again.
							review_image.setVisibility(View.INVISIBLE);
						}
					}

					// Upper-cases the first letter of FullName; an empty name makes charAt(0)
					// throw StringIndexOutOfBoundsException.
					name.setText(Character.toUpperCase(objects.getString("FullName").charAt(0))+objects.getString("FullName").substring(1));
					
					addres.setText(objects.getString("Street"));
					
					String img = objects.getString("ProfileImage");
					
					posReview.setText(pos+"");
					
					NegReview.setText(neg+"");
					
					// The overall rating from the server replaces the averaged job rating image
					String Rating = objects.getString("Rating");
					
					// Rating "0" sets stars_0 but does not change visibility, so an image hidden
					// above stays hidden. Values outside "0" to "5" keep the image chosen from the
					// job average.
					if (Rating.equalsIgnoreCase("0"))
					{
						review_image.setImageResource(R.drawable.stars_0);
					}
					else if (Rating.equalsIgnoreCase("1"))
					{
						review_image.setImageResource(R.drawable.stars_1);
						review_image.setVisibility(View.VISIBLE);

					}
					else if (Rating.equalsIgnoreCase("2"))
					{
						review_image.setImageResource(R.drawable.stars_2);
						review_image.setVisibility(View.VISIBLE);
					}
					else if (Rating.equalsIgnoreCase("3"))
					{
						review_image.setImageResource(R.drawable.stars_3);
						review_image.setVisibility(View.VISIBLE);
					}
					else if (Rating.equalsIgnoreCase("4"))
					{
						review_image.setImageResource(R.drawable.stars_4);
						review_image.setVisibility(View.VISIBLE);

					}
					else if (Rating.equalsIgnoreCase("5"))
					{
						review_image.setImageResource(R.drawable.starfilled);
						review_image.setVisibility(View.VISIBLE);
					}
					
					// Each badge switches to a tick only on its exact flag value: "1" for photo ID
					// and phone, and "True" for the account. Any other value keeps the layout's
					// default icon and text.
					if (objects.getString("IsPhotoIDVerified").equals("1"))
					{
						photo.setImageDrawable(getResources().getDrawable(R.drawable.check_tick));
						photoVarification.setText("Photo ID Verified");
					}
					
					if(objects.getString("IsAccountVerified").equals("True"))
					{
						email.setImageDrawable(getResources().getDrawable(R.drawable.check_tick));
						emailVerification.setText(getString(R.string.emailverified));
					}
						
					if(objects.getString("IsPhoneVerified").equals("1"))
					{
						phone.setImageDrawable(getResources().getDrawable(R.drawable.check_tick));
						phoneVarification.setText(getString(R.string.phoneverified));
					}
					
					
					
					// A missing link key makes getString throw, which ends the update before the
					// listeners, profile image and list are set.
					if(!objects.getString("FacebookLink").equals(""))
					{
						fb.setImageDrawable(getResources().getDrawable(R.drawable.new_facebook));
						fblink=objects.getString("FacebookLink");
					}
					
					if(!objects.getString("LinkedInLink").equals(""))
					{
						ln.setImageDrawable(getResources().getDrawable(R.drawable.new_linkedin));
						linedinlink=objects.getString("LinkedInLink");
					}
					
					if(!objects.getString("TwitterLink").equals(""))
					{
						tw.setImageDrawable(getResources().getDrawable(R.drawable.new_twitter));
						twitterlink=objects.getString("TwitterLink");
					}
					
					// The listeners read the link fields at tap time, so they are attached even
					// when a link stayed empty.
					fb.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getApplicationContext(),WebActivity.class);
							i.putExtra("url", fblink);
							startActivity(i);
						}
					});  
					
					ln.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getApplicationContext(),WebActivity.class);
							i.putExtra("url", linedinlink);
							startActivity(i);
						}
					});  
					
					tw.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getApplicationContext(),WebActivity.class);
							i.putExtra("url", twitterlink);
							startActivity(i);
						}
					});  
					
					// The image address is the configured image base plus "UploadedImages/" and
					// the file name, with the placeholder drawable passed to the loader.
					if (img != null && !img.equals(""))
					{
						imageloader.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + img ,R.drawable.placeholder ,profileImgView);	
					}
					// The adapter is set even when objs is empty, which leaves an empty list under
					// the no-record label.
					PortfolioAdapter adp=new PortfolioAdapter(TaskerPortfolioActivity.this, objs);
					lv_item.setAdapter(adp);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Views already filled before the failure keep their new values; only the
					// alert signals the error.
					CommonFunctions.showAlert(TaskerPortfolioActivity.this, "Error", "Could not load the worker details");
				}
				finally 
				{
					CommonFunctions.destroyProgressBar();
				}
			}

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The back key logs an event and then finishes; super.onKeyDown still runs with the
			// same key, so the default handling also applies.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Worker Portfolio", "Click").setLabel(getString(R.string.back_click)).build());
				finish();
				onBackPressed();
			}
			return super.onKeyDown(keyCode, event);
		}

}
