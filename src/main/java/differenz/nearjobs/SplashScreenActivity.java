/*
 * Startup screen that, on first launch, registers the device with Google Cloud Messaging and
 * stores the returned id under Constants.deviceid. It then moves on through changeact after a
 * short timer. With an id already stored, registration is skipped and changeact runs at once.
 * Without Play Services it shows a toast and continues; offline it shows an alert and does not
 * navigate.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {

	/**
	 * Delay in milliseconds passed to Timer.schedule, so navigation follows almost immediately.
	 */
	int splashdealay = 1;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	GoogleCloudMessaging gcm;
	String regid;
	String did = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		try {
			

			// A failed registration stores nothing, so the next launch tries again.
			if (CommonFunctions.getPreference(this, Constants.deviceid, "")
					.equals("")) {
				if (checkPlayServices()) {
					if (!CommonFunctions.isNetworkAvailable(this)) {
						CommonFunctions.showAlert(this, "Connection error",
								"Please connect the device with internet");
					} else {
						new Register().execute();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"This device is not supported", Toast.LENGTH_SHORT)
							.show();
					changeact();
				}

				// Read while Register may still be running, so it may not yet hold the new id.
				did = CommonFunctions.getPreference(this, Constants.deviceid,
						"");

			} else {

				changeact();
			}
		} catch (Exception excep) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Recoverable errors show a fix-up dialog; either way the method returns false.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();

			}
			return false;
		}
		return true;
	}

	public void changeact() {
		try {
			// The task runs on the timer's own thread; cancel in the finally block ends that
			// thread after one run.
			final Timer timer = new Timer();
			TimerTask timertask = new TimerTask() {
				@Override
				public void run() {
					try {

						// An empty UserID leads to "NearJobsActivity", otherwise to "Login".
						if (CommonFunctions.getPreference(
								SplashScreenActivity.this, "UserID", "").equals(
								"")) {
							CommonFunctions.changeactivity(
									SplashScreenActivity.this,
									"NearJobsActivity");
						} else {
							CommonFunctions.changeactivity(
									SplashScreenActivity.this, "Login");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						timer.cancel();
					}

				}
			};

			timer.schedule(timertask, splashdealay);
		} catch (Exception ExcepMSg) {
			Logger.debugE(ExcepMSg + "splash");
		}
	}

	private class Register extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			String msg = "";
			try {
				
				
				// Registration happens at most once per activity instance.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(SplashScreenActivity.this);
					regid = gcm.register(SENDER_ID);
					Log.e("RegId", regid);
					CommonFunctions.setPreference(SplashScreenActivity.this,
							Constants.deviceid, regid);
				}
				msg = regid;
			} catch (IOException ex) {
				Log.e("Error", ex.getMessage());
				// Nothing is saved on failure; onPostExecute still navigates.
				msg = "Fails";
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String json) {
			changeact();
		}
	}
}
