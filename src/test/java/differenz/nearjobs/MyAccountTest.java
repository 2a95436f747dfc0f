package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account: opened from the menu, from the menu's verified entry and from the notification asking for PayPal details. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	static final int PERSONAL = 0, PROFILE = 1, VERIFY = 2, PAYMENT = 3;
	private static final String[] TAGS = { "personal", "profile", "verify", "payment" };

	private String userId;

	@Before
	public void setUp() throws Exception {
		Device.start();
		userId = loggedInUser();
	}

	@Test
	public void menuOpensMyAccountOnThePersonalDetails() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// home's jobs first: the end of their load closes the app's one progress dialog, whoever shows it
		Device.waitUntil("home's jobs", MyAccountTest::idle);
		home.findViewById(R.id.profile_iv).performClick();

		MyAccount account = open(Device.nextStarted());
		assertEquals("personal", tabs(account).getCurrentTabTag());
		View personal = shown(account, PERSONAL);
		assertEquals("Ann", text(personal, R.id.fname));
		assertEquals("ann@example.com", text(personal, R.id.email));
		assertEquals("1 Old Road", text(personal, R.id.address));
	}

	@Test
	public void eachCallerOpensItsTab() throws Exception {
		payPalDetails(userId);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.findViewById(R.id.menulayout4_rl).performClick();
		MyAccount verified = open(shadowOf(home).getNextStartedActivity());
		assertEquals("verify", tabs(verified).getCurrentTabTag());
		assertTrue(shown(verified, VERIFY).findViewById(R.id.phoneVerifyButton).isShown());

		// the notification that asks for PayPal details (NearJobNotificationAdapter, page "MyAccount")
		MyAccount paypal = open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class)
				.putExtra("toPaypal", "1").putExtra("clickVerified", "no"));
		assertEquals("payment", tabs(paypal).getCurrentTabTag());
		assertEquals("ann.pay@example.com", text(shown(paypal, PAYMENT), R.id.emailid_et));

		// the build-trust entry
		MyAccount trust = open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class).putExtra("buildTrust", "1"));
		assertEquals("verify", tabs(trust).getCurrentTabTag());
	}

	@Test
	public void savingOneTabKeepsWhatTheOtherTabsSaved() throws Exception {
		payPalDetails(userId);
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", userId)
				.put("ViewType", "4").put("PhoneNumber", "+15551234567").put("FacebookLink", "fb/ann")
				.put("TwitterLink", "").put("LinkedInLink", "").put("IsProofForPublic", "0")));
		MyAccount account = open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class));

		View profile = shown(account, PROFILE);
		((EditText) profile.findViewById(R.id.aboutu)).setText("I fix taps.");
		save(profile.findViewById(R.id.save));
		View payment = shown(account, PAYMENT);
		((EditText) payment.findViewById(R.id.emailid_et)).setText("ann.new@example.com");
		save(payment.findViewById(R.id.payment_btn));

		JSONObject user = user(userId);
		assertEquals("I fix taps.", user.getString("Bio"));
		assertEquals("ann.new@example.com", user.getString("PaypalEmailId"));
		assertEquals("Payee", user.getString("PaypalLastName"));
		assertEquals("Ann", user.getString("FirstName"));
		assertEquals("1 Old Road", user.getString("Street"));
		assertEquals("+15551234567", user.getString("PhoneNumber"));
		assertEquals("fb/ann", user.getString("FacebookLink"));
	}

	// ------------------------------------------------------------------ helpers for the My account tests

	/** A signed-up user Ann with a street, logged in on the device with location permission; returns the id. */
	static String loggedInUser() throws Exception {
		Device.allowPermissions();
		String id = Given.user("Ann", "ann@example.com", "secret1");
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", id)
				.put("ViewType", "1").put("FirstName", "Ann").put("LastName", "Test").put("Street", "1 Old Road")
				.put("UserName", "ann@example.com")));
		Given.loggedIn(id, "Ann", "ann@example.com", "secret1");
		return id;
	}

	/** PayPal details saved for the user, as the payment tab sends them. */
	private static void payPalDetails(String userId) throws Exception {
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", userId)
				.put("ViewType", 3).put("PaypalFirstName", "Ann").put("PaypalLastName", "Payee")
				.put("PaypalEmailId", "ann.pay@example.com")));
	}

	static MyAccount open(Intent intent) {
		assertEquals(MyAccount.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyAccount.class, intent).setup().get();
	}

	static TabHost tabs(MyAccount account) {
		return (TabHost) account.findViewById(android.R.id.tabhost);
	}

	/**
	 * The tab's view once its fragment has loaded the user (its progress dialog is gone). Selects the tab first if
	 * needed, as a tap on it does (Robolectric's TabHost keeps the tab views out of the TabWidget), after the shown
	 * tab has loaded, so that one load runs at a time (the app has one progress dialog).
	 */
	static View shown(MyAccount account, int tab) {
		if (tabs(account).getCurrentTab() != tab) {
			loaded(account, tabs(account).getCurrentTab());
			tabs(account).setCurrentTab(tab);
		}
		return loaded(account, tab);
	}

	private static View loaded(MyAccount account, int tab) {
		Device.waitUntil(TAGS[tab] + " tab loaded", () -> {
			Fragment fragment = account.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
			return fragment != null && fragment.getView() != null && fragment.getView().isShown() && idle();
		});
		return account.getSupportFragmentManager().findFragmentByTag(TAGS[tab]).getView();
	}

	/** No progress dialog is up. */
	static boolean idle() {
		Dialog latest = ShadowDialog.getLatestDialog();
		return !(latest instanceof ProgressDialog) || !latest.isShowing();
	}

	/** Taps an enabled button and returns the alert that answers it, once the background work is done. */
	static AlertDialog save(View button) {
		assertTrue("button enabled", button.isEnabled());
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		Device.waitUntil("the answer's alert", () -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != before && latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && idle();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of an alert. */
	static String message(AlertDialog alert) {
		return shadowOf(alert).getMessage().toString();
	}

	/**
	 * Answers the photo chooser that the tap opened: "Take Photo" (the camera writes a picture to the file it is
	 * given) or "Choose from Gallery" (a picture in the gallery); then runs the cropper on it and hands its result
	 * back, as the device does. Waits for the upload that follows.
	 */
	static void choosePhoto(MyAccount account, View browse, boolean camera) throws Exception {
		browse.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(camera ? "Take Photo" : "Choose from Gallery",
				shadowOf(chooser).getItems()[camera ? 0 : 1].toString());
		shadowOf(chooser).clickOnItem(camera ? 0 : 1);
		Intent request = nextForResult(account);
		Intent answer = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// written through the descriptor, as closing a ParcelFileDescriptor needs java.io opened to Robolectric
			ParcelFileDescriptor output = account.getContentResolver()
					.openFileDescriptor((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w");
			try (FileOutputStream out = new FileOutputStream(output.getFileDescriptor())) {
				out.write(picture());
			}
		} else {
			assertEquals(Intent.ACTION_PICK, request.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/7");
			shadowOf(account.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
			answer.setData(picked);
		}
		shadowOf(account).receiveResult(request, Activity.RESULT_OK, answer);

		Intent crop = nextForResult(account);
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		shadowOf(account).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Device.waitUntil("the upload", MyAccountTest::idle);
	}

	/** The screen's next start of another activity for a result. */
	static Intent nextForResult(MyAccount account) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		Device.waitUntil("an activity started for a result",
				() -> (found[0] = shadowOf(account).getNextStartedActivityForResult()) != null);
		return found[0].intent;
	}

	/** A small JPEG photo. */
	static byte[] picture() {
		Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static JSONObject user(String id) throws Exception {
		return Given.call("GetUserInfo/" + id, null).getJSONObject("User");
	}
}
