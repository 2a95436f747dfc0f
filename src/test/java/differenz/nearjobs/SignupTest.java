/*
 * Walks the sign-up flow one screen at a time. Each step clicks a button, takes the next intent
 * Device recorded, checks its class through started() and builds that activity from the intent, so
 * the extras carry over. Photos are generated JPEGs handed back as a gallery or camera result.
 * They then pass through the real CropImage activity, whose result is replayed and whose upload is
 * awaited through the screen's profileimage field. Afterwards the tests read the user back with
 * Given.call and check address, bio, certification and whether the id appears among nearby
 * freelancers. Two further tests cover the landing page's plus button and the validation alerts.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.server.NearJobsServer;
import differenz.nearjobs.utils.InternalStorageContentProvider;
import eu.janmuller.android.simplecropimage.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up: SignupActivity → SelectWorkerType → AdditionalSignUpActivity (→ AdditionalSignUp1Activity) → invite friends. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
	private Application app;
	private NearJobsServer server;

	@Before
	public void setUp() {
		server = Device.start();
		app = RuntimeEnvironment.getApplication();
		CommonFunctions.setPreference(app, Constants.deviceid, "test-device");
		Device.allowPermissions();
	}

	@Test
	public void guestSignsUpAsJobPosterWithAGalleryPhotoAndIsOfferedToInviteFriends() throws Exception {
		NearJobsActivity landing = Robolectric.buildActivity(NearJobsActivity.class).setup().get();
		landing.findViewById(R.id.signup).performClick();
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
		SelectWorkerType type = fillSignup(signup, "Pat", "Poster", "pat@example.com", "patpass");
		// The new user's id is read from the intent SignupActivity sent. It is later compared with
		// the id given to the invite screen and the one stored in preferences.
		String id = type.getIntent().getStringExtra("userid");

		type.findViewById(R.id.btn_poster).performClick();
		AdditionalSignUpActivity more = Robolectric.buildActivity(AdditionalSignUpActivity.class,
				started(AdditionalSignUpActivity.class)).setup().get();
		assertEquals(Device.ADDRESS, ((EditText) more.findViewById(R.id.address)).getText().toString());
		more.findViewById(R.id.browsefile_tv).performClick();
		// Item 1 of the photo chooser leads to the gallery, as the ACTION_PICK check shows; the
		// worker test uses item 0 for the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = startedForResult(more);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answers with a file Uri for a 300x200 photo. After cropping, the stored
		// image must have equal width and height, so it cannot still be 300x200.
		shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo(300, 200))));
		crop(more);
		((EditText) more.findViewById(R.id.aboutu_tv)).setText("I post garden jobs");
		more.findViewById(R.id.signup).performClick();

		Intent invite = started(InviteByEmailAndSms.class);
		assertEquals(id, invite.getStringExtra("userID"));
		assertEquals(id, CommonFunctions.getPreference(app, "UserID", ""));
		assertEquals("1", CommonFunctions.getPreference(app, "isUserFirstTimeLogin", ""));
		JSONObject user = Given.call("GetUserInfo/" + id, null).getJSONObject("User");
		assertEquals(Device.ADDRESS, user.getString("Street"));
		assertEquals("I post garden jobs", user.getString("Bio"));
		// The uploaded photo is fetched by the file name GetUserInfo returns, under UploadedImages
		// at the image base URL.
		Bitmap stored = BitmapFactory.decodeStream(new URL(NearJobsConfig.IMAGE_URL + "UploadedImages/"
				+ user.getString("ProfileImage")).openStream());
		assertEquals("the cropper's 2:2 square", stored.getWidth(), stored.getHeight());
		// workerIds wraps each id in quotes, so searching for "\"" + id + "\"" cannot match an id
		// such as 1 inside 12.
		assertFalse("a job poster is no freelancer", workerIds().contains("\"" + id + "\""));
	}

	@Test
	public void workerTakesAPhotoAndPicksSpecialitiesOnTheExtraStep() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.email)).setText("wes@example.com");
		login.findViewById(R.id.signup).performClick();
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
		assertEquals("wes@example.com", ((EditText) signup.findViewById(R.id.email)).getText().toString());
		SelectWorkerType type = fillSignup(signup, "Wes", "Worker", "wes@example.com", "wespass");
		String id = type.getIntent().getStringExtra("userid");

		type.findViewById(R.id.btn_worker).performClick();
		AdditionalSignUpActivity more = Robolectric.buildActivity(AdditionalSignUpActivity.class,
				started(AdditionalSignUpActivity.class)).setup().get();
		more.findViewById(R.id.browsefile_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = startedForResult(more);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes the photo where EXTRA_OUTPUT points: a file, or the file the app's own provider serves.
		File target = "file".equals(output.getScheme()) ? new File(output.getPath())
				: new File(app.getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME);
		// The output Uri is either a file Uri or exactly the app provider's CONTENT_URI; the
		// assertion ties the two cases together.
		assertEquals(InternalStorageContentProvider.CONTENT_URI.equals(output), !"file".equals(output.getScheme()));
		// The 200x300 photo is moved into place before the result arrives. The result intent is
		// null because the camera answers only through the file.
		photo(200, 300).renameTo(target);
		shadowOf(more).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(more);
		more.findViewById(R.id.signup).performClick();

		AdditionalSignUp1Activity specialities = Robolectric.buildActivity(AdditionalSignUp1Activity.class,
				started(AdditionalSignUp1Activity.class)).setup().get();
		ListView categories = (ListView) specialities.findViewById(R.id.categories);
		// The first category is ticked; the server then stores its name followed by ", " as
		// Certification, e.g. "X, " for a category X.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		specialities.findViewById(R.id.signup).performClick();

		Intent invite = started(InviteByEmailAndSms.class);
		assertEquals(id, invite.getStringExtra("userID"));
		assertEquals("1", CommonFunctions.getPreference(app, "isUserFirstTimeLogin", ""));
		String first = app.getResources().getStringArray(R.array.categories)[0];
		JSONObject user = Given.call("GetUserInfo/" + id, null).getJSONObject("User");
		assertEquals(first + ", ", user.getString("Certification"));
		assertEquals(Device.ADDRESS, user.getString("Street"));
		assertTrue("a worker is a freelancer", workerIds().contains("\"" + id + "\""));
	}

	@Test
	public void theLandingsPlusAlsoOpensSignup() {
		NearJobsActivity landing = Robolectric.buildActivity(NearJobsActivity.class).setup().get();
		landing.findViewById(R.id.plus).performClick();
		assertEquals(SignupActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		// Plus starts two screens. The assertion message says Login was started before
		// SignupActivity, and Device.nextStarted yields it second.
		assertEquals("started before it", Login.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theSignupChecksShowTheirAlerts() throws Exception {
		Given.user("Tia", "taken@example.com", "x");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		((EditText) signup.findViewById(R.id.fname)).setText("Tom");
		((EditText) signup.findViewById(R.id.lname)).setText("Test");
		((EditText) signup.findViewById(R.id.email)).setText("taken@example.com");
		((EditText) signup.findViewById(R.id.pass)).setText("pw");
		signup.findViewById(R.id.signup).performClick();
		// A taken email is only known after the server answers, so the test waits for the alert.
		Device.waitUntil("the taken email's alert", () -> alert().contains("Email already exists"));

		// The extra step is opened directly for a fresh user, with UserType "1" and isFacebook
		// "0", skipping the earlier screens.
		Intent toMore = new Intent(app, AdditionalSignUpActivity.class).putExtra("UserType", "1")
				.putExtra("userid", Given.user("Una", "una@example.com", "pw")).putExtra("isFacebook", "0");
		AdditionalSignUpActivity more = Robolectric.buildActivity(AdditionalSignUpActivity.class, toMore).setup().get();
		// The address field starts filled from the device location, so the first click fails only
		// on the missing photo.
		more.findViewById(R.id.signup).performClick();
		assertEquals("Please upload a profile picture", alert());
		((EditText) more.findViewById(R.id.address)).setText("");
		// The photo is still missing, yet the alert now names the fields, so the required-fields
		// check is made before the photo check.
		more.findViewById(R.id.signup).performClick();
		assertEquals("Please fill out all required fields", alert());
		// Neither failed click started any screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no dialog was shown, so callers can use contains and equals directly.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private SelectWorkerType fillSignup(SignupActivity signup, String first, String last, String email, String password) {
		((EditText) signup.findViewById(R.id.fname)).setText(first);
		((EditText) signup.findViewById(R.id.lname)).setText(last);
		((EditText) signup.findViewById(R.id.email)).setText(email);
		((EditText) signup.findViewById(R.id.pass)).setText(password);
		signup.findViewById(R.id.signup).performClick();
		// Fails through started() unless the sign-up click led to SelectWorkerType as the next
		// screen.
		return Robolectric.buildActivity(SelectWorkerType.class, started(SelectWorkerType.class)).setup().get();
	}

	/** Runs the cropper the screen started and hands its result back; waits for the upload. */
	private void crop(AdditionalSignUpActivity more) {
		IntentForResult crop = startedForResult(more);
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// The cropper's own result code and intent are handed to the sign-up screen, as the system
		// would return them.
		shadowOf(more).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The upload counts as finished once profileimage holds a name starting with img_.
		Device.waitUntil("the photo's upload", () -> more.profileimage.startsWith("img_"));
	}

	/** The screen started next, which must be of the class. */
	private static Intent started(Class<?> screen) {
		Intent next = Device.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The camera, gallery or cropper the screen started for a result (and no longer a screen to wait for). */
	private IntentForResult startedForResult(Activity screen) {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The intent started for a result also sits in the application's started list; clearing it
		// stops Device.nextStarted from returning it in place of the next real screen.
		shadowOf(app).clearNextStartedActivities();
		return started;
	}

	/** The ids of the freelancers near the device, as the Workers tab asks for them. */
	private static String workerIds() throws Exception {
		// Sends {"NearbyWorkers":{"Latitude":…,"Longitude":…}} with the device's coordinates as
		// strings and reads FreelancersList from the User object.
		JSONArray list = Given.call("GetNearJobWorkers_Improved2", new JSONObject().put("NearbyWorkers",
				new JSONObject().put("Latitude", "" + Device.LATITUDE).put("Longitude", "" + Device.LONGITUDE)))
				.getJSONObject("User").getJSONArray("FreelancersList");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			ids.append('"').append(list.getJSONObject(i).getString("UserID")).append('"');
		}
		return ids.toString();
	}

	/** A real JPEG photo of the given size, as a camera or the gallery holds it. */
	private File photo(int width, int height) throws Exception {
		// A plain colour fill is enough, because only the size matters to the crop check.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(40, 160, 90));
		// Named by its size in the cache directory, so a 300x200 and a 200x300 photo never share a
		// file.
		File file = new File(app.getCacheDir(), "photo-" + width + "x" + height + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

}
