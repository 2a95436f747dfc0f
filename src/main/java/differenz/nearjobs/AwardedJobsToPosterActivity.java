/*
 * Shows the signed-in user's awarded jobs in a list, with a left sliding menu and an empty-state
 * link to a magazine article. onCreate sets up the menu, lowers the proposal badge count and
 * recomputes the total badge, binds views in initializeComponenets, then, if online, fills lat and
 * lon in getLocation and starts GetAwardedJobs. That task builds its request URL from the UserID,
 * lat and lon fields, so both earlier steps must run first. onPostExecute turns the reply into
 * AwardedJobs rows for the adapter, or reveals the empty-state views when none come back.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.AwardedJobsAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.AwardedJobs;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardedJobsToPosterActivity extends SlidingFragmentActivity {

	ImageView  home;
	Typeface tf_regular,tf_light;
	TextView explore,btn_goto,placeoffer_txt,placeoffer_txt2;
	GPSTracker gt;
	String lat = null;
	String lon = null;
	String UserID = null;
	ListView awardedjobs_lv;
	/**
	 * Written by doInBackground on the worker thread and read again in onPostExecute, which parses
	 * this field rather than its result argument; both hold the same string.
	 */
	String json = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_awarded_jobs_to_poster);
		SlidingMenu sm = null;

		/* Track Google Analytics */
		
		NearJobsApp.tracker().setScreenName("Awarded Jobs to Me");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		sm = getSlidingMenu();

		// set the Behind View
		setBehindContentView(R.layout.menu_list_slider);
		sm.setSlidingEnabled(true);
		sm.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu, not only from
		// the edge.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		
		// Any missing or non-numeric preference makes Integer.parseInt throw, so the catch hides
		// the total badge instead of crashing; a stored "" counter lands there.
		try
		{
			String jobscount = CommonFunctions.getPreference(AwardedJobsToPosterActivity.this, "ProposalNotificationCount", "");
			int cnt = Integer.parseInt(jobscount);
			
			// Opening this screen consumes one proposal notification, e.g. a stored "3" becomes
			// "2" and the job-due badge shows 2; at 1 the counter drops to 0 and that badge is
			// left as laid out.
			if(cnt > 0)
			{
				
				cnt--;
				CommonFunctions.setPreference(AwardedJobsToPosterActivity.this, "ProposalNotificationCount", cnt+"");
				
				if(cnt > 0)
					((TextView)findViewById(R.id.jobdue_total_tv)).setText(cnt+"");
				
				
				int not_counter = Integer.parseInt(CommonFunctions.getPreference(AwardedJobsToPosterActivity.this, "NotificationCount", ""));
				// Re-reads the value just written, so proposal_counter equals the decremented cnt;
				// the total is NotificationCount + that + NotificationListCount, and the badge is
				// hidden when it is 0.
				int proposal_counter = Integer.parseInt(CommonFunctions.getPreference(AwardedJobsToPosterActivity.this, "ProposalNotificationCount", ""));
				int jobdue_counter = Integer.parseInt(CommonFunctions.getPreference(AwardedJobsToPosterActivity.this, "NotificationListCount", ""));
				int total = not_counter+proposal_counter+jobdue_counter;
				
				if(total>0)
					((TextView)findViewById(R.id.total_cnt)).setText(""+total);
				else
					((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
				
			}
		}catch(Exception ex){
			
			((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			ex.printStackTrace();
		}
		
		
		// Must precede getLocation and the listener setup below, since gt, home and btn_goto are
		// first assigned there.
		initializeComponenets();
		// check connection
		if(!CommonFunctions.isNetworkAvailable(AwardedJobsToPosterActivity.this))
		{
			CommonFunctions.showAlert(AwardedJobsToPosterActivity.this, "Connection error", "Please connect the device with internet");
		}
		else
		{
			// Offline, neither step runs, so lat and lon stay null and no list is loaded.
			getLocation();
			new GetAwardedJobs().execute();
		}
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Track Google Analytics
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Awarded Jobs to Me").setAction("Click").setLabel(getString(R.string.home_click)).build());
				
				Intent ii = new Intent(AwardedJobsToPosterActivity.this, HomeActivity.class);
				
				startActivity(ii);

					// Finishing keeps this screen from staying under HomeActivity on the back
					// stack.
					finish();
			}
		});
		
		
		btn_goto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/* Track Google Analytics */
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Awarded Jobs to Me").setAction("Click").setLabel("Button to go NearJobs Magazine").build());
				
				Intent internetIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://jobsite.example/magazine/how-to-get-hired-when-you-are-starting-to-find-jobs/"));
				startActivity(internetIntent);
			
			}
		});
	}
	
	/**
	 * Same navigation as the home icon but without the analytics event; the View argument is not
	 * used.
	 */
	public void callHome(View vw)
	{
		try
		{
			Intent ii = new Intent(AwardedJobsToPosterActivity.this,HomeActivity.class);
			startActivity(ii);
			finish();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void slidemenu(View vw)
	{
		try
		{
			
			/* Track Google Analytics */
			
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Awarded Jobs to Me").setAction("Click").setLabel(getString(R.string.menu_slider_click)).build());
			
			getSlidingMenu().showMenu(true);
		}
		catch (Exception e)
		{
				e.printStackTrace();
		}
	}
	
	public void initializeComponenets()
	{
		tf_regular = Typeface.createFromAsset(this.getAssets(),"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(this.getAssets(),"opensans_light.otf");
		
		CommonFunctions.setsliderclick(AwardedJobsToPosterActivity.this, findViewById(R.id.slidingmenumain));
				
		UserID = CommonFunctions.getPreference(AwardedJobsToPosterActivity.this, "UserID", "");
		
		awardedjobs_lv = (ListView) findViewById(R.id.awardedjobslist);
		
		gt = new GPSTracker(getApplicationContext());
		explore = (TextView) findViewById(R.id.explore);
		explore.setText(getResources().getString(R.string.awardedjobstome));
		home = (ImageView) findViewById(R.id.home);
		
		explore.setTypeface(tf_light);
		
		btn_goto = (TextView) findViewById(R.id.buildtrust);
		
		placeoffer_txt = (TextView) findViewById(R.id.textofplaceoffer);
		placeoffer_txt2 = (TextView) findViewById(R.id.textofplaceoffer2);

	}
	
	public void getLocation()
	{
		try
		{
			
			// Coordinates are stored as text because they are concatenated into the service URL
			// path.
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
	            try {

	                // An empty result list makes get(0) throw; that is not an IOException, so the
	                // outer catch logs it via Logger.debugE, after lat and lon were already set.
	                List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(),1);
	                if(addresses != null) {
	                	
	                	Log.d("Loc ",addresses.toString());
	                    Address returnedAddress = addresses.get(0);
	                    StringBuilder strReturnedAddress = new StringBuilder("");
	                   
	                    for(int i=0; i<returnedAddress.getMaxAddressLineIndex(); i++) {
	                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
	                    }
	                }
	            } catch (IOException e) {
	                
	                e.printStackTrace();
	            }
		}
		catch(Exception ex)
		{
			Logger.debugE(""+ex);
		}

	}
	
	@Override
	protected void onDestroy ()
	{
		
		super.onDestroy();
		
		// Releases the location updates held by the GPSTracker created in initializeComponenets.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    
	    // After switching to HomeActivity the call still falls through to super.onKeyDown, so the
	    // default back handling also runs for this key.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Track in Analytics 
	    	
	    	NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Awarded Jobs to Me").setAction("Click").setLabel(getString(R.string.back_click)).build());
	    	
	    	CommonFunctions.changeactivity(this, "HomeActivity");	    	
	    }		
		
	    
	    return super.onKeyDown(keyCode, event) ;
	}
	
	/**
	 * Loads the list off the UI thread; no params are passed and the raw JSON reply is the result.
	 */
	private class GetAwardedJobs extends AsyncTask<String, String, String> 
	{
		
		protected void onPreExecute() {
			super.onPreExecute();
				// Shown before the request; it is dismissed in onPostExecute, both in its try and
				// again in finally.
				CommonFunctions.createProgressBar(AwardedJobsToPosterActivity.this, "", R.style.ProThemeOrange);
 
		}

	
		@Override
		protected String doInBackground(String... params) {
		
			
			// With UserID "42" and a position 12.5, 77.3 this yields SERVICE_URL +
			// "MyAwardedJobList_Ver1/42/12.5/77.3"; a null lat or lon becomes the text "null" in
			// the path.
			String serverurl = NearJobsConfig.SERVICE_URL + "MyAwardedJobList_Ver1/" + UserID + "/" + lat + "/" + lon;
			json = CommonFunctions.postJSON(serverurl, "");
			Log.i("dev111", json.toString());
					
			return json;
		}

		protected void onPostExecute(String result) 
		{	
			try
			{
				CommonFunctions.destroyProgressBar();
				JSONObject jsonObj;
				try
				{
					ArrayList<AwardedJobs> job = new ArrayList<AwardedJobs>();
					jsonObj = new JSONObject(json);
						// House List
					JSONArray arr = (JSONArray) jsonObj.get("AwardedHouseJobList");
					
					if(arr.length()>0)
					{
									
						for(int k=0;k<arr.length();k++)
						{
								JSONObject objects = arr.getJSONObject(k);
								// Every field is read with getString, so one row missing any key
								// throws and aborts the whole list, ending in the alert.
								String name = objects.getString("UserId");
								String postImages = objects.getString("JobPlaceImage");
								String title = objects.getString("JobTitle");
								String km = objects.getString("Distance");
								String amt = objects.getString("Amount");
								String Category = objects.getString("Category");
								String IsCompleted = objects.getString("IsCompleted");
								String IsPayed =  objects.getString("IsPayed");
								String HouseJobID =  objects.getString("HouseJobID");
								String AwardedJobID =  objects.getString("AwardedJobID");
		
								// Constructor order differs from the read order: distance, amount,
								// image, title, category, then the UserId value, flags and ids.
								AwardedJobs obj = new AwardedJobs(km,amt,postImages,title,Category,name,IsCompleted,IsPayed,HouseJobID,AwardedJobID);
								job.add(obj);
		
						}
						
							AwardedJobsAdapter adp = new AwardedJobsAdapter(AwardedJobsToPosterActivity.this,job);
							awardedjobs_lv.setAdapter(adp);
					}
					else
					{
						// An empty array hides the list and reveals the magazine button and its
						// two hint texts.
						awardedjobs_lv.setVisibility(View.INVISIBLE);
						btn_goto.setVisibility(View.VISIBLE);
						placeoffer_txt.setVisibility(View.VISIBLE);
						placeoffer_txt2.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					CommonFunctions.showAlert(AwardedJobsToPosterActivity.this, "Error", "Unable to load awarded jobs. Please try again later");
				}
				
	
			}
			finally
			{
				// Runs even when an exception other than JSONException escapes, so the progress
				// bar never stays on screen.
				CommonFunctions.destroyProgressBar();
			}
		}	
	}
}
