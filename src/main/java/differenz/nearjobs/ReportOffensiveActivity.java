/*
 * Reports a job or a skill to the service from a reason the user types. onCreate reads the ids
 * from the intent and the signed-in user, builds the views, then wires the two buttons. SendReport
 * posts the report on a background thread, and onPostExecute turns the reply's Message into either
 * a confirmation dialog that closes the screen or an error alert. The json field carries the reply
 * from the background step to onPostExecute.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a job or a skill as offensive. JobDescriptionActivity sends "houseJobId" and
 * Skill_Description sends "skillid", each with "jobPosterUserId". The user writes a reason; an
 * empty reason shows an alert, otherwise the report goes to ReportOffensive and a "success" reply
 * is confirmed and the screen closes.
 */
public class ReportOffensiveActivity extends Activity {
	EditText reason;
	Button btnReport;
	ImageView back;
	/**
	 * skillId decides what is reported: when it is non-null the report names the skill, otherwise
	 * it names houseJobId.
	 */
	String houseJobId, skillId, jobPosterUserId, userID;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible on the main thread.
	 */
	String json = null;
	Typeface tf_regular, tf_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_offensive);
		NearJobsApp.tracker().setScreenName("Report Offensive");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		houseJobId = getIntent().getStringExtra("houseJobId");
		skillId = getIntent().getStringExtra("skillid");
		jobPosterUserId = getIntent().getStringExtra("jobPosterUserId");
		userID = CommonFunctions.getPreference(this, "UserID", "");
		// A guest reports with the all-zero id, as the job lists send it for guests.
		if (userID.length() == 0)
			userID = "00000000-0000-0000-0000-000000000000";

		// Must run before the listeners below are attached, since btnReport and back stay null
		// until it finds the views.
		initializeComponents();

		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Report Offensive", "Click").setLabel(getString(R.string.report_offensive_click)).build());
				String text = reason.getText().toString().trim();
				if (text.length() == 0) {
					CommonFunctions.showAlert(ReportOffensiveActivity.this, "Validation warning", "Please tell us why this is offensive");
				} else if (!CommonFunctions.isNetworkAvailable(ReportOffensiveActivity.this)) {
					CommonFunctions.showAlert(ReportOffensiveActivity.this, "Connection error", "Please connect the device with internet");
				} else {
					SendReport(text);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Report Offensive", "Click").setLabel(getString(R.string.back_click)).build());
				finish();
			}
		});
	}

	public void initializeComponents() {
		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		reason = (EditText) findViewById(R.id.reason);
		btnReport = (Button) findViewById(R.id.btn_report);
		back = (ImageView) findViewById(R.id.back);
		reason.setTypeface(tf_light);
		btnReport.setTypeface(tf_regular);
		// Keeps the keyboard closed when the screen opens, so the reason box is only typed into
		// once tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void SendReport(final String text) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// This progress bar stays up until onPostExecute destroys it, whatever the reply
				// was.
				CommonFunctions.createProgressBar(ReportOffensiveActivity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "ReportOffensive";
				JSONObject Obj = new JSONObject();
				JSONObject report = new JSONObject();
				try {
					Obj.put("UserId", userID);
					// Exactly one of the two ids is sent: the one the caller passed.
					if (skillId != null)
						Obj.put("SkillId", skillId);
					else
						Obj.put("HouseJobId", houseJobId);
					Obj.put("JobPosterUserId", jobPosterUserId);
					Obj.put("Reason", text);
					report.put("Report", Obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				json = CommonFunctions.postJSON(serverurl, report);
				Log.e("Response", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				// Starts empty so that a reply which fails to parse, or has no Message, falls
				// through to the error alert below.
				String res = "";
				try {
					// Reads the field rather than result; both hold the same reply, since
					// doInBackground returns what it stored in json.
					res = new JSONObject(json).getString("Message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The match ignores case, so a Message of "Success" or "SUCCESS" counts as well as
				// "success".
				if (res.equalsIgnoreCase("success")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReportOffensiveActivity.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage("Thank you. Your report has been sent.");
					// Not cancelable, so the only way out is Ok, which dismisses the dialog and
					// then closes the screen.
					builder.setCancelable(false);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					builder.show();
				} else {
					CommonFunctions.showAlert(ReportOffensiveActivity.this, "Error!", "Try again later");
				}
			}
		}.execute();
	}
}
