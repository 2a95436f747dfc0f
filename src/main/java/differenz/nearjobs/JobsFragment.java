/*
 * Shows nearby jobs in a pull-to-refresh grid, loaded page by page from the job service, and fills
 * the unread, notification and proposal badges in the host activity. onCreateView inflates the
 * layout and calls initializeComponents. That method reads the saved coordinates, wires the pull,
 * toggle and item-click listeners, fills in coordinates, and starts a chat-count task and the
 * first job-page task. GetJobs posts the coordinates, device id, user id and the RecFrom offset.
 * Its result appends JobListItems to names, creates or refreshes the static adapter, updates the
 * badges and advances the offset. State shared across callbacks includes RecFrom, names, the
 * isCallingMethod guard, the unrd total and the static jladpter and currRecord, which
 * onActivityResult reads.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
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

import differenz.nearjobs.adapter.NearJobListAdapter;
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

public class JobsFragment extends Fragment implements
		AbsListView.OnScrollListener {

	private GridView mGridView;
	ImageView menu_toggle;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Backing list for the grid. Each parsed page appends to it, a pull-down clears it, and item
	 * clicks index into it.
	 */
	ArrayList<JobListItem> names = new ArrayList<JobListItem>();
	/**
	 * Static, so it is shared by every instance of this fragment. While it is null, no load has
	 * finished yet for the current view.
	 */
	public static NearJobListAdapter jladpter;
	/**
	 * The item last passed to getCurrentRecord. onActivityResult updates its tag flag.
	 */
	public static JobListItem currRecord;
	public static int position;
	Typeface tf_regular, tf_light;
	Intent i;
	GPSTracker gt;
	String deviceId;
	String json; 
	/**
	 * Paging offset sent to the service. It grows by 10 per parsed page and is reset to 0 by a
	 * pull-down.
	 */
	int RecFrom =0;
	AdView adView;
	ImageView imgAddJobPost;
	Button workers;
	String address = "";
	ArrayList<HashMap<String, String>> joblist;
	int isFirstTime = 0;
	boolean loadmore = false;
	int totalRecords = 0;
	String UserIdtoverify=null;
	 JSONArray jobs = null;
	 /**
	  * 1 means two columns with adapter view type 1, and 0 means one column with view type 0. The
	  * value is also passed to the adapter constructor.
	  */
	 int isListView = 1;
	 /**
	  * Sum of unread chat counts, written by GetNearJobsNotificationList and shown by GetJobs.
	  */
	 int unrd = 0;
	 String UserID = null;
	 /**
	  * Set to 1 by a pull-down so that the next parsed page clears names before appending. GetJobs
	  * then resets it to 0.
	  */
	 int pulltoRefresh = 0;
	 TextView explore;
	 /**
	  * Coordinates as strings, taken from saved preferences or, when both are empty, from
	  * GPSTracker.
	  */
	 String lat,lon;
	
	View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = null;
		if (view == null) {
			isListView = 1;
			view = inflater.inflate(R.layout.activity_jobs_fragment, container,
					false);
			// Clearing the static adapter makes the first finished GetJobs build a new adapter for
			// this new grid instead of reusing one from an earlier view.
			jladpter=null;
			initializeComponents(view);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * Sent as UserId in the job request. It is separate from UserID, which goes into the chat URL,
	 * though both are read from the same preference.
	 */
	String UserId = null;
	
	private void initializeComponents(View view) {
		// These saved values decide getLocation's branch: when both are empty it reads GPS,
		// otherwise it keeps them.
		lat = CommonFunctions.getPreference(getActivity(), "CurrentLat", "");
		lon = CommonFunctions
				.getPreference(getActivity(), "CurrentLon", "");
		Logger.debugE("from initializeComponents JobsFragment ", lat + " " + lon);

		menu_toggle = (ImageView) view.findViewById(R.id.menu_toggle);

		 mPullRefreshGridView = (PullToRefreshGridView)
		 view.findViewById(R.id.jobs_list_grid);

		 // The inner GridView gets this fragment as its scroll listener, but both scroll callbacks
		 // are empty, so paging comes from pull-up instead.
		 mGridView = mPullRefreshGridView.getRefreshableView();
		 mGridView.setOnScrollListener(this);
		 UserID=CommonFunctions.getPreference(getActivity(), "UserID",""); 
		 mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            	
            	// isCallingMethod is 1 while a pull-down reload runs. A second pull-down during
            	// that time only closes the header. Pull-up neither checks nor sets this guard.
            	if(isCallingMethod == 0){
            	pulltoRefresh = 1;
            	 isCallingMethod = 1; 
            	 // A full reload starts again from offset 0 with an empty list and a new adapter.
            	 // The cached "JobList" text is emptied so GetJobs stores the fresh first page.
            	 RecFrom =0; 
            	// Grid clicks and the toggle stay disabled until GetJobs re-enables them in its
            	// inner finally block.
            	mGridView.setEnabled(false);
            	mGridView.setClickable(false);
            	menu_toggle.setEnabled(false);
            	names.clear();
            	jladpter = null;
            	CommonFunctions.setPreference(getActivity(), "JobList" ,"");
            	// false means no progress dialog is shown, because the pull header already shows
            	// activity.
            	new GetJobs(false).execute();
            	}else{
					mPullRefreshGridView.onRefreshComplete();
				}
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            	
            	try
                {
            		  // The analytics event is sent on every pull-up, before the paging check.
            		  NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
      	                .setCategory("Home  before Login")
      	                .setAction("Scroll")
      	                .setLabel("NearJobs scroll")
      	                .build());  		
            		  // The stored total comes from the last jobs response. More pages are
            		  // requested only while it is above the current offset. For example, with a
            		  // total of 25 and RecFrom at 30, no request is sent. If nothing is stored
            		  // yet, parsing fails and the catch below closes the refresh header.
            		  if(Integer.parseInt(CommonFunctions.getPreference(getActivity(), "", ""))>RecFrom){
                // names is not cleared here, so the next page is appended after the rows already
                // shown.
                mGridView.setEnabled(false);
    			mGridView.setClickable(false);
            	menu_toggle.setEnabled(false);

				new GetJobs(false).execute();
            		  }else{
            			  mPullRefreshGridView.onRefreshComplete();
            		  }
					}catch (Exception ex) {
				ex.printStackTrace();
				mPullRefreshGridView.onRefreshComplete();
			}
            }
        });
		 menu_toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
							// isListView 1 means two columns with view type 1; 0 means a single
							// column with view type 0. The adapter is set again so the grid
							// rebuilds its rows with the new view type. Nothing changes until a
							// finished load has created jladpter.
							if(jladpter == null) return;
							if(isListView == 0)
							{
								isListView = 1;
								menu_toggle.setImageResource(R.drawable.icons_toggle_back); 
								mGridView.setNumColumns(2);
								jladpter.setViewType(1);
								mGridView.setAdapter(jladpter);
								mGridView.invalidate();
								jladpter.notifyDataSetChanged();
							}else
							{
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				// arg2 is the grid position, used as an index into names, which is the list given
				// to the adapter.
				JobListItem item = names.get(arg2);
				
				// Opens the job detail screen with the job id, the poster's user id and the
				// "fromHome" tag.
				Intent i = new Intent(getActivity(),JobDescriptionActivity.class);
				i.putExtra("houseJobId", item.getHouseJobId());
				i.putExtra("userID", item.getUserID());
				i.putExtra("view", "fromHome");
				startActivity(i);
			}
		});
		UserId = CommonFunctions.getPreference(getActivity(), "UserID", "");
		// With no saved user id, the fixed all-zero string is sent so that the request always
		// carries a UserId.
		if (UserId.toString().length() <= 0) {
			UserId = "00000000-0000-0000-0000-000000000000";
		}
		imgAddJobPost = (ImageView) view.findViewById(R.id.plus);
		
		// The tracker is created before getLocation, which reads from it. onDestroy stops it.
		gt = new GPSTracker(getActivity());

		explore = (TextView) view.findViewById(R.id.explore);
		
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Without a network, only the location lookup is skipped. Both tasks below still start.
		if (!CommonFunctions.isNetworkAvailable(getActivity())) {					
			CommonFunctions.showAlert(getActivity(),"Connection error","Please connect the device with internet");
		} else {
			getLocation();
		}

		deviceId = CommonFunctions.getPreference(getActivity(), Constants.deviceid, "");

		// The two tasks run independently. GetJobs reads unrd when it completes, so the unread
		// badge shows the chat total only if this task finished first.
		new GetNearJobsNotificationList().execute();
		// true shows the orange progress bar during the first load.
		new GetJobs (true).execute();
		
		adView = (AdView) view.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
	}

	/**
	 * With both coordinates empty, takes them from GPS and builds address from the first
	 * reverse-geocoded result, one line per address line. Otherwise it re-reads the saved
	 * coordinates.
	 */
	public void getLocation() {
		if(lat.equalsIgnoreCase("") && lon.equalsIgnoreCase("")){ 
		try {

			// Coordinates are set before geocoding, so a geocoder failure still leaves values for
			// GetJobs to send.
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
		    Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
			try {
				List<Address> list;
				list = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);

				if (list != null) {

					Log.d("Loc ", list.toString());

					// An empty result list throws here. The outer catch logs it, and lat and lon
					// keep their GPS values.
					Address returnedAddress = list.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");

					// getMaxAddressLineIndex() is the index of the last line
					for (int i = 0; i <= returnedAddress
							.getMaxAddressLineIndex(); i++) {
						strReturnedAddress
								.append(returnedAddress.getAddressLine(i))
								.append("\n");
					}
					address = strReturnedAddress.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch (Exception ex) {
			Logger.debugE(""+ex);
		}}else{
			lat = CommonFunctions
					.getPreference(getActivity(), "CurrentLat", "");
			lon = CommonFunctions
					.getPreference(getActivity(), "CurrentLon", "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops GPS updates and drops the tracker when the fragment is destroyed.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// For request code 1 with RESULT_OK and isChanged equal to "1", marks currRecord as
			// tagged and redraws the grid through the shared adapter.
			switch(requestCode) {
			case 1:
				if (resultCode == getActivity().RESULT_OK) {
					if(data.getStringExtra("isChanged").equals("1")){
						currRecord.setTagFlag("true");
						jladpter.notifyDataSetChanged();
					}
				}
				break;
			}
		}

	
	 /**
	  * Stores the item and its position in static fields so that the result handler can update
	  * that item later.
	  */
	 public void getCurrentRecord(JobListItem item, int position){
		 currRecord = item;
		 JobsFragment.position = position;
		 
	 }
	 
	
	 /**
	  * Reset to 0 in GetJobs, both in its finally block and when the activity is gone.
	  */
	 int isCallingMethod = 0;
	 boolean userScrolled = false;

	/**
	 * Loads the user's chats and sets unrd to the sum of their unread counts. GetJobs later shows
	 * that total in the total_unrd badge.
	 */
	private class GetNearJobsNotificationList extends AsyncTask<String, String, String> {
		 @Override 
		 protected void onPreExecute() {
		 super.onPreExecute();
		 
		 }
		
		protected String doInBackground(String... args) {
			String serverurl;

			if(UserID==null){
			UserID= "00000000-0000-0000-0000-000000000000";
			}
			// The URL path holds the user id followed by a fixed trailing 0.
			serverurl = NearJobsConfig.SERVICE_URL + "ListUserChats_Improved/" + UserID + "/0";
			loadmore = true;	
			json = CommonFunctions.postJSON(serverurl, "");
			return json;
		 }

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			 
			 try {
				  Log.i("ascc" , json.toString());
				JSONObject jsonObj = new JSONObject(result);
										JSONObject jobs = jsonObj.getJSONObject("Chats");
										JSONArray chats = (JSONArray)jobs.get("Chat");
										
										Logger.debugE("chats is "+chats);
										
										// TotalChats is written to the same preference that the
										// pull-up check compares with RecFrom. GetJobs later
										// overwrites it with TotalRecords.
										totalRecords = Integer.parseInt(jobs.getString("TotalChats"));
										CommonFunctions.setPreference(getActivity(), "", ""+totalRecords);
										// unrd is reset before summing so that repeated runs do
										// not add up. For example, chats with 2 and 3 unread give
										// 5. A non-numeric count throws and leaves the partial
										// sum.
										unrd = 0;
							  			if(chats.length()>0){
											for (int i = 0; i < chats.length(); i++) {
												
												JSONObject objects = chats.getJSONObject(i);
												
												String TotalUnreadMsg =objects.getString("TotalUnreadMsg");
												
												unrd = unrd + Integer.parseInt(TotalUnreadMsg);
												
											}
										}
							  			
							  			Logger.debugE("Unread : "+String.valueOf(unrd));

		} catch (JSONException e) {
			// Parse errors are only printed, and the badge values are left as they were.
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }
	}

	/**
	 * Posts one page request. showLoading decides whether the blocking progress bar appears around
	 * the call.
	 */
	private class GetJobs extends AsyncTask<String, String, String> {
		
		boolean showLoading = true;
		public GetJobs (boolean showLoading)
		{
			this.showLoading = showLoading;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showLoading)
				CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);
		}

		protected String doInBackground(String... args) {

			JSONObject Obj;
			JSONObject Obj1;
			
			// The body has the form {"HouseJob": {...}}, with RecFrom as the offset. For example,
			// the second page sends RecFrom 10.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetHouseJobList_ImproderdVer";
			loadmore = true;	
			Obj = new JSONObject();
			Obj1 = new JSONObject();
			
			// setup parameters
			try {
				
				Log.e("latitude Load Job", "" + lat);
				Log.e("longitude Load Job", "" + lon);
				Obj.put("Longitudenew", lon);
				Obj.put("Latitudenew",  lat);
				Obj.put("DeviceUDID", deviceId);
				Obj.put("UserId", UserId);
				Obj.put("RecFrom", RecFrom);

				Obj1.put("HouseJob", Obj);

			} catch (JSONException e) {
				Log.i("jay" , "dsvvdsva");
				e.printStackTrace();
			}
			Log.i("jay111" , Obj1.toString());
			
			json = CommonFunctions.postJSON(serverurl, Obj1);

			Log.i("jay111" , json.toString());
			
			return json;
		}

		/**
		 * The outer try/finally closes the progress bar on every path, including an early return
		 * or an uncaught runtime error.
		 */
		protected void onPostExecute(String result) {
			 
				try {
				if(showLoading)
					CommonFunctions.destroyProgressBar();
				// With the fragment detached, the flags are reset and the UI is skipped. The inner
				// finally is not reached, so the grid is not re-enabled here.
				if(getActivity() == null) {
					isCallingMethod = 0;
					loadmore = false;
					return;
				}
			
			HashMap<String, String> map = new HashMap<String, String>();
			joblist = new ArrayList<HashMap<String, String>>();
				 try {
					 String json1 = CommonFunctions.getPreference(getActivity(), "JobList", "").toString();
					 // Only the first raw response since the last pull-down is stored, as one
					 // JSON document.
					 if (json1.length() <= 0)
						 CommonFunctions.setPreference(getActivity(), "JobList", result);
					
					JSONObject jsonObj = new JSONObject(json);
					
						// Clears rows again in case a page arrived between the pull-down and this
						// response.
						if(pulltoRefresh==1){
							names.clear();
							pulltoRefresh =0;	
						}
						
						JSONObject jobsnotifi = jsonObj.getJSONObject("HouseJobsWithNotification");
							 JSONArray jobs = (JSONArray)jobsnotifi.get("HouseJobs");
							
							// The saved TotalRecords is what a later pull-up compares with
							// RecFrom.
							totalRecords = jobsnotifi.getInt("TotalRecords");
							
							CommonFunctions.setPreference(getActivity(), "", ""+totalRecords);
							
							String nCount = jobsnotifi.getString("NotificationCount");
							String nListCount = jobsnotifi.getString("NotificationListCount");
							String nNotificationCount = jobsnotifi.getString("ProposalNotificationCount");
							
							// Empty count strings are stored as "0", so the preference reads at
							// 489 are never empty after this point.
							if(nCount!=null && !nCount.equals("")){
								
								CommonFunctions.setPreference(getActivity(), "NotificationCount", jobsnotifi.getString("NotificationCount"));
								
							}else{
								CommonFunctions.setPreference(getActivity(), "NotificationCount", "0");
							}
							if(nListCount!=null && !nListCount.equals("")){
								
								CommonFunctions.setPreference(getActivity(), "NotificationListCount", jobsnotifi.getString("NotificationListCount"));
								
							}else{
								CommonFunctions.setPreference(getActivity(), "NotificationListCount", "0");
							}
							if(nNotificationCount!=null && !nNotificationCount.equals("")){
								
								CommonFunctions.setPreference(getActivity(), "ProposalNotificationCount", jobsnotifi.getString("ProposalNotificationCount"));
								
							}else{
								CommonFunctions.setPreference(getActivity(), "ProposalNotificationCount", "0");
							}
							
							// The badge total is the sum of the three counts. For example, 2 + 1 +
							// 3 shows 6 in total_cnt. An empty count fails parseInt, and the catch
							// hides the badge.
							int total = 0;
							 
				            try 
				             {
				            	 
				            		 if(CommonFunctions.getPreference(getActivity(), "ProposalNotificationCount" , "").equals("") || CommonFunctions.getPreference(getActivity(), "NotificationCount" , "").equals("") ||  CommonFunctions.getPreference(getActivity(), "NotificationCount" , "").equals(""))
				                	    {
				                		total = 0;
				                	    }else{
				                	     total = Integer.parseInt(jobsnotifi.getString("ProposalNotificationCount"))+Integer.parseInt(jobsnotifi.getString("NotificationListCount"))+Integer.parseInt(jobsnotifi.getString("NotificationCount"));
				                	    }
				            	  if(total>0)
				            	   {
				            		    ((TextView)getActivity().findViewById(R.id.total_cnt)).setVisibility(View.VISIBLE);
				            		    ((TextView)getActivity().findViewById(R.id.total_cnt)).setText(""+total+"");
				            	   } else {
				            		   ((TextView)getActivity().findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
				            	   }
				             } catch (Exception e) {
				            	 ((TextView)getActivity().findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
				            	 e.printStackTrace();
				             }  
				            
				            // When unrd is 0, the unread badge text is left unchanged.
				            if(unrd>0){
							((TextView)getActivity().findViewById(R.id.total_unrd)).setText(""+unrd);
				            }
							
				            // Each of these three badges is shown with its count unless the value
				            // is exactly "0".
				            if(!jobsnotifi.getString("NotificationCount").equals("0")){
				            	((TextView) getActivity().findViewById(R.id.mypostedjob_total_tv)).setVisibility(View.VISIBLE);
								((TextView) getActivity().findViewById(R.id.mypostedjob_total_tv)).setText(""+jobsnotifi.getString("NotificationCount"));	
							}else{
								((TextView) getActivity().findViewById(R.id.mypostedjob_total_tv)).setVisibility(View.INVISIBLE);
							}
							if(!jobsnotifi.getString("ProposalNotificationCount").equals("0")){
								((TextView) getActivity().findViewById(R.id.jobdue_total_tv)).setVisibility(View.VISIBLE);
								((TextView) getActivity().findViewById(R.id.jobdue_total_tv)).setText(""+jobsnotifi.getString("ProposalNotificationCount"));	
							}else{
								((TextView) getActivity().findViewById(R.id.jobdue_total_tv)).setVisibility(View.INVISIBLE);
							}
							if(!jobsnotifi.getString("NotificationListCount").equals("0")){
								((TextView) getActivity().findViewById(R.id.noti_count)).setVisibility(View.VISIBLE);
								((TextView) getActivity().findViewById(R.id.noti_count)).setText(jobsnotifi.getString("NotificationListCount"));	
							}else{
								((TextView) getActivity().findViewById(R.id.noti_count)).setVisibility(View.INVISIBLE);
							}	

					// Each job object becomes one JobListItem. A missing key throws JSONException,
					// which ends the page early, keeps the rows already added and skips the offset
					// increase.
					for (int i = 0; i < jobs.length(); i++) {
						JSONObject objects = jobs.getJSONObject(i);

						String name = objects.getString("JobPosterName");
						String posterimage = objects.getString("JobPosterImage");

						String postImages = objects.getString("JobPlaceImage");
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
						
						ArrayList<String> imgList = new ArrayList<String>();
						
						// JobPlaceImage holds a comma-separated list of image names
						if(postImages.trim().length()>0){
							// For example, "a.jpg,b.jpg" gives two entries. A blank field gives an
							// empty list.
							String[] imgSplit = postImages.split(",");
							for(String img : imgSplit){
								Log.i("jay111",img);
								imgList.add(img);
								
							}
						}
						
						JobListItem item = new JobListItem(posterimage, imgList, name, title, km, amt, paymentype,houseJobId, tagFlaf, userid,ProposalId,JobStatus,category, "");
						names.add(item);
					}
					// The first page creates the adapter with the current layout mode. Later pages
					// pass the same list to updateView.
					if(jladpter==null){
						jladpter = new NearJobListAdapter(HomeActivity.act, names,
								1, JobsFragment.this, isListView);
						mGridView.setAdapter(jladpter);
					}else{
						jladpter.updateView(names);
						
					}
					// The offset advances by 10 only after a page parsed. For example, RecFrom
					// goes 0, 10, 20 over three loads.
					RecFrom = RecFrom + 10;
					
					} catch (JSONException e) {
					// After a parse failure, RecFrom is unchanged, so the next pull-up asks for
					// the same page again.
					e.printStackTrace();
				}finally{
					 // These steps run even when parsing fails: the grid, the toggle and the
					 // refresh header are released.
					 isCallingMethod = 0;
					loadmore = false;
					mGridView.setEnabled(true);
		        	mGridView.setClickable(true);
		        	menu_toggle.setEnabled(true);
		        
					mPullRefreshGridView.onRefreshComplete();
				}
			}finally{
				
				if(showLoading)
					CommonFunctions.destroyProgressBar();
			}
		}
	}

	
	/**
	 * Left empty: no paging or state change happens on scroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	
}
