/*
 * Collects a new user's name, email and password, checks them on the UI thread, and posts them
 * from a background task. A reply that matches neither known error string is taken as the new user
 * id and passed on with the typed values. onCreate must call initializeComponents before the
 * extras prefill and the listeners, since every view field is null until then. deviceId, read from
 * preferences in onCreate, and json, written in doInBackground and read in onPostExecute, are the
 * state one sign-up shares across threads. The Facebook and login links both leave for Login and
 * finish this screen.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First sign-up step: first name, last name, email and password. The account is created with
 * IsExistEmailIdAndInsert (as Login does for a new Facebook user, with IsFrom "0" for an email
 * sign-up); the new user id goes on to SelectWorkerType with the extras AdditionalSignUpActivity
 * reads. Login hands over what was typed there as the extras "email" and "pass".
 */
public class SignupActivity extends Activity {
	/**
	 * The Facebook profile link of a Facebook sign-up. AdditionalSignUpActivity sends it as
	 * FacebookLink once the sign-up is complete; SelectWorkerType sets it from the
	 * "facebookUserProfile" extra.
	 */
	public static String fbLink;

	EditText fname, lname, email, pass;
	Button btnSignup, btnFacebook;
	TextView login;
	/**
	 * json holds the last server reply; onPostExecute reads this field rather than its result
	 * argument, which carries the same string. deviceId is the stored push registration id, or
	 * empty when none is stored, and is sent as DeviceToken.
	 */
	String json = null, deviceId;
	Typeface tf_regular, tf_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup);
		NearJobsApp.tracker().setScreenName("SignUp");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		initializeComponents();
		deviceId = CommonFunctions.getPreference(this, Constants.deviceid, "");

		// To show the email and password typed on the login screen
		Bundle extras = getIntent().getExtras();
		// Each extra is applied only when present, so opening this screen without extras leaves
		// both fields empty.
		if (extras != null) {
			if (extras.getString("email") != null)
				email.setText(extras.getString("email"));
			if (extras.getString("pass") != null)
				pass.setText(extras.getString("pass"));
		}

		btnSignup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel(getString(R.string.signup_click)).build());
				String strFname = fname.getText().toString().trim();
				String strLname = lname.getText().toString().trim();
				String strEmail = email.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces are kept and sent as
				// typed, while the other three fields are trimmed.
				String strPass = pass.getText().toString();
				// Checks run in order and only the first failure is shown: a blank last name
				// together with the email "abc" shows only the fill-out alert, and the email
				// warning appears once every field has text.
				if (strFname.length() == 0 || strLname.length() == 0 || strEmail.length() == 0 || strPass.length() == 0) {
					CommonFunctions.showAlert(SignupActivity.this, "Validation warning", "Please fill out all required fields");
				} else if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
					CommonFunctions.showAlert(SignupActivity.this, "Validation warning", "Please enter a valid email address");
				} else if (!CommonFunctions.isNetworkAvailable(SignupActivity.this)) {
					// Connectivity is checked only after the fields pass, so an offline user sees
					// field warnings first; the request itself can still fail later.
					CommonFunctions.showAlert(SignupActivity.this, "Connection error", "Please connect the device with internet");
				} else {
					RegisterUser(strEmail, strPass, strFname, strLname);
				}
			}
		});

		// Sign up with Facebook: Login runs the Facebook sign-in at once when it gets
		// "facebooklogincall" = "true", and sends a new user on to SelectWorkerType.
		btnFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel(getString(R.string.fb_login_click)).build());
				if (!CommonFunctions.isNetworkAvailable(SignupActivity.this)) {
					CommonFunctions.showAlert(SignupActivity.this, "Connection error", "Please connect the device with internet");
				} else {
					Intent i = new Intent(SignupActivity.this, Login.class);
					i.putExtra("facebooklogincall", "true");
					startActivity(i);
					// Finishing here keeps this screen off the back stack, so Back from Login does
					// not return to it.
					finish();
				}
			}
		});

		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel(getString(R.string.login_click)).build());
				Intent i = new Intent(SignupActivity.this, Login.class);
				startActivity(i);
				finish();
			}
		});
	}

	public void initializeComponents() {
		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		email = (EditText) findViewById(R.id.email);
		pass = (EditText) findViewById(R.id.pass);
		btnSignup = (Button) findViewById(R.id.signup);
		btnFacebook = (Button) findViewById(R.id.fbsignup);
		login = (TextView) findViewById(R.id.login);
		fname.setTypeface(tf_regular);
		lname.setTypeface(tf_regular);
		email.setTypeface(tf_regular);
		pass.setTypeface(tf_regular);
		btnSignup.setTypeface(tf_regular);
		btnFacebook.setTypeface(tf_regular);
		login.setTypeface(tf_light);
		// hides keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/*
	 * Creates the account, or reports that the email is taken
	 */
	private void RegisterUser(final String strEmail, final String strPass, final String strFname, final String strLname) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// The dialog opened here is closed in the finally block of onPostExecute, whatever
				// the outcome.
				CommonFunctions.createProgressBar(SignupActivity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "IsExistEmailIdAndInsert";
				JSONObject obj = new JSONObject();
				JSONObject user = new JSONObject();
				try {
					obj.put("Email", strEmail);
					obj.put("FirstName", strFname);
					obj.put("LastName", strLname);
					obj.put("Password", strPass);
					obj.put("Role", "Mobileuser_All");
					obj.put("IsFrom", "0");
					obj.put("DeviceType", "0");
					obj.put("DeviceToken", deviceId);
					user.put("User", obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// postJSON returns an empty string on a timeout, a non-2xx status or any other
				// failure, so json is never null here.
				json = CommonFunctions.postJSON(serverurl, user);
				Log.e("Response", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// An empty or non-JSON reply, or one without Result, throws here and lands in
					// the catch below as "Server error".
					String res = new JSONObject(json).getString("Result");
					// Both error strings are compared exactly and case-sensitively; any other
					// Result is taken as the user id, so a reply {"Result":"42"} opens
					// SelectWorkerType with userid "42".
					if (res.equals("failed")) {
						CommonFunctions.showAlert(SignupActivity.this, "Validation error", "Server error");
					} else if (res.equals("Email Id is already exists")) {
						CommonFunctions.showAlert(SignupActivity.this, "Validation Error", "Email already exists. Please try with another email.");
					} else {
						Intent i = new Intent(SignupActivity.this, SelectWorkerType.class);
						i.putExtra("email", strEmail);
						i.putExtra("password", strPass);
						i.putExtra("fname", strFname);
						i.putExtra("lname", strLname);
						i.putExtra("userid", res);
						// isFacebook "0" marks an email sign-up for the screens that follow.
						i.putExtra("isFacebook", "0");
						startActivity(i);
						// Finishing stops Back from SelectWorkerType from reopening this form
						// after the account has been created.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(SignupActivity.this, "Validation error", "Server error");
				} finally {
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is logged, then changeactivity starts Login and finishes this screen with the
			// slide transition.
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel(getString(R.string.back_click)).build());
			// Back leads to Login, as on the forgot-password screen.
			CommonFunctions.changeactivity(SignupActivity.this, "Login");
		}
		// The key still goes to the default handling, and its result is returned.
		return super.onKeyDown(keyCode, event);
	}
}
