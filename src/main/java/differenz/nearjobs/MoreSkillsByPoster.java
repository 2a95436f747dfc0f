/*
 * Shows the skills listed by one poster, fetched from a web service together with the device's
 * current coordinates. onCreate reads the poster id and name from the launching Intent, wires the
 * home and back controls, and, when a network is available, fills lat and lon before starting
 * GetUserJobsDetails. That task shows a progress bar, requests the list off the UI thread into
 * userJobsJson, then parses the SkillList array into MoreJobsByPoster rows for the list adapter.
 * Every exit back to the caller reports RESULT_OK with an empty Intent.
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
import com.google.android.gms.analytics.Tracker;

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

public class MoreSkillsByPoster extends Activity {
	ListView morejobs_lv;
	TextView morejobsby;
	ImageView back, home;
	Intent intent;
	GPSTracker gt;
	/**
	 * Filled by getLocation as String.valueOf text of the coordinates and spliced into the request
	 * URL; they stay null when the network check fails, in which case no request is made.
	 */
	String lat = null, lon = null;
	/**
	 * Written by doInBackground and read back in onPostExecute, which parses this field rather
	 * than its result parameter.
	 */
	String userJobsJson = null;
	String jobPosterUserId = null;
	String posterName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_jobs_by_poster);

		// GA: Get tracker.
		Tracker t = NearJobsApp.tracker();
		// Set screen name.
		t.setScreenName("More Jobs by Poster");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		morejobs_lv = (ListView) findViewById(R.id.morejobsbyposter);
		morejobsby = (TextView) findViewById(R.id.explore);
		home = (ImageView) findViewById(R.id.home);
		back = (ImageView) findViewById(R.id.menu);
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		// The header's left image is switched to an arrow and then hidden, so the visible way out
		// is the home image or the hardware back key.
		back.setVisibility(View.INVISIBLE);

		intent = getIntent();
		// Both extras come from the launching Intent; the poster id becomes a path segment of the
		// service URL.
		jobPosterUserId = intent.getStringExtra("jobPosterUserId").toString();
		posterName = intent.getStringExtra("posterName").toString();
		morejobsby.setText("More Skills By " + posterName);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// GA: Build and send (to Google Analytics) an Event corresponding to the "Button Click".
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder().setCategory("More Jobs by Poster").setAction("Click").setLabel(getString(R.string.home_click)).build());

				Intent ii = new Intent(MoreSkillsByPoster.this, HomeActivity.class);
				startActivity(ii);
				finish();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GA: Build and send (to Google Analytics) an Event corresponding to the "Button Click".
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder().setCategory("More Jobs by Poster").setAction("Click").setLabel(getString(R.string.back_click)).build());

				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		gt = new GPSTracker(getApplicationContext());
		// Without a network only an alert is shown: no location is read and the list stays empty.
		if (!CommonFunctions.isNetworkAvailable(MoreSkillsByPoster.this)) {
			CommonFunctions.showAlert(MoreSkillsByPoster.this, "Connection error", "Please connect the device with internet");
		} else {
			
			// Must run before execute, because doInBackground reads lat and lon when it builds the
			// URL.
			getLocation();
			new GetUserJobsDetails().execute();
		}

	}

	/**
	 * Same result as the back listener, but sends no analytics event.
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
	 * Same navigation as the home listener, but sends no analytics event.
	 */
	public void callHome(View v) {

		try {
			Intent ii = new Intent(MoreSkillsByPoster.this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Stores the current coordinates for the request, then asks Geocoder for at most one address.
	 * An IOException from the lookup is caught inside; any other exception is logged through
	 * Logger.debugE, so onCreate continues either way.
	 */
	public void getLocation() {
		try {

			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());

			Geocoder geocoder = new Geocoder(MoreSkillsByPoster.this, Locale.ENGLISH);

			try {

				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
				if (addresses != null) {
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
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
		// Stops location updates once the activity is gone; gt is cleared afterwards.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	// backbutton
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Sends the same analytics event and result as the back image before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// GA: Build and send (to Google Analytics) an Event corresponding to the "Button Click".
			NearJobsApp.tracker().send(
					new HitBuilders.EventBuilder().setCategory("More Jobs by Poster").setAction("Click").setLabel(getString(R.string.back_click)).build());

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
			
			// Runs on the UI thread before the request; the matching destroyProgressBar sits in
			// the finally block of onPostExecute.
			CommonFunctions.createProgressBar(MoreSkillsByPoster.this, "", R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {

			// For poster id 42 at latitude 12.5 and longitude 77.3 this gives SERVICE_URL +
			// "GetAllSkillsByPoster/42/12.5/77.3"; the request is sent with an empty body.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetAllSkillsByPoster/" + jobPosterUserId + "/" + lat + "/" + lon;
			userJobsJson = CommonFunctions.postJSON(serverurl, "");

			Log.i("jsom", userJobsJson);

			return userJobsJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			try {
				String title = null, address = null, EntryDateTime = null, category = null, amount = null, Description = null, JobPlaceImage = null;
				ArrayList<MoreJobsByPoster> job = new ArrayList<MoreJobsByPoster>();
				try {

					// The response must be a JSON object holding a "SkillList" array; any other
					// shape throws JSONException, which is caught below.
					JSONObject jsonObj = new JSONObject(userJobsJson);

					JSONArray jobs = (JSONArray) jsonObj.get("SkillList");

					for (int i = 0; i < jobs.length(); i++) {
						JSONObject objects = jobs.getJSONObject(i);
						title = objects.getString("SkillTitle");
						address = objects.getString("Address");
						// The GMT timestamp is converted to local time by CommonFunctions; a
						// ParseException there is caught alongside JSON errors.
						EntryDateTime = CommonFunctions.convertGMTtoLocal(objects.getString("EntryDateTime"));
						category = objects.getString("Category");
						// Amount is shown in whole dollars, dropping the decimal part
						String rawAmount = objects.getString("Amount");
						// Everything from the first dot onward is cut, so "150.75" gives "$150",
						// while "200" has no dot and gives "$200".
						amount = "$" + (rawAmount.indexOf(".") < 0 ? rawAmount : rawAmount.substring(0, rawAmount.indexOf(".")));
						Description = objects.getString("Description");
						JobPlaceImage = objects.getString("JobPlaceImage");

						MoreJobsByPoster obj = new MoreJobsByPoster(title, address, EntryDateTime, category, amount, Description, JobPlaceImage);
						job.add(obj);
					}

					// The adapter is only set once every entry has parsed; an error on any entry
					// jumps to the catch blocks and leaves the list without the new rows.
					MoreJobsByPosterAdapter adp = new MoreJobsByPosterAdapter(MoreSkillsByPoster.this, job);
					morejobs_lv.setAdapter(adp);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} finally {
				// Placed in finally so the progress bar is removed even when an unchecked
				// exception escapes the parsing.
				CommonFunctions.destroyProgressBar();
			}
		}
	}
}
