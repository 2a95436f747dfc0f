/*
 * Logs the user out. onCreate starts a background logout request, clears the stored user
 * preferences, turns off Remember Me and switches to NearJobsActivity. logout reads UserSession
 * before the clearing runs, because the clearing happens right after logout returns. The reply is
 * handled later and only resets NearJobsApp.UserSessionId and writes a log line.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutActivity extends Activity {

	/**
	 * Holds the server reply written in doInBackground and parsed in onPostExecute.
	 */
	String json="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);

		// ---------------- Google Analytics, Screen Name : Logout ------------
		NearJobsApp.tracker().setScreenName("Logout");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		Log.i("LOGG USER SESSIOn", " end");
		// Must come before the preference resets, because logout reads UserSession first.
		logout(this);

		// Each user value is overwritten with an empty string rather than removed.
		CommonFunctions.setPreference(this, "UserID", "");
		CommonFunctions.setPreference(this, "Password", "");
		CommonFunctions.setPreference(this, "Email", "");
		CommonFunctions.setPreference(this, "FirstName", "");
		CommonFunctions.setPreference(this, "LastName", "");
		CommonFunctions.setPreference(this, "ProfileImage", "");
		CommonFunctions.setPreference(this, "ProposalNotificationCount", "");
		CommonFunctions.setPreference(this, "UserSession", "");
		CommonFunctions.setPreference(this, "NotificationCount", "");
		CommonFunctions.setPreference(this, "NotificationListCount", "");
		CommonFunctions.setPreference(this, "JobList", "");

		CommonFunctions.setPreference(this, "Remember Me", false);

		CommonFunctions.changeactivity(LogoutActivity.this,"NearJobsActivity");

	}

	private void logout(final Activity act) {
		// Captured as a final local so the background task keeps the session after the preference
		// is cleared.
		final String session = CommonFunctions.getPreference(act, "UserSession", "");
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				Log.i("Signup", "hoioioioioioioioioioioi --> ");
				super.onPreExecute();
			}

			protected String doInBackground(String... params) {
				// The UserSession value read before the preferences were cleared is appended as the
				// last path segment.
				String serverurl = NearJobsConfig.SERVICE_URL + "Logout/" + session;
				Log.i("Signup", NearJobsConfig.SERVICE_URL + "Logout/");
				// Posts an empty body; the session is carried only in the URL.
				json = CommonFunctions.postJSON(serverurl, "");
				return json;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String res=null;
				try {
					// UserSessionId is reset only when the reply parses and contains logoutStatus,
					// because a JSONException skips the next lines.
					JSONObject obj = new JSONObject(json);
					 res=obj.getString("logoutStatus");
					 
						NearJobsApp.UserSessionId="";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// logoutStatus is only logged; it does not change what happens next.
				Log.i("res", json+" "+res);
			}

		}.execute();
	}

}
