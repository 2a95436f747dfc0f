/*
 * Robolectric tests that drive MyAccount's verify tab, opened through an intent carrying
 * clickVerified=yes, against the server returned by Device.start(). setUp logs in a user whose id
 * the tests later use to read the stored record back through MyAccountTest.user. Each phone check
 * goes through sendCode, which picks a calling code, types a number, taps verify and waits for the
 * code popup; the test then reads the real SMS code from the server to type it, or types a wrong
 * one. Saving and the trust percentage are checked last, after every verification has been done.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import differenz.nearjobs.server.NearJobsServer;

import static differenz.nearjobs.MyAccountTest.VERIFY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account's verification: phone by SMS code, social links, photo ID and the trust level. */
@RunWith(RobolectricTestRunner.class)
public class VerifyFragmentTest {

	/**
	 * Kept so tests can read the SMS code sent to a full number such as "+919876543210".
	 */
	private NearJobsServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = Device.start();
		userId = MyAccountTest.loggedInUser();
	}

	@Test
	public void phoneSocialLinksAndPhotoIdAreVerifiedAndSaved() throws Exception {
		// The controller is kept, not just the activity, so the Twitter redirect can later be
		// delivered with newIntent.
		ActivityController<MyAccount> controller = Robolectric.buildActivity(MyAccount.class, verifiedEntry()).setup();
		MyAccount account = controller.get();
		View verify = MyAccountTest.shown(account, VERIFY);

		// Spinner position 4 is the entry shown as "India +91", so the code is looked up under the
		// calling code plus the number: "+91" + "9876543210".
		Dialog popup = sendCode(verify, 4, "9876543210");
		assertEquals("India +91", ((Spinner) verify.findViewById(R.id.contact_spinner)).getSelectedItem());
		((EditText) popup.findViewById(R.id.edph)).setText(server.getSmsCode("+919876543210"));
		popup.findViewById(R.id.okbtn).performClick();
		// The popup closes only when the typed code matches the one the server sent.
		assertFalse(popup.isShowing());

		verify.findViewById(R.id.fb).performClick();
		Device.waitUntil("the Facebook link", () -> MyAccountTest.text(verify, R.id.edfb).length() > 0);
		verify.findViewById(R.id.twitter).performClick();
		Intent browser = Device.nextStarted();
		// Resolving the browser intent checks that the redirect comes back to MyAccount itself.
		ResolveInfo callback = account.getPackageManager().resolveActivity(browser, 0);
		assertEquals(MyAccount.class.getName(), callback.activityInfo.name);
		// Delivers the redirect to the running activity rather than starting a new one, so the
		// Twitter field must be filled in place.
		controller.newIntent(browser);
		Device.waitUntil("the Twitter link", () -> MyAccountTest.text(verify, R.id.edtw).length() > 0);
		verify.findViewById(R.id.ln).performClick();
		Device.waitUntil("the LinkedIn link", () -> MyAccountTest.text(verify, R.id.edln).length() > 0);
		MyAccountTest.choosePhoto(account, verify.findViewById(R.id.upload), false);

		assertEquals("Information was updated successfully",
				MyAccountTest.message(MyAccountTest.save(verify.findViewById(R.id.save))));
		// With the phone, three links and photo ID all verified, the trust level reads full.
		assertEquals("100 %", MyAccountTest.text(verify, R.id.p100));
		JSONObject user = MyAccountTest.user(userId);
		assertEquals("+919876543210", user.getString("PhoneNumber"));
		assertEquals("https://www.facebook.com/app_scoped_user_id/100000000000001", user.getString("FacebookLink"));
		assertEquals("https://twitter.com/@localuser", user.getString("TwitterLink"));
		assertTrue(user.getString("LinkedInLink"),
				user.getString("LinkedInLink").startsWith("https://www.linkedin.com/profile/view?id=localuser"));
		// Only the prefix is checked, since the rest of the stored image name is not fixed.
		assertTrue(user.getString("ProofIdImages"), user.getString("ProofIdImages").startsWith("img_"));
	}

	@Test
	public void aTwitterRedirectThatRemakesTheScreenGivesTheVerifyTabTheLink() throws Exception {
		View verify = MyAccountTest.shown(MyAccountTest.open(verifiedEntry()), VERIFY);
		verify.findViewById(R.id.twitter).performClick();
		// The same redirect intent now builds a fresh MyAccount, as when the screen is remade, and
		// the new verify tab must still show the link.
		MyAccount remade = Robolectric.buildActivity(MyAccount.class, Device.nextStarted()).setup().get();
		assertEquals("https://twitter.com/@localuser", MyAccountTest.text(MyAccountTest.shown(remade, VERIFY), R.id.edtw));
	}

	@Test
	public void phoneIsVerifiedOnlyWithTheCodeSentToIt() throws Exception {
		View verify = MyAccountTest.shown(MyAccountTest.open(verifiedEntry()), VERIFY);

		((EditText) verify.findViewById(R.id.phone)).setText("123");
		verify.findViewById(R.id.phoneVerifyButton).performClick();
		// Waits for both an idle main looper and an alert with this exact title, because the send
		// fails asynchronously.
		Device.waitUntil("the failed SMS's alert", () -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return MyAccountTest.idle() && alert != null
					&& String.valueOf(shadowOf(alert).getTitle()).equals("Message Sendig Fails");
		});

		Dialog popup = sendCode(verify, 1, "5551234567");
		String code = server.getSmsCode("+15551234567");
		((EditText) popup.findViewById(R.id.edph)).setText(code.equals("0000") ? "1111" : "0000");
		popup.findViewById(R.id.okbtn).performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please enter 4 digits verification code", MyAccountTest.message(refused));
		refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the pending main-thread work so the code popup can be shown again before it is
		// looked for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue("the code popup again", ShadowDialog.getLatestDialog().findViewById(R.id.edph) != null);
		ShadowDialog.getLatestDialog().dismiss();

		MyAccountTest.save(verify.findViewById(R.id.save));
		// No code was accepted, so saving stores an empty phone number.
		assertEquals("", MyAccountTest.user(userId).getString("PhoneNumber"));
	}

	@Test
	public void aChangedPhoneIsSentItsOwnCode() throws Exception {
		View verify = MyAccountTest.shown(MyAccountTest.open(verifiedEntry()), VERIFY);
		Dialog popup = sendCode(verify, 1, "5551234567");
		((EditText) popup.findViewById(R.id.edph)).setText(server.getSmsCode("+15551234567"));
		popup.findViewById(R.id.okbtn).performClick();

		sendCode(verify, 1, "5557654321");
		// Looked up under the new number, so a non-null code shows a second SMS was sent rather
		// than the first being reused.
		assertNotNull("a code sent to the new number", server.getSmsCode("+15557654321"));
	}

	@Test
	public void trustLevelCountsWhatWasVerifiedBefore() throws Exception {
		// Stores a phone number and a Facebook link on the server before the screen opens, so the
		// tab must load them from the saved user.
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", userId)
				.put("ViewType", "4").put("PhoneNumber", "+15551234567").put("FacebookLink", "fb/ann")
				.put("TwitterLink", "").put("LinkedInLink", "").put("IsProofForPublic", "0")));

		View verify = MyAccountTest.shown(MyAccountTest.open(verifiedEntry()), VERIFY);

		assertEquals("+15551234567", MyAccountTest.text(verify, R.id.phone));
		// Two verified items, the phone and the Facebook link, give 50 %.
		assertEquals("50 %", MyAccountTest.text(verify, R.id.p50));
		int unselected = RuntimeEnvironment.getApplication().getResources().getColor(R.color.progress_unselect);
		// The p60 view keeps the progress_unselect colour, so the bar is not filled past 50 %.
		assertEquals(unselected, ((ColorDrawable) verify.findViewById(R.id.p60).getBackground()).getColor());
	}

	/** The intent of the menu's verified entry. */
	private static Intent verifiedEntry() {
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), MyAccount.class.getName())
				.putExtra("clickVerified", "yes");
	}

	/** Picks the calling code, types the number and asks for the code; returns the code popup. */
	private static Dialog sendCode(View verify, int country, String number) {
		((Spinner) verify.findViewById(R.id.contact_spinner)).setSelection(country);
		((EditText) verify.findViewById(R.id.phone)).setText(number);
		verify.findViewById(R.id.phoneVerifyButton).performClick();
		// Also requires the edph field, because the latest dialog may be an earlier alert rather
		// than the code popup.
		Device.waitUntil("the code popup", () -> MyAccountTest.idle() && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.edph) != null);
		return ShadowDialog.getLatestDialog();
	}
}
