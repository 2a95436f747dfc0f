package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password: Login's link → ForgotPasswordActivity → the reset request. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
	private Application app;
	private NearJobsServer server;

	@Before
	public void setUp() {
		server = Device.start();
		app = RuntimeEnvironment.getApplication();
		CommonFunctions.setPreference(app, Constants.deviceid, "test-device");
	}

	@Test
	public void aKnownEmailGetsTheResetMailAndReturnsToTheLanding() throws Exception {
		// Registering the account sends the welcome mail, so the reset mail becomes the second
		// entry in the log.
		Given.user("Ann", "ann@example.com", "secret1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.fp).performClick();
		Intent toForgot = Device.nextStarted();
		assertEquals(ForgotPasswordActivity.class.getName(), toForgot.getComponent().getClassName());
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot).setup().get();

		((EditText) forgot.findViewById(R.id.emailtoreset)).setText("ann@example.com");
		forgot.findViewById(R.id.btnsend).performClick();

		assertEquals(NearJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertEquals(2, server.getSentMail().size());
		// Sent mail is recorded as "To: address | subject".
		assertEquals("To: ann@example.com | Reset your NearJobs password", server.getSentMail().get(1));
	}

	/** The latest alert's message (the progress dialog is an alert too, with none). */
	private static String alert() {
		// Gives "" before any alert exists. The progress dialog's null message becomes "null",
		// which never matches a real message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void anUnknownEmailShowsTheServiceMessageAndAMalformedOneIsNotSent() {
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		EditText email = (EditText) forgot.findViewById(R.id.emailtoreset);

		email.setText("nobody@example.com");
		forgot.findViewById(R.id.btnsend).performClick();
		// The reply comes from a background call, so the looper is pumped until the alert shows
		// it.
		Device.waitUntil("the service's message", () -> alert().equals("This email address is not registered with us."));

		email.setText("nobody.example.com");
		forgot.findViewById(R.id.btnsend).performClick();
		// The malformed address never reaches the service. The mail log stays empty, since the
		// unknown email got no mail either.
		assertEquals("Enter valid email address", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, server.getSentMail().size());
	}
}
