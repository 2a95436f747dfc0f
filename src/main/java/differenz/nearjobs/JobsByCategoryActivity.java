/*
 * Shows the house jobs that a web service returns for either a search keyword or a set of selected
 * categories. onCreate reads both values from the intent, and initializeComponents fills the
 * header, user id, device id and GPS position. GetJobs then posts them as JSON in the background
 * and turns each valid entry of the reply into a JobListItem for the list adapter.
 * getCurrentRecord keeps one item in static fields so that onActivityResult can mark it tagged
 * after request 1. A FilterFragment sits in the right sliding menu, which only slidemenu2 enables.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.JobsByCategoryAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of HouseJobs based on selected categories
 */
public class JobsByCategoryActivity extends SlidingFragmentActivity {

	Intent intent;
	Typeface tf_regular;
	TextView explore;
	/**
	 * Sent as the Category field; when keyword is empty it must hold at least one character,
	 * because initializeComponents cuts its last character with substring(0, length - 1).
	 */
	String SelectedCategories = "";
	TextView title;
	/**
	 * Stays null until initializeComponents runs, which falls back to a fixed GUID-shaped string
	 * when no UserID preference is stored.
	 */
	String userid = null;
	String did = null;
	/**
	 * String forms of the GPSTracker coordinates, set by getLocation and sent as Latitudenew and
	 * Longitudenew.
	 */
	String lat = null;
	String lon = null;
	/**
	 * When non-empty it decides the header text instead of the categories, and it is sent
	 * lowercased as SearchText.
	 */
	String keyword = "";
	ImageView back;
	ImageView home;
	GPSTracker gt;
	ListView lv_jobs;

	/**
	 * Items are only ever appended, so each completed GetJobs run adds to what earlier runs left
	 * here.
	 */
	ArrayList<JobListItem> names = new ArrayList<JobListItem>();
	ArrayList<HashMap<String, String>> joblist;

	/**
	 * Raw reply written by doInBackground; onPostExecute parses this field rather than its result
	 * parameter.
	 */
	String json = null;
	String res = null;
	JobsByCategoryAdapter jladpter;
	JobsByCategoryActivity nj;

	/**
	 * Static, so the record chosen last is shared by every instance of this activity until it is
	 * replaced.
	 */
	public static JobListItem currRecord;
	public static int position;
	TextView nf_message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_jobs_by_category);

		// Google Analytics screen view
		NearJobsApp.tracker().setScreenName("Jobs by Category");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		// Sliding menu setup
		setBehindContentView(R.layout.menu_list_slider);
		// Swiping is off until slidemenu2 turns it on and switches the menu to the right side.
		getSlidingMenu().setSlidingEnabled(false);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);

		getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_framelayout_right,
						new FilterFragment()).commit();

		intent = getIntent();

		// Each extra only overrides its default when present, so both fields stay non-null for the
		// string calls that follow.
		if (intent.getStringExtra("SelectedCategories") != null) {
			SelectedCategories = intent.getStringExtra("SelectedCategories");
		}
		if (intent.getStringExtra("keyword") != null) {
			keyword = intent.getStringExtra("keyword");
		}

		// Must run before GetJobs, because it sets userid, did, lat and lon, which the request
		// body reads.
		initializeComponents();

		// Without a network only the alert is shown, no request is made, and the list stays empty.
		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet");
		} else {
			new GetJobs().execute();
		}

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Google Analytics interaction event
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()

								.setCategory("Jobs by Category").setAction("Click")
								.setLabel(getString(R.string.home_click))

								.build());
				Intent ii = new Intent(JobsByCategoryActivity.this,
						HomeActivity.class);
				startActivity(ii);
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Google Analytics interaction event
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()

								.setCategory("Jobs by Category").setAction("Click")
								.setLabel(getString(R.string.back_click))
								.build());

				// finish() followed by onBackPressed() closes this screen and then lets the normal
				// back handling run as well.
				finish();
				onBackPressed();
			}
		});

	}

	/**
	 * Back functionality used while clicking on back button
	 **/
	public void callBack(View v) {
		try {

			finish();
			onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Home functionality used while clicking on home button
	 **/
	public void callHome(View v) {
		try {
			Intent ii = new Intent(this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize components
	 **/
	public void initializeComponents() {

		// set fonts
		tf_regular = Typeface
				.createFromAsset(this.getAssets(), "opensans_regular.otf");

		explore = (TextView) findViewById(R.id.explore);

		if (keyword.length() > 0) {
			// For example "plumber,painter" is shown as "plumber painter"; the spaced form is also
			// what gets sent as SearchText.
			keyword = keyword.replace(",", " ");
			explore.setText(keyword);
		} else {
			// drop the trailing separator of the category list
			SelectedCategories = SelectedCategories.substring(0,
					SelectedCategories.length() - 1);
			explore.setText(SelectedCategories);

		}

		explore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the category string even when the header shows a keyword instead.
				Toast toast = Toast.makeText(getApplicationContext(),
						SelectedCategories.toString(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});

		nf_message = (TextView) findViewById(R.id.nf_message);
		nf_message.setTypeface(tf_regular);
		// location tracker and login check
		gt = new GPSTracker(getApplicationContext());
		// Checks for a non-empty stored UserID; otherwise the placeholder id is sent with the
		// request.
		if (CommonFunctions.getPreference(this, "UserID", "").toString()
				.length() > 0) {
			userid = CommonFunctions.getPreference(this, "UserID", "");
		} else {
			userid = "00000000-0000-0000-0000-000000000000";
		}

		// Empty when no device id preference has been stored.
		did = CommonFunctions.getPreference(
				JobsByCategoryActivity.this,
				Constants.deviceid, "");

		// get home icon
		home = (ImageView) findViewById(R.id.plus);
		home.setImageDrawable(this.getResources().getDrawable(
				R.drawable.ic_action_home));

		// get back icon

		back = (ImageView) findViewById(R.id.slidemenu_iv);
		back.setImageDrawable(this.getResources().getDrawable(
				R.drawable.ic_action_rightarrow));
		// The back icon keeps its click listener but is hidden, so it cannot be tapped here.
		back.setVisibility(View.INVISIBLE);

		lv_jobs = (ListView) findViewById(R.id.list);

		// get current location
		getLocation();

	}

	/**
	 * Turns sliding on, switches to the right-hand menu, puts a new FilterFragment in it and opens
	 * it animated.
	 */
	public void slidemenu2(View v) {
		try {
			// Google Analytics interaction event
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Jobs by Category").setAction("Click")
					.setLabel(getString(R.string.menu_slider_click)).build());
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setMode(SlidingMenu.RIGHT);
			getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_framelayout_right,
							new FilterFragment()).commit();
			getSlidingMenu().showMenu(true);

		} catch (Exception e) {
			Logger.debugE(e + "slidemenu");
		}
	}

	/**
	 * Result of request 1: marks the current record as tagged
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// Expects the returned intent to carry an isChanged extra, and expects currRecord
				// and jladpter to be set by then; only the value "1" changes the record.
				if (data.getStringExtra("isChanged").equals("1")) {
					currRecord.setTagFlag("true");
					jladpter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Store the current record
	 **/
	public void getCurrentRecord(JobListItem ji, int pos) {
		// Static storage, read later by onActivityResult to update the item the user opened.
		currRecord = ji;
		position = pos;
	}

	/**
	 * Get location
	 **/
	public void getLocation() {
		try {
			// These strings are stored before the lookup, so a failing geocoder still leaves
			// usable coordinates.
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());

			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			try {

				// Asks for at most one address for the current position; the result is only
				// logged.
				List<Address> addresses = geocoder.getFromLocation(
						gt.getLatitude(), gt.getLongitude(), 1);
				if (addresses != null) {
					Log.d("Loc ", addresses.toString());

					Address returnedAddress = addresses.get(0);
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
			// Other failures, such as get(0) on an empty address list, end up here and are only
			// logged.
			Logger.debugE(e + "");
		}
	}

	/**
	 * Stop the GPS tracker
	 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates when the screen is destroyed; gt is set to null afterwards.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the tap and opens HomeActivity, then still passes the key to the default handling,
		// which closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Google Analytics interaction event
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Jobs by Category").setAction("Click")
					.setLabel(getString(R.string.back_click))

					.build());

			CommonFunctions.changeactivity(this, "HomeActivity");
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * GetJobs service call
	 **/
	private class GetJobs extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown before the request; the finally block in onPostExecute removes it.
			CommonFunctions.createProgressBar(JobsByCategoryActivity.this, "",
					R.style.ProThemeOrange);
		}

		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetHouseJobListByCategoryWithSearch";
			// Request body shape: {"HouseJob": {Longitudenew, Latitudenew, UserId, DeviceUDID,
			// Category, SearchText}}.
			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();

			try {
				Obj.put("Longitudenew", lon);
				Obj.put("Latitudenew", lat);
				Obj.put("UserId", userid);
				Obj.put("DeviceUDID", did);
				Obj.put("Category", SelectedCategories);
				Obj.put("SearchText", keyword.toLowerCase());
				Obj1.put("HouseJob", Obj);
			} catch (JSONException e) {
				Log.i("jay", "dsvvdsva");
				e.printStackTrace();
			}

			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("jay111", json.toString());

			return json;
		}

		protected void onPostExecute(String result) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONArray jobs;
				JSONObject jsonObj;
				joblist = new ArrayList<HashMap<String, String>>();
				try {
					// Expected reply shape: {"HouseJobsWithNotification": {"HouseJobs": [ ... ]}}.
					jsonObj = new JSONObject(json);
					JSONObject jobsnotifi = jsonObj
							.getJSONObject("HouseJobsWithNotification");
					jobs = (JSONArray) jobsnotifi.get("HouseJobs");

					if (jobs.length() > 0) {

						for (int i = 0; i < jobs.length(); i++) {
							JSONObject objects = jobs.getJSONObject(i);
							String name = objects.getString("JobPosterName");
							String posterimage = objects
									.getString("JobPosterImage");
							String postImages = objects
									.getString("JobPlaceImage");
							String title = objects.getString("JobTitle");
							String km = objects.getString("Distance");
							String amt = objects.getString("Amount");
							String paymentype = objects.getString("PaymentType");
							String houseJobId = objects.getString("HouseJobID");
							String tagFlaf = objects.getString("TagFlag");
							String ProposalId = objects.getString("ProposalId");
							String category = objects.getString("Category");
							String jobstatus = objects.getString("JobStatus");
							ArrayList<String> list = new ArrayList<String>();
							// Image names come as one comma-separated string, for example
							// "a.jpg,b.jpg" gives two entries, and an empty string gives one empty
							// entry.
							String imageArray[] = postImages.split(",");
							for (String image : imageArray) {
								Log.i("jay111", image);
								list.add(image);
							}

							// Entries with a blank poster name or title are skipped.
							if (name != null && title != null
									&& name.toString().trim().length() > 0
									&& title.toString().trim().length() > 0) {
								JobListItem jobListItem = new JobListItem(
										posterimage, list, name, title, km,
										amt, paymentype, houseJobId, tagFlaf,
										userid, ProposalId, jobstatus, category, "");
								names.add(jobListItem);
							}

						}
						// The adapter is built after the loop, so if every entry was skipped the
						// list is empty and no message appears.
						jladpter = new JobsByCategoryAdapter(
								JobsByCategoryActivity.this, names, 1, JobsByCategoryActivity.this);
						lv_jobs.setAdapter(jladpter);
					} else {
						nf_message.setVisibility(View.VISIBLE);
						nf_message
								.setText("Unfortunately no jobs were found for \n the selected category.");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					nf_message.setVisibility(View.VISIBLE);
					nf_message
							.setText("Unable to load jobs. \n Please try again later.");
				}
			} finally {

				// Runs on every path, so the progress bar is removed even when parsing fails.
				CommonFunctions.destroyProgressBar();
			}
		}

	}

}
