/*
 * Finishes a worker's registration once specialities are picked. onCreate copies the launching
 * extras, the stored device token, a one-time GPS position and an OS label into fields. The button
 * handler rebuilds the speciality string, then checks it and the network before calling
 * RegisterUser. RegisterUser posts the profile in the background and, on success, saves the login
 * preferences and moves on either through sendFaceBookLink or straight to gotoInvite. Both
 * background tasks write the shared json field and each shows a progress bar that its own
 * onPostExecute dismisses.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.utils.GPSTracker;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker's last sign-up step, started by AdditionalSignUpActivity for any UserType but "1"
 * with the extras email, password, fname, lname, isFacebook, userID, UserType, profileimage, about
 * and address. The worker picks their specialities from R.array.categories; they are sent as
 * Certification ("A, C, ", as the profile screen writes them) with the rest of the sign-up through
 * InsertUserInfo_Phase2, as AdditionalSignUpActivity does for a job poster. On success the same
 * preferences are stored, a Facebook sign-up sends its Facebook link, and InviteByEmailAndSms
 * opens with "userID".
 */
public class AdditionalSignUp1Activity extends Activity {
	ListView lvCategories;
	Button btnsignup;
	TextView spec_tv;
	/**
	 * Each of these is filled once in onCreate. An extra that was not sent stays null, and
	 * JSONObject.put drops a key whose value is null, so that field is then missing from the
	 * request.
	 */
	String signupemail, passs, fname, lname, isFacebook, userid, UserType, profileimage, about, address,
			deviceId, lat, lon, osName, signupres;
	/**
	 * Holds the reply of whichever background task ran last; each onPostExecute parses this field
	 * again.
	 */
	String json;
	String[] categories;
	/**
	 * Null until the first click, then rebuilt by getSelectedCategories on every click.
	 */
	StringBuilder SelectedCategories;
	/**
	 * Read only in onCreate, and released in onDestroy.
	 */
	GPSTracker gt;
	Typeface tf_regular, tf_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_additional_sign_up1);
		NearJobsApp.tracker().setScreenName("SignUp");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		osName = osName();
		Intent in = getIntent();
		signupemail = in.getStringExtra("email");
		passs = in.getStringExtra("password");
		fname = in.getStringExtra("fname");
		lname = in.getStringExtra("lname");
		isFacebook = in.getStringExtra("isFacebook");
		userid = in.getStringExtra("userID");
		UserType = in.getStringExtra("UserType");
		profileimage = in.getStringExtra("profileimage");
		about = in.getStringExtra("about");
		address = in.getStringExtra("address");
		// Empty when no token has been stored under Constants.deviceid.
		deviceId = CommonFunctions.getPreference(this, Constants.deviceid, "");

		// The address was confirmed on the previous step; its position is the device's, as there.
		gt = new GPSTracker(getApplicationContext());
		// Read once when the screen opens, so a later fix is not sent. String.valueOf turns 43.65
		// into "43.65".
		lat = String.valueOf(gt.getLatitude());
		lon = String.valueOf(gt.getLongitude());

		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		spec_tv = (TextView) findViewById(R.id.spec_tv);
		spec_tv.setTypeface(tf_regular);
		btnsignup = (Button) findViewById(R.id.signup);
		btnsignup.setTypeface(tf_regular);

		// The adapter shows these strings in array order, so list position i is categories[i];
		// getSelectedCategories relies on that match.
		categories = getResources().getStringArray(R.array.categories);
		lvCategories = (ListView) findViewById(R.id.categories);
		// Multiple choice keeps one checked flag per position, which getCheckedItemPositions
		// reports.
		lvCategories.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvCategories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, categories));

		btnsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel(getString(R.string.signup_click)).build());
				// Rebuilt before the length check so rows unchecked since the last click are not
				// counted.
				getSelectedCategories();
				if (SelectedCategories.length() == 0) {
					CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Validation warning", "Please select at least one speciality");
				} else if (!CommonFunctions.isNetworkAvailable(AdditionalSignUp1Activity.this)) {
					CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Connection error", "Please connect the device with internet");
				} else {
					// Sent as built, including the trailing ", ".
					RegisterUser(SelectedCategories.toString());
				}
			}
		});
	}

	//Getting the selected categories: "A, C, " for A and C
	public void getSelectedCategories() {
		// Starts empty on each call, so repeated clicks never add the same speciality twice.
		SelectedCategories = new StringBuilder("");
		// getCheckedItemPositions can be null when the list has no choice mode; the null check
		// then gives an empty selection and the validation alert.
		SparseBooleanArray checked = lvCategories.getCheckedItemPositions();
		// Walks the array, not the click order, so specialities appear in resource order whichever
		// was tapped first.
		for (int i = 0; i < categories.length; i++) {
			if (checked != null && checked.get(i)) {
				SelectedCategories.append(categories[i] + ", ");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset keep stopUsingGPS from running twice on the same tracker.
		if (gt != null) {
			gt.stopUsingGPS();
			gt = null;
		}
	}

	//Registering the sign up details
	private void RegisterUser(final String catgs) {
		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				// The finally in onPostExecute dismisses this bar whatever the outcome.
				CommonFunctions.createProgressBar(AdditionalSignUp1Activity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "InsertUserInfo_Phase2";
				JSONObject Obj = new JSONObject();
				JSONObject Users = new JSONObject();
				try {
					Obj.put("UserID", userid);
					Obj.put("ProfileImage", profileimage);
					Obj.put("Certification", catgs);
					Obj.put("Bio", about);
					// The UserType extra is sent unchanged as the job-poster flag.
					Obj.put("IsJobPoster", UserType);
					Obj.put("Street", address);
					Obj.put("Latitude", lat);
					Obj.put("Longitude", lon);
					Obj.put("DeviceType", "0");//constant as 0 - stating device is android
					Obj.put("DeviceToken", deviceId);
					Obj.put("DeviceName", Build.MANUFACTURER + " " + Build.MODEL);
					// osName() returns null when no VERSION_CODES constant matches, and the key is
					// then left out.
					Obj.put("OSVersion", osName);
					// The service expects the fields wrapped under "User".
					Users.put("User", Obj);
					Log.e("Request", Users.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on the background thread; the reply is also kept in the shared json field.
				json = CommonFunctions.postJSON(serverurl, Users);
				Log.e("Response", json);
				return json;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// Here json and result hold the same reply. A reply that does not parse, or
					// has no "Result", goes to the catch and shows the sign-up failure alert.
					JSONObject jsonn = new JSONObject(json);
					signupres = jsonn.getString("Result");
					if (signupres.equals("Something went wrong.")) {//Email already exists
						CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Validation Error", "Email already exists. Please try with another email.");
					} else {
						// Any Result other than the one checked above counts as success.
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "Email", signupemail);
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "Password", passs);
						// "Remember Me" is always true here. "IsFacebookLogin" is true only when
						// the isFacebook extra is exactly "1".
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "Remember Me", true);
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "IsFacebookLogin", "1".equals(isFacebook));
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "FirstName", fname);
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "LastName", lname);
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "ProfileImage", profileimage);
						CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "UserID", userid);
						if ("1".equals(isFacebook)) {
							// The link is read from the static SignupActivity.fbLink. For this
							// path the invite screen opens only after that request reports
							// Success.
							sendFaceBookLink(userid, "4", SignupActivity.fbLink);
						} else {
							// Only the non-Facebook path sets this flag before leaving.
							CommonFunctions.setPreference(AdditionalSignUp1Activity.this, "isUserFirstTimeLogin", "1");
							gotoInvite();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Connection error", "Sign up failed. Please try again.");
				} finally {
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}

	/**
	 * Opens the invite screen and does not finish this activity, so it stays in the back stack.
	 */
	public void gotoInvite() {
		Intent i = new Intent(AdditionalSignUp1Activity.this, InviteByEmailAndSms.class);
		i.putExtra("userID", userid);
		startActivity(i);
	}

	//Sending the Facebook link to server if signed up from facebook
	private void sendFaceBookLink(final String userId, final String viewType, final String link) {
		// A second request; it overwrites the shared json field with its own reply.
		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(AdditionalSignUp1Activity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "UpdateUserInfo_Ver1";
				JSONObject Obj = new JSONObject();
				JSONObject user = new JSONObject();
				try {
					Obj.put("UserID", userId);
					// The only caller passes "4".
					Obj.put("ViewType", viewType);
					Obj.put("FacebookLink", link);
					user.put("User", Obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				json = CommonFunctions.postJSON(serverurl, user);
				Log.e("Facebook Response", json);
				return json;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject jsonn = new JSONObject(json);
					// Only an exact "Success" moves on; any other Message keeps the user on this
					// screen with an alert.
					if (jsonn.getString("Message").equals("Success")) {
						gotoInvite();
					} else {
						CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Validation Error", "Failed.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(AdditionalSignUp1Activity.this, "Connection error", "Sign up failed. Please try again.");
				} finally {
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}

	/**
	 * Finds the Build.VERSION_CODES constant equal to the running SDK level and joins its name
	 * with the release string. For example, SDK 23 with release "6.0" gives "M 6.0". With several
	 * matches the last field visited wins; with none it returns null.
	 */
	public String osName() {
		String fieldName = null;
		for (Field f : Build.VERSION_CODES.class.getFields()) {
			try {
				// getInt(null) reads the static value. A field that cannot be read as an int
				// throws, is caught and is skipped.
				if (f.getInt(null) == Build.VERSION.SDK_INT) {
					fieldName = f.getName() + " " + Build.VERSION.RELEASE;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fieldName;
	}
}
