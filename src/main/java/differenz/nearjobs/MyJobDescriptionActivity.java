/*
 * Shows the details of one job, identified by the "houseJobId" intent extra, and lets the user
 * open its photos full screen. onCreate binds the views in initializeComponents, reads the device
 * position into lat and lon through getLocation, and then starts GetJobDescription. That task
 * sends the job id and position to the service and fills the views from the "HouseJobDetail" JSON
 * object. The order matters: the task builds its URL from lat and lon, so getLocation has to run
 * first. bannerimage is the shared state: the task fills it, and the banner click listener and
 * SamplePagerAdapter read it.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.HackyViewPager;
import differenz.nearjobs.utils.TouchImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobDescriptionActivity extends Activity {

	TextView spe, actspec, bio, joinDate, readmore,txtAddAgain,txtAmtAgain,txtKmAgain;
	int REQUEST_MAP = 2;
	int isReadMore = 0;
	ImageLoader imageLoader;
	ImageLoaderRound imageloaderround;
	String userDetailJson = null;
	String userJobsJson = null;
	String ProposalId = null;
	String houseJobId = null;
	String userID = null;
	GPSTracker gt;
	Intent i;
	String lon, lat;
	int cnt;
	String jobPosterUserId = null;
	String curView = null;
	Dialog datedialog = null;
	DisplayImageOptions options;

	ImageView profileImgView, posterImgView, bannerImgView, back, home;
	TextView title, pname, txtJobName, txtAmount, txtKm, txtDescByPoster,
			txtCatgryByPoster, txtSubCatgryByPoster, txtDateByPoster,
			txtPriceByPoster, txtAddressByPoster, txtNoOfWorkerByPoster,
			txtWorkByPoster, txtMethodePaymentByPoster, txtProposalsByPoster,
			txtAboutPoster, txtAboutDesc, txtCategory, txtJobsByPoster,
			txtAgainJobName,txtactaddress,txtlastaddress,txtlastkm,txtlastspec,txtlastamt;

	Button btnEdit;
	String[] bannerimage = null;
	HackyViewPager mViewPager;
	RelativeLayout imgView;
	Typeface tf_light, tf_regular;

	String jobPosterName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_job_description);
		
		
		
		NearJobsApp.tracker().setScreenName("My Job Description");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		initializeComponents();

		i = getIntent();

		houseJobId = i.getStringExtra("houseJobId").toString();
		userID = CommonFunctions.getPreference(this, "UserID", "");
		curView = i.getStringExtra("View").toString();
		// View values "2" and "3" hide the edit button. INVISIBLE keeps its space in the layout,
		// so the header does not shift.
		if (curView != null && (curView.equals("2") || curView.equals("3"))) {
			btnEdit.setVisibility(View.INVISIBLE);
		}
		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet");
		} else {
			// getLocation runs synchronously here, before the task below is started. So lat and
			// lon are already set when doInBackground builds the request URL. With no network
			// neither call runs, and no job data is loaded.
			getLocation();
		}
		
		
		
		
		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet");
		} else {
			new GetJobDescription().execute();
		}

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp
				.tracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory("My Job Description")
				.setAction("Click")
				.setLabel(getString(R.string.edit_click))
				.build());
				// Only the job id is passed to the edit screen. This activity is not finished, so
				// it stays on the back stack under the editor.
				Intent ii = new Intent(MyJobDescriptionActivity.this,
						PostNearJobsEdit1Activity.class);
				ii.putExtra("houseJobId", houseJobId);
				startActivity(ii);
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp
				.tracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory("My Job Description")
				.setAction("Click")
				.setLabel(getString(R.string.home_click))
				.build());
				
				// Unlike the edit button, going home finishes this screen, so back from home does
				// not return here.
				Intent ii = new Intent(MyJobDescriptionActivity.this,
						HomeActivity.class);
				startActivity(ii);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp
				.tracker()
				.send(new HitBuilders.EventBuilder()
				.setCategory("My Job Description")
				.setAction("Click")
				.setLabel(getString(R.string.back_click))
				.build());
				// An empty intent with RESULT_OK tells the caller the screen closed normally. The
				// back icon is hidden in initializeComponents, so the hardware back key in
				// onKeyDown is the usual way to reach the same result.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}

	/**
	 * Gives the same result as the back listener: RESULT_OK with empty data, then finish.
	 */
	public void callBack(View v) {
		try {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the home screen and finishes this one, the same as the home icon listener.
	 */
	public void callHome(View v) {
		try{
			Intent ii = new Intent(this, HomeActivity.class);
			startActivity(ii);
			finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view and builds the shared image options. It must run before any listener is set
	 * or any text is filled, because those steps use the fields assigned here.
	 */
	public void initializeComponents() {
		
		imageLoader = ImageLoader.getInstance();
		// A placeholder is shown while loading, for an empty URI and on failure.
		// RoundedBitmapDisplayer(0) means a corner radius of zero.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder) // resource or drawable
		.showImageForEmptyUri(R.drawable.placeholder) // resource or drawable
		.showImageOnFail(R.drawable.placeholder) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
		imageloaderround = new ImageLoaderRound(this);
		gt = new GPSTracker(getApplicationContext());
		imgView=(RelativeLayout)findViewById(R.id.imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// bannerimage stays null until the task finishes with a non-blank JobPlaceImage. A
				// tap before that, or on a job without photos, shows the alert and not the dialog.
				if(bannerimage!=null)
				{
					if(bannerimage.length>0)
						openDialog();
					else
					{
						CommonFunctions.showAlert(MyJobDescriptionActivity.this, "", "No Image available for job");
					}
				}
				else
				{
					CommonFunctions.showAlert(MyJobDescriptionActivity.this, "", "No Image available for job");
				}
			}
		});

		// Both typefaces are loaded before the text views are bound, because txtKm and txtAmount
		// get tf_light right after binding.
		tf_regular = Typeface.createFromAsset(this.getAssets(),
				"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(this.getAssets(),
				"opensans_light.otf");
		back = (ImageView) findViewById(R.id.menu);
		back.setImageDrawable((getResources().getDrawable(R.drawable.ic_action_rightarrow)));
		// The back icon is hidden, so its listener in onCreate fires only if the icon is made
		// visible.
		back.setVisibility(View.INVISIBLE);
		btnEdit = (Button) findViewById(R.id.edit);
		bannerImgView = (ImageView) findViewById(R.id.banner_iv);

		home = (ImageView) findViewById(R.id.home);
		title = (TextView) findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.jobdescription));
		txtactaddress=(TextView)findViewById(R.id.actaddress);
		spe = (TextView) findViewById(R.id.specialities);
		actspec = (TextView) findViewById(R.id.actspeciality);
		bio = (TextView) findViewById(R.id.posterbio);
		readmore = (TextView) findViewById(R.id.readmore);
		joinDate = (TextView) findViewById(R.id.joinedDate);
		txtKm = (TextView) findViewById(R.id.km_tv);
		txtKm.setTypeface(tf_light);
		pname = (TextView) findViewById(R.id.pname);
		txtAmount = (TextView) findViewById(R.id.offer_price_tv);
		txtAmount.setTypeface(tf_light);
		txtJobName = (TextView) findViewById(R.id.job_name_tv);
		txtDescByPoster = (TextView) findViewById(R.id.descriptionByPoster_tv);
		txtCatgryByPoster = (TextView) findViewById(R.id.categoryByPoster_tv);
		txtSubCatgryByPoster = (TextView) findViewById(R.id.subcategoryByPoster_tv);
		txtDateByPoster = (TextView) findViewById(R.id.dateByPoster_tv);
		txtPriceByPoster = (TextView) findViewById(R.id.priceByPoster_tv);
		txtAddressByPoster = (TextView) findViewById(R.id.addressByPoster_tv);
		txtNoOfWorkerByPoster = (TextView) findViewById(R.id.noofworkerByPoster_tv);
		txtWorkByPoster = (TextView) findViewById(R.id.youworkByPoster_tv);
		txtMethodePaymentByPoster = (TextView) findViewById(R.id.paymethodByPoster_tv);
		txtProposalsByPoster = (TextView) findViewById(R.id.proposalByPoster_tv);
		txtAboutPoster = (TextView) findViewById(R.id.abtPoster_tv);
		txtAboutDesc = (TextView) findViewById(R.id.abtposterByPoster_tv);
		txtJobsByPoster = (TextView) findViewById(R.id.jobsbyposter_tv);
		txtAgainJobName = (TextView) findViewById(R.id.jobnamePoster_tv);
		txtlastaddress=(TextView)findViewById(R.id.txtlastaddress);
		txtlastkm=(TextView)findViewById(R.id.txtlastkm);
		txtlastspec=(TextView)findViewById(R.id.txtlastcat);
		txtlastamt=(TextView)findViewById(R.id.txtlastamt);
	}

	/**
	 * lat and lon keep the tracker's coordinates as strings, and those strings go straight into
	 * the job detail URL. Reverse geocoding asks for at most one address and only logs it.
	 * Geocoder IO failures are printed. Any other exception is logged through Logger, and lat and
	 * lon keep whatever values were assigned before the failure.
	 */
	public void getLocation() {
		try {
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Geocoder geocoder = new Geocoder(MyJobDescriptionActivity.this,
					Locale.ENGLISH);
			try {

				List<Address> addresses = geocoder.getFromLocation(
						gt.getLatitude(), gt.getLongitude(), 1);

				if (addresses != null) {
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i < returnedAddress
							.getMaxAddressLineIndex(); i++) {

						strReturnedAddress
								.append(returnedAddress.getAddressLine(i))
								.append("\n");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.debugE("" + e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker's location updates when the activity is destroyed and clears the
		// reference.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp
			.tracker()
			.send(new HitBuilders.EventBuilder()
			.setCategory("My Job Description")
			.setAction("Click")
			.setLabel(getString(R.string.back_click))
			.build());
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a title-less dialog holding a pager with one page per banner image. It is only called
	 * from the banner listener, after bannerimage has been checked as non-empty.
	 */
	public void openDialog() {
		datedialog = new Dialog(MyJobDescriptionActivity.this);

		datedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		datedialog.setContentView(R.layout.view_job_img_layout);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The dialog's current window attributes are copied, so only the width and height change.
		// The width is set to MATCH_PARENT to make the dialog full width.
		lp.copyFrom(datedialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		datedialog.show();
		// The attributes are applied after show(), on the window that is now displayed.
		datedialog.getWindow().setAttributes(lp);

		mViewPager = (HackyViewPager) datedialog.findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());

	}
	
	/**
	 * Pages the job photos inside the dialog. getCount reads bannerimage directly, so the adapter
	 * depends on openDialog being reached only when that array is non-empty.
	 */
	class SamplePagerAdapter extends PagerAdapter {

        LayoutInflater inflater = LayoutInflater.from(MyJobDescriptionActivity.this);
		private DisplayImageOptions options;
        public SamplePagerAdapter() {
        	
        	// These options differ from the activity's. There is no memory cache, only disk, and
        	// the view is reset before each load. ImageScaleType.EXACTLY scales to the view size.
        	// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Images fade in over 300
        	// ms.
        	options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

        }
        
        @Override
        public int getCount() {
            return bannerimage.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching, then added to the container manually before
            // it is returned. The returned view doubles as the page key, which is why
            // isViewFromObject compares by identity.
            View imageLayout = inflater.inflate(R.layout.single_job_image, container, false);
            
            TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.jobthumnail_iv);
            
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The image URL is IMAGE_URL, then "HouseJobImages/", then the file name at this
			// position. The spinner shows when loading starts and hides on both failure and
			// completion, so it never stays on screen.
			ImageLoader.getInstance().displayImage(
					NearJobsConfig.IMAGE_URL +"HouseJobImages/"
							+ bannerimage[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							
						}
					});
			(container).addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the same view object that instantiateItem added lets the pager reclaim
            // off-screen pages.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
	

	/**
	 * Fetches one job's details and fills the screen. onPreExecute opens a progress bar, and the
	 * finally block in onPostExecute closes it. So it closes even when JSON or date parsing fails.
	 */
	private class GetJobDescription extends
			AsyncTask<String, String, String> {
		

		String json = null;
		String jobPoster = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CommonFunctions.createProgressBar(MyJobDescriptionActivity.this,
					"", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {
			// The path segments are the job id, the latitude and the longitude, in that order. The
			// request is posted with an empty body.
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetHouseJobDetailByJobId_New/" + houseJobId + "/" + lat
					+ "/" + lon;

			Log.e("Url", serverurl.toString());
			json = CommonFunctions.postJSON(serverurl, "");
			Log.e("Response", json.toString());

			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject;
				try {
					// The fields are read from the json field, not from result; both hold the
					// string returned by doInBackground.
					jsonObject = new JSONObject(json);
					JSONObject jobPosterDesc = jsonObject
							.getJSONObject("HouseJobDetail");

					String profImage = jobPosterDesc.getString("JobPosterImage");
					Log.i("Poster", profImage);
					
					// JobPlaceImage is a comma-separated list of file names. For example,
					// "a.jpg,b.jpg" gives two entries. A blank value leaves bannerimage null,
					// which disables the photo dialog.
					if (jobPosterDesc.getString("JobPlaceImage").trim().length() > 0) {
						bannerimage = jobPosterDesc.getString(
										"JobPlaceImage").split(",");
					}
					

					txtDescByPoster.setText(jobPosterDesc.getString("Description"));
					
					// The five-line cap and the Read More toggle are only set up when the reported
					// line count is above five.
					int descLen=txtDescByPoster.getLineCount();
					
					if(descLen>5)
					{
						txtDescByPoster.setMaxLines(5);
						
						readmore.setVisibility(View.VISIBLE);
						readmore.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// isReadMore flips between 0 and 1. It switches the description
								// between 5 and 20 visible lines and swaps the link text to match.
								if (isReadMore == 0) {
									
									isReadMore = 1;
									txtDescByPoster.setMaxLines(20);
									readmore.setText("Read Less");
								} else {
									isReadMore = 0;
									txtDescByPoster.setMaxLines(5);
									readmore
											.setText("Read More");
								}
							}
						});
					}
					
					txtKm.setText(jobPosterDesc.getString("Distance")+" km");
					txtJobName.setText(jobPosterDesc.getString("JobTitle"));
					txtCatgryByPoster.setText(jobPosterDesc
							.getString("CategoryName"));
					txtSubCatgryByPoster.setText(jobPosterDesc
							.getString("SubCategoryName"));
					txtDateByPoster.setText(jobPosterDesc
							.getString("EntryDateTime"));
					// Whole-number part of the amount
					String amt = jobPosterDesc.getString("Amount");
					// For example, "12.50" becomes "12", and "40" stays "40".
					if (amt.indexOf(".") >= 0) {
						amt = amt.substring(0, amt.indexOf("."));
					}
					Log.i("bdf",jobPosterDesc.getLong("Amount")+"");
					
					TextView perhour = (TextView)findViewById(R.id.per_hour);
					
					// For HOURLY jobs the price reads "$12/hr" and the per-hour label is kept. For
					// other types, the label is removed from its parent and stays gone for the
					// life of this activity.
					if (jobPosterDesc.getString("PaymentType").equals(
							"HOURLY")) {
						txtPriceByPoster.setText("$" + amt + "/hr");
						perhour.setText("  per hour  ");
						 
						txtAmount.setText(amt);
					} else {
						txtPriceByPoster.setText("$" + amt+"   ");
						
						ViewGroup v = (ViewGroup) perhour.getParent();
						
						v.removeView(perhour);
						
						txtAmount.setText(amt);
					}
					// The bold default typeface replaces the light one set on txtAmount in
					// initializeComponents.
					txtAmount.setTypeface(Typeface.DEFAULT_BOLD);
					
					txtAddressByPoster.setText(jobPosterDesc
							.getString("Address"));
					txtNoOfWorkerByPoster.setText(jobPosterDesc
							.getString("NoOfPeople"));
					txtWorkByPoster.setText(jobPosterDesc
							.getString("CommunicateVia"));
					txtMethodePaymentByPoster.setText(jobPosterDesc
							.getString("PaymentMethod"));
					txtProposalsByPoster.setText(jobPosterDesc
							.getString("NoOfProposal"));
					// Only the first letter is upper-cased for display, so "anna" becomes "Anna".
					// jobPoster keeps the name exactly as received.
					jobPosterName = Character.toUpperCase(jobPosterDesc
							.getString("JobPosterName").charAt(0))
							+ jobPosterDesc.getString("JobPosterName")
									.substring(1);
					jobPoster = jobPosterDesc
							.getString("JobPosterName");
					jobPosterUserId = jobPosterDesc.getString("UserId");
					
					SimpleDateFormat dfmain = new SimpleDateFormat(
							"MMM-dd");
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					// The converted time must match "yyyy-MM-dd HH:mm:ss". Otherwise a
					// ParseException shows an alert, and the raw EntryDateTime set earlier stays
					// in txtDateByPoster. On success the raw value is replaced by the month-day
					// form.
					String dateString = CommonFunctions.convertGMTtoLocal(jobPosterDesc
							.getString("EntryDateTime"));
					Date date = df.parse(dateString);

					String newDateString = dfmain.format(date);
					txtDateByPoster.setText(newDateString
							.toString());
					
					// The first photo becomes the banner and uses the activity's placeholder
					// options. With no photos the banner keeps its layout default.
					if (bannerimage != null && bannerimage.length > 0) {
						imageLoader.displayImage(
								NearJobsConfig.IMAGE_URL +"HouseJobImages/"
										+ bannerimage[0], bannerImgView,
								options);
					}
				} catch (JSONException e) {
					// A missing key stops filling at that point. Views not yet filled keep their
					// layout defaults, and the message is shown in an alert.
					e.printStackTrace();
					CommonFunctions.showAlert(
							MyJobDescriptionActivity.this,
							"Exception", e.getMessage());
				} catch (ParseException e) {

					CommonFunctions.showAlert(
							MyJobDescriptionActivity.this,
							"Exception", e.getMessage());

				}
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}
}
