/*
 * Shows the detail screen for one posted skill, whose id arrives either as a "jobid" query
 * parameter on a VIEW link or as a "skillid" intent extra. onCreate reads that id, samples the
 * device position through GPSTracker and then starts a chain of three background requests: the
 * skill detail, then the poster's user profile, then the poster's skill list. Each task starts the
 * next from its finally block, so the chain keeps going even when one response fails to parse. The
 * progress bar opened by the first task is closed only by the last one. The tasks fill shared
 * fields such as jobPosterUserId, jobAddress, jobPosterName and bannerimage, which the click
 * handlers and the image viewer dialog read later.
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

public class Skill_Description extends Activity {

	Button btnFollowup, btnMoreJobsByJobPoster, btnReportOffense, btnMap;
	TextView txtJobName, txtCategory, txtKm, txtAmount, txtDescByPoster,
			txtCatgryByPoster, txtDateByPoster, txtPriceByPoster,
			txtAddressByPoster, txtProposalsByPoster, txtAboutPoster,
			txtAboutDesc, txtJobsByPoster, txtAgainJobName, txtAddAgain,
			txtAmtAgain, txtKmAgain, title, title_main, joinDate, bio, pname,readmore;
	RoundedImageView posterImgView,profileImgView;
	ImageView bannerImgView,home,back,review_stars;
	/**
	 * height and width hold the display size read in initializeComponents, in pixels.
	 */
	int height, width, cnt;

	Intent i, intent;
	/**
	 * lat and lon are the device coordinates as text, set by getLocation and placed into the first
	 * and third request URLs. jobPosterName starts empty, so the "About" heading still renders
	 * when the server sends no poster name.
	 */
	String lat, lon, jobAddress, jobLat, jobLon,jobPosterName = "";
	/**
	 * The same request code is passed both when opening the map and when opening the poster's
	 * other skills.
	 */
	int REQUEST_MAP = 2;
	Typeface tf_regular, tf_light;
	TextView actspec,txtlastaddress,txtlastkm,txtlastspec,txtlastamt,txtactaddress;

	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageLoader imageLoaderUnivesal;
	ImageLoaderRound imageloaderround;
	/**
	 * Each response body is kept in a field because the onPostExecute methods parse these fields
	 * rather than their result parameter. jobPosterUserId starts empty and is filled from the
	 * skill detail's UserId.
	 */
	String json = null, userDetailJson = null, userJobsJson = null,
			ProposalId = null, skillid = null, userID = null,
			jobPosterUserId = "";
	/**
	 * Set to 1 only when the screen is opened from a VIEW link that carries a jobid. The home
	 * button, the back button and the hardware back key all branch on it.
	 */
	int isFromEmail = 0;
	String jobuserid = null;
	GPSTracker gt;
	String userID_from_job_description = "";
	String currJobStatus = "";
	RelativeLayout imagegrid;
	/**
	 * Filled by getFromLocation from a geocoded job address and sent to the map screen; 0.0 until
	 * a lookup succeeds.
	 */
	double newlatitude = 0.0;
	double newlongtitude = 0.0;
	HackyViewPager mViewPager;
	TextView spe;
	/**
	 * Read More toggle state: 0 shows at most five description lines, 1 shows up to twenty.
	 */
	int isReadMore = 0;
	/**
	 * Stays null until the skill detail has a non-blank JobPlaceImage; it then holds the
	 * comma-separated image file names in order.
	 */
	String[] bannerimage = null;
	/**
	 * Holds the full-width dialog that pages through the job images.
	 */
	Dialog datedialog = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skill__description);
		NearJobsApp.tracker().setScreenName("Skill  description");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		intent = getIntent();
		// A VIEW intent means the screen was opened from a link, so the id comes from the URI
		// query and not from extras.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent.getScheme();
			Bundle myBundle = intent.getExtras();
			if (myBundle != null) {
				if (myBundle.containsKey("jobid")) {
				}
			}
			Uri myURI = intent.getData();
			if (myURI != null) {
				// A link ending in "?jobid=42" gives skillid "42" and marks the screen as opened
				// from a link. Without the parameter, skillid stays null.
				skillid = myURI.getQueryParameter("jobid");
				if (skillid != null) {
					isFromEmail = 1;
				}
			}
		} else {
			i = getIntent();
			// The launching intent must carry a "view" extra because it is dereferenced here.
			// Every branch reads the same "skillid" extra.
			if (i.getStringExtra("view").toString()
					.equals("fromNotification")) {
				skillid = i.getStringExtra("skillid").toString();
			} else if (i.getStringExtra("view").toString()
					.equals("fromHome")) {
				skillid = i.getStringExtra("skillid").toString();
			} else {
				skillid = i.getStringExtra("skillid").toString();
			}

		}

		// An empty string means no user is signed in; the map button checks this.
		userID = CommonFunctions.getPreference(Skill_Description.this,
				"UserID", "");
		// Must run before the listeners below are attached, since it assigns the buttons and image
		// views they are set on.
		initializeComponents();
		if (!CommonFunctions
				.isNetworkAvailable(Skill_Description.this)) {
			CommonFunctions
					.showAlert(Skill_Description.this,
							"Connection error",
							"Please connect the device with internet");
		} else {
			// Runs before the detail request is built so that lat and lon are filled when they are
			// put into its URL.
			getLocation();
		}

		if (!CommonFunctions
				.isNetworkAvailable(Skill_Description.this)) {
			CommonFunctions
					.showAlert(Skill_Description.this,
							"Connection error",
							"Please connect the device with internet");
		} else {
			// Starts the request chain: GetSkillDescription, then GetUserDetails, then
			// GetUserSkillksDetails.
			new GetSkillDescription().execute();
		}

		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString(R.string.map_click)).build());
				
				// Users who are not signed in are sent to sign-up, and this screen closes.
				if (userID.equals("")) {
					Intent ii = new Intent(Skill_Description.this,
							SignupActivity.class);
					startActivity(ii);
					finish();
				} else {
					// Geocodes the address text from the skill detail. On success the coordinates
					// go to the map as strings, so 43.65 becomes "43.65".
					if (!getFromLocation(jobAddress)) {
						CommonFunctions
								.showAlert(Skill_Description.this,
										"Validation Error",
										"Job address is not proper");
					} else {
						Intent i = new Intent(Skill_Description.this,
								MapActivity.class);
						i.putExtra("Address", jobAddress);
						i.putExtra("lat", newlatitude + "");
						i.putExtra("lon", newlongtitude + "");
						startActivityForResult(i, REQUEST_MAP);
					}
				}
			}
		});

		/** Clicking the Report Offense button */
		btnReportOffense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString(R.string.report_offensive_click)).build());
				
				// Passes the skill id and the poster id. The poster id is still empty if the
				// detail response has not been parsed yet.
				Intent ii = new Intent(Skill_Description.this,
						ReportOffensiveActivity.class);
				ii.putExtra("skillid", skillid);
				ii.putExtra("jobPosterUserId", jobPosterUserId);

				startActivity(ii);
			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString(R.string.home_click)).build());
				
				// When opened from a link, home starts HomeActivity explicitly. Otherwise the
				// screen just closes.
				if (isFromEmail == 1) {
					Intent ii = new Intent(Skill_Description.this,
							HomeActivity.class);
					startActivity(ii);
					finish();
				} else {
					finish();
					onBackPressed();
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString(R.string.back_click)).build());
				
				// When opened from a link, back goes to NearJobsActivity if no user id is stored,
				// or to HomeActivity if one is. Otherwise the screen closes.
				if (isFromEmail == 1) {
					String userIdPrefer = CommonFunctions.getPreference(
							Skill_Description.this, "UserID",
							"");
					if (userIdPrefer.length() <= 0) {
						Intent ii = new Intent(Skill_Description.this,
								NearJobsActivity.class);
						startActivity(ii);
						finish();
					} else {
						Intent ii = new Intent(Skill_Description.this,
								HomeActivity.class);
						startActivity(ii);
						finish();
					}
				} else {
					finish();
					onBackPressed();
				}

			}
		});

		btnMoreJobsByJobPoster.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString(R.string.more_jobs_click)).build());
				// Opens the poster's other skills, using the id and capitalised name set by
				// GetSkillDescription.
				Intent i = new Intent(Skill_Description.this,
						MoreSkillsByPoster.class);
				i.putExtra("jobPosterUserId", jobPosterUserId);
				i.putExtra("posterName", jobPosterName);
				startActivityForResult(i, REQUEST_MAP);

			}
		});

		btnFollowup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only records the analytics event. The button's label, colours and enabled state
				// are set later by GetSkillDescription from the skill status.
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Skill  description").setAction("Click")
				.setLabel(getString( R.string.followup_click)).build());
				
			}
		});

	}

	/**
	 * Returns true only when the geocoder finds a match whose latitude and longitude are both
	 * nonzero. The first match's coordinates are stored in newlatitude and newlongtitude even when
	 * the method then returns false. An exception or an empty result also returns false, so a
	 * point with latitude exactly 0.0 is rejected.
	 */
	private boolean getFromLocation(String address) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			// Asks for at most one candidate, so index 0 is the only one that can be read.
			List<Address> addresses = geocoder.getFromLocationName(address, 1);
			if (addresses.size() > 0) {
				newlatitude = (double) (addresses.get(0).getLatitude());
				newlongtitude = (double) (addresses.get(0).getLongitude());

				if (addresses.get(0).getLatitude() == 0.0
						|| addresses.get(0).getLongitude() == 0.0) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			Log.i("sdv", "dfb");

		}
		return false;
	}

	/**
	 * Takes a View so it can serve directly as a click handler; any exception is only printed.
	 */
	public void callBack(View v) {
		try {
			finish();
			onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts HomeActivity and closes this screen.
	 */
	public void callHome(View v) {
		try {
			Intent ii = new Intent(Skill_Description.this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the two fonts, gets the image loader, builds the banner display options, records the
	 * screen size, starts GPSTracker and binds every view. It also attaches the image grid click
	 * handler, which opens the viewer.
	 */
	public void initializeComponents() {
			tf_regular = Typeface.createFromAsset(getAssets(),
					"opensans_regular.otf");
			tf_light = Typeface.createFromAsset(getAssets(),
					"opensans_light.otf");

			imagegrid = (RelativeLayout) findViewById(R.id.imagegrid);
			imageLoader = ImageLoader.getInstance();
			// Both loader fields hold the same singleton returned by ImageLoader.getInstance().
			imageLoaderUnivesal = ImageLoader.getInstance();
			// Banner options: a placeholder is shown while loading, images are cached in memory
			// and on disk, and decoding uses RGB_565 (2 bytes per pixel instead of 4 for
			// ARGB_8888).
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.placeholder3).cacheInMemory()
					.cacheOnDisc().considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageloaderround = new ImageLoaderRound(this);
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			// Built with the application context; onDestroy stops it and drops the reference.
			gt = new GPSTracker(getApplicationContext());

			bannerImgView = (ImageView) findViewById(R.id.banner_iv);
			posterImgView = (RoundedImageView) findViewById(R.id.profile_iv);
			profileImgView = (RoundedImageView) findViewById(R.id.jobplace_iv);
			home = (ImageView) findViewById(R.id.home);
			back = (ImageView) findViewById(R.id.menu);
			back.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_action_rightarrow));
			// INVISIBLE hides the icon but keeps its space in the header layout.
			back.setVisibility(View.INVISIBLE);
			title_main = (TextView) findViewById(R.id.explore);
			title_main.setText(getResources().getString(R.string.skilldescription));
			/* buttons */
			btnFollowup = (Button) findViewById(R.id.followup);
			btnMoreJobsByJobPoster = (Button) findViewById(R.id.morejobsbyjobposter);
			btnReportOffense = (Button) findViewById(R.id.reportoffense);
			btnMap = (Button) findViewById(R.id.map);
			btnFollowup.setTypeface(tf_regular);
			btnMap.setTypeface(tf_regular);
			btnMoreJobsByJobPoster.setTypeface(tf_light);
			btnReportOffense.setTypeface(tf_light);
			txtactaddress = (TextView) findViewById(R.id.actaddress);
			spe = (TextView) findViewById(R.id.specialities);
			actspec = (TextView) findViewById(R.id.actspeciality);
			bio = (TextView) findViewById(R.id.posterbio);
			pname = (TextView) findViewById(R.id.pname);
			readmore = (TextView) findViewById(R.id.readmore);
			joinDate = (TextView) findViewById(R.id.joinedDate);
			/* textviews */
			txtKm = (TextView) findViewById(R.id.km_tv);
			txtKm.setTypeface(tf_light);
			txtAmount = (TextView) findViewById(R.id.offer_price_tv);
			txtAmount.setTypeface(tf_light);
			txtJobName = (TextView) findViewById(R.id.job_name_tv);
			txtJobName.setTypeface(tf_regular);
			txtDescByPoster = (TextView) findViewById(R.id.descriptionByPoster_tv);
			txtCatgryByPoster = (TextView) findViewById(R.id.categoryByPoster_tv);
			txtDateByPoster = (TextView) findViewById(R.id.dateByPoster_tv);
			txtPriceByPoster = (TextView) findViewById(R.id.priceByPoster_tv);
			txtAddressByPoster = (TextView) findViewById(R.id.addressByPoster_tv);
			txtProposalsByPoster = (TextView) findViewById(R.id.proposalByPoster_tv);
			txtAboutPoster = (TextView) findViewById(R.id.abtPoster_tv);
			txtAboutDesc = (TextView) findViewById(R.id.abtposterByPoster_tv);
			txtJobsByPoster = (TextView) findViewById(R.id.jobsbyposter_tv);
			txtAgainJobName = (TextView) findViewById(R.id.jobnamePoster_tv);

			/* txt of job*/
			txtlastaddress = (TextView) findViewById(R.id.txtlastaddress);
			txtlastkm = (TextView) findViewById(R.id.txtlastkm);
			txtlastspec = (TextView) findViewById(R.id.txtlastcat);
			txtlastamt = (TextView) findViewById(R.id.txtlastamt);
			review_stars = (ImageView) findViewById(R.id.review_stars);
			// The viewer opens only when at least one banner image name was received. A null array
			// and an empty array both show the same alert.
			imagegrid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (bannerimage != null) {
						if (bannerimage.length > 0) {
							openDialog();
						} else {
							CommonFunctions
							.showAlert(Skill_Description.this, "",
									"No Image available for job");
						}

					} else {
						CommonFunctions
								.showAlert(Skill_Description.this, "",
										"No Image available for job");
					}
				}
			});
	}

	/**
	 * Copies the tracker's current coordinates into lat and lon as text, for example 12.5 becomes
	 * "12.5". They are assigned before the reverse geocoding, so they stay set even when that
	 * lookup throws.
	 */
	public void getLocation() {
		try {
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);

			try {
				// Reverse-geocodes the same point for at most one address. IOException is printed,
				// and any other exception is logged by the outer catch.
				List<Address> addresses = geocoder.getFromLocation(
						gt.getLatitude(), gt.getLongitude(), 1);
				if (addresses != null) {
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append("\n");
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
		// Stops the tracker's location updates before releasing it, so the tracker does not
		// outlive this screen.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back button's logic: link entries go to NearJobsActivity or HomeActivity
		// depending on the stored user id, and other entries close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
			.setCategory("Skill  description").setAction("Click")
			.setLabel(getString(R.string.back_click)).build());
			
			if (isFromEmail == 1) {
				String userIdPrefer = CommonFunctions.getPreference(
						Skill_Description.this, "UserID", "");
				if (userIdPrefer.length() <= 0) {
					Intent ii = new Intent(Skill_Description.this,
							NearJobsActivity.class);
					startActivity(ii);
					finish();
				} else {
					Intent ii = new Intent(Skill_Description.this,
							HomeActivity.class);
					startActivity(ii);
					finish();
				}
			} else {
				finish();
				onBackPressed();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	  /**
	   * Called only from the image grid handler, after it has checked that bannerimage has at
	   * least one entry.
	   */
	  public void openDialog() {
		        datedialog = new Dialog(this);
		        datedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        datedialog.setContentView(R.layout.view_job_img_layout);

		          WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		                    // The window's current attributes are copied and widened to
		                    // MATCH_PARENT, then applied after show so the dialog spans the screen
		                    // width.
		                    lp.copyFrom(datedialog.getWindow().getAttributes());
		                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		        datedialog.show();

		        datedialog.getWindow().setAttributes(lp);

		        mViewPager = (HackyViewPager) datedialog.findViewById(R.id.view_pager);
		                // A new adapter is set on each opening and reads the current bannerimage
		                // array.
		                mViewPager.setAdapter(new SamplePagerAdapter());

	  }
	  
	  
	  /**
	   * Pages over bannerimage, one zoomable TouchImageView per file name, each loaded from the
	   * server with its own spinner.
	   */
	  class SamplePagerAdapter extends PagerAdapter {
		    LayoutInflater inflater = LayoutInflater.from(Skill_Description.this);
			/**
			 * Viewer options: each recycled view is reset before loading, images are cached on
			 * disk, scaled EXACTLY, decoded as RGB_565 and faded in over 300 ms.
			 */
			private DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

		    public SamplePagerAdapter() {

		    }

		    @Override
		    public int getCount() {
		        // Needs bannerimage to be non-null, which openDialog's caller guarantees.
		        return bannerimage.length;
		    }

		    @Override
		    public View instantiateItem(ViewGroup container, final int position) {
		        View imageLayout = inflater.inflate(R.layout.single_job_image,
                        container, false);
                final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.jobthumnail_iv);
                final ProgressBar spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);
                // The URL is IMAGE_URL + "HouseJobImages/" + the name at this page, so page 1 of
                // "a.jpg,b.jpg" loads ".../HouseJobImages/b.jpg".
                ImageLoader.getInstance().displayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+ bannerimage[position], imageView, options,
						  new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// The spinner is hidden on failure as well as on completion, so it
								// never stays on a finished page.
								spinner.setVisibility(View.GONE);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}

						});

		        // The page must be added to the container by the adapter itself. The same view is
		        // returned as the page key that isViewFromObject compares.
		        container.addView(imageLayout);
		        return imageLayout;
		    }


		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) {
                // The key returned by instantiateItem is the page view itself, so it can be
                // removed directly.
                container.removeView((View) object);
            }
		    @Override
		    public boolean isViewFromObject(View view, Object object) {
		        // Pages are keyed by their own view, so identity comparison is enough.
		        return view == object;
		    }


		}

	/**
	 * First task in the chain: fetches the skill detail, fills the job section, sets the follow-up
	 * button from the status and records the poster id for the next request.
	 */
	private class GetSkillDescription extends AsyncTask<String, String, String> {

		String jobPoster = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress bar stays up through all three requests and is closed in
			// GetUserSkillksDetails.
			CommonFunctions.createProgressBar(Skill_Description.this, "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// With skillid "42", lat "12.5" and lon "77.1", the URL ends
			// "GetSkillDetailBySkillId/42/12.5/77.1". If getLocation did not run, lat and lon
			// appear as the text "null".
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetSkillDetailBySkillId/" + skillid + "/" + lat + "/" + lon;

			// Posted with an empty body. The response is kept in json for onPostExecute.
			json = CommonFunctions.postJSON(serverurl, "");
			Log.i("jay111", json.toString());
			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			try {

				// Any missing key throws JSONException, which skips the rest of the screen
				// filling. The finally block still starts GetUserDetails.
				JSONObject obj = new JSONObject(json);
				JSONObject objects = obj.getJSONObject("SkillDetail");
				String profImage = objects.getString("JobPosterImage");
				Log.i("Poster", profImage);

				if (objects.getString("JobPlaceImage").trim().length() > 0) {
					// "a.jpg,b.jpg" becomes two names. A blank value leaves bannerimage null, and
					// the category picture is used as the banner instead.
					bannerimage = objects.getString("JobPlaceImage").split(",");
				}

				String description = objects.getString("Description").trim();
				
				// Runs of whitespace, including line breaks, collapse to single spaces, so
				// "one\n\n two" shows as "one two".
				description = description.replaceAll("\\s+", " ");
				
				txtDescByPoster.setText(description);
				
				final int descLen = txtDescByPoster.getLineCount();
				// Over five lines, the text is clamped to five and the Read More link is shown.
				// The link toggles between five and twenty lines and swaps its label.
				if(descLen>5){
					txtDescByPoster.setMaxLines(5);
					readmore.setVisibility(View.VISIBLE);
					readmore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isReadMore==0){
								isReadMore = 1;
								
								txtDescByPoster.setMaxLines(20);
								readmore.setText("Read Less");
							}else{
								isReadMore = 0;
								txtDescByPoster.setMaxLines(5);
								readmore.setText("Read More");
							}
							
						}
					});
				}

				txtKm.setText(objects.getString("Distance") + " km");
				// Only the first letter is upper-cased, so "plumbing" shows as "Plumbing".
				txtJobName.setText(objects.getString("SkillTitle")
						.substring(0, 1).toUpperCase()
						+ objects.getString("SkillTitle").substring(1));
				txtCatgryByPoster.setText(objects.getString("Category"));
				txtDateByPoster.setText(objects.getString("EntryDateTime"));
				
				String amt;
				// The amount is cut at the decimal point without rounding, so "25.99" becomes
				// "25".
				if(objects.getString("Amount").contains(".")){
					amt = objects.getString("Amount").substring(0, objects.getString("Amount").indexOf("."));
				}
				else{
					amt = objects.getString("Amount");
				}
				
				TextView perhour = (TextView) findViewById(R.id.per_hour);

				// HOURLY shows "$25/hr" and the per-hour label. Any other payment type shows "$25"
				// and blanks that label with spaces so the row keeps its width.
				if (objects.getString("PaymentType").equals("HOURLY")) {
					txtPriceByPoster.setText("$" + amt + "/hr");
					perhour.setText("  per hour ");
					txtAmount.setText(amt);
				} else {
					txtPriceByPoster.setText("$" + amt);

					ViewGroup parent = (ViewGroup) perhour.getParent();
					perhour.setText("       ");
					txtAmount.setText(amt);
				}
				txtAmount.setTypeface(Typeface.DEFAULT_BOLD);

				// Kept for the map button, which geocodes this text when clicked.
				jobAddress = objects.getString("Address").toString();
				jobLat = objects.getString("Latitude");
				jobLon = objects.getString("Longitude");

				txtAddressByPoster.setText(objects.getString("Address"));
				txtProposalsByPoster.setText(objects.getString("NoOfProposal"));
				// The poster name is capitalised only when it is non-empty; otherwise
				// jobPosterName stays "" and the heading reads "About ".
				if (objects.getString("SkillPosterName").length() > 0) {

					jobPosterName = Character.toUpperCase(objects.getString(
							"SkillPosterName").charAt(0))
							+ objects.getString("SkillPosterName").substring(1);
				}
				txtAboutPoster.setText("About " +jobPosterName);

				txtAgainJobName.setText(Character.toUpperCase(objects
						.getString("SkillTitle").charAt(0))
						+ objects.getString("SkillTitle").substring(1));

				userID_from_job_description = objects.getString("UserId");
				currJobStatus = objects.getString("SkillStatus");
				
				// Status "1" (open): the owner sees Edit, others see Chat when TagFlag is "true"
				// or PLACE OFFER otherwise. "2" shows ASSIGNED, and "3", "4" or "5" show DONE,
				// both disabled. Any other value leaves the button as laid out.
				if (objects.getString("SkillStatus").equals("1")) {
					String curruserID = CommonFunctions.getPreference(
							Skill_Description.this, "UserID",
							"");
					if (objects.getString("UserId").equals(curruserID)) {
						btnFollowup.setText("Edit");
						btnFollowup.setBackgroundColor(getResources().getColor(
								R.color.gray));
						btnFollowup.setTextColor(getResources().getColor(
								R.color.white));
						btnFollowup.setEnabled(true);
					} else {
						
						if (objects.getString("TagFlag").equals("true")) {
							btnFollowup.setText("Chat");
							btnFollowup.setBackgroundColor(getResources()
									.getColor(R.color.newgreen));
							btnFollowup.setTextColor(getResources().getColor(
									R.color.black));
						} else {
							btnFollowup.setText("PLACE OFFER");
							btnFollowup.setBackgroundColor(getResources()
									.getColor(R.color.newgreen));
							btnFollowup.setTextColor(getResources().getColor(
									R.color.black));
						}
					}

				} else if (objects.getString("SkillStatus").equals("2")) {
					btnFollowup.setText("ASSIGNED");
					btnFollowup.setBackgroundColor(getResources().getColor(
							R.color.gray));
					btnFollowup.setTextColor(getResources().getColor(
							R.color.white));
					btnFollowup.setEnabled(false);
				} else if (objects.getString("SkillStatus").equals("3")
						|| objects.getString("SkillStatus").equals("4")
						|| objects.getString("SkillStatus").equals("5")) {
					btnFollowup.setText("DONE");
					btnFollowup.setTextColor(getResources()
							.getColor(R.color.white));
					btnFollowup.setBackgroundColor(getResources().getColor(
							R.color.gray));
					btnFollowup.setEnabled(false);
				} 

				jobPoster = objects.getString("SkillPosterName");

				// The poster name is used raw here and upper-cased with the rest, so "ann" gives
				// "MORE SKILLS BY ANN".
				String more = "More Skills by " + jobPoster;
				btnMoreJobsByJobPoster.setText(more.toUpperCase());
				// GetUserDetails and GetUserSkillksDetails build their URLs from this id, so it
				// must be set before the finally block starts them.
				jobPosterUserId = objects.getString("UserId");
				
				 SimpleDateFormat dfmain = new SimpleDateFormat(
				 "MMM-dd");
				 SimpleDateFormat df = new SimpleDateFormat(
				 "yyyy-MM-dd HH:mm:ss");

				 try {
				 // The entry time is converted from GMT to local text, parsed as "yyyy-MM-dd
				 // HH:mm:ss" and shown as "MMM-dd", so month 03 day 05 shows "Mar-05". If parsing
				 // fails, the raw value set earlier remains.
				 Date date = df.parse(CommonFunctions.convertGMTtoLocal(objects.getString("EntryDateTime")));
				
				 String newDateString = dfmain.format(date);
				 txtDateByPoster.setText(newDateString.toString());
				 } catch (ParseException e) {
					// the date keeps the raw server value
					e.printStackTrace();
				 }

						// A default avatar scaled four times (48 px becomes 192 px) is shown
						// first, so a blank poster image still leaves a picture.
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar1);
						bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()*4, bmp.getHeight()*4, false);
						posterImgView.setImageBitmap(bmp);

				// A non-blank JobPosterImage replaces the default with the round-loaded remote
				// image, keeping avatar1 as its placeholder, and resizes the view to the standard
				// image dimensions.
				if (profImage.toString().trim().length() > 0) {
					imageloaderround.DisplayImage(
							NearJobsConfig.IMAGE_URL + "UploadedImages/"
									+ profImage, R.drawable.avatar1,
							posterImgView);
					posterImgView.getLayoutParams().height = (int) getResources()
							.getDimension(R.dimen.imageview_height);
					posterImgView.getLayoutParams().width = (int) getResources()
							.getDimension(R.dimen.imageview_width);

				}

				// The first job image fills the banner with CENTER_CROP. With no images,
				// CommonFunctions.setImage picks a picture by category and it is centred inside.
				if (bannerimage != null) {
					if (bannerimage.length > 0) {
						
							imageLoader.displayImage(NearJobsConfig.IMAGE_URL
									+ "HouseJobImages/" + bannerimage[0], bannerImgView, options);
			
						bannerImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
					} else {
						CommonFunctions.setImage(objects.getString("Category"), bannerImgView,Skill_Description.this);
						bannerImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

				} else {
					CommonFunctions.setImage(objects.getString("Category"), bannerImgView,Skill_Description.this);
					bannerImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Always continues the chain, even after a parse error.
				new GetUserDetails().execute();
			}
		}

	}
	/**
	 * Second task in the chain: fetches the poster's profile to fill the name, join month,
	 * address, specialities, bio and rating stars.
	 */
	private class GetUserDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// The id comes from the skill detail. It is empty if that response failed before
			// UserId was read.
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetUserInfo/" + jobPosterUserId;

			// The response is kept in userDetailJson, which onPostExecute parses.
			userDetailJson = CommonFunctions.postJSON(serverurl, "");
			Log.i("jay111", json.toString());
			return userDetailJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			try {

				JSONObject obj = new JSONObject(userDetailJson);
				JSONObject objects = obj.getJSONObject("User");
				
				SimpleDateFormat dfmain = new SimpleDateFormat(
						 "MMMM yyyy");
				 SimpleDateFormat df = new SimpleDateFormat(
				 "yyyy-MM-dd HH:mm:ss");

				 try {
				 // The registration time is converted to local time and shown as full month and
				 // year, for example "March" followed by the year, coloured black over its whole
				 // length.
				 Date date = df.parse(CommonFunctions.convertGMTtoLocal(objects.getString("RegistrationDate")));
				
				 String newDateString = dfmain.format(date);
				 Spannable WordtoSpan = new SpannableString(newDateString.toString());        

				 WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        

				 joinDate.setText(WordtoSpan);
				 } catch (ParseException e) {
					e.printStackTrace();
				 }

				// Street, city, province and country are each appended when non-empty. The first
				// three carry a trailing ", ", so four parts A, B, C, D read "A, B, C, D".
				String address="";
				if(!objects.getString("Street").equals("") && objects.getString("Street")!=null){
					address+=objects.getString("Street") + ", ";
					
				}
				if(!objects.getString("CityName").equals("") && objects.getString("CityName")!=null){
					address+=objects.getString("CityName") + ", ";
					
				}
				if(!objects.getString("ProvinceName").equals("") && objects.getString("ProvinceName")!=null){
					address+=objects.getString("ProvinceName") + ", ";
					
				}
				if(!objects.getString("CountryName").equals("") && objects.getString("CountryName")!=null){
					address+=objects.getString("CountryName");
					
				}
				// A space is added after each comma, so "a,b" shows "a, b".
				String specialities =objects.getString("Certification").replace(",",", ");
				String posbio= objects.getString("Bio");
				
				// Each name gets a capital first letter and an empty name stays empty. The two are
				// joined with one space.
				String fname = objects.getString("FirstName").length() > 0 ? Character.toUpperCase(objects.getString("FirstName").charAt(0)) + objects.getString("FirstName").substring(1) : "";
				String lname = objects.getString("LastName").length() > 0 ? Character.toUpperCase(objects.getString("LastName").charAt(0)) + objects.getString("LastName").substring(1) : "";
				
				pname.setText(fname+" "+lname);
				
				txtAboutDesc.setText("Lives at ");
				txtAboutDesc.setTextColor(getResources().getColor(R.color.black));
				txtactaddress.setText(address.toString());
				
				spe.setText("Specialities");
				spe.setTextColor(getResources().getColor(R.color.black));
				actspec.setText(specialities);
				bio.setText(posbio);
				
				review_stars.setVisibility(View.VISIBLE);
				// Only the exact strings "0" to "5" pick a star image. Any other value, such as
				// "3.5", leaves the view visible with its layout image.
				String Rating =objects.getString("Rating");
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

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Always starts the third and last request, even after a parse error.
				new GetUserSkillksDetails().execute();
			}

		}

	}

	/**
	 * Last task in the chain: fetches the poster's skill list, summarises its first entry and
	 * closes the progress bar opened by GetSkillDescription.
	 */
	private class GetUserSkillksDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Uses the same poster id and device coordinates as the earlier requests, e.g.
			// ".../GetAllSkillsByPoster/7/12.5/77.1".
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetAllSkillsByPoster/" + jobPosterUserId + "/" + lat + "/" + lon;

			userJobsJson = CommonFunctions.postJSON(serverurl, "");
			return userJobsJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			try {

				JSONObject obj = new JSONObject(userJobsJson);
				JSONArray arr = (JSONArray) obj.get("SkillList");
				// With an empty list, the section keeps its layout text and only the progress bar
				// is closed.
				if (arr.length() > 0) {
					JSONObject objects = arr.getJSONObject(0);

					// As the code reads them, addAgain holds the capitalised SkillTitle, kmAgain
					// the Address, amtAgain the Distance and addkm the Category.
					String addAgain = Character.toUpperCase(objects.getString("SkillTitle").charAt(0)) + objects.getString("SkillTitle").substring(1);
					String kmAgain = objects.getString("Address");
					String amtAgain = objects.getString("Distance");
					String addkm = objects.getString("Category");
					String add = "$" + objects.getString("Amount");

					// The count covers the whole list, e.g. three entries show "3 skill(s) By
					// Ann".
					txtJobsByPoster.setText(arr.length()
							+ " skill(s) By " + jobPosterName);
					txtAgainJobName.setText(addAgain);

					// With exactly one skill by this poster, the More Skills button is hidden.
					if (arr.length() == 1) {
						btnMoreJobsByJobPoster.setVisibility(View.GONE);
					}

					txtlastaddress.setText(kmAgain);
					txtlastkm.setText(amtAgain + " km");
					txtlastspec.setText(addkm);
					// The amount is cut at the decimal point, so "$25.50" shows "$25".
					txtlastamt.setText(add.contains(".") ? add.substring(0, add.indexOf(".")) : add);

					if (objects.getString("JobPlaceImage").trim().length() > 0) {
						String[] imgs = objects.getString("JobPlaceImage")
								.split(",", -1);
						imageloaderround.DisplayImage(
								NearJobsConfig.IMAGE_URL
										+ "HouseJobImages/"
										+ imgs[0], R.drawable.logo_with_black_bg2,profileImgView);
						profileImgView.getLayoutParams().height = (int) getResources()
								.getDimension(R.dimen.imageview_height);
						profileImgView.getLayoutParams().width = (int) getResources()
								.getDimension(R.dimen.imageview_width);
						profileImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
					} else {
						// Without job images, a round picture is chosen by category and the view
						// is made square using imageview2_height for both sides.
						CommonFunctions.setRoundImageForJob(addkm, profileImgView,Skill_Description.this);
						profileImgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview2_height);
						profileImgView.getLayoutParams().width = (int) getResources()
								.getDimension(R.dimen.imageview2_height);
						profileImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Closes the progress bar whether or not the list parsed, ending the chain started
				// in onCreate.
				CommonFunctions.destroyProgressBar();
				
			}

		}

	}

}
