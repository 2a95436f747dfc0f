/*
 * Robolectric tests of posting a job through PostActivity and the three step screens. Each step is
 * built from the intent the previous one started, so the tests check every hop as well as the
 * screens. Steps 1 and 2 leave their values in static fields of their activities, which step 3
 * reads; stepThree() sets these fields itself to open step 3 alone. The helpers at the end tap
 * through popup lists, the gallery and the cropper, read the last alert, and wait for a screen's
 * progress dialog to close. Finally the tests read the job and its photos back from the service.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import eu.janmuller.android.simplecropimage.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a job: HomeActivity's plus, PostActivity, the three steps, then the invite screen or the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

	/**
	 * Long enough that step 1's minimum description length never stops a test that uses it.
	 */
	private static final String DESCRIPTION = "Twelve windows on two floors need a clean inside and out; ladders are here.";

	/**
	 * Id of the logged-in poster; the posted job's UserId must match it.
	 */
	private String posterId;

	@Before
	public void setUp() throws Exception {
		Device.start();
		posterId = Given.user("Paula", "paula@example.com", "secret1");
		Given.loggedIn(posterId, "Paula", "paula@example.com", "secret1");
		Device.allowPermissions();
	}

	@Test
	public void postsAJobWithAPhotoFromHomeAndGoesOnToInviteTheWorkerNearby() throws Exception {
		Given.user("Walt", "walt@example.com", "secret2");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Done before the plus tap, so the next progress dialog waitForService sees belongs to the
		// later screens.
		waitForService(); // home's jobs: the end of their load closes the one progress dialog, whoever shows it
		home.findViewById(R.id.plus).performClick();
		PostActivity post = open(PostActivity.class);
		post.findViewById(R.id.postjob).performClick();

		PostNearJobsStep1Activity step1 = open(PostNearJobsStep1Activity.class);
		waitForService();
		type(step1, R.id.et_jobTitle, "Clean my windows");
		type(step1, R.id.et_jobDesc, DESCRIPTION);
		pick(step1, R.id.rel_category, "Cleaning");
		waitForService();
		pick(step1, R.id.rel_subCategory, "Window Cleaning");
		step1.findViewById(R.id.rb_noOfPerson1).performClick();
		assertEquals(View.VISIBLE, step1.findViewById(R.id.lin_addressOfTask).getVisibility());
		type(step1, R.id.et_addressOfTask, "Park Avenue");
		step1.findViewById(R.id.btn_location).performClick();
		Intent map = Device.nextStarted();
		assertEquals(SetLocationActivity.class.getName(), map.getComponent().getClassName());
		// The flag tells the location picker that it was opened from job posting.
		assertTrue(map.getBooleanExtra("IsPostJobActivity", false));
		// The picker's result carries the chosen address and its coordinates, which replace the
		// partial address typed before.
		shadowOf(step1).receiveResult(map, 1234, new Intent().putExtra("Address", "5 Park Avenue, New York")
				.putExtra("Latitude", 40.75).putExtra("Longitude", -73.98));
		assertEquals("5 Park Avenue, New York", text(step1, R.id.et_addressOfTask));
		step1.findViewById(R.id.btn_nextpage1).performClick();

		PostNearJobsStep2Activity step2 = open(PostNearJobsStep2Activity.class);
		type(step2, R.id.et_noOfPeopleCount, "2");
		addPhotoFromGallery(step2, photo("window.jpg", 40, 30, Color.BLUE));
		ImageView slot = (ImageView) ((LinearLayout) ((LinearLayout) step2.findViewById(R.id.lin_browseImage))
				.getChildAt(0)).getChildAt(0);
		assertNotNull(slot.getDrawable());
		step2.findViewById(R.id.btn_nextpage2).performClick();

		Intent toStep3 = Device.nextStarted();
		// A new job goes to step 3 with HouseJobId 0.
		assertEquals(0, toStep3.getIntExtra("HouseJobId", -1));
		PostNearJobsStep3Activity step3 = open(PostNearJobsStep3Activity.class, toStep3);
		type(step3, R.id.et_amount, "25");
		pickFromList(step3, R.id.rel_paymentType, "HOURLY");
		step3.findViewById(R.id.rb_cash).performClick();
		assertEquals(View.VISIBLE, step3.findViewById(R.id.lin__pay_cash).getVisibility());
		assertEquals(View.GONE, step3.findViewById(R.id.lin__pay_paypal).getVisibility());
		step3.findViewById(R.id.btn_submit).performClick();

		Intent invite = Device.nextStarted();
		assertEquals(InviteWorkersActivity.class.getName(), invite.getComponent().getClassName());
		// Step 3 finishes itself when it moves on to the invite screen, so Back does not return to
		// it.
		assertTrue(step3.isFinishing());
		JSONObject job = Given.call("GetHouseJobDetailByJobId_New/" + invite.getStringExtra("houseJobId") + "/"
				+ Device.LATITUDE + "/" + Device.LONGITUDE, null).getJSONObject("HouseJobDetail");
		assertEquals("Clean my windows", job.getString("JobTitle"));
		assertEquals(DESCRIPTION, job.getString("Description"));
		assertEquals("Cleaning", job.getString("CategoryName"));
		assertEquals("Window Cleaning", job.getString("SubCategoryName"));
		assertEquals("In-Person", job.getString("CommunicateVia"));
		assertEquals("5 Park Avenue, New York", job.getString("Address"));
		assertEquals("2", job.getString("NoOfPeople"));
		assertEquals("25.00", job.getString("Amount"));
		assertEquals("HOURLY", job.getString("PaymentType"));
		assertEquals("Cash", job.getString("PaymentMethod"));
		// Nothing in the steps chose a currency, yet the stored job has CAD.
		assertEquals("CAD", job.getString("Currency"));
		assertEquals(posterId, job.getString("UserId"));
		// the photo went up as the cropper left it: a square JPEG
		byte[] stored = download("HouseJobImages/" + job.getString("JobPlaceImage"));
		Bitmap image = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// A JPEG file begins with the byte 0xFF.
		assertEquals(0xFF, stored[0] & 0xFF);
		// The 40 by 30 source came back 30 by 30: the crop is a square the size of the shorter
		// side.
		assertEquals(30, image.getWidth());
		assertEquals(30, image.getHeight());
	}

	@Test
	public void stepOneShowsEachCheckInTurnAndAnOnlineJobNeedsNoAddress() throws Exception {
		PostNearJobsStep1Activity step1 = Robolectric.buildActivity(PostNearJobsStep1Activity.class).setup().get();
		waitForService();

		// Each next() is preceded by one more filled field, so each message is the first check
		// still failing, in the screen's order of checks.
		assertEquals(step1.getString(R.string.job_title_error), next(step1));
		type(step1, R.id.et_jobTitle, "Fix the tap");
		assertEquals(step1.getString(R.string.post_job_error), next(step1));
		// 60 characters, but only 45 without the spaces
		type(step1, R.id.et_jobDesc, "the tap in the kitchen drips all day and all night so fix it");
		assertEquals("Please describe your job with not less than 50 characters. Be descriptive.", next(step1));
		type(step1, R.id.et_jobDesc, DESCRIPTION);
		assertEquals(step1.getString(R.string.job_catagory_error), next(step1));
		pick(step1, R.id.rel_category, "Plumbing");
		waitForService();
		// A category alone is not enough; step 1 keeps the same category error until a subcategory
		// is picked.
		assertEquals(step1.getString(R.string.job_catagory_error), next(step1));
		pick(step1, R.id.rel_subCategory, "Leak Repair");
		assertEquals(step1.getString(R.string.job_type_error), next(step1));
		step1.findViewById(R.id.rb_noOfPerson1).performClick();
		// For an in-person job an empty address stops the step.
		type(step1, R.id.et_addressOfTask, "");
		assertEquals(step1.getString(R.string.post_job_error), next(step1));

		// Switching to online lets the same empty address pass.
		step1.findViewById(R.id.rb_noOfPerson2).performClick();
		step1.findViewById(R.id.btn_nextpage1).performClick();
		assertEquals(PostNearJobsStep2Activity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertEquals("Online", PostNearJobsStep1Activity.str_communicateVia);
		assertEquals("Plumbing", ((TextView) step1.findViewById(R.id.tv_category)).getText().toString());
		assertEquals("Leak Repair", PostNearJobsStep1Activity.str_subCategory);
		assertEquals("21", PostNearJobsStep1Activity.str_subCategoryId);
		// an online job takes the device's own address
		assertTrue(PostNearJobsStep1Activity.str_address.startsWith(Device.ADDRESS));
	}

	@Test
	public void offlineStepOneStopsAnInPersonJobButLetsAnOnlineOneOn() throws Exception {
		// With no active network the screen reports no internet on opening.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		PostNearJobsStep1Activity step1 = Robolectric.buildActivity(PostNearJobsStep1Activity.class).setup().get();
		assertEquals("Please connect the device with internet", alertMessage());
		waitForService();
		type(step1, R.id.et_jobTitle, "Fix the tap");
		type(step1, R.id.et_jobDesc, DESCRIPTION);
		pick(step1, R.id.rel_category, "Plumbing");
		waitForService();
		pick(step1, R.id.rel_subCategory, "Leak Repair");
		step1.findViewById(R.id.rb_noOfPerson1).performClick();
		type(step1, R.id.et_addressOfTask, "5 Park Avenue, New York");
		// Offline, an in-person job is stopped at Next with the same message, and nothing is
		// started.
		assertEquals("Please connect the device with internet", next(step1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// An online job goes on to step 2 even offline.
		step1.findViewById(R.id.rb_noOfPerson2).performClick();
		step1.findViewById(R.id.btn_nextpage1).performClick();
		assertEquals(PostNearJobsStep2Activity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void backFromTheLocationPickerKeepsTheTypedAddress() throws Exception {
		PostNearJobsStep1Activity step1 = Robolectric.buildActivity(PostNearJobsStep1Activity.class).setup().get();
		waitForService();
		step1.findViewById(R.id.rb_noOfPerson1).performClick();
		type(step1, R.id.et_addressOfTask, "Park Avenue");
		step1.findViewById(R.id.btn_location).performClick();
		// A cancelled picker with no data leaves the typed address as it was.
		shadowOf(step1).receiveResult(Device.nextStarted(), Activity.RESULT_CANCELED, null);
		assertEquals("Park Avenue", text(step1, R.id.et_addressOfTask));
	}

	@Test
	public void stepTwoWantsSomePeopleAndKeepsEveryPhotoAfterADelete() throws Exception {
		PostNearJobsStep2Activity step2 = Robolectric.buildActivity(PostNearJobsStep2Activity.class).setup().get();
		assertEquals("", text(step2, R.id.et_noOfPeopleCount));
		type(step2, R.id.et_noOfPeopleCount, "0");
		step2.findViewById(R.id.btn_nextpage2).performClick();
		// The expected text is matched exactly as the screen shows it.
		assertEquals("Number of people should be greter than 0.", alertMessage());
		type(step2, R.id.et_noOfPeopleCount, "");
		// Clears the earlier alert, so the next message read can only come from this tap.
		resetAlerts();
		step2.findViewById(R.id.btn_nextpage2).performClick();
		assertEquals("Please enter how many people you would like to hire?", alertMessage());

		// three photos, the first deleted, a fourth added: three different photos go up
		LinearLayout strip = (LinearLayout) step2.findViewById(R.id.lin_browseImage);
		addPhotoFromGallery(step2, photo("a.jpg", 20, 20, Color.RED));
		addPhotoFromGallery(step2, photo("b.jpg", 20, 20, Color.GREEN));
		addPhotoFromGallery(step2, photo("c.jpg", 20, 20, Color.BLUE));
		((LinearLayout) strip.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(2, strip.getChildCount());
		addPhotoFromGallery(step2, photo("d.jpg", 20, 20, Color.YELLOW));
		type(step2, R.id.et_noOfPeopleCount, "1");
		step2.findViewById(R.id.btn_nextpage2).performClick();
		// Takes step 3's intent off the queue; only the uploaded names matter here.
		Device.nextStarted();

		ArrayList<Integer> colours = new ArrayList<>();
		// Step 2 leaves the names of the uploaded photos in this static list.
		for (String name : PostNearJobsStep2Activity.imageArrayToSend) {
			byte[] stored = download("HouseJobImages/" + name);
			// Pixel (10, 10) is the middle of each 20 by 20 photo, away from any crop edge.
			colours.add(BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(10, 10));
		}
		assertEquals(3, colours.size());
		// Red was deleted, so exactly green, blue and yellow must be among the uploads, each
		// matched within JPEG's error by near().
		for (int colour : new int[] { Color.GREEN, Color.BLUE, Color.YELLOW }) {
			boolean found = false;
			for (int c : colours) {
				found |= near(c, colour);
			}
			assertTrue("photo " + Integer.toHexString(colour) + " uploaded", found);
		}
	}

	@Test
	public void stepThreeChecksTheCostThenTheServiceReplyDecidesWhereItGoes() throws Exception {
		PostNearJobsStep3Activity step3 = stepThree();
		assertEquals("", text(step3, R.id.et_amount));
		// An empty cost is checked first, with its own string resource.
		assertEquals(step3.getString(R.string.job_cost_error), submit(step3));
		type(step3, R.id.et_amount, "0.5");
		pickFromList(step3, R.id.rel_paymentType, "FIXED");
		// A positive cost below 1 is still refused.
		assertEquals("Please enter valid value for cost", submit(step3));
		type(step3, R.id.et_amount, ".");
		// A lone dot, which does not parse as a number, gets the same message rather than an
		// error.
		assertEquals("a cost that is no number", "Please enter valid value for cost", submit(step3));

		// nobody to invite: "<id>_0" gives the success dialog, and OK goes home
		type(step3, R.id.et_amount, "40");
		step3.findViewById(R.id.btn_submit).performClick();
		Device.waitUntil("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Your job was posted successfully".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent home = Device.nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The id is the part before the underscore; the next line checks the rest is exactly _0.
		String jobId = home.getStringExtra("houseJobId").split("_")[0];
		assertEquals(jobId + "_0", home.getStringExtra("houseJobId"));
		JSONObject job = Given.call("GetHouseJobDetailByJobId_New/" + jobId + "/0.0/0.0", null).getJSONObject("HouseJobDetail");
		assertEquals("40.00", job.getString("Amount"));
		assertEquals("FIXED", job.getString("PaymentType"));
		// Cash was never tapped here, so the job keeps the Paypal payment method.
		assertEquals("Paypal", job.getString("PaymentMethod"));

		// a poster the service does not know: "failed" gives the error alert
		CommonFunctions.setPreference(RuntimeEnvironment.getApplication(), "UserID", "999");
		PostNearJobsStep3Activity again = stepThree();
		type(again, R.id.et_amount, "40");
		pickFromList(again, R.id.rel_paymentType, "FIXED");
		again.findViewById(R.id.btn_submit).performClick();
		// The service's reply arrives later, so the test waits for the alert instead of reading it
		// at once.
		Device.waitUntil("the error alert", () -> "Error While inserting house job".equals(alertMessage()));
	}

	@Test
	public void paymentChoiceShowsThePayPalOrTheCashPanel() {
		// Nothing in the app starts this screen; step 3 carries the same choice.
		Post_job_with_payment screen = Robolectric.buildActivity(Post_job_with_payment.class).setup().get();
		// The two panels are toggled by the pay_cash and pay_cc taps, and each tap hides the other
		// panel.
		View paypal = screen.findViewById(R.id.choosePaypalLayout), cash = screen.findViewById(R.id.chooseCash);
		screen.findViewById(R.id.pay_cash).performClick();
		assertEquals(View.VISIBLE, cash.getVisibility());
		assertEquals(View.GONE, paypal.getVisibility());
		screen.findViewById(R.id.pay_cc).performClick();
		assertEquals(View.VISIBLE, paypal.getVisibility());
		assertEquals(View.GONE, cash.getVisibility());
	}

	// ---- helpers ----

	/** Step 3 as step 2 opens it, with the values steps 1 and 2 leave for it. */
	private PostNearJobsStep3Activity stepThree() {
		// These fields are static, so every call sets all of them rather than keeping what an
		// earlier test or screen left.
		PostNearJobsStep1Activity.str_jobTitle = "Mow the lawn";
		PostNearJobsStep1Activity.str_jobDesc = DESCRIPTION;
		PostNearJobsStep1Activity.str_subCategory = "Lawn Mowing";
		PostNearJobsStep1Activity.str_categoryId = "4";
		PostNearJobsStep1Activity.str_subCategoryId = "41";
		PostNearJobsStep1Activity.str_communicateVia = "In-Person";
		PostNearJobsStep1Activity.str_address = Device.ADDRESS;
		PostNearJobsStep2Activity.str_noOfPeopleCount = "1";
		PostNearJobsStep2Activity.imageArrayToSend = new ArrayList<>();
		// This builds the intent step 2 sends: no hourly cost and a HouseJobId of 0 for a new job.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostNearJobsStep3Activity.class)
				.putExtra("CostPerHour", (String) null).putExtra("HouseJobId", 0);
		return Robolectric.buildActivity(PostNearJobsStep3Activity.class, intent).setup().get();
	}

	private static String submit(PostNearJobsStep3Activity step3) {
		// Resetting first means a null result shows that the tap raised no alert.
		resetAlerts();
		step3.findViewById(R.id.btn_submit).performClick();
		return alertMessage();
	}

	private static String next(PostNearJobsStep1Activity step1) {
		resetAlerts();
		step1.findViewById(R.id.btn_nextpage1).performClick();
		return alertMessage();
	}

	/** The message of the last alert shown (progress dialogs left out), or null. */
	static String alertMessage() {
		// The list is read newest first. ProgressDialog is a subclass of AlertDialog, so it must
		// be excluded by name or a spinner would be taken for the last alert.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
			}
		}
		return null;
	}

	/** Forgets the dialogs shown so far. */
	static void resetAlerts() {
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
	}

	/** Waits until the screen's service call has ended (its progress dialog is gone). */
	static void waitForService() {
		// Passes at once when the latest dialog is not a progress dialog, including when no dialog
		// has been shown, since null is no instance of anything.
		Device.waitUntil("the service", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}

	/** The next screen the app started, built with the intent it was started with. */
	static <T extends Activity> T open(Class<T> cls) {
		// Takes the next started intent, so the calls must come in the order the app started the
		// screens.
		return open(cls, Device.nextStarted());
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails early if the app started a different screen than the test expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, as a real launch would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the row and then the named entry of the popup list it opens (an item click). */
	static void pick(Activity screen, int row, String name) {
		screen.findViewById(row).performClick();
		// The latest popup's content is taken as a ListView; each row is built fresh by getView
		// and compared by its text.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item).getText().toString().equals(name)) {
				// An item click reaches the list's item click listener; tapping the row view
				// itself would not.
				list.performItemClick(item, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no " + name + " in the list");
	}

	/** Taps the row and then the named entry of the popup list it opens (each entry clickable itself). */
	static void pickFromList(Activity screen, int row, String name) {
		screen.findViewById(row).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item).getText().toString().equals(name)) {
				// Here the rows carry their own click listeners, so the row view is clicked rather
				// than the list.
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no " + name + " in the list");
	}

	/** A photo file of the given size and colour, as the gallery or the camera would leave it. */
	static File photo(String name, int width, int height, int colour) throws Exception {
		// A single colour fills the whole bitmap, so any pixel can be checked after JPEG
		// compression and cropping.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written as JPEG at quality 100 to the app's cache directory.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Browse, "Choose from Gallery", the gallery hands back the file, the cropper runs. */
	static void addPhotoFromGallery(Activity screen, File file) {
		screen.findViewById(R.id.tv_browseImage).performClick();
		chooseFromGallery(screen, file);
	}

	static void chooseFromGallery(Activity screen, File file) {
		// Item 1 of the chooser dialog is Choose from Gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = Device.nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picker's answer is the file's URI with RESULT_OK, and the screen then starts the
		// cropper, which crop() expects next.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		crop(screen);
	}

	/** Runs the cropper the screen started and hands its result back. */
	static void crop(Activity screen) {
		Intent crop = Device.nextStarted();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// The cropper is built from the screen's own intent, so its result code and data are what
		// the screen would really get back.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	static byte[] download(String path) throws Exception {
		// The path is appended to the service's image base URL.
		try (InputStream in = new URL(NearJobsConfig.IMAGE_URL + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Colours equal within JPEG's error. */
	static boolean near(int a, int b) {
		// Each channel may differ by at most 23. For example, red 255 against 232 passes, but
		// against 231 the difference is 24 and fails.
		return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 24;
	}
}
