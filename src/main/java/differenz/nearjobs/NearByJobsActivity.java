/*
 * Shows a paged, pull-to-refresh list of nearby jobs to a user with no stored user ID, and hands
 * any other user to CommonFunctions.changeactivity with "HomeActivity". onCreate checks the
 * location providers and reads a GPS position. If no device id is stored, it may start a GCM
 * registration. It then rebuilds the list from the cached first page or starts a GetJobs request.
 * GetJobs posts the coordinates, device id and offset RecFrom, appends the parsed items to names,
 * and passes them to one shared JobListAdapter. Scrolling to the end and pulling down both reuse
 * GetJobs, with the loadmore and isCallingMethod flags holding back overlapping requests.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.CustomJoblistAdapter;
import differenz.nearjobs.adapter.JobListAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.pulltorefresh.XListView;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByJobsActivity extends SlidingFragmentActivity implements XListView.IXListViewListener {

	/**
	 * Raw body of the latest GetJobs response; onPostExecute parses this field rather than its
	 * result parameter, and both hold the same string.
	 */
	String json = null;
	ArrayList<String> stringList = new ArrayList<String>();
	/**
	 * Items backing the adapter; each page is appended, and the list is cleared on a pull to
	 * refresh or when the cache is reloaded.
	 */
	ArrayList<JobListItem> names = new ArrayList<JobListItem>();
	XListView lv;
	private ProgressDialog pDialog;
	GoogleCloudMessaging gcm;
	Button workers;
	ImageView plus;
	String regid;
	int splashdealay = 1;
	GPSTracker gt;
	String lat, lon;
	String deviceId;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	JobListAdapter jladpter;
	/**
	 * Offset sent to the server; 0 asks for the first page, and only the first page is cached.
	 */
	int RecFrom = 0;
	int isFirstTime = 0;
	/**
	 * Set in onPreExecute while a GetJobs runs; the scroll listener loads nothing while it is
	 * true.
	 */
	boolean loadmore = false;
	int totalRecords = 0;
	View mFooterView;
	ArrayList<HashMap<String, String>> joblist;
	JSONArray jobs = null;
	/**
	 * When 1, the next onPostExecute clears names before appending, so a refresh replaces the list
	 * instead of extending it.
	 */
	int pulltoRefresh = 0;
	/**
	 * Blocks a second pull to refresh until the running GetJobs reaches its finally block.
	 */
	int isCallingMethod = 0;
	/**
	 * Kept so that repeated calls from onResume do not stack a second location dialog over one
	 * still showing.
	 */
	AlertDialog locationDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_near_by_jobs);
		NearJobsApp.tracker().setScreenName("Home  before Login");
		NearJobsApp.tracker().send(
				new HitBuilders.ScreenViewBuilder().build());
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated once and reused as the loading footer; it is added while a further page loads
		// and removed once the response is handled.
		mFooterView = inflater.inflate(R.layout.loading_view,
				null);

		lv = (XListView) findViewById(R.id.list);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    }

		    @Override
		    public void onScroll(AbsListView view,
		            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		   
		        int lastInScreen = firstVisibleItem + visibleItemCount;

		        // load the next page once the end of the list is visible; an empty list (onCreate
		        // loads or shows the first page) has no end yet
		        if (totalItemCount > 0 && lastInScreen == totalItemCount) {

		            try {
		            	// A page is requested only when no load is running and the total saved by
		            	// the last response exceeds the offset. For example, a total of 25 with
		            	// RecFrom 20 loads one more page, while a total of 20 stops. If the stored
		            	// total does not parse, the exception is caught and nothing loads.
		            	if (!loadmore
								&& Integer.parseInt(CommonFunctions.getPreference(
										NearByJobsActivity.this, "", "")) > RecFrom) {
		            		// Added as not selectable, so taps on the footer are not treated as
		            		// list items.
		            		lv.addFooterView(mFooterView, null, false);
			            	new GetJobs(false).execute();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }

		    }
		});

		plus = (ImageView) findViewById(R.id.plus);
		checkLocationService();
		TextView txtView = (TextView) findViewById(R.id.total_cnt);
		txtView.setVisibility(View.INVISIBLE);
		gt = new GPSTracker(getApplicationContext());

		// Fills lat and lon, which GetJobs sends as they are, so this must run before any request
		// starts.
		getLocation();
		CommonFunctions.setPreference(NearByJobsActivity.this,
				"BuildTrustCounter", "1");
		try {

			// Registration is attempted only when no device id is stored, and only with Play
			// Services present and a network connection.
			if (CommonFunctions.getPreference(this, Constants.deviceid, "")
					.equals("")) {
				// Check device for Play Services APK.
				if (checkPlayServices()) {
					if (!CommonFunctions
							.isNetworkAvailable(NearByJobsActivity.this)) {
						CommonFunctions.showAlert(NearByJobsActivity.this,
								"Connection error",
								"Please connect the device with internet");
					} else
						new Register().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"This device is not supported",
							Toast.LENGTH_SHORT).show();

				}
				deviceId = CommonFunctions.getPreference(this,
						Constants.deviceid, "");

			}
		} catch (Exception e) {
		}
		// An empty UserID preference means no one is logged in. Only that case builds the public
		// list; otherwise the activity is handed to the home screen.
		if (CommonFunctions.getPreference(NearByJobsActivity.this, "UserID",
				"").equals("")) {
			if (!CommonFunctions
					.isNetworkAvailable(NearByJobsActivity.this)) {
				CommonFunctions.showAlert(NearByJobsActivity.this,
						"Connection error",
						"Please connect the device with internet");
			} else {
				getLocation();

			}
			deviceId = CommonFunctions.getPreference(this,
					Constants.deviceid, "");
			plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NearJobsApp
							.tracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory(
											"Home  before Login")
									.setAction("Click")
									.setLabel(
											getString(R.string.plus_btn))
									.build());
					changeActivity();
					Intent i = new Intent(NearByJobsActivity.this,
							SignupActivity.class);
					startActivity(i);
					finish();

				}
			});

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NearJobsApp
							.tracker()
							.send(new HitBuilders.EventBuilder()
									.setCategory(
											"Home  before Login")
									.setAction("Click")
									.setLabel(
											getString(R.string.job_list))
									.build());
					changeActivity();

				}
			});
			lv.setXListViewListener(this);

			CommonFunctions.setsliderclick(this,
					findViewById(R.id.slidingmenumain));
			if (!CommonFunctions.isNetworkAvailable(NearByJobsActivity.this)) {
				CommonFunctions.showAlert(NearByJobsActivity.this,
						"Connection error",
						"Please connect the device with internet");
			} else {
				jladpter = null;
				// A stored first page is shown without a network call. Only this first request
				// passes true, so only it shows the progress bar.
				if (CommonFunctions.getPreference(
						NearByJobsActivity.this, "JobList", "").length() > 0) {
					setCatchData();
				} else
					new GetJobs(true).execute();
			}
		} else {

			CommonFunctions.changeactivity(NearByJobsActivity.this, "HomeActivity");

		}

	}

	public void changeActivity() {
		CommonFunctions.changeactivity(NearByJobsActivity.this, "Login");
	}

	public void setListAdapter(CustomJoblistAdapter adp) {
		if (adp != null) {
			lv.setAdapter(adp);
		}
	}

	/**
	 * Shows a dialog when both the GPS and network providers are off; an exception from
	 * isProviderEnabled counts as off. Settings opens the system location settings, and Cancel
	 * finishes the activity.
	 */
	public void checkLocationService() {
		LocationManager lm = null;
		boolean gps_enabled = false, network_enabled = false;
		if (lm == null)
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
			// notify user
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NearByJobsActivity.this);
			dialog.setMessage("Turn on Location Service to allow 'Nearjobs' to recommend jobs to you based on your location. \n Go to Settings -> Location Service, and Switch on the Service ");
			dialog.setPositiveButton("Setting",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							paramDialogInterface.dismiss();
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							finish();

						}
					});
			// onResume calls this method again, so a new dialog is shown only if none is already
			// visible.
			if (locationDialog == null || !locationDialog.isShowing())
				locationDialog = dialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Check", "Location");
		checkLocationService();
	}

	/**
	 * Reads the tracker's coordinates into the lat and lon strings. Geocoder IOExceptions are
	 * printed, and any other exception is only logged, leaving lat and lon as they were.
	 */
	public void getLocation() {
		try {

			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(this, Locale.ENGLISH);

			try {
				addresses = geocoder.getFromLocation(gt.getLatitude(),
						gt.getLongitude(), 1);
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
			Logger.debugE("" + e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker's location updates and drops the reference when the activity goes
		// away.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always opens an exit confirmation, and returning true keeps the default
		// back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {

				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("Home  before Login").setAction("Click")
						.setLabel(getString(R.string.back_click)).build());
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Set the dialog title
				builder.setTitle(getResources().getString(R.string.app_name))
				// Set the action buttons
						.setMessage("Do you want to exit?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@SuppressLint("InlinedApi")
									public void onClick(
											DialogInterface dialog, int id) {
										// Starts Exiter as the root of a fresh task, clearing the
										// existing one and keeping it out of the recent apps list,
										// then finishes this activity.
										Intent relaunch = new Intent(
												NearByJobsActivity.this,
												Exiter.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK
																| Intent.FLAG_ACTIVITY_CLEAR_TASK
																| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(relaunch);
										finish();

									}
								})

						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}

								});

				// Create the AlertDialog object and show it
				AlertDialog dialog = builder.create();
				dialog.show();

			} catch (Exception e) {
				Logger.debugE("Login", e + "");
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/* sliding menu */

	public void slidemenu(View v) {
		try {

			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Home  before Login").setAction("Click")
					.setLabel(getString(R.string.menu_slider_click)).build());
			getSlidingMenu().showMenu(true);
		} catch (Exception e) {
			Logger.debugE(e + "slidemenu");
		}
	}

	/**
	 * Resets to the first page and empties the cached JobList, so the next response becomes the
	 * new cache. Removing the footer keeps a half-started page load from showing.
	 */
	@Override
	public void onRefresh() {
		if (isCallingMethod == 0) {
			pulltoRefresh = 1;
			isCallingMethod = 1;
			RecFrom = 0;
			lv.removeFooterView(mFooterView);
			CommonFunctions.setPreference(NearByJobsActivity.this, "JobList",
					"");
			new GetJobs(false).execute();
		}

	}

	/**
	 * Fetches one page of jobs for the current offset. The constructor flag decides whether a
	 * blocking progress bar is shown.
	 */
	private class GetJobs extends AsyncTask<String, String, String> {

		boolean showLoading = true;

		public GetJobs(boolean showLoading) {
			this.showLoading = showLoading;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadmore = true;
			if (showLoading)
				CommonFunctions.createProgressBar(NearByJobsActivity.this, "",
						R.style.ProThemeOrange, showLoading);
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetHouseJobList_ImproderdVer";

			loadmore = true;
			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();

			try {
				// Request body has the shape {"HouseJob": {Longitudenew, Latitudenew, UserId,
				// DeviceUDID, RecFrom}}.
				Obj.put("Longitudenew", lon);
				Obj.put("Latitudenew", lat);
				Obj.put("UserId", "00000000-0000-0000-0000-000000000000");
				Obj.put("DeviceUDID", deviceId);
				Obj.put("RecFrom", RecFrom);
				Obj1.put("HouseJob", Obj);

			} catch (JSONException e) {
				Log.i("jay", "dsvvdsva");
				e.printStackTrace();
			}
			Log.i("jay", Obj1.toString());

			// Blocks this background thread until the server answers; the field json is then read
			// back in onPostExecute.
			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("jay111", json.toString());
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (showLoading)
				CommonFunctions.destroyProgressBar();

			HashMap<String, String> map = new HashMap<String, String>();
			joblist = new ArrayList<HashMap<String, String>>();

			try {
				// Only the first page's raw response is cached, as one JSON document for
				// setCatchData. onRefresh empties the cache first so a refresh starts it over.
				String catchData = RecFrom == 0 ? result : CommonFunctions.getPreference(
						NearByJobsActivity.this, "JobList", "").toString();
				// When RecFrom is above 0, the value already stored is written back unchanged, so
				// the cache keeps holding only the first page.
				CommonFunctions.setPreference(NearByJobsActivity.this,
						"JobList", catchData);
				JSONObject jsonObj = new JSONObject(json);
				// A refresh clears the old items here, after the request has returned, so the list
				// is not empty while the request is pending.
				if (pulltoRefresh == 1) {
					names.clear();
					pulltoRefresh = 0;
				}
				JSONObject jobsnotifi = jsonObj
						.getJSONObject("HouseJobsWithNotification");
				JSONArray jobs = (JSONArray) jobsnotifi.get("HouseJobs");
				totalRecords = jobsnotifi.getInt("TotalRecords");
				// Stores the server's total count, which the scroll listener compares against
				// RecFrom to decide whether another page exists.
				CommonFunctions.setPreference(NearByJobsActivity.this,
						"", "" + totalRecords);

				// loop through all jobs

				for (int i = 0; i < jobs.length(); i++) {
					JSONObject objects = jobs.getJSONObject(i);

					String name = objects.getString("JobPosterName");
					String posterimage = objects.getString("JobPosterImage");
					String postImages = objects.getString("JobPlaceImage");
					String title = objects.getString("JobTitle");
					String km = objects.getString("Distance");
					String category = objects.getString("Category");
					String amt = objects.getString("Amount");
					String paymentype = objects.getString("PaymentType");
					String houseJobId = objects.getString("HouseJobID");
					String tagFlaf = objects.getString("TagFlag");
					String ProposalId = objects.getString("ProposalId");
					String JobStatus = objects.getString("JobStatus");

					ArrayList<String> list = new ArrayList<String>();
					// JobPlaceImage is a comma-separated list; "a.jpg,b.jpg" gives two entries,
					// while a blank value gives an empty list instead of one empty entry.
					if (postImages.trim().length() > 0) {
						for (String substring : postImages.split(",")) {
							Log.i("jay111", substring);
							list.add(substring);
						}

					}
					Log.i("size", list.size() + "");

					// The two empty strings fill positional constructor slots that this screen
					// does not supply.
					JobListItem item = new JobListItem(posterimage, list,
							name, title, km, amt, paymentype, houseJobId,
							tagFlaf, "", ProposalId, JobStatus, category,
							"");
					names.add(item);

				}
				lv.removeFooterView(mFooterView);
				// The adapter is created once and later fed the same growing names list through
				// updateView, so the scroll position is kept across pages.
				if (jladpter == null) {

					jladpter = new JobListAdapter(NearByJobsActivity.this,
							names, 1);
					lv.setAdapter(jladpter);
				} else
					jladpter.updateView(names);
				// The page size is taken as 10. Only a parsed response moves the offset on,
				// e.g. 0, 10, 20 after three loads.
				RecFrom = RecFrom + 10;
				loadmore = false;

			} catch (JSONException e) {
				e.printStackTrace();
				lv.removeFooterView(mFooterView);
				Toast.makeText(NearByJobsActivity.this,
						"Unable to load jobs", Toast.LENGTH_SHORT).show();
			} finally {
				// loadmore stays set after a failed page, so removing the footer does not retry it
				// at once in a loop; a pull to refresh loads it again.
				lv.stopRefresh();
				isCallingMethod = 0;
				if (showLoading)
					CommonFunctions.destroyProgressBar();
			}

		}
	}

	/**
	 * Rebuilds the list from the cached first page without a network call. Any exception is
	 * printed and the list is left as it was. RecFrom is set to the number of cached jobs, so 10
	 * cached jobs make the next scroll request offset 10.
	 */
	public void setCatchData() {
		try {

			JSONObject jsonObj = new JSONObject(CommonFunctions.getPreference(
					NearByJobsActivity.this, "JobList", ""));
			JSONObject jobsnotifi = jsonObj
					.getJSONObject("HouseJobsWithNotification");
			JSONArray jobs = (JSONArray) jobsnotifi.get("HouseJobs");

			names.clear();

			// Set before the loop from the array length, so the offset matches the cache even if
			// the server's page size differs.
			RecFrom = jobs.length();

			// loop through all jobs

			for (int i = 0; i < jobs.length(); i++) {
				JSONObject objects = jobs.getJSONObject(i);

				String name = objects.getString("JobPosterName");
				String posterimage = objects.getString("JobPosterImage");
				String postImages = objects.getString("JobPlaceImage");
				String title = objects.getString("JobTitle");
				String km = objects.getString("Distance");
				String amt = objects.getString("Amount");
				String category = objects.getString("Category");
				String paymentype = objects.getString("PaymentType");
				String houseJobId = objects.getString("HouseJobID");
				String tagFlaf = objects.getString("TagFlag");
				String ProposalId = objects.getString("ProposalId");
				String JobStatus = objects.getString("JobStatus");

				ArrayList<String> list = new ArrayList<String>();
				if (postImages.trim().length() > 0) {
					for (String substring : postImages.split(",")) {
						Log.i("jay111", substring);
						list.add(substring);
					}

				}

				JobListItem item = new JobListItem(posterimage, list, name,
						title, km, amt, paymentype, houseJobId, tagFlaf, "",
						ProposalId, JobStatus, category, "");
				names.add(item);

			}
			lv.stopRefresh();

			if (jladpter == null) {

				jladpter = new JobListAdapter(NearByJobsActivity.this, names, 1);
				lv.setAdapter(jladpter);
			} else
				jladpter.updateView(names);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. For errors the user can resolve, it also
	 * shows Google's error dialog, which reports back with PLAY_SERVICES_RESOLUTION_REQUEST.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}

			return false;
		}
		return true;
	}

	/**
	 * Registers with GCM off the main thread and stores the registration id as the device id
	 * preference.
	 */
	private class Register extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			String json = "";
			try {
				// Registration runs only while gcm is unset; a later run on the same activity
				// returns the regid already held.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(NearByJobsActivity.this);
					regid = gcm.register(SENDER_ID);

					Log.e("RegId", regid);
					CommonFunctions.setPreference(NearByJobsActivity.this,
							Constants.deviceid, regid);
					json = regid;

				} else
					json = regid;

			} catch (IOException ex) {
				Log.e("Error", ex.getMessage());
				json = "Fails";

			}
			return json;
		}

		@Override
		protected void onPostExecute(String json) {

		}
	}

	/**
	 * Asks CommonFunctions to switch to the screen named "NearByJobsActivity"; failures are only
	 * logged.
	 */
	public void changeact() {
		try {

			CommonFunctions.changeactivity(NearByJobsActivity.this,
					"NearByJobsActivity");

		} catch (Exception e) {
			Logger.debugE(e + "splash");
		}
	}
}
