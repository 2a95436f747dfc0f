/*
 * Shows a pull-to-refresh grid of nearby jobs that loads from a web service in pages of ten.
 * Location comes from stored preferences or a GPS tracker. onCreateView inflates the layout, and
 * initializeComponents wires the listeners, resolves the location and starts the first GetJobs
 * task. Pulling down resets the offset and the list and then reloads; pulling up fetches the next
 * page while the stored total is larger than RecFrom. GetJobs posts the coordinates, device ID,
 * user ID and offset as JSON, then on the UI thread appends the parsed jobs to the shared names
 * list, updates notification badges in the hosting activity, and creates or refreshes the static
 * adapter. Grid, toggle and busy flags are locked before a pull load and released in the finally
 * block.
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

import differenz.nearjobs.adapter.JobListAdapter;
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
 * Paging state lives in instance fields shared by the listeners and GetJobs, while the adapter and
 * the selected record are public static fields that other classes can read.
 */
public class Jobs2Fragment extends Fragment 
{
	/**
	 * Read from preferences in initializeComponents, possibly replaced by getLocation, and sent
	 * unchanged in every GetJobs request body.
	 */
	String lat, lon;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * The GridView inside the pull-to-refresh wrapper; adapter, click and column changes go here,
	 * while onRefreshComplete goes to the wrapper.
	 */
	private GridView mGridView;
	View view;
	ImageView imgAddJobPost,menu_toggle;
	/**
	 * Created by the first GetJobs that parses a page and reused after that; onCreateView and
	 * pull-down set it to null so the next load builds a fresh adapter bound to this grid.
	 */
	public static JobListAdapter jladpter;
	Button workers;
	TextView explore;
	GPSTracker gt;
	String deviceId;
	Typeface tf_regular,tf_light;
	Intent i;
	ArrayList<HashMap<String, String>> joblist;
	/**
	 * Set through getCurrentRecord; onActivityResult marks currRecord as tagged, so it must be set
	 * before a result with request code 1 comes back.
	 */
	public static JobListItem currRecord;
	public static int position;
	AdView adView;
	
	/**
	 * Backs the adapter: each parsed page is appended, pull-down clears it, and item clicks use
	 * the grid position as an index into it.
	 */
	ArrayList<JobListItem> names = new ArrayList<JobListItem>();
	
	String json,UserId=null;
	/**
	 * isCallingMethod is 1 while a pull-down load runs; RecFrom is the record offset sent to the
	 * server.
	 */
	int isCallingMethod = 0,RecFrom=0,isFirstTime = 0;
	boolean loadmore=false;
	/**
	 * The server-reported total, also saved to preferences, where the pull-up listener reads it
	 * back to decide whether more pages exist.
	 */
	int totalRecords = 0;
	View mFooterView;
	/**
	 * Passed to a newly created adapter so it starts in the current layout, and reset to 1 each
	 * time the view is created.
	 */
	int isListView = 1;
	String UserIdtoverify = null;
	
	/**
	 * Inflates a fresh layout and drops the static adapter before wiring, so the grid and the
	 * adapter built next belong to this view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view = null;
		if (view == null) {
			isListView = 1;
			view = inflater.inflate(R.layout.activity_jobs_fragment,
					container, false);
			Jobs2Fragment.jladpter = null;

			initializeComponents(view);

		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
		
	}

	JSONArray jobs = null;
	/**
	 * Tells onPostExecute to clear names before appending, so a pull-down replaces the list
	 * instead of extending it.
	 */
	int pulltoRefresh = 0;
	
	/**
	 * lat, lon, UserId and deviceId are all set before the first GetJobs starts, because
	 * doInBackground reads these fields directly.
	 */
	private void initializeComponents(View rootView)
	{
		lat = CommonFunctions.getPreference(getActivity(),"CurrentLat", "");
		lon = CommonFunctions.getPreference(getActivity(),"CurrentLon", "");
		Logger.debugE("from initializeComponents Jobs2Fragment ", lat+" "+lon);
		
		menu_toggle = (ImageView)rootView.findViewById(R.id.menu_toggle);
		mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.jobs_list_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) 
			{
				// A second pull-down while one is still running only ends the refresh animation,
				// so two first-page requests don't overlap this way.
				if(isCallingMethod == 0)
				{
					// Resets to the first page and clears the list, the adapter and the cached
					// JSON, so the new response is saved as the cache. It also locks the grid and
					// toggle until onPostExecute re-enables them.
					pulltoRefresh = 1;
					isCallingMethod = 1;
	    		    RecFrom = 0;
			    	mGridView.setEnabled(false);
			    	mGridView.setClickable(false);
				    menu_toggle.setEnabled(false);
				    names.clear();
				    Jobs2Fragment.jladpter = null;
				    CommonFunctions.setPreference(getActivity(), "JobList", "");
				    new GetJobs(false).execute();
				}
				else
				{
					mPullRefreshGridView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) 
			{
				try {
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("Home  before Login", "Scroll")
									.setLabel("NearJobs scroll").build());
					// Compares the total stored by the last onPostExecute with the current offset.
					// For example, a total of 25 with RecFrom 20 loads one more page, while
					// RecFrom 30 just ends the refresh. A missing or non-numeric stored value
					// throws, and the catch also ends the refresh.
					if(Integer.parseInt(CommonFunctions.getPreference(getActivity(), "", "")) > RecFrom)
					{
						mGridView.setEnabled(false);
						mGridView.setClickable(false);
						menu_toggle.setEnabled(false);
						new GetJobs(false).execute();
					}
					else
					{
						mPullRefreshGridView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		});
		

		UserId = CommonFunctions.getPreference(getActivity(), "UserID", "");
		
		menu_toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isListView 1 means two columns with view type 1, and 0 means one column with
				// view type 0. The adapter is set again so the GridView rebuilds its cells.
				// Nothing changes until a finished load has created jladpter.
				if(jladpter == null) return;
				if(isListView==0){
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
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) 
			{
				
				// The clicked grid position indexes names, the same list the adapter was built
				// from or updated with.
				JobListItem rowItem = names.get(arg2);
				Intent i = new Intent(getActivity(),
						JobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("userID", rowItem.getUserID());
				i.putExtra("view", "fromHome");
				startActivity(i);

			}
		});

		// Runs before the first GetJobs below, so the UserId field in the request body is never
		// empty.
		if (UserId.toString().length() <= 0)
			UserId = "00000000-0000-0000-0000-000000000000";
		 mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_view, null);
		 imgAddJobPost = (ImageView) rootView.findViewById(R.id.plus);
		 gt = new GPSTracker(getActivity());
		 explore = (TextView) rootView.findViewById(R.id.explore);
		 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		 // Without a network, only an alert is shown and getLocation is skipped; the first load
		 // below still starts.
		 if (!CommonFunctions.isNetworkAvailable(getActivity()))
 		 {
			 CommonFunctions.showAlert(getActivity(), "Connection error", "Please connect the device with internet");
		 }
		 else {
			 getLocation();
		 }
	    deviceId = CommonFunctions.getPreference(getActivity(), Constants.deviceid, "");
		 new GetJobs(true).execute();
	
		// Look up the AdView as a resource and load a request.
	     adView = (AdView) rootView.findViewById(R.id.adView);
	     AdRequest adRequest = new AdRequest.Builder().build();
	     adView.loadAd(adRequest);
	}
	
	
	/**
	 * Asks the GPS tracker only when both stored coordinates are empty; otherwise it re-reads the
	 * same preferences. Geocoder failures are logged and leave lat and lon as the tracker gave
	 * them.
	 */
	public void getLocation() 
	{
		 if(lat.equalsIgnoreCase("") && lon.equalsIgnoreCase("")){
			 try
			 {
			     // String.valueOf turns the tracker's numeric coordinates into the strings that
			     // the request sends.
			     lat = String.valueOf(gt.getLatitude());
			     lon = String.valueOf(gt.getLongitude());
			     Geocoder geocoder = new Geocoder(getActivity(),Locale.ENGLISH);
			        try {
			            List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
			            if(addresses != null)
			            {
			            Log.d("Loc ", addresses.toString());
			                Address returnedAddress = addresses.get(0);
			                StringBuilder strReturnedAddress = new StringBuilder("");

			                for(int i=0; i<returnedAddress.getMaxAddressLineIndex(); i++)
			                {
			                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
			                }
			            }
			         }catch (IOException e)
			        {
			            e.printStackTrace();
			         }
			 }
			 catch(Exception e)
			 {
				 Logger.debugE(e+"");
			 }
		   	
		 }
		 else
		 {
			 lat = CommonFunctions.getPreference(getActivity(),"CurrentLat", "");
			 lon = CommonFunctions.getPreference(getActivity(),"CurrentLon", "");
		 }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// gt is created in initializeComponents, which runs from onCreateView, so it exists here
		// once the view has been created.
		gt.stopUsingGPS();
		gt=null;
		System.gc();
	}
	
	//Check for requestcode and result code
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK and isChanged "1" tags the record from getCurrentRecord
		// and redraws through the shared adapter, so both must be set by then.
		if (requestCode == 1)
		{
			if (resultCode == getActivity().RESULT_OK)
			{
				if (data.getStringExtra("isChanged").equals("1"))
				{
					currRecord.setTagFlag("true");
					jladpter.notifyDataSetChanged();
				}
			}
		}
	}
	
	//setter of the current record
	public void getCurrentRecord(JobListItem currRecord, int position)
	{
		this.currRecord = currRecord;
		this.position = position;
	}
	
	/**
	 * Requests one page: builds and posts the JSON body off the UI thread, then applies the
	 * response on the UI thread.
	 */
	private class GetJobs extends AsyncTask<String, String, String>
	{
		/**
		 * True only for the first load from initializeComponents, which shows a progress bar; pull
		 * loads rely on the pull-to-refresh indicator.
		 */
		boolean showLoading = true;
		public GetJobs(boolean showLoading) 
		{
			this.showLoading = showLoading;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if (showLoading)
			{
				CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);
			}
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String serverurl = NearJobsConfig.SERVICE_URL+"GetHouseJobList_ImproderdVer";

			loadmore = true;
			// The fields are nested under a HouseJob object; a JSONException while filling it is
			// logged, and the partly filled object is still posted.
			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();
			try 
			{
				Log.e("latitude Load Job", "" + lat);
				Log.e("longitude Load Job", "" + lon);
				Obj.put("Longitudenew",lon);
				Obj.put("Latitudenew",lat);	
				Obj.put("DeviceUDID", deviceId);
				Obj.put("UserId",UserId);
				Obj.put("RecFrom", RecFrom);
				Obj1.put("HouseJob", Obj);
			}
			catch (JSONException e)
			{
				Log.i("jay","dsvvdsva");
				e.printStackTrace();
			}
			Log.i("jay111",Obj1.toString());
			// The response is kept in the json field, which onPostExecute parses, and is also
			// returned as result, which may be saved as the cache.
			json=CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("jay111",json.toString());
			return json;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) 
		{
			if (showLoading)
			{
				CommonFunctions.destroyProgressBar();
			}
			// If the fragment has been detached, only the busy flags are reset, and no views or
			// preferences are touched.
			if (getActivity() == null)
			{
				isCallingMethod = 0;
				loadmore = false;
				return;
			}
			HashMap<String, String> map = new HashMap<>();
			joblist = new ArrayList<HashMap<String, String>>();
			
			try
			{
				// Only the first response after the cache was cleared or never set is saved under
				// JobList; later pages don't overwrite it.
				if(CommonFunctions.getPreference(getActivity(), "JobList", "").toString().length() <= 0)
				{
					CommonFunctions.setPreference(getActivity(), "JobList",result);
				}
				JSONObject jsonObj = new JSONObject(json);
				// For a pull-down result, names is cleared again so the list holds only this first
				// page.
				if(pulltoRefresh == 1)
				{
					names.clear();
					pulltoRefresh = 0;
				}
				
				JSONObject jobsnotifi=jsonObj.getJSONObject("HouseJobsWithNotification");
				JSONArray jobs = (JSONArray)jobsnotifi.get("HouseJobs");
				// Saved so the pull-up listener can compare it with RecFrom.
				totalRecords = 	jobsnotifi.getInt("TotalRecords");
				CommonFunctions.setPreference(getActivity(), "", totalRecords+"");	

				String nCount=jobsnotifi.getString("NotificationCount");
				String nListCount=jobsnotifi.getString("NotificationListCount");
				String nNotificationCount=jobsnotifi.getString("ProposalNotificationCount");

				// An empty count is stored as "0", so later reads of these keys always find a
				// value.
				if(nCount!=null && !nCount.equals("")){
					CommonFunctions.setPreference(getActivity(), "NotificationCount",jobsnotifi.getString("NotificationCount"));
				}
				else{
					CommonFunctions.setPreference(getActivity(), "NotificationCount","0");
				}
				if(nListCount!=null&&!nListCount.equals("")){
					CommonFunctions.setPreference(getActivity(), "NotificationListCount",jobsnotifi.getString("NotificationListCount"));
				}
				else{
					CommonFunctions.setPreference(getActivity(), "NotificationListCount","0");
				}
				if(nNotificationCount!=null&&!nNotificationCount.equals("")){
					CommonFunctions.setPreference(getActivity(), "ProposalNotificationCount",jobsnotifi.getString("ProposalNotificationCount"));
				}
				else{
					CommonFunctions.setPreference(getActivity(), "ProposalNotificationCount","0");
				}
				
				
				// The badge shows the sum of the three counts; for example, 2 proposals, 1 list
				// item and 3 notifications show 6. A count that isn't an integer throws, and the
				// catch hides the badge.
				try {
					int total=0;
					if(!CommonFunctions.getPreference(getActivity(), "ProposalNotificationCount","").equals("") &&
							!CommonFunctions.getPreference(getActivity(), "NotificationCount","").equals("") &&
							!CommonFunctions.getPreference(getActivity(), "NotificationCount","").equals("")){
						
						total=Integer.parseInt(jobsnotifi.getString("ProposalNotificationCount"))
						+ Integer.parseInt(jobsnotifi.getString("NotificationListCount")) +
						Integer.parseInt(jobsnotifi.getString("NotificationCount"));
					}
					if(total>0){
						// These badge views are looked up in the hosting activity's layout, not in
						// this fragment's view.
						TextView notification = (TextView) getActivity().findViewById(R.id.total_cnt);
						notification.setVisibility(View.VISIBLE);
						notification.setText(total+"");
					}
					else{
						TextView notification = (TextView) getActivity().findViewById(R.id.total_cnt);
						notification.setVisibility(View.INVISIBLE);

					}
					
				} catch (Exception e) {
					TextView notification = (TextView) getActivity().findViewById(R.id.total_cnt);
					notification.setVisibility(View.INVISIBLE);

					e.printStackTrace();
				}
				
				
				
				// Each section badge shows its raw count string unless the count is exactly "0".
				if(!jobsnotifi.getString("NotificationCount").equals("0")){
					TextView notification1 = (TextView) getActivity().findViewById(R.id.mypostedjob_total_tv);
					notification1.setVisibility(View.VISIBLE);
					notification1.setText(jobsnotifi.getString("NotificationCount") +"");
				}
				else{
					TextView notification1 = (TextView) getActivity().findViewById(R.id.mypostedjob_total_tv);
					notification1.setVisibility(View.INVISIBLE);
				}
				
				if(!jobsnotifi.getString("ProposalNotificationCount").equals("0")){
					TextView notification = (TextView) getActivity().findViewById(R.id.jobdue_total_tv);
					notification.setVisibility(View.VISIBLE);						
					notification.setText(jobsnotifi.getString("ProposalNotificationCount")+"");
				}
				else{
					TextView notification = (TextView) getActivity().findViewById(R.id.jobdue_total_tv);
					notification.setVisibility(View.INVISIBLE);
				}
				if(!jobsnotifi.getString("NotificationListCount").equals("0")){
					TextView notification = (TextView) getActivity().findViewById(R.id.noti_count);
					notification.setVisibility(View.VISIBLE);
					notification.setText(jobsnotifi.getString("NotificationListCount"));
				}
				else{
					TextView notification = (TextView) getActivity().findViewById(R.id.noti_count);
					notification.setVisibility(View.INVISIBLE);
				}
			
				for (int i = 0; i < jobs.length(); i++)
				{
					JSONObject objects = jobs.getJSONObject(i);
					String name = objects.getString("JobPosterName");
					String posterimage  = objects.getString("JobPosterImage");
					String postImages  = objects.getString("JobPlaceImage");
					String title = objects.getString("JobTitle");

					String category = objects.getString("Category");
					String km = objects.getString("Distance");
					String amt = objects.getString("Amount");
					String paymentype = objects.getString("PaymentType");
					String houseJobId = objects.getString("HouseJobID");
					String tagFlaf = objects.getString("TagFlag");
					String ProposalId = objects.getString("ProposalId");
					String userid = objects.getString("UserId");
					String JobStatus = objects.getString("JobStatus");

			        ArrayList<String>images=new ArrayList<String>();
					
					// JobPlaceImage holds comma-separated entries; "a.jpg,b.jpg" gives two images,
					// and a blank string gives an empty list.
					if(postImages.trim().length()>0){
						String parts[]=postImages.split(",");
						for (String part : parts) {
							String substring=part;
							Log.i("jay111",substring);
							images.add(substring);
						}
					}
				
					JobListItem item = new JobListItem(posterimage, images,
							name, title, km, amt, paymentype,
							houseJobId, tagFlaf, userid, ProposalId,JobStatus,category,"");
					names.add(item);
				}
				// A null adapter means a fresh view or a pull-down, so a new one is bound with the
				// current layout type; otherwise the existing adapter receives the grown list.
				if(jladpter == null)
				{
					jladpter = new JobListAdapter(getActivity(),names,isListView);
					mGridView.setAdapter(jladpter);
				}
				else
				{
					jladpter.updateView(names);
				}
				// The offset advances by 10 only after a page parsed. After the first load RecFrom
				// is 10, and the next pull-up asks the server for records from 10.
				RecFrom += 10;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs whether parsing succeeded or not, so the grid, toggle and pull indicator
				// are always released; after a JSONException, RecFrom stays the same and the same
				// page is requested again.
				isCallingMethod = 0;
				loadmore = false;
				mGridView.setEnabled(true);
				mGridView.setClickable(true);
				menu_toggle.setEnabled(true);
				mPullRefreshGridView.onRefreshComplete();
				if (showLoading)
				{
					CommonFunctions.destroyProgressBar();
				}
			}

		}
	}


}
