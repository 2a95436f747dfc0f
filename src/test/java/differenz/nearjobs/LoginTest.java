/*
 * Tests Login under Robolectric: typeAndLogIn opens a fresh Login screen, types the two fields and
 * taps the login button. The tests then read the stored preferences and any started screen. For a
 * successful login, they also end the stored session through the Logout service to show that it
 * was live. setUp stores a device id before any login runs.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with email and password, and the login service's three answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Application app;

	@Before
	public void setUp() {
		Device.start();
		app = RuntimeEnvironment.getApplication();
		// A device id preference is set first, so the login code has a value to read.
		CommonFunctions.setPreference(app, Constants.deviceid, "test-device");
	}

	private Login typeAndLogIn(String email, String password) {
		Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.pass)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void emailAndPasswordLogInStoreTheUserAndOpenHome() throws Exception {
		String id = Given.user("Ann", "ann@example.com", "secret1");

		typeAndLogIn("ann@example.com", "secret1");

		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertEquals(id, CommonFunctions.getPreference(app, "UserID", ""));
		assertEquals("Ann", CommonFunctions.getPreference(app, "FirstName", ""));
		assertTrue(CommonFunctions.getPreference(app, "Remember Me", false));
		String session = CommonFunctions.getPreference(app, "UserSession", "");
		// Ending the stored session returns logoutStatus "1", which shows that the login opened a
		// real session on the service.
		assertEquals("1", Given.call("Logout/" + session, null).getString("logoutStatus"));
	}
	@Test
	public void theLoginServicesOtherAnswersShowTheirAlertsAndLogNobodyIn() throws Exception {
		Given.user("Ann", "ann@example.com", "secret1");
		// Registers an account through the sign-up service without verifying it, so logging in
		// with it gets the verify-email alert.
		Given.call("IsExistEmailIdAndInsert", new JSONObject().put("User", new JSONObject().put("Email", "new@example.com")
				.put("FirstName", "Nel").put("LastName", "New").put("Password", "pw").put("IsFrom", "0")));

		typeAndLogIn("ann@example.com", "wrong");
		// These alerts depend on the service's answer, so the test waits for each one; an invalid
		// email is rejected locally with a toast.
		Device.waitUntil("the wrong password's alert",
				() -> alert().equals("Please try to log in again with correct information."));
		typeAndLogIn("new@example.com", "pw");
		Device.waitUntil("the unverified email's alert", () -> alert().equals("Please verify your email address to log in."));
		typeAndLogIn("not-an-email", "pw");
		assertEquals("Enter valid username and password", ShadowToast.getTextOfLatestToast());

		assertEquals("", CommonFunctions.getPreference(app, "UserID", ""));
		// None of the three attempts stores a user or starts a screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void rememberMeLogsInAgainOnTheNextStart() throws Exception {
		String id = Given.user("Ann", "ann@example.com", "secret1");
		Given.loggedIn(id, "Ann", "ann@example.com", "secret1");
		// With Remember Me stored as true, the splash screen goes to Login, which logs in again
		// without any typing.
		CommonFunctions.setPreference(app, "Remember Me", true);

		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		Intent toLogin = Device.nextStarted();
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		Robolectric.buildActivity(Login.class, toLogin).setup();

		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		String session = CommonFunctions.getPreference(app, "UserSession", "");
		// The session from the automatic login is live, since ending it returns "1".
		assertEquals("a new session", "1", Given.call("Logout/" + session, null).getString("logoutStatus"));
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" while no dialog exists, so waitUntil keeps polling instead of throwing.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}
}
