/*
 * Shows a paged, pull-to-refresh grid of worker skills fetched from a web service using the
 * device's GPS position. initializeComponents wires the listeners, reads the saved user and device
 * IDs and the coordinates from getLocation, then starts the first GetWorkers task with a progress
 * dialog. GetWorkers posts the coordinates, IDs and a RecFrom offset as JSON, parses the returned
 * skills into WorkerListItem objects appended to the shared names list, and creates or updates the
 * static adapter. Pulling down resets the offset and list, and pulling up fetches the next page
 * while the stored total exceeds the offset. onPostExecute's finally block clears isCallingMethod
 * and re-enables the grid and toggle after every response.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import differenz.nearjobs.adapter.WorkerSkillAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.WorkerListItem;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkersFragment extends Fragment {

	ImageView imgAddJobPost;

	View view;

	String deviceId;
	TextView explore;

	ArrayList<HashMap<String, String>> workerlist;
	GPSTracker gt ;

	Intent i;
	/**
	 * Backing list for the grid: the item click reads it by position, so it must hold the same
	 * items, in the same order, that the adapter shows.
	 */
	ArrayList<WorkerListItem> names = new ArrayList<WorkerListItem>();
	/**
	 * Null means no page has been shown yet; the toggle does nothing in that state, and the next
	 * response builds a new adapter.
	 */
	public static WorkerSkillAdapter jladpter;
	String UserId = null;
	String json;
	/**
	 * isCallingMethod is 1 while a pull-down fetch is running, which blocks a second pull-down;
	 * RecFrom is the offset of the next page sent to the server.
	 */
	int isCallingMethod = 0, RecFrom = 0, isFirstTime = 0;
	boolean loadmore = false;
	int totalRecords = 0;
	Button workers;
	Typeface tf_regular,tf_light;
	AdView adView;
	String lat,lon,UserIdtoverify = null;
	ImageView menu_toggle;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	JSONArray jobs = null;
	/**
	 * isListView 1 means a two-column grid and 0 a single column, and it is passed to the adapter;
	 * pulltoRefresh tells onPostExecute to empty names before appending.
	 */
	int isListView = 1,pulltoRefresh = 0;

	public WorkersFragment(){

	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clearing view makes each call inflate a new layout and rebuild every listener and task.
		view = null;
		if (view == null) {
			isListView = 1;
			view = inflater.inflate(R.layout.activity_workers_fragment,
					container, false);
			// Dropping the old adapter makes the first response bind a new one to this new grid.
			jladpter = null;
			initializeComponents(view);

		} else {
			((ViewGroup) view.getParent()).removeView(view);

		}
		return view;
	}

	private void initializeComponents(View rootView) {
		menu_toggle = (ImageView) rootView.findViewById(R.id.menu_toggle);

		mPullRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.worker_list);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						if (isCallingMethod == 0) {
							pulltoRefresh  = 1;
							isCallingMethod = 1;
							RecFrom = 0;
							// Grid, clicks and toggle stay disabled until the finally block of
							// onPostExecute restores them.
							mGridView.setEnabled(false);
							mGridView.setClickable(false);
							menu_toggle.setEnabled(false);
							names.clear();
							jladpter = null;
							CommonFunctions.setPreference(getActivity(), "JobList", "");
							// No progress dialog here, because the pull header already shows
							// progress.
							new GetWorkers(false).execute();
						} else {
							mPullRefreshGridView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// parseInt throws when no numeric total has been stored yet, and the catch
						// still closes the refresh indicator.
						try {
							NearJobsApp
									.tracker()
									.send(new HitBuilders.EventBuilder(
											"Home  before Login", "Scroll")
											.setLabel("NearJobs scroll").build());

							// the total record count is stored under an empty preference key
							if (Integer
									.parseInt(CommonFunctions.getPreference(
											getActivity(), "", "")) > RecFrom) {
								// For example, with a total of 25: RecFrom 20 fetches the last
								// page, RecFrom becomes 30, and the next pull-up stops.
								mGridView.setEnabled(false);
								mGridView.setClickable(false);
								menu_toggle.setEnabled(false);
								new GetWorkers(false).execute();
							} else {
								mPullRefreshGridView.onRefreshComplete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							mPullRefreshGridView.onRefreshComplete();
						}

					}

				});


		menu_toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (jladpter == null) {
					return;
				}
				// Switches between one and two columns, and re-sets the adapter so the grid
				// rebuilds its rows with the new view type.
				if(isListView == 0){
					isListView = 1;
					menu_toggle.setImageResource(R.drawable.icons_toggle_back);
					mGridView.setNumColumns(2);
					jladpter.setViewType(1);
					mGridView.setAdapter(jladpter);
					mGridView.invalidate();
					jladpter.notifyDataSetChanged();

				}else{
					isListView = 0;
					menu_toggle.setImageResource(R.drawable.icons_toggle);
					mGridView.setNumColumns(1);
					jladpter.setViewType(0);
					mGridView.setAdapter(jladpter);
					mGridView.invalidate();
					jladpter.notifyDataSetChanged();

				}
			}
		});




		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				{
					// The clicked skill and its poster's ID are passed to the detail screen.
					WorkerListItem rowItem = names.get(position);
					Intent i = new Intent(getActivity(), Skill_Description.class);
					i.putExtra("skillid", rowItem.getSkillId());
					i.putExtra("userID", rowItem.getUserID());
					i.putExtra("view", "fromHome");
					startActivity(i);

				}

			}
		});

		UserId = CommonFunctions.getPreference(getActivity(), "UserID", "");
		// An empty stored UserID is replaced by a fixed constant before any request uses it.
		if (!(UserId.toString().length() > 0)) {
			UserId = "00000000-0000-0000-0000-000000000000";
		}

		imgAddJobPost = (ImageView) rootView.findViewById(R.id.plus);

		// Created before getLocation reads it, and stopped in onDestroy.
		gt = new GPSTracker(getActivity());

		explore = (TextView) rootView.findViewById(R.id.explore);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// When offline, getLocation is skipped, so lat and lon stay unset, but the fetch below
		// still runs.
		if (!CommonFunctions.isNetworkAvailable(getActivity())) {

			CommonFunctions.showAlert(getActivity(), "Connection error",
					"Please connect the device with internet");

		} else {
			getLocation();
		}

		deviceId = CommonFunctions.getPreference(getActivity(),Constants.deviceid, "");


		// The first page is loaded with a progress dialog.
		new GetWorkers(true).execute();

		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


	}

	public void getLocation()
	{
		try {

			// The coordinates are kept as strings for the request body.
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());

			Geocoder geocoder;
			List<Address> user = null;

			geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

			try {
				// Reverse geocoding asks for at most one address; the result is only logged, and
				// an empty list makes get(0) throw, which the outer catch logs.
				user = geocoder.getFromLocation(gt.getLatitude(),gt.getLongitude(), 1);
				if (user != null) {
					Log.d("Loc ",user.toString());
					Address returnedAddress = user.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");

					for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i))
								.append("\n");
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.debugE(e + "");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates when the fragment is destroyed.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	private class GetWorkers extends AsyncTask<String, String, String> {

		/**
		 * True only for the initial load from initializeComponents.
		 */
		boolean showLoading = true;

		public GetWorkers(boolean showLoading) {
			this.showLoading = showLoading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showLoading)
				CommonFunctions.createProgressBar(getActivity(), "",
						R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			String serverurl = NearJobsConfig.SERVICE_URL + "GetWorkerSkill";
			// Stays true while the request runs and is cleared in onPostExecute.
			loadmore = true;

			JSONObject request = new JSONObject();
			JSONObject wrapper = new JSONObject();

			try {

				// Request body shape: {"WorkerSkill": {Longitudenew, Latitudenew, DeviceUDID,
				// UserId, RecFrom}}.
				request.put("Longitudenew", lon);
				request.put("Latitudenew", lat);
				request.put("DeviceUDID", deviceId);
				request.put("UserId", UserId);
				request.put("RecFrom", RecFrom);
				wrapper.put("WorkerSkill", request);
			} catch (JSONException e) {
				Log.i("kim", "dsvvdsva");
				e.printStackTrace();
			}
			Log.i("kim111", wrapper.toString());
			// The response goes into the json field, which onPostExecute parses.
			json = CommonFunctions.postJSON(serverurl, wrapper);

			Log.i("kim111", json.toString());

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			if (showLoading)
				CommonFunctions.destroyProgressBar();
			// When the fragment has been detached, the flags are reset and no views are touched.
			if (getActivity() == null) {
				isCallingMethod = 0;
				loadmore = false;
				return;
			}

			HashMap<String, String> map = new HashMap<>();
			workerlist = new ArrayList<>();

			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);

				// The pull-down also cleared names before the request; clearing again drops
				// anything a pull-up appended in between.
				if (pulltoRefresh == 1) {
					names.clear();
					pulltoRefresh = 0;
				}

				JSONObject workerjson = jsonObj.getJSONObject("WorkerSkill");
				JSONArray workers = (JSONArray)workerjson.get("WorkerSkills");

				// The stored total is what onPullUpToRefresh compares with RecFrom.
				totalRecords = workerjson.getInt("TotalRecords");
				CommonFunctions.setPreference(getActivity(), "",
						totalRecords + "");
				// A missing key throws JSONException and ends the loop: items already added stay,
				// the adapter is not updated, and RecFrom does not advance.
				for(int i =0; i < workers.length(); i++){
					JSONObject objects = workers.getJSONObject(i);

					String name = objects.getString("SkillPosterName");
					String posterimage = objects.getString("JobPosterImage");
					String postImages = objects.getString("JobPlaceImage");
					String title = objects.getString("SkillTitle");
					String category = objects.getString("Category");
					String km = objects.getString("Distance");
					String amt = objects.getString("Amount");
					String paymentype = objects.getString("PaymentType");
					String skillid = objects.getString("SkillID");
					String tagFlaf = objects.getString("TagFlag");
					String userid = objects.getString("UserId");
					String skillStatus = objects.getString("SkillStatus");



					ArrayList<String> list = new ArrayList<String>();
					// JobPlaceImage is a comma-separated list, so "a.jpg,b.jpg" gives two entries
					// and a blank value gives an empty list.
					if (postImages.trim().length() > 0) {
						String[] ss1 = postImages.split(",");
						for (String string : ss1) {
							Log.i("kim111", string);
							list.add(string);
						}

					}

					WorkerListItem item = new WorkerListItem(posterimage,list, name, title, km, amt, paymentype, skillid, tagFlaf,userid,skillStatus,category,"");
					names.add(item);
				}


				// The adapter is created on the first page; later pages pass the grown list to
				// updateView.
				if (jladpter == null) {

					jladpter = new WorkerSkillAdapter(getActivity(), names,isListView);
					mGridView.setAdapter(jladpter);
				} else {
					jladpter.updateView(names);

				}
				// RecFrom moves forward by 10 only after a page parsed. Pull-down resets it to 0,
				// and pull-up compares it with the stored total.
				RecFrom = RecFrom + 10;

			} catch (JSONException je) {
				je.printStackTrace();




			} finally {
				// Runs after both success and parse failure, so the controls come back and the
				// refresh indicator closes either way.
				isCallingMethod = 0;
				loadmore = false;
				mGridView.setEnabled(true);
				mGridView.setClickable(true);
				menu_toggle.setEnabled(true);
				mPullRefreshGridView.onRefreshComplete();
				if (showLoading)
					CommonFunctions.destroyProgressBar();
			}

		}

	}
}
