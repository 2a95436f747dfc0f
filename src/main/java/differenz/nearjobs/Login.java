/*
 * Signs a user in, either by email and password checked against the NearJobs web service or
 * through Facebook, then opens the home screen with the session data saved in preferences. On
 * create it registers with GCM for a device id and looks up the device's location. Both of these
 * feed the request bodies that the AsyncTask helpers post to the service. The Facebook flow is a
 * chain: the Graph callback fills the fb* fields and calls validateEmail. That either signs in an
 * existing account (checkAlreadyExistFbUser) or uploads the profile picture for a new one and
 * opens SelectWorkerType. The tasks share the fields did, json and Users, and each hands off to
 * the next from its onPostExecute.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.utils.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Request code handed to the Play Services error dialog when a recoverable problem is found in
	 * checkPlayServices.
	 */
	final static private int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	ScrollView scrollView;
	GoogleCloudMessaging gcm;
	Typeface tf_regular, tf_light;
	EditText email, pass;
	Intent i;
	/**
	 * did holds the GCM registration id saved under Constants.deviceid and is sent as both Udid
	 * and DeviceToken; lat, lon and addr are filled by getLocation and read by RegisterUser.
	 */
	String regid, did, addr, lat, lon, osName, providerName;
	GPSTracker gt;
	SocialAuthAdapter adapter;
	Button login;
	TextView fp, signup;
	Button nearjobs;
	ImageView fblogin;
	String serverurl = "";
	/**
	 * Holds the raw response of the most recent service call; each task's doInBackground writes
	 * it, and several onPostExecute methods parse this field instead of their result argument,
	 * which holds the same string.
	 */
	String json = null;
	/**
	 * Base profile URL; the Graph callback appends the Facebook id to it, and the result is passed
	 * on as facebookUserProfile and sent as Expertise in RegisterUser.
	 */
	String facebookUserProfile = "https://www.facebook.com/app_scoped_user_id/";
	int splashdealay = 1000;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	int isAlreadyRegistered = 0;
	/**
	 * Request wrapper shared by tasks: validateUser adds SignUpUserInfo to the existing object,
	 * while UploadImageToServer and RegisterUser replace it with a fresh one before filling it.
	 */
	JSONObject Users = new JSONObject();
	/**
	 * Facebook profile values written by the Graph callback and read later by validateEmail,
	 * UploadImageToServer, gotoAdditionalSignUp and RegisterUser, so they are only valid after
	 * that callback has run.
	 */
	String fbfullname = null, fbemail = null, fbimageurl = null,
			fbvalidatedId = null, fbfname = null, fblname = null, imagename;
	CallbackManager callbackManager;
	AccessTokenTracker accessTokenTracker;
	LoginManager loginManager;
	Intent forfacebook;
	ProgressDialog dialog;
	ProgressDialog mDialog;

	/**
	 * Compresses the bitmap as JPEG at quality 100 and returns it Base64-encoded with the DEFAULT
	 * flag, which wraps the output with line breaks; UploadImageToServer sends this string as
	 * Image.
	 */
	public static String encodeTobase64(Bitmap image) {
		Bitmap immagex = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		Log.e("LOOK", imageEncoded);
		return imageEncoded;
	}

	/**
	 * Flag 0 is Base64.DEFAULT, matching encodeTobase64; BitmapFactory returns null if the decoded
	 * bytes are not an image it can read.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decodedByte, 0,
				decodedByte.length);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		osName = osName();
		// The SDK is initialized and the CallbackManager created before initializeComponents
		// registers the login callback against it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		NearJobsApp.tracker().setScreenName("Login");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		// A caller can start this screen with facebooklogincall set to "true" to open the Facebook
		// login at once; its result arrives later through onActivityResult, after
		// initializeComponents has registered the callback.
		String isFacebookLogin = "";
		forfacebook = getIntent();
		if (forfacebook.getStringExtra("facebooklogincall") != null) {
			isFacebookLogin = forfacebook.getStringExtra("facebooklogincall");
		}
		if (isFacebookLogin.equals("true"))
			doFacebookLogin();

		// Looks up every view used by the listeners below, so it must run before any
		// setOnClickListener call.
		initializeComponents();

		// To show email and password passed in by another screen
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("email")
					&& extras.containsKey("pass")) {
				email.setText(extras.getString("email").toString());
				pass.setText(extras.getString("pass").toString());
			}
		}
		// register with gcm
		try {
			// Registers with GCM only while no device id is stored; Register runs in the
			// background, so did read here may still be empty until Register's doInBackground
			// stores the id and sets did itself.
			if (CommonFunctions.getPreference(this, Constants.deviceid, "")
					.equals("")) {
				if (checkPlayServices()) {
					new Register().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"This device is not supported", Toast.LENGTH_SHORT)
							.show();
				}
				did = CommonFunctions.getPreference(this, Constants.deviceid,
						"");
			}
		} catch (Exception e) {
		}
		did = CommonFunctions.getPreference(this, Constants.deviceid, "");
		// Automatic sign-in: when Remember Me was set by an earlier successful login, the stored
		// Email and Password are replayed through validateUser, provided both are non-blank.
		if (CommonFunctions.getPreference(this, "Remember Me", false)) {
			if (!CommonFunctions.isNetworkAvailable(this))
				CommonFunctions.showAlert(this, "Connection error",
						"Please connect the device with internet");
			else {
				String email = CommonFunctions.getPreference(this, "Email", "");
				String password = CommonFunctions.getPreference(this,
						"Password", "");
				if (email.trim().length() > 0 && password.trim().length() > 0) {
					validateUser(email, password);
				}
			}
		}

		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.login_click))
								.build());

				String name = email.getText().toString();
				String passs = pass.getText().toString();
				Log.i("sds", name);

				if (name != null && passs != null && !name.equals("")
						&& !passs.equals("")
						&& Patterns.EMAIL_ADDRESS.matcher(name).matches()) {

					if (!CommonFunctions.isNetworkAvailable(Login.this)) {
						CommonFunctions.showAlert(Login.this,
								"Connection error",
								"Please connect the device with internet");
					} else
						validateUser(name, passs);

				} else {
					Toast.makeText(getApplicationContext(),
							"Enter valid username and password",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		fp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.forgot_pwd_click))
								.build());
				// finish removes this screen, so going back from ForgotPasswordActivity does not
				// return here.
				Intent i = new Intent(Login.this, ForgotPasswordActivity.class);
				startActivity(i);
				finish();
			}
		});

		fblogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.fb_login_click))
								.build());

				if (!CommonFunctions.isNetworkAvailable(Login.this)) {
					CommonFunctions.showAlert(Login.this, "Connection error",
							"Please connect the device with internet");
				} else
					doFacebookLogin();

			}

		});

		signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.signup_click))
								.build());

				// Carries whatever was typed in the email and password fields over to
				// SignupActivity, which may prefill its own fields from these extras.
				Intent i = new Intent(Login.this, SignupActivity.class);
				if (!email.getText().equals("")
						&& !pass.getText().equals("")) {
					i.putExtra("email", email.getText().toString());
					i.putExtra("pass", pass.getText().toString());
				}
				startActivity(i);
				finish();

			}

		});

		nearjobs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.signup_click))
								.build());

				// Opens NearJobsActivity directly, without any sign-in, and closes this screen.
				Intent i = new Intent(Login.this, NearJobsActivity.class);
				startActivity(i);
				finish();

			}

		});

	}

	/*
	 * UI initializations
	 */
	void initializeComponents() {

		// Only logs token changes; it is kept in a field so onDestroy can stop tracking.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				System.out.println("acesstoken trackercalled");
			}
		};
		// Receives the LoginManager result that onActivityResult forwards through callbackManager;
		// on success it asks the Graph API for the user's own profile and starts the server-side
		// checks.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(final LoginResult accesstoken) {

						Log.i("fb", "LoginManager FacebookCallback onSuccess");
						if (accesstoken.getAccessToken() != null) {
							Log.i("fb", "Access Token:: "
									+ accesstoken.getAccessToken()
									+ accesstoken.toString());
							GraphRequest request = GraphRequest.newMeRequest(
									accesstoken.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {

										@Override
										public void onCompleted(
												JSONObject object,
												GraphResponse response) {
											Log.e("response",
													response.toString());
											Log.e("Object", String.valueOf(object));
											// A null object means the Graph request failed;
											// nothing further runs, and the progress bar has not
											// been created yet.
											if (object == null) return; // the request failed: response holds its error
											try {

												fbfullname = object
														.getString("name");
												fbemail = object
														.getString("email");
												// Picture URL, first and last name come from the
												// SDK's current Profile rather than from the Graph
												// response; only name, email and id are read from
												// the JSON object.
												fbimageurl = Profile
														.getCurrentProfile()
														.getProfilePictureUri(
																512, 512)
														.toString();
												fbvalidatedId = object
														.getString("id");
												fbfname = Profile
														.getCurrentProfile()
														.getFirstName();
												fblname = Profile
														.getCurrentProfile()
														.getLastName();
												facebookUserProfile += fbvalidatedId;
												// Starts the server chain: validateEmail decides
												// whether this Facebook user is signed in as an
												// existing account or created and sent on to the
												// image upload.
												validateEmail(fbemail,
														"welcome!", fbfname,
														fblname);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										public void onCompleted2(
												JSONObject object,
												GraphResponse response) {

										};
									});
							Bundle parameters = new Bundle();
							// Limits the Graph response to these fields; email is only present
							// when the user granted the email permission requested in
							// doFacebookLogin.
							parameters
									.putString("fields", "email,name,link");
							request.setParameters(parameters);

							request.executeAsync();

						}
					}

					@Override
					public void onCancel() {

						Log.i("fb", "LoginManager FacebookCallback onCancel");
					}

					@Override
					public void onError(FacebookException e) {

						Log.i("fb", "LoginManager FacebookCallback onError"
								+ e.getMessage());

					}
				});
		// The tracker must exist before getLocation, which reads latitude and longitude from it.
		gt = new GPSTracker(getApplicationContext());
		// Getting Location Start
		getLocation();
		// Getting Location End

		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		fp = (TextView) (TextView) findViewById(R.id.fp);
		fp.setTypeface(tf_light);
		signup = (TextView) (TextView) findViewById(R.id.signup);
		signup.setTypeface(tf_light);
		nearjobs = (Button) findViewById(R.id.nearjobs);
		login = (Button) findViewById(R.id.login);
		fblogin = (ImageView) findViewById(R.id.fblogin);
		email = (EditText) findViewById(R.id.email);
		pass = (EditText) findViewById(R.id.pass);
		nearjobs.setTypeface(tf_regular);
		login.setTypeface(tf_regular);
		email.setTypeface(tf_regular);
		pass.setTypeface(tf_regular);
		// hides keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Posting defers the sizing until after layout, when getWidth returns the real width; each
		// button's height becomes width / 6.81, so a 681 px wide button becomes 100 px tall.
		fblogin.post(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				fblogin.getLayoutParams().height = (int) (fblogin.getWidth() / 6.81);
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;

				login.getLayoutParams().height = (int) (login.getWidth() / 6.81);
				nearjobs.getLayoutParams().height = (int) (nearjobs.getWidth() / 6.81);
			}
		});
	}

	/*
	 * Validate user with username and password
	 */
	private void validateUser(final String email, final String password) {

		@SuppressWarnings("rawtypes")
		AsyncTask a = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(Login.this, "", R.style.ProThemeOrange);
				Log.i("Login ", "In Back");
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL + "SignUpUserInfoAndSetLoginTime";
				JSONObject Obj = new JSONObject();
				try {
					Obj.put("UserName", email);
					Obj.put("Password", password);
					Obj.put("Udid", did);
					Obj.put("DeviceToken", did);
					Obj.put("DeviceType", "0");
					Obj.put("DeviceName", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
					Obj.put("OSVersion", osName);
					// Users is the shared field, so any keys left in it by an earlier request are
					// sent along with SignUpUserInfo.
					Users.put("SignUpUserInfo", Obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("Login ", "In proc");
				json = CommonFunctions.postJSON(serverurl, (Users));

				return json;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {

					JSONObject jsonn = new JSONObject(json);
					JSONObject innerobj = jsonn.getJSONObject("LoginInfo");
					// Message is overloaded: "1" means the email still needs verification, "0"
					// means wrong credentials, and any other value is taken as the user id, so
					// "57" is stored as UserID "57".
					String res = innerobj.getString("Message");

					if (res.equals("1")) {
						CommonFunctions.showAlert(Login.this,
								"Validation Error",
								"Please verify your email address to log in.");
					}
					else if (res.equals("0")) {
						CommonFunctions.showAlert(Login.this,
								"Validation Error",
								"Please try to log in again with correct information.");
					}
					else {

						// Saving the credentials and Remember Me is what lets the next onCreate
						// sign in without input.
						CommonFunctions.setPreference(Login.this, "Email",
								email);
						CommonFunctions.setPreference(Login.this, "Password",
								password);

						CommonFunctions.setPreference(Login.this,
								"Remember Me", true);
						CommonFunctions.setPreference(Login.this, "FirstName",
								innerobj.getString("FirstName"));
						CommonFunctions.setPreference(Login.this, "LastName",
								innerobj.getString("LastName"));
						CommonFunctions.setPreference(Login.this,
								"ProfileImage",
								innerobj.getString("ProfileImage"));
						CommonFunctions.setPreference(Login.this, "UserID",
								res);

						// Clears JobList and marks this as a non-Facebook session before the home
						// screen starts.
						CommonFunctions.setPreference(Login.this, "JobList", "");
						CommonFunctions.setPreference(Login.this,
								"IsFacebookLogin", false);
						CommonFunctions.setPreference(Login.this,
								"UserSession",
								"" + innerobj.getInt("UserSessionID"));
						Log.i("USER SESSION ID",CommonFunctions.getPreference(Login.this,"UserSession", "") + " Global = " + NearJobsApp.UserSessionId);
						CommonFunctions.setPreference(Login.this,
								"isUserFirstTimeLogin", "1");
						// getLocation is run again here, so CurrentLocation holds the address
						// looked up at sign-in time, or the previous addr if that lookup fails.
						CommonFunctions.setPreference(Login.this, "CurrentLocation", getLocation());
						Intent i = new Intent(Login.this, HomeActivity.class);
						i.putExtra("userID", res);
						startActivity(i);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(Login.this, "Validation error",
							"Failure retrieving data! try again");
				} finally {
					CommonFunctions.destroyProgressBar();
				}

			}
		}.execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is required for the Facebook login result to reach the callback registered in
		// initializeComponents.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gets a GCM registration id in the background and stores it under Constants.deviceid and in
	 * did; it returns "Fails" if registration throws an IOException, and the result is not used
	 * afterwards.
	 */
	private class Register extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			String msg = "Fails";

			try {
				// gcm is set only here, so a second Register on the same activity skips
				// registration and just returns the existing regid.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(Login.this);
					regid = gcm.register(SENDER_ID);

					Log.e("RegId", regid);
					CommonFunctions.setPreference(Login.this, Constants.deviceid,
							regid);
					did = regid;
				}
				msg = regid;

			} catch (IOException ex) {
				Log.e("Error", ex.getMessage());
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String json) {

		}

	}

	/*
	 * checks for google play services.
	 */
	private boolean checkPlayServices() {

		// Returns true only when Play Services are available; for a recoverable error it also
		// shows the platform's fix-up dialog, but still returns false, so GCM registration is
		// skipped on this launch.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}

			return false;
		}

		return true;
	}

	/**
	 * For a new Facebook user: downloads the large profile picture from the Graph API, posts it
	 * Base64-encoded, and on success opens SelectWorkerType with the stored image name and the
	 * user id from validateEmail.
	 */
	private void UploadImageToServer(final String userid) {

		@SuppressWarnings("rawtypes")
		AsyncTask a = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(Login.this, "", R.style.ProThemeOrange);
				Log.i("Login ", "In Back");
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "UploadImageToServer";
				JSONObject Obj = new JSONObject();
				Users = new JSONObject();
				try {

					// If the download or encoding throws, Obj stays empty and Users is posted with
					// no HouseJobImages entry.
					URL img_value = new URL(
							"https://graph.facebook.com/" + fbvalidatedId
									+ "/picture?type=large");
					Bitmap mIcon1 = BitmapFactory.decodeStream(img_value
							.openConnection().getInputStream());
					String encodeimage = encodeTobase64(mIcon1);
					Obj.put("Image", encodeimage);
					Obj.put("Directory", "UploadedImages");
					Users.put("HouseJobImages", Obj);

				} catch (Exception e) {
					e.printStackTrace();

				}
				json = CommonFunctions.postJSON(serverurl, (Users));

				return json;

			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				try {

					JSONObject jsonn = new JSONObject(result);
					// Message "Failed" means the upload was rejected; any other value is the name
					// the server stored the image under.
					String res = jsonn.getString("Message");

					if (res.equals("Failed")) {
						CommonFunctions.showAlert(Login.this,
								"Validation Error", "Image Upload Failed");
					}

					else {
						imagename = jsonn.getString("Message");

						// Unlike the other success paths this does not finish, so going back from
						// SelectWorkerType returns to this screen.
						Intent i = new Intent(Login.this, SelectWorkerType.class);
						i.putExtra("email", fbemail.toString());
						i.putExtra("password", "welcome!");
						i.putExtra("fname", fbfname.toString());
						i.putExtra("lname", fblname.toString());
						i.putExtra("userid", userid);
						i.putExtra("isFacebook", "1");
						i.putExtra("profileimage", imagename);
						i.putExtra("facebookUserProfile", facebookUserProfile);
						startActivity(i);

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CommonFunctions.destroyProgressBar();
				}

			}
		}.execute();

	}

	/**
	 * Routes a Facebook user with an uploaded image name: RegisterUser creates the account
	 * directly when isAlreadyRegistered is 1; otherwise SelectWorkerType gathers more details
	 * first.
	 */
	public void gotoAdditionalSignUp(String imagename) {
		if (isAlreadyRegistered == 1) {
			RegisterUser(imagename);
		} else {
			Intent i = new Intent(Login.this, SelectWorkerType.class);
			i.putExtra("email", fbemail);
			i.putExtra("password", "welcome!");
			i.putExtra("fname", fbfname);
			i.putExtra("lname", fblname);
			i.putExtra("profileimage", imagename);
			i.putExtra("isFacebook", "1");
			i.putExtra("facebookUserProfile", facebookUserProfile);
			startActivity(i);
		}

	}

	/*
	 * Register user for worker type and more details of user when the user is
	 * there in the fb
	 */
	private void RegisterUser(final String imagename) {

		@SuppressWarnings("rawtypes")
		AsyncTask a = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(Login.this, "", R.style.ProThemeOrange);
				Log.i("Login ", "In Back");
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL + "RegisterUser3";
				JSONObject Obj = new JSONObject();
				Users = new JSONObject();
				// A null or blank address is sent as an empty string so Street is always present
				// in the body.
				if (addr == null || addr.trim().toString().length() <= 0)
					addr = "";
				try {
					Obj.put("Email", fbemail);
					Obj.put("Password", "welcome!");
					Obj.put("FirstName", fbfname);
					Obj.put("LastName", fblname);
					Obj.put("Role", "Mobileuser_All");
					Obj.put("DeviceToken",CommonFunctions.getPreference(Login.this, Constants.deviceid, ""));
					Obj.put("ProfileImage", imagename);
					Obj.put("Certification", "");
					Obj.put("Expertise", facebookUserProfile);
					Obj.put("Bio", "");
					Obj.put("CountryId", "");
					Obj.put("CityId", "");
					Obj.put("ProvinceId", "");
					Obj.put("Street", addr);
					Obj.put("PostalCode", "");
					Obj.put("Latitude", lat);
					Obj.put("Longitude", lon);
					Obj.put("DeviceUDI", CommonFunctions.getPreference(Login.this, Constants.deviceid, ""));
					Obj.put("IsFromFacebook", "1");
					Obj.put("DeviceType", "0");
					Users.put("User", Obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("Login ",Users.toString());
				json = CommonFunctions.postJSON(serverurl, (Users));

				return json;

			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				try {

					JSONObject jsonn = new JSONObject(result);
					String res = jsonn.getString("Result");

					if (res.equals("Something Went Wrong")) {
						CommonFunctions.showAlert(Login.this,"Validation Error","Email already exists. Please try with another email.");
					}

					else {// default login and redirection to main screen

                        CommonFunctions.setPreference(Login.this, "Email",fbemail);
                        CommonFunctions.setPreference(Login.this, "Password", "welcome!");
                        // Remember Me is stored as false on this path, so onCreate will not replay
                        // these credentials automatically; IsFacebookLogin is set true.
                        CommonFunctions.setPreference(Login.this, "Remember Me", false);
                        CommonFunctions.setPreference(Login.this, "IsFacebookLogin", true);
                        CommonFunctions.setPreference(Login.this, "FirstName",fbfname);
                        CommonFunctions.setPreference(Login.this, "LastName", fblname);
                        CommonFunctions.setPreference(Login.this,"ProfileImage",imagename);
                        CommonFunctions.setPreference(Login.this, "UserID",res);
                        CommonFunctions.setPreference(Login.this,"CurrentLocation", getLocation());
                        Intent i = new Intent(Login.this, HomeActivity.class);
						i.putExtra("userID", res);
						startActivity(i);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CommonFunctions.destroyProgressBar();
				}

			}
		}.execute();
	}

	/*
	 * Gets location of user
	 */
	public String getLocation() {
		try {
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Log.d("Loc ", " kusdksjdb " + lat + " " + lon);

			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(this, Locale.ENGLISH);
			try {
				addresses = geocoder.getFromLocation(gt.getLatitude(),
						gt.getLongitude(), 1);

				Log.e("Loc ", "address2 " + gt.getLatitude() + " "
						+ gt.getLongitude());
				if (addresses != null && !addresses.isEmpty()) {
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");

					StringBuilder strReturnedAddress = new StringBuilder("");
					// getMaxAddressLineIndex is the last valid index, hence the inclusive bound;
					// two lines "A" and "B" give "A\nB\n".
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append("\n");
					}
					addr = strReturnedAddress.toString();
					Log.e("Loc ", "address3" + strReturnedAddress);
				} else {
					// An empty geocoder result or a geocoder IOException both show the tracker's
					// settings prompt instead of changing addr.
					gt.showSettingsAlert();

				}
			} catch (IOException e) {
				e.printStackTrace();
				gt.showSettingsAlert();
			}
		} catch (final Exception e) {
			Logger.debugE("" + e);

		}
		return addr;
	}

	// Stop location updates when app destroys
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the token tracker and releases the GPS tracker; gt is nulled so it is not used
		// after this point.
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}
		if (gt != null) {
			gt.stopUsingGPS();
			gt = null;
		}
		System.gc();
	}

	/*
	 * To show Exit dialog when user presses back key on this activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens a confirm dialog instead of leaving, and returning true consumes the key; any
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Login", "Click")
								.setLabel(getString(R.string.back_click))
								.build());
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to exit?");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {

							@SuppressLint("InlinedApi")
							public void onClick(DialogInterface dialog,
									int which) {
								// CLEAR_TASK with NEW_TASK starts Exiter in a fresh task, dropping
								// this screen and everything beneath it, and EXCLUDE_FROM_RECENTS
								// keeps it out of the recent-apps list.
								Intent relaunch = new Intent(Login.this,
										Exiter.class)
										.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
												| Intent.FLAG_ACTIVITY_CLEAR_TASK
												| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(relaunch);
								Login.this.finish();
							}
						});

				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				Logger.debugE("Login", "" + e);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns a copy scaled to exactly newWidth by newHeight without keeping the aspect ratio;
	 * scaling 200x100 to 100x100 halves the width and leaves the height unchanged.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth,
				newHeight, false);
		return resizedBitmap;
	}

	/**
	 * Opens the Facebook login with read access to the public profile and email; the outcome
	 * reaches the callback registered in initializeComponents through onActivityResult.
	 */
	public void doFacebookLogin() {
		LoginManager.getInstance().logInWithReadPermissions(
				this,
				Arrays.asList("public_profile", "email"));
	}

	/*
	 * Validate user email if email exists or not
	 */
	private void validateEmail(final String email, final String password,
			final String fname, final String lname) {

		@SuppressWarnings("rawtypes")
		AsyncTask a = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				Log.i("Signup", "hoioioioioioioioioioioi");
				CommonFunctions.createProgressBar(Login.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL + "IsExistEmailIdAndInsert";
				Log.i("Signup", serverurl);
				JSONObject obj = new JSONObject();
				JSONObject user = new JSONObject();
				try {
					obj.put("Email", email);
					obj.put("FirstName", fname);
					obj.put("LastName", lname);
					obj.put("Password", password);
					obj.put("Role", "Mobileuser_All");
					obj.put("IsFrom", "1");
					obj.put("DeviceType", "0");
					obj.put("DeviceToken", did);
					user.put("User", obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				json = CommonFunctions.postJSON(serverurl, (user));

				return json;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// res stays null if the response cannot be parsed; the equals call below then
				// throws, and that exception is caught by the inner handler, which shows the retry
				// alert.
				String res = null;
				try {
					res = new JSONObject(json).getString("Result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.i("res", json);
				{
					try {

						if (res.equals("failed")) {
							CommonFunctions.showAlert(Login.this,
									"Validation error", "Server error");
						}

						else {
							if (res.equals("Email Id is already exists")) {

								checkAlreadyExistFbUser(email);

							} else {
								UploadImageToServer(res);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						CommonFunctions.showAlert(Login.this, "Validation error",
								"Failure retrieving data! try again");
					} finally {
						CommonFunctions.destroyProgressBar();
					}

				}
			}
		}.execute();

	}
	
	/*
	 * Used when the user already signed up and taps the facebook login button
	 */
	private void checkAlreadyExistFbUser(final String email) {

		@SuppressWarnings("rawtypes")
		AsyncTask a = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				Log.i("Signup", "hoioioioioioioioioioioi");
				CommonFunctions.createProgressBar(Login.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL + "GetRegisteredFbUserDetails";
				Log.i("Signup", serverurl);
				JSONObject obj = new JSONObject();
				JSONObject user = new JSONObject();
				try {
					obj.put("UserName", email);
					obj.put("Udid", did);
					obj.put("DeviceToken", did);
					obj.put("DeviceType", "0");
					obj.put("DeviceName", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
					obj.put("OSVersion", osName);

					user.put("SignUpUserInfo", obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				json = CommonFunctions.postJSON(serverurl, (user));

				return json;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					JSONObject res = new JSONObject(json)
					.getJSONObject("LoginInfo");
					if (res.getString("Message").equals("0")) {
						CommonFunctions.showAlert(Login.this, "Validation error", "Failure retrieving data! try again");
					}
					else {

						CommonFunctions.setPreference(Login.this, "Email",email);
						// Remember Me is set true here while no Password preference is written on
						// this path, so a later automatic sign-in uses whatever Password was
						// stored earlier.
						CommonFunctions.setPreference(Login.this, "Remember Me",true);
						CommonFunctions.setPreference(Login.this, "IsFacebookLogin", true);
						CommonFunctions.setPreference(Login.this, "FirstName",res.getString("FirstName"));
						CommonFunctions.setPreference(Login.this, "LastName",res.getString("LastName"));
						CommonFunctions.setPreference(Login.this,"ProfileImage",res.getString("ProfileImage"));
						CommonFunctions.setPreference(Login.this, "UserID",res.getString("Message"));
						CommonFunctions.setPreference(Login.this, "UserSession","" + res.getInt("UserSessionID"));
						CommonFunctions.setPreference(Login.this,"isUserFirstTimeLogin", "1");
						CommonFunctions.setPreference(Login.this, "CurrentLocation", getLocation());
						Intent i = new Intent(Login.this, HomeActivity.class);
						startActivity(i);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(Login.this, "Validation error", "Failure retrieving data! try again");
				} finally {
					CommonFunctions.destroyProgressBar();
				}


			}
		}.execute();

	}

	/*
	 * Gets os version
	 */
	public String osName() {
		String fieldName = null;
		for (Field f : Build.VERSION_CODES.class.getFields()) {
			try {
				if (f.getInt(null) == Build.VERSION.SDK_INT)
					fieldName = f.getName() + " " + Build.VERSION.RELEASE;
			} catch (Exception e) {
			}
		}
		return fieldName;
	}

}
