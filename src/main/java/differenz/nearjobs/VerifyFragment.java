/*
 * Runs the identity-verification tab of the user's account screen. It loads the user's phone
 * number, social profile links and photo-ID image name from the server, then shows a completeness
 * meter of ten cells. The phone number is confirmed with a code sent by SMS, and the matching
 * number is kept in strPhone. A photo is taken or picked, cropped, Base64-encoded and uploaded,
 * and the server's returned file name is kept in UpImageName. The save button posts strPhone,
 * UpImageName and the three link fields back to the server, then redraws the meter. Background
 * tasks report back through shared fields such as json and securecode.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * The click handlers cast getActivity() to MyAccount without a check, so this fragment only works
 * while attached to that activity. All UI updates happen on the main thread, either in listeners
 * or in the onPostExecute of the AsyncTasks below.
 */
public class VerifyFragment extends Fragment {

	Spinner con_spinner;
	Button btn_save, btn_upload;
	EditText ed_phone, ed_fb, ed_linkedin, ed_twitter;
	ProgressDialog mDialog;
	public static final int REQUEST_MAP = 3;
	String phoneNumberFromService = "";
	/**
	 * These hold the values last loaded by GetUserDetails, and the text watchers compare the edit
	 * fields against them. strPhone is also replaced in openDialog by the verified number,
	 * including its "+code" prefix. UpdateUserInfo sends strPhone as PhoneNumber, not the phone
	 * field's text, so an unverified edit of the phone field is not saved.
	 */
	String strPhone = null, strfb = null, strtwitter = null, strlinkedin = null;
	String token = null;
	String userDetailJson = null;
	/**
	 * This is a shared response buffer. UploadImageToServer, SendVerificationCode and
	 * UpdateUserInfo each write it in doInBackground. Each then parses this field in onPostExecute
	 * rather than its result argument.
	 */
	String json = null;
	/**
	 * This is the completeness score. It starts at 10, gains 10 for each non-empty social link and
	 * 30 each for the phone number and the photo-ID name, so it ranges from 10 to 100.
	 */
	int progressValue = 10;
	int isFirtTime = 0;
	String fblink = null;
	View view;
	ImageView fb, ln, twitter_iv;
	RadioButton forUse, notForUse;
	ImageView img_photoId;
	Button phoneVerifyButton;
	public static final int REQUEST_CAMERA = 1;
	/**
	 * The request codes overlap in value: REQUEST_CAMERA equals REQUEST_CODE_GALLERY (1),
	 * SELECT_FILE equals this one (2), and REQUEST_MAP equals REQUEST_CODE_CROP_IMAGE (3).
	 * onActivityResult switches on the value, so any new request must use a number outside 1 to 3
	 * or it will be handled as one of these.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * This is the one scratch image file shared by camera capture, the gallery copy and the
	 * cropper. initializeComponents chooses its folder: external storage when mounted, otherwise
	 * the app's private files directory.
	 */
	private File mFileTemp;
	public static final int SELECT_FILE = 2;
	ImageLoader imageloader;
	/**
	 * v1 to v10 are the ten meter cells, one per 10 percent. progress_tv is looked up but not
	 * written in this class.
	 */
	TextView per, v1, v22, v3, v4, v5, v6, v7, v8, v9, v10, progress_tv;

	ProgressBar pb;

	SocialAuthAdapter adapter;
	Profile profileMap;
	String providerName;

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	// Twitter
	static String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";

	static String twitter_consumer_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";

	static String preference_name = "twitter_oauth";

	static String preference_oauth_token = "oauth_token";

	static String preference_oauth_token_seecret = "oauthtokensecret";

	static String preference_twitter_login = "isLogin";

	static String preference_callbackurl = "oauth://t4jsample";

	static String twitter_oauth = "auth_url";

	static String twitter_oauth_verifier = "oauth_verifier";

	static String twitter_oauth_token = "twitter_oauth_token";

	static private Twitter twitter;

	static private RequestToken requestToken;
	Typeface tf_regular, tf_light;

	/**
	 * These flags tell ProfileDataListener.onExecute(String, Object) which field to read from the
	 * profile object. They are reset to 0 once that profile has been handled.
	 */
	int isTwitterClicked = 0;
	int isLnClicked = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each call inflates a new layout, since the field is cleared before the check.
		view = null;
		if (view == null) {
			view = inflater.inflate(R.layout.verify_fragment, container, false);
			// permitAll() turns off StrictMode's checks for the thread running this callback. It
			// is set before initializeComponents runs.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			initializeComponents(view);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;

	}

	String userID = null;

	/**
	 * Wires up every view, listener and helper and starts loading the user's data. The whole body
	 * sits in one try block, so an exception at any step, such as a bad cast or a missing view, is
	 * only printed. The steps after it are then skipped, leaving later buttons without listeners.
	 */
	private void initializeComponents(final View rootView) {

		try {

			// SET TRACKER NAME
			NearJobsApp.tracker().setScreenName("My Account > Verify");

			// SEND SCREEN VIEW
			NearJobsApp.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());

			tf_regular = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_regular.otf");
			tf_light = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_light.otf");

			con_spinner = (Spinner) rootView.findViewById(R.id.contact_spinner);
			// The user ID comes from preferences and defaults to an empty string. GetUserDetails
			// appends it directly to the GetUserInfo URL.
			userID = CommonFunctions.getPreference(getActivity(), "UserID", "");

			ed_phone = (EditText) rootView.findViewById(R.id.phone);
			ed_fb = (EditText) rootView.findViewById(R.id.edfb);
			ed_linkedin = (EditText) rootView.findViewById(R.id.edln);
			ed_twitter = (EditText) rootView.findViewById(R.id.edtw);

			ed_phone.setTypeface(tf_regular);
			ed_fb.setTypeface(tf_regular);
			ed_linkedin.setTypeface(tf_regular);
			ed_twitter.setTypeface(tf_regular);

			img_photoId = (ImageView) rootView.findViewById(R.id.photoToUpload);
			fb = (ImageView) rootView.findViewById(R.id.fb);
			ln = (ImageView) rootView.findViewById(R.id.ln);
			twitter_iv = (ImageView) rootView.findViewById(R.id.twitter);
			imageloader = new ImageLoader(getActivity());

			btn_save = (Button) rootView.findViewById(R.id.save);
			btn_upload = (Button) rootView.findViewById(R.id.upload);
			btn_upload.setTypeface(tf_light);

			phoneVerifyButton = (Button) rootView.findViewById(R.id.phoneVerifyButton);
			phoneVerifyButton.setTypeface(tf_light);

			// This must run before any phone-verify click. That handler and openDialog index
			// countryCode by the spinner's selected position.
			fillSpinnerWithContact();

			// PICTURE BROWSE
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(),
						TEMP_PHOTO_FILE_NAME);
			} else {
				mFileTemp = new File(getActivity().getFilesDir(),
						TEMP_PHOTO_FILE_NAME);
			}

			v1 = (TextView) rootView.findViewById(R.id.p10);
			v22 = (TextView) rootView.findViewById(R.id.p20);
			v3 = (TextView) rootView.findViewById(R.id.p30);
			v4 = (TextView) rootView.findViewById(R.id.p40);
			v5 = (TextView) rootView.findViewById(R.id.p50);
			v6 = (TextView) rootView.findViewById(R.id.p60);
			v7 = (TextView) rootView.findViewById(R.id.p70);
			v8 = (TextView) rootView.findViewById(R.id.p80);
			v9 = (TextView) rootView.findViewById(R.id.p90);
			v10 = (TextView) rootView.findViewById(R.id.p100);

			progress_tv = (TextView) rootView.findViewById(R.id.progress_tv);

			// This task's onPostExecute runs after this method has returned, so the text watchers
			// added below are already attached. It sets the str fields before setting each text,
			// so the watchers see equal values and the save button stays as it was.
			new GetUserDetails().execute();
			// Social Login

			adapter = new SocialAuthAdapter(new ResponseListener());

			fb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.fb_img_click)).build());
					((MyAccount) getActivity()).doFacebookLogin();
				}
			});

			ln.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.linkedin_img_click))
									.build());
					// The flag must be set before authorize. The profile callback reads it to pick
					// the validatedId field and to fill the LinkedIn box.
					isLnClicked = 1;
					adapter.authorize(getActivity(),
							SocialAuthAdapter.Provider.LINKEDIN);
				}
			});

			twitter_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.twitter_img_click))
									.build());

					((MyAccount) getActivity()).doTwitterProcess();

				}
			});

			btn_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.photoid_img_click))
									.build());
					selectImage();
				}
			});

			phoneVerifyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty securecode means a code was already sent, so the entry dialog is
					// reopened without sending a new SMS. Otherwise a code is sent only when the
					// field differs from strPhone. For example, with the spinner on an entry whose
					// code is "+44" and the field holding "7700", the SMS goes to "+447700".
					if (securecode.length() > 0) {
						openDialog();
					} else {
						if (strPhone == null || !strPhone.trim().toString()
								.equals(ed_phone.getText().toString().trim())) {
							SendVerificationCode(countryCode[con_spinner
									.getSelectedItemPosition()]
									+ ed_phone.getText().toString().trim());
						}
					}

				}
			});
			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.Save_click)).build());
					// Android delivers clicks only while the button is enabled, and
					// enableSaveButton is what enables it here.
					new UpdateUserInfo().execute();
				}
			});

			img_photoId.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SEND TRACKER EVENT
					NearJobsApp.tracker().send(
							new HitBuilders.EventBuilder("My Account > Verify",
									"Click").setLabel(
									getString(R.string.photoid_img_click))
									.build());
					selectImage();

				}
			});

			// Each watcher enables saving when its field differs from the loaded value. Before
			// loading finishes the stored value is null, and equals(null) is false, so any edit
			// then enables saving.
			ed_phone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!ed_phone.getText().toString().equals(strPhone)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			ed_fb.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!ed_fb.getText().toString().equals(strfb)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			ed_linkedin.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!ed_linkedin.getText().toString().equals(strlinkedin)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			ed_twitter.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!ed_twitter.getText().toString().equals(strtwitter)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	String[] country_array;
	String[] countryCallCode;
	String[] countryCode;

	/**
	 * Each resource entry is split on commas: part 0 is the dialing code and part 1 an ISO region.
	 * countryCode[i] gets the bare "+code", used to build numbers. countryCallCode[i] gets the
	 * region's display name in front when the region is found. An entry "44,GB" gives code "+44"
	 * and a label like "United Kingdom +44", with the name in the default locale. An entry with no
	 * comma throws at arr[1].
	 */
	public void fillSpinnerWithContact() {
		String[] locales = Locale.getISOCountries();

		country_array = getResources().getStringArray(
				R.array.CountryWiseMobileCodes);

		countryCallCode = new String[country_array.length];
		countryCode = new String[country_array.length];

		for (int i = 0; i < country_array.length; i++) {

			String[] arr = country_array[i].split(",");
			countryCallCode[i] = "+" + arr[0];
			countryCode[i] = "+" + arr[0];

			// The loop variable here is an ISO region code and hides the countryCode array field.
			// That field is not touched inside this loop.
			for (String countryCode : locales) {

				Locale obj = new Locale("", countryCode);
				if (obj.getCountry().equals(arr[1])) {
					countryCallCode[i] = obj.getDisplayCountry() + " "
							+ countryCallCode[i];
					break;
				}
			}

		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item_layout, countryCallCode);
		con_spinner.setAdapter(adapter);
	}

	/**
	 * Enables the save button and repaints it green with white text. Nothing in this class
	 * disables it again.
	 */
	@SuppressLint("NewApi")
	public void enableSaveButton() {

		btn_save.setEnabled(true);
		btn_save.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ediitextborder_green));
		btn_save.setTextColor(getResources().getColor(R.color.white));
	}

	// ---------------------------------OnActivityResult------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here and skip the call to super at the end.
		if (resultCode != getActivity().RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The picked image is copied into mFileTemp so the cropper, which takes a file path,
		// always works on the same scratch file. If the copy throws, the error is logged and no
		// crop starts.
		case REQUEST_CODE_GALLERY:

			try {
				InputStream inputStream = getActivity()
						.getContentResolver()
						.openInputStream(data.getData());
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					try {
						copyStream(inputStream, fileOutputStream);
					} finally {
						fileOutputStream.close();
					}
				} finally {
					inputStream.close();
				}

				startCropImage();

			} catch (Exception e) {

				Log.e("Activity", "Error while creating temp file", e);
			}

			break;
		// The camera intent was given mFileTemp's URI as its output, so the photo is already in
		// place for cropping.
		case REQUEST_CODE_TAKE_PICTURE:

			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:

			// A missing "image-path" extra means no cropped image, and the method returns without
			// calling super.
			String path = data.getStringExtra("image-path");
			if (path == null) {

				return;
			}

			// FileBitmap Encoding
			Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
			img_photoId.setImageBitmap(bitmap);
			enableSaveButton();

			String encode = encodeTobase64(bitmap);

			// The upload is asynchronous. UpImageName changes only when the server replies with a
			// name, so saving before that reply sends the earlier name.
			UploadImageToServer(encode);

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---------------------------Start Crop Image --------------------------
	private void startCropImage() {
		// Asks the cropper for a 3:2 crop of the scratch file without scaling. The result comes
		// back under REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", false);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. It writes only the bytes read each time,
	 * and it closes neither stream; the caller in onActivityResult closes both in finally blocks.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	// ---------------------------Social Networking------------------------------------------

	private final class ProfileDataListener implements SocialAuthListener {
		/**
		 * Only logs the profile's fields. The local profileMap hides the field of the same name,
		 * so that field is not set here.
		 */
		public void onExecute(Profile t) {
			Log.i("My1", "in");
			Log.d("Custom-UI", "Receiving Data");
			Profile profileMap = t;
			Log.i("Custom-UI", "Validate ID         = "
					+ profileMap.getValidatedId());
			Log.i("Custom-UI", "First Name          = "
					+ profileMap.getFirstName());
			Log.i("Custom-UI", "Last Name           = "
					+ profileMap.getLastName());
			Log.i("Custom-UI", "Email               = " + profileMap.getEmail());
			Log.i("Custom-UI", "Country                  = "
					+ profileMap.getCountry());
			Log.i("Custom-UI", "Language                 = "
					+ profileMap.getLanguage());
			Log.i("Custom-UI", "Location                 = "
					+ profileMap.getLocation());
			Log.i("Custom-UI", "Profile Image URL  = "
					+ profileMap.getProfileImageURL());
		}

		@Override
		public void onError(SocialAuthError arg0) {

		}

		/**
		 * Reads one private field of the returned object by reflection: "validatedId" for
		 * LinkedIn, "displayName" for Twitter, matched ignoring case. If the field is absent,
		 * validatedId stays "". A field value that is not a String causes a ClassCastException,
		 * which the two catch clauses do not handle.
		 */
		@Override
		public void onExecute(String arg0, Object arg1) {

			String validatedId = "";

			// We get the user class with all the details
			Class<? extends Object> c1 = arg1.getClass();

			HashMap<String, String> values = new HashMap<String, String>();

			// Get all the fields and iterate over them one by one
			Field[] fields = c1.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				// This will be the key
				String name = fields[i].getName();

				if (isLnClicked == 1) {
					if (name.equalsIgnoreCase("validatedId")) {
						try {
							fields[i].setAccessible(true);
							validatedId = (String) fields[i].get(arg1);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

				} else if (isTwitterClicked == 1) {
					if (name.equalsIgnoreCase("displayName")) {
						try {
							fields[i].setAccessible(true);
							validatedId = (String) fields[i].get(arg1);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}

			}

			if (isLnClicked == 1) {
				isLnClicked = 0;
				ed_linkedin
						.setText("https://www.linkedin.com/profile/view?id="
								+ validatedId
								+ "&trk=api*a3934251*s4001891*&authType=name&authToken=9kYp");
			} else if (isTwitterClicked == 1) {
				isTwitterClicked = 0;
				ed_twitter.setText("https://twitter.com/@" + validatedId);
			}

			Log.i("Custom-UI", "Profile Image URL  = " + arg0 + " AAAANNNNDDD"
					+ arg1.toString());
		}

	}

	/**
	 * Called when SocialAuth finishes authorizing. It records the provider name, builds a progress
	 * dialog and requests the user profile asynchronously. ProfileDataListener then handles the
	 * result.
	 */
	final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d("Custom-UI", "Successful");

			providerName = values.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);

			mDialog = new ProgressDialog(getActivity());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setMessage("Loading.......");

			Log.i("My1", "Dis");

			adapter.getUserProfileAsync(new ProfileDataListener());

			Log.i("My12", "Dis");
		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");
		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");

		}

		@Override
		public void onError(SocialAuthError arg0) {

		}

	}

	/**
	 * Holds the code returned by the SMS service. It is non-empty while a code is waiting to be
	 * entered, and openDialog clears it after a match.
	 */
	String securecode = "";
	Dialog datedialog = null;

	/**
	 * All three setters ignore null or empty input, so the current text stays. Setting text fires
	 * the field's watcher, which enables saving if the new text differs from the loaded value.
	 */
	public void setFacebookLink(String link) {
		if (link != null && link.length() > 0) {
			ed_fb.setText(link);
		}
	}

	public void setTwitterLink(String userName) {
		if (userName != null && userName.length() > 0) {
			ed_twitter.setText("https://twitter.com/@" + userName);
		}
	}

	public void setLinkedinLink(String url) {
		if (url != null && url.length() > 0) {
			ed_linkedin.setText(url);
		}
	}

	// ------------------Encode Image for Upload----------------------

	public static String encodeTobase64(Bitmap images) {
		Bitmap immagex = images;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();

		String imageEncoded = Base64.encodeToString(imageBytes,
				Base64.DEFAULT);
		return imageEncoded;
	}
	
	// ---------------------------Upload Image------------------------------------------
	String UpImageName = null;

	/**
	 * Posts {"HouseJobImages":{"Image":..., "Directory":"UploadedImages"}}. The reply's "Message"
	 * is either "Failed", which shows an alert, or the stored file name, kept in UpImageName.
	 * GetUserDetails later builds the image URL from that same directory and name. A parse error
	 * is printed, and the progress bar is closed in finally either way.
	 */
	private void UploadImageToServer(final String upImage) {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(getActivity(), "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "UploadImageToServer";
				JSONObject Obj = new JSONObject();
				JSONObject HouseJob = new JSONObject();
				try {

					Obj.put("Image", upImage);
					Obj.put("Directory", "UploadedImages");
					HouseJob.put("HouseJobImages", Obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl, HouseJob);

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject jsonn = new JSONObject(json);
					String message = jsonn.getString("Message");
					if (message.equals("Failed")) {
						CommonFunctions.showAlert(getActivity(),
								"Validation Error", "Image Upload Failed");
					} else {
						UpImageName = message;
						Log.i("Multi", "Success");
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
	 * Filled from the server's IsProofForPublic value. UpdateUserInfo sends a fixed "0" rather
	 * than this field.
	 */
	String IsProofForPublicRadioButtonFlag = null;

	public void onRadioButtonClicked(View view) {
		((RadioButton) view).isChecked();
	}

	/**
	 * Choices are matched by their label text. The camera writes to mFileTemp's file URI when
	 * external storage is mounted, and otherwise to InternalStorageContentProvider's URI. If no
	 * camera app exists, the error is only logged.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Browse your photo");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					try {
						Uri mImageCaptureUri = null;
						String state = Environment.getExternalStorageState();
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							mImageCaptureUri = Uri.fromFile(mFileTemp);
						} else {

							mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						intent.putExtra("return-data", true);

						startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
					} catch (ActivityNotFoundException e) {
						Log.d("Activity", "cannot take picture", e);
					}

				} else if (items[item].equals("Choose from Gallery")) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Picks the bucket by rounding up to the next ten. It colours cells 1 through n and writes the
	 * value into cell n. For example, 10 base + 30 phone + 10 link = 50 colours v1 to v5 and shows
	 * "50 %" on v5. Values of 0 or less change nothing, and anything over 90 fills all ten cells.
	 * It only adds colour, so a lower score needs initProgress first.
	 */
	public void fillProgress(int value) {

		if (value > 0 && value <= 10) {
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v1.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v1.setText(value + " %"); 
		} else if (value > 10 && value <= 20) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v22.setText(value + " %"); 
		} else if (value > 20 && value <= 30) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v3.setText(value + " %"); 
		} else if (value > 30 && value <= 40) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v4.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v4.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v4.setText(value + " %"); 
		} else if (value > 40 && value <= 50) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v4.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v5.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v5.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v5.setText(value + " %"); 
		} else if (value > 50 && value <= 60) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v4.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v5.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v6.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v6.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v6.setText(value + " %"); 
		} else if (value > 60 && value <= 70) { 
			v1.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v22.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v3.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v4.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v5.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v6.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v7.setBackgroundColor(getResources().getColor(R.color.progress_select)); 
			v7.setTextColor(getResources().getColor(R.color.progress_unselect)); 
			v7.setText(value + " %"); 
		} else if (value > 70 && value <= 80) {
			v1.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v22.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v3.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v4.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v5.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v6.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v7.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v8.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v8.setTextColor(getResources().getColor(R.color.progress_unselect));
			v8.setText(value + " %");
		} else if (value > 80 && value <= 90) {
			v1.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v22.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v3.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v4.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v5.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v6.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v7.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v8.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v9.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v9.setTextColor(getResources().getColor(R.color.progress_unselect));
			v9.setText(value + " %");
		} else if (value > 90) {
			v1.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v22.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v3.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v4.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v5.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v6.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v7.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v8.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v9.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v10.setBackgroundColor(getResources().getColor(
					R.color.progress_select));
			v10.setTextColor(getResources()
					.getColor(R.color.progress_unselect));
			v10.setText(value + " %");
		}

	}

	/**
	 * Resets every cell to the unselected colour and clears every label. This undoes earlier
	 * fillProgress calls before a new score is drawn.
	 */
	public void initProgress() {
		v1.setBackgroundColor(getResources().getColor(R.color.progress_unselect));
		v1.setText("");
		v22.setBackgroundColor(getResources().getColor(
				R.color.progress_unselect));
		v3.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v4.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v5.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v6.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v7.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v8.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v9.setBackgroundColor(getResources()
				.getColor(R.color.progress_unselect));
		v10.setBackgroundColor(getResources().getColor(
				R.color.progress_unselect));
		v22.setText("");
		v3.setText("");
		v4.setText("");
		v5.setText("");
		v6.setText("");
		v7.setText("");
		v8.setText("");
		v9.setText("");
		v10.setText("");
	}

	// Back press
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// SEND TRACKER EVENT
			NearJobsApp.tracker().send(
					new HitBuilders.EventBuilder("My Account > Verify", "Click")
							.setLabel(getString(R.string.back_click))
							.build());
			CommonFunctions.changeactivity(getActivity(), "HomeActivity");
		}
		return getActivity().onKeyDown(keyCode, event);
	}

	// ---------------------------------Send Veification Code ------------------------------------------
	private void SendVerificationCode(final String phno) {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(getActivity(), "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "SendVerificationCodeViaSMS";
				JSONObject Obj = new JSONObject();
				JSONObject phone = new JSONObject();
				try {

					Obj.put("ToMobileNo", phno);
					phone.put("SendSMS", Obj);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl, phone);

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject jsonjobj = new JSONObject(json);
					JSONObject phoneJson = jsonjobj.getJSONObject("SendSMS");

					if (!phoneJson.getString("ResponseMsg").equals("null")
							&& phoneJson.getString("ResponseMsg").length() > 0) {
						if (phoneJson.getString("ResponseMsg").trim()
								.toString().equals("queued")) {
							securecode = phoneJson.getString("SecureCode");
							openDialog();
						} else {
							CommonFunctions.showAlert(getActivity(),
									"Message Sendig Fails", "Please try again.");
						}

					} else {
						CommonFunctions.showAlert(getActivity(),
								"Message Sendig Fails", "Please try again.");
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
	 * Shows the code-entry popup. The width and height are applied after show(), so they take
	 * effect on the created window. The entry must equal securecode exactly. On a match, strPhone
	 * becomes "+code" + the trimmed field, and securecode is cleared so the next click sends a
	 * fresh SMS. On a mismatch, the popup closes and an alert's OK button reopens it.
	 */
	public void openDialog() {
		datedialog = new Dialog(getActivity());
		datedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		datedialog.setContentView(R.layout.phoneverifypopupview);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(datedialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		datedialog.show();
		datedialog.getWindow().setAttributes(lp);

		final EditText edph = (EditText) datedialog.findViewById(R.id.edph);

		datedialog.setTitle("Verify " + ed_phone.getText().toString());
		TextView title = (TextView) datedialog.findViewById(R.id.title);
		TextView view = (TextView) datedialog.findViewById(R.id.txterror);
		title.setText("Verify " + ed_phone.getText().toString());

		TextView btnDismiss = (TextView) datedialog.findViewById(R.id.okbtn);

		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (edph.getText().toString().equals(securecode)) {
					datedialog.dismiss();
					// The spinner position is read now, not when the SMS was sent, so changing the
					// country in between changes the saved prefix.
					strPhone = countryCode[con_spinner.getSelectedItemPosition()]
							+ ed_phone.getText().toString().trim();
					securecode = "";
				} else {
					datedialog.dismiss();
					new AlertDialog.Builder(getActivity())
							.setMessage(
									"Please enter 4 digits verification code")
							.setTitle("Error")
							.setNegativeButton(
									"OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();
											openDialog();
										}
									}).show();
				}

			}
		});

		datedialog.show();

	}
	

	// ---------------------------Get User Information ------------------------
	
	private class GetUserDetails extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {

			String serverurl = NearJobsConfig.SERVICE_URL + "GetUserInfo/"
					+ userID;
			userDetailJson = CommonFunctions.postJSON(serverurl, "");

			Log.i("UserDetail", userDetailJson.toString());
			return userDetailJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject demoObj = null;
				try {
					demoObj = new JSONObject(userDetailJson);
					JSONObject objects = demoObj.getJSONObject("User");
					Log.i("User", objects.toString());
					progressValue = 10;
					// The str fields are assigned before setText, so each watcher finds equal text
					// and does not enable saving.
					strPhone = objects.getString("PhoneNumber");
					strfb = objects.getString("FacebookLink");
					strlinkedin = objects.getString("LinkedInLink");
					strtwitter = objects.getString("TwitterLink");
					ed_fb.setText(strfb);
					ed_linkedin.setText(strlinkedin);
					ed_phone.setText(strPhone);
					ed_twitter.setText(strtwitter);
					// This may replace the Twitter box with the host's screen name. That would
					// differ from strtwitter and enable saving.
					if (getActivity() instanceof MyAccount)
						setTwitterLink(((MyAccount) getActivity()).twitterScreenName);
					UpImageName = objects.getString("ProofIdImages");
					// The score uses the server's values, not the Twitter override above. For
					// example, links in Facebook and Twitter plus a phone number give 10 + 10 + 10
					// + 30 = 60.
					if (strfb.length() > 0) {
						progressValue += 10;
					}
					if (strlinkedin.length() > 0) {
						progressValue += 10;
					}
					if (strtwitter.length() > 0) {
						progressValue += 10;
					}
					if (strPhone.length() > 0) {
						progressValue += 30;
					}
					if (UpImageName.length() > 0) {
						progressValue += 30;
					}

					fillProgress(progressValue);
					IsProofForPublicRadioButtonFlag = objects
							.getString("IsProofForPublic");

					imageloader.DisplayImage(NearJobsConfig.IMAGE_URL
							+ "UploadedImages/" + UpImageName,
							R.drawable.placeholder_verify, img_photoId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} finally {
				CommonFunctions.destroyProgressBar();
			}

		}
	}

	// ----------------------------Update User Info ----------------------------

	private class UpdateUserInfo extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {

			String serverurl = NearJobsConfig.SERVICE_URL + "UpdateUserInfo_Ver1";
			JSONObject Obj = new JSONObject();
			JSONObject Users = new JSONObject();
			try {
				Obj.put("UserID", userID);
				Obj.put("ViewType", "4");
				Obj.put("PhoneNumber", strPhone);
				Obj.put("FacebookLink", ed_fb.getText().toString());
				Obj.put("TwitterLink", ed_twitter.getText().toString());
				Obj.put("LinkedInLink", ed_linkedin.getText().toString());
				Obj.put("ProofIdImages", UpImageName);
				Obj.put("IsProofForPublic", "0");
				Users.put("User", Obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("Login ", Users.toString());

			json = CommonFunctions.postJSON(serverurl, Users);

			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject demoObj = null;
				try {
					demoObj = new JSONObject(json);
					String updateresult = demoObj.getString("Message");
					Log.i("Result ", updateresult);
					if (!updateresult.equals("Success")) {
						CommonFunctions.showAlert(getActivity(),
								"Validation Error", "Failed.");
					} else {
						// Unlike the loading score, this one counts the phone field's text, so an
						// edited but unverified number still adds 30. The meter is cleared first
						// because fillProgress only adds colour.
						progressValue = 10;
						if (ed_fb.getText().toString().length() > 0) {
							progressValue += 10;
						}
						if (ed_linkedin.getText().toString().length() > 0) {
							progressValue += 10;
						}
						if (ed_twitter.getText().toString().length() > 0) {
							progressValue += 10;
						}
						if (ed_phone.getText().toString().length() > 0) {
							progressValue += 30;
						}
						if (UpImageName.length() > 0) {
							progressValue += 30;
						}

						initProgress();
						fillProgress(progressValue);
						// A "ReturnToChat" preference of "1" is reset to "0" and the activity
						// finishes with RESULT_OK, returning to whoever started it. Otherwise a
						// success alert is shown.
						if (CommonFunctions.getPreference(getActivity(),
								"ReturnToChat", "").equals("1")) {
							CommonFunctions.setPreference(getActivity(),
									"ReturnToChat", "0");
							Intent i = new Intent();
							getActivity().setResult(getActivity().RESULT_OK, i);
							getActivity().finish();
						} else {
							CommonFunctions.showAlert(getActivity(), "",
									"Information was updated successfully");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				CommonFunctions.destroyProgressBar();
			}

		}
	}

}
