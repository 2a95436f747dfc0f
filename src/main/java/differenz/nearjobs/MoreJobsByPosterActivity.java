/*
 * Lists the other jobs posted by one user, using a server request that includes the device's
 * position. onCreate reads the poster's id and name from the intent. When a network is available
 * it fills lat and lon from the GPS tracker and then starts GetUserJobsDetails, which fetches the
 * list off the main thread and binds it to the ListView. A progress bar brackets the request: it
 * is shown in onPreExecute and dismissed in onPostExecute's finally block. The home control opens
 * HomeActivity, while callBack and the back key return RESULT_OK.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.MoreJobsByPosterAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.MoreJobsByPoster;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreJobsByPosterActivity extends Activity {
	ListView morejobs_lv;
	TextView morejobsby;
	ImageView home,back;
	Intent intent;
	GPSTracker gt;
	/**
	 * Null until getLocation runs; the request URL embeds them as text, so if they were never set
	 * the path carries the word null.
	 */
	String lat=null,lon=null;
	/**
	 * Written by doInBackground on the worker thread and read back by onPostExecute, which parses
	 * this field rather than its result parameter; both hold the same string.
	 */
	String userJobsJson=null;
	String jobPosterUserId=null,posterName=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_jobs_by_poster);
		NearJobsApp.tracker().setScreenName("More Jobs by Poster");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		morejobs_lv=(ListView) findViewById(R.id.morejobsbyposter);
		morejobsby=(TextView) findViewById(R.id.explore);
		this.home=(ImageView)findViewById(R.id.home);
		this.back=(ImageView)findViewById(R.id.menu);
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		back.setVisibility(View.INVISIBLE);
		
		this.intent = getIntent();
		// Both extras are required: toString on a missing one throws a NullPointerException and
		// onCreate fails.
		jobPosterUserId=intent.getStringExtra("jobPosterUserId").toString();
		posterName=intent.getStringExtra("posterName").toString();
		morejobsby.setText("More Jobs By "+posterName);
		
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("More Jobs by Poster", "Click")
				        .setLabel(getString(R.string.home_click))
				        .build());
				// Opens the home screen and finishes this one, so this screen is removed from the
				// back stack.
				Intent ii = new Intent(MoreJobsByPosterActivity.this,HomeActivity.class);
	        	startActivity(ii);
	        	finish();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("More Jobs by Poster", "Click")
			        .setLabel(getString(R.string.back_click))
			        .build());
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);										
				finish();
			}
		});
		gt = new GPSTracker(getApplicationContext());
		
		// Without a network only the alert appears; no location is read and the list stays empty.
		if (!CommonFunctions.isNetworkAvailable(MoreJobsByPosterActivity.this)) {
			CommonFunctions.showAlert(MoreJobsByPosterActivity.this,
					"Connection error","Please connect the device with internet");	
		}else{			
			// Must run before the task starts, since doInBackground reads lat and lon when it
			// builds the URL.
			getLocation();
			new GetUserJobsDetails().execute();
		}
	}
	
	public void callBack(View v){
		try 
		{
			Intent returnIntent = new Intent();            
            setResult(RESULT_OK, returnIntent);
            finish(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same navigation as the home listener but without the analytics event.
	 */
	public void callHome(View v){
		try{
			Intent ii = new Intent(MoreJobsByPosterActivity.this,HomeActivity.class);
        	startActivity(ii);
        	finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getLocation() {
		try {			
			// Fetch current geo location 
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());		
			
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			
			// Geocoding failures are caught and printed, and lat and lon are already set, so the
			// job request still goes ahead.
			try {
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);

				if (addresses != null) {
					Log.d("Loc ",addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ","dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
					}
				
				}				

			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}catch(Exception e) {
			// Any other failure is only logged; lat and lon keep whatever was assigned before it.
			Logger.debugE("" + e);
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker's location updates along with the screen.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the analytics event, returns an OK result with an empty intent and finishes,
		// and the event is still passed to the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			 NearJobsApp.tracker().send(new HitBuilders.EventBuilder("More Jobs by Poster", "Click")
		        .setLabel(getString(R.string.back_click))
		        .build());
			 Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);										
				finish();				
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private class GetUserJobsDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request; onPostExecute's finally block is what
			// dismisses it.
			CommonFunctions.createProgressBar(MoreJobsByPosterActivity.this, "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Example: poster id 42 at 23.03, 72.58 gives SERVICE_URL +
			// "GetAllJobsByJobPoster/42/23.03/72.58", sent through postJSON with an empty body.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetAllJobsByJobPoster/" + jobPosterUserId + "/"+ lat + "/" + lon;
			userJobsJson = CommonFunctions.postJSON(serverurl, "");
			Log.i("jsom",userJobsJson);
			return userJobsJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			ArrayList<MoreJobsByPoster> job = new ArrayList<MoreJobsByPoster>();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(userJobsJson);					
				// The response must be an object whose HouseJobList array holds one entry per job;
				// a missing key or field throws JSONException, no adapter is set and the list
				// stays as it was.
				JSONArray jobList = (JSONArray) jsonObj.get("HouseJobList");
				for (int j = 0; j < jobList.length(); j++) {
					JSONObject objects = jobList.getJSONObject(j);
					String title = objects.getString("JobTitle");
					String address = objects.getString("Address");
					// Converted from GMT to local time; an unparsable value throws ParseException,
					// which also abandons the whole list.
					String EntryDateTime = CommonFunctions.convertGMTtoLocal(objects.getString("EntryDateTime"));
					String category = objects.getString("Category");
					// Keeps only the whole-number part behind a dollar sign: "150.50" splits into
					// "150" and "50", giving "$150"; a value without a dot such as "80" gives
					// "$80".
					String amount ="$"+ objects.getString("Amount").split("\\.", -1)[0];
					String Description = objects.getString("Description");
					String JobPlaceImage = objects.getString("JobPlaceImage");
					
					MoreJobsByPoster obj = new MoreJobsByPoster(title, address, EntryDateTime, category, amount, Description, JobPlaceImage);
					job.add(obj);
				}
				// The adapter is built only after every entry has parsed, so the list shows all
				// jobs or none.
				MoreJobsByPosterAdapter adp = new MoreJobsByPosterAdapter(MoreJobsByPosterActivity.this,
						job);
				morejobs_lv.setAdapter(adp);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path of this method, including caught and uncaught
				// exceptions, so the progress bar from onPreExecute is always dismissed here.
				CommonFunctions.destroyProgressBar();
			}
		}
	}
}
