/*
 * Shows a pageable list of nearby workers, fetched from a web service, with a left sliding menu
 * and a right-hand category panel. onCreate sets up the views, reads the device location into
 * lat/lon and then starts the first GetNearByWorkers request. Later pages load when the list is
 * scrolled to its end. Picking a category resets the paging fields and starts over. The task and
 * the UI share recFrom, loadmore, firstTime, requestId, arr and adp, so a stale request is told
 * apart from the current one only by requestId.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.NearByWorkersAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.NearByWorkers;
import differenz.nearjobs.pulltorefresh.XListView;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkersActivity extends SlidingFragmentActivity {
	TextView title, garbagedesc, explore;
	Button btnHome;
	ImageView menu2;
	RelativeLayout right_menu, left, RelativeLayout1;
	ListView workerlist_right_menu;
	
	Typeface tf_regular, tf_light;
	Intent intent;
	RelativeLayout ll;
	GPSTracker gt;
	View mFooterView;
	/**
	 * True while a GetNearByWorkers task is in flight; the scroll listener checks it so reaching
	 * the list end twice does not start a second request.
	 */
	boolean loadmore = false;
	/**
	 * recFrom is the offset sent as RecFrom, moved on by 20 per finished response. firstTime is 0
	 * until the progress bar has been shown for the current category. isShow is 1 while the right
	 * category panel is open.
	 */
	int recFrom = 0, firstTime = 0, isShow = 0;
	/**
	 * Total count reported by the service; paging continues only while it exceeds recFrom.
	 */
	int totalRecords = 0;
	/**
	 * Bumped on each category change; each task keeps the value it was created with, and a result
	 * whose value no longer matches is dropped.
	 */
	int requestId = 0;
	ImageView imgInHome;
		
	String json = null;
	String UserID = null, deviceID = null, lat = null, lon = null;
	/**
	 * Sent as Speciality; "none" is used until a category is picked from the right panel.
	 */
	String category = "none";
	
	ArrayList<NearByWorkers> arr;
	NearByWorkersAdapter adp = null;
	XListView lvGarbageList;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workers);
		NearJobsApp.tracker().setScreenName("Nearby Worker");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		// Key "true" is set to "1" whenever the right panel is hidden and to "0" while it is
		// shown.
		CommonFunctions.setPreference(WorkersActivity.this, "true", "1");
		
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);

		mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
		
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);

		initializeComponents();
		if (!CommonFunctions.isNetworkAvailable(this)) // network not available
		{
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet"); // show network
																// alert
		} else {
			// gps lat-long method
			getLocation();
		}

		intent = getIntent();
			
		// for right side menu
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.worker_list_item, getResources().getStringArray(R.array.categories));
		workerlist_right_menu.setAdapter(ad);
		// A category pick starts a fresh query. Nulling adp makes the next result build a new
		// adapter, the new arr drops old rows, recFrom 0 asks for the first page, and firstTime 0
		// brings the progress bar back. Bumping requestId makes any older task still running
		// discard its result.
		workerlist_right_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Nearby Worker").setAction("Click").setLabel("Righ side menu button to open category button").build());
				category = workerlist_right_menu.getItemAtPosition(arg2).toString();
				
				adp = null;
				arr = new ArrayList<NearByWorkers>();
				recFrom = 0;
				firstTime = 0;
				requestId++;
				
				left.setVisibility(View.INVISIBLE);
				CommonFunctions.setPreference(WorkersActivity.this, "true", "1");
				right_menu.setVisibility(View.INVISIBLE);
				new GetNearByWorkers().execute();
			}
		});
		
		menu2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the right panel and the half-width left overlay together and records the
				// state under the "true" preference.
				if(isShow == 0) {
					isShow = 1;
					right_menu.setVisibility(View.VISIBLE);
					right_menu.setFocusable(true);
					left.setVisibility(View.VISIBLE);
					right_menu.setAnimation(AnimationUtils.loadAnimation(WorkersActivity.this, R.anim.slide_in_right));
					CommonFunctions.setPreference(WorkersActivity.this, "true", "0");
				} else if (isShow == 1) {
					isShow = 0;
					right_menu.setVisibility(View.INVISIBLE);
					left.setVisibility(View.INVISIBLE);
					right_menu.setFocusable(false);
					CommonFunctions.setPreference(WorkersActivity.this, "true", "1");
				}
			}
		});
		
		imgInHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Nearby Worker").setAction("Click").setLabel(getString(R.string.home_click)).build());
				Intent ii; 
            	// Without a stored UserID the user goes to NearJobsActivity, otherwise to
            	// HomeActivity; this activity finishes either way.
            	if(CommonFunctions.getPreference(WorkersActivity.this, "UserID", "").equals("")) { 
            		((TextView) findViewById(R.id.mypostedjob_total_tv)).setVisibility(View.INVISIBLE);
    				((TextView) findViewById(R.id.jobdue_total_tv)).setVisibility(View.INVISIBLE);
    				
            		ii = new Intent(WorkersActivity.this, NearJobsActivity.class); 
            	}
            	else {
            		ii = new Intent(WorkersActivity.this, HomeActivity.class);
            	}
            	startActivity(ii);
            	finish();
			}
		});
		
		// Runs after getLocation, so the first request already carries lat and lon when the
		// network is up.
		if (!CommonFunctions.isNetworkAvailable(this)) // network not available
			CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet"); // show network alert
		else
			new GetNearByWorkers().execute(); // call service
	}

	public void callHome(View v) {
		try {
			Intent ii = new Intent(WorkersActivity.this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void slidemenu(View v) {
		try {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Nearby Worker").setAction("Click").setLabel(getString(R.string.menu_slider_click)).build());
			getSlidingMenu().showMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void initializeComponents() {
		try {
			tf_regular = Typeface
					.createFromAsset(getAssets(), "opensans_regular.otf");
			tf_light = Typeface
					.createFromAsset(getAssets(), "opensans_light.otf");
			
			ll = (RelativeLayout) findViewById(R.id.mainLinear);
			menu2 =  (ImageView) findViewById(R.id.menu2);
			
			right_menu = (RelativeLayout) findViewById(R.id.right_menu);
			left = (RelativeLayout) findViewById(R.id.left);
			
			RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			arr = new ArrayList<NearByWorkers>();
			
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();  // deprecated
			int height = display.getHeight();  // deprecated
			
			// The right category panel and the left overlay each take half the screen width.
			right_menu.getLayoutParams().width = width / 2;
			left.getLayoutParams().width = width / 2;
			
			workerlist_right_menu = (ListView) findViewById(R.id.workerlist_right_menu);
			title = (TextView) findViewById(R.id.explore);
			title.setText(getResources().getString(R.string.slidemenu_label3));
			CommonFunctions.setsliderclick(WorkersActivity.this,
					findViewById(R.id.slidingmenumain));
			gt = new GPSTracker(WorkersActivity.this);

			imgInHome = (ImageView) findViewById(R.id.home);
			imgInHome.setVisibility(View.INVISIBLE);
			
			lvGarbageList = (XListView) findViewById(R.id.workerlist);
			
			explore = (TextView) findViewById(R.id.explore);
			
			UserID = CommonFunctions.getPreference(WorkersActivity.this, "UserID", "");
			deviceID = CommonFunctions.getPreference(WorkersActivity.this, Constants.deviceid, "");
			
			lvGarbageList.setPullRefreshEnable(false);
			int total = 0;
			// The badge total is the sum of three stored counts, computed only when all three are
			// non-empty. For example, 2, 0 and 3 give 5, which is shown. A zero total, or a value
			// that fails to parse (caught below), hides the badge.
			if(!CommonFunctions.getPreference(WorkersActivity.this, "ProposalNotificationCount", "").equals("") && !CommonFunctions.getPreference(WorkersActivity.this, "NotificationCount", "").equals("") && !CommonFunctions.getPreference(WorkersActivity.this, "NotificationListCount", "").equals("")) {
				total = (Integer.parseInt(CommonFunctions.getPreference(WorkersActivity.this, "ProposalNotificationCount", ""))+Integer.parseInt(CommonFunctions.getPreference(WorkersActivity.this, "NotificationCount", "")) + Integer.parseInt(CommonFunctions.getPreference(WorkersActivity.this, "NotificationListCount", "")));
			}
			
			if(total > 0) {	
				((TextView) findViewById(R.id.total_cnt)).setText(""+total);
			}
			else {
				((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			}
		} catch(Exception ex) { ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);ex.printStackTrace();}

		
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("svd","dsvsdv");
			}
		});
		
		lvGarbageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// lastInScreen equals totalItemCount once the last row, footer included, is on
				// screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
		        if(lastInScreen == totalItemCount && !loadmore){
		        	// total record count of the workers' last page
		       		if(totalRecords > recFrom) {
		       			// The footer shows a loading row and is removed again in onPostExecute.
		       			lvGarbageList.addFooterView(mFooterView, null, false);
		       			new GetNearByWorkers().execute();
		       		}
		        }
			}
		});
	}

	// location provider
	public void getLocation()
	{
		try
		{
			 // Replaces the tracker made in initializeComponents; lat and lon are stored as
			 // strings because that is how they are sent to the service.
			 gt = new GPSTracker(getApplicationContext());
		    lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
		     Log.d("Loc ", " kusdksjdb "+lat+" "+lon);
		     Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
		     try {
		            // Asks for at most one address. The address lines are only logged. A null
		            // result or an IOException opens the tracker's settings alert instead.
		            List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
		            Log.d("Loc ", "address2 "+gt.getLatitude()+" "+gt.getLongitude());
		            if(addresses != null) {
		                Log.d("Loc ", addresses.toString());
		                Address returnedAddress = addresses.get(0);
		                Log.d("Loc ", "dfvdvdvdfvf2");
		                StringBuilder strReturnedAddress = new StringBuilder("");
		                
		                for (int i=0; i<returnedAddress.getMaxAddressLineIndex(); i++) {
		                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
		                }
		                Log.d("Loc ", "address3" + strReturnedAddress);
		            } else {
		               gt.showSettingsAlert();
		            }
		        } catch (IOException e)
		     {
		             
		            e.printStackTrace();
		            gt.showSettingsAlert();
		        } 
		}catch (Exception e)
		{
			Logger.debugE(""+e);
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Stops location updates from the tracker and drops the reference so nothing uses it after
	    // destroy.
	    if(gt != null) {
	    	gt.stopUsingGPS();
	    	gt = null;
	    }
	    System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back logs an analytics event and passes "HomeActivity" to changeactivity, then falls
		// through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Nearby Worker").setAction("Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(this, "HomeActivity");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class GetNearByWorkers extends AsyncTask<String, String, String>
	{
		/**
		 * Captured when the task is constructed, which is just before execute, so it holds the
		 * requestId current at that moment.
		 */
		final int id = requestId;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadmore = true;
			// Only the first request after creation or after a category change shows the progress
			// bar; scroll-triggered pages load behind the footer row.
			if(firstTime == 0) 
			{ 
				firstTime = 1; 
				CommonFunctions.createProgressBar(WorkersActivity.this, "", R.style.ProThemeOrange); 
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			if(UserID == null || UserID.equals(""))
				UserID = "00000000-0000-0000-0000-000000000000";
			
			String serverurl = NearJobsConfig.SERVICE_URL + "GetNearJobWorkers_Improved2";
			JSONObject Obj = new JSONObject();
			JSONObject workerObj = new JSONObject();
			try {
				// Reads category, recFrom, lat and lon from the activity on the background thread,
				// as they were when the task began.
				Obj.put("UserId", UserID);
				Obj.put("Speciality", category);
				Obj.put("RecFrom", recFrom);
				Obj.put("Latitude", lat);
				Obj.put("Longitude", lon);
				
				workerObj.put("NearbyWorkers", Obj);
				Log.i("Json", workerObj.toString());
			} catch(Exception ex) { ex.printStackTrace(); }
			
			json = CommonFunctions.postJSON(
					serverurl,
					workerObj);
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A stale result returns here before the finally block, so it changes neither recFrom
			// nor loadmore; the newer task updates them.
			if(id != requestId) return;
			CommonFunctions.destroyProgressBar();
			JSONObject jsonObj, obj1 = null;				
			try {
				Log.i("ascc", json.toString());
				jsonObj = new JSONObject(json);	
				obj1 = jsonObj.getJSONObject("User");
				
				JSONArray garageMsgs = (JSONArray) obj1.get("FreelancersList");
				
				// Overwrites totalRecords on every page, so the scroll check always uses the
				// latest count.
				totalRecords = obj1.getInt("TotalRecords");
				// The total is also stored under the empty preference key.
				CommonFunctions.setPreference(WorkersActivity.this, "", ""+totalRecords);
				if(garageMsgs.length() > 0) {
					for (int i = 0; i < garageMsgs.length(); i++) {
						
						JSONObject objects = garageMsgs.getJSONObject(i);	
						String fname = objects.getString("FirstName");
						String bio = objects.getString("Bio");
						String UserID = objects.getString("UserID");
						String distance = objects.getString("LocationDistance");
						String specialities = objects.getString("Certification");
						String ProfileImage = objects.getString("ProfileImage");
						
						// Certification text "(null)" becomes an empty string for display.
						if(specialities.equals("(null)"))
							specialities = "";
						
						// Rows whose FirstName is "null" or "NULL" are skipped, so a page can add
						// fewer than it returned.
						if(!fname.trim().toString().equals("null") && !fname.trim().toString().equals("NULL") && fname != null) {
							NearByWorkers nb = new NearByWorkers(fname, bio, distance, specialities, ProfileImage, UserID); 
							arr.add(nb);
						}
					}
				}
				else {
					// An empty page alerts even on a later scroll page, not only on the first.
					CommonFunctions.showAlert(WorkersActivity.this, "", "No workers for category");
				}
				
				lvGarbageList.removeFooterView(mFooterView);
				
				// One adapter per category. Later pages append to the same arr and call updateView
				// instead of creating a new adapter.
				if(adp == null) {
					adp = new NearByWorkersAdapter(WorkersActivity.this, arr, ll);
					lvGarbageList.setAdapter(adp);
				} else {
					adp.updateView(arr);
				}
				
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally {
				// Runs after a JSONException as well, so a failed page is not asked for again and
				// loadmore is cleared for the next scroll.
				recFrom = recFrom + 20;
				loadmore = false;
			}
		}
	}
	
	
}
