package differenz.nearjobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Verify the email: the welcome mail's link opens HomeActivity, which approves the user. */
@RunWith(RobolectricTestRunner.class)
public class EmailVerificationTest {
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
	public void theMailsLinkApprovesTheUserWhoCanThenLogIn() throws Exception {
		// The service creates the account, and Result holds the new user's id.
		String id = Given.call("IsExistEmailIdAndInsert", new JSONObject().put("User", new JSONObject()
				.put("Email", "vic@example.com").put("FirstName", "Vic").put("LastName", "Test").put("Password", "vicpass")
				.put("IsFrom", "0"))).getString("Result");
		// The preferences sign-up leaves behind.
		CommonFunctions.setPreference(app, "Email", "vic@example.com");
		CommonFunctions.setPreference(app, "Password", "vicpass");
		CommonFunctions.setPreference(app, "IsFacebookLogin", false);
		CommonFunctions.setPreference(app, "isUserFirstTimeLogin", "1");
		CommonFunctions.setPreference(app, "UserID", id);
		// "1" is the answer for a registered account that has not been approved; the id only comes
		// back after the link is opened.
		assertEquals("1", login("vic@example.com", "vicpass"));

		// The first recorded mail is the welcome mail. Its text from '?' onward is the query
		// carrying the user id, which is appended to the verify path to rebuild the link.
		String mail = server.getSentMail().get(0);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/verify"
				+ mail.substring(mail.indexOf('?'))));
		// resolveActivity proves the manifest routes such a link to HomeActivity.
		assertEquals(HomeActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Robolectric.buildActivity(HomeActivity.class, link).setup();

		// Approval runs in the background, so the looper is pumped until isUserFirstTimeLogin
		// changes from "1" to "0".
		Device.waitUntil("the approval", () -> "0".equals(CommonFunctions.getPreference(app, "isUserFirstTimeLogin", "")));
		assertEquals(id, CommonFunctions.getPreference(app, "UserID", ""));
		assertEquals(id, login("vic@example.com", "vicpass"));
	}

	@Test
	public void theLinkOpenedWhereNoOneIsLoggedInApprovesTheAccountButSignsNoOneIn() throws Exception {
		String id = Given.call("IsExistEmailIdAndInsert", new JSONObject().put("User", new JSONObject()
				.put("Email", "vic@example.com").put("FirstName", "Vic").put("LastName", "Test").put("Password", "vicpass")
				.put("IsFrom", "0"))).getString("Result");
		// No login preferences are planted, so nobody is logged in when the link opens.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/verify?userid=" + id));
		Robolectric.buildActivity(HomeActivity.class, link).setup();

		// The account is approved, since login now answers the id, yet UserID stays empty and the
		// landing screen opens.
		assertEquals(NearJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertEquals("", CommonFunctions.getPreference(app, "UserID", ""));
		assertEquals(id, login("vic@example.com", "vicpass"));
	}

	@Test
	public void onALaterOpeningTheLinkRenewsAFacebookUsersSessionAndSendsAStalePasswordToLogin() throws Exception {
		String id = Given.user("Fay", "fay@example.com", "welcome!");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/verify?userid=" + id));
		Given.loggedIn(id, "Fay", "fay@example.com", "welcome!");
		CommonFunctions.setPreference(app, "IsFacebookLogin", true);
		Robolectric.buildActivity(HomeActivity.class, link).setup();
		// For a Facebook login the screen signs in again and stores a fresh UserSession. Logout
		// answering "1" shows that the service knows this session.
		Device.waitUntil("a new session", () -> !CommonFunctions.getPreference(app, "UserSession", "").equals(""));
		String session = CommonFunctions.getPreference(app, "UserSession", "");
		assertEquals("1", Given.call("Logout/" + session, null).getString("logoutStatus"));
		// No screen is started, so the renewed user stays on home.
		assertNull(shadowOf(app).getNextStartedActivity());

		CommonFunctions.setPreference(app, "IsFacebookLogin", false);
		// On the second opening, without Facebook and with a password the service rejects, the app
		// sends the user to Login.
		CommonFunctions.setPreference(app, "Password", "changed elsewhere");
		Robolectric.buildActivity(HomeActivity.class, link).setup();
		assertEquals(Login.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aLinkWithoutAUserIdOpensHomeForTheLoggedInUser() throws Exception {
		String id = Given.user("Ann", "ann@example.com", "annpass");
		Given.loggedIn(id, "Ann", "ann@example.com", "annpass");
		// A link without a query has no userid, so home stays open and the stored UserID is
		// untouched.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/verify"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
		assertFalse(home.isFinishing());
		assertEquals(id, CommonFunctions.getPreference(app, "UserID", ""));
	}

	/** What the login service answers for the email and password: the user id, "0" or "1". */
	private static String login(String email, String password) throws Exception {
		return Given.call("SignUpUserInfoAndSetLoginTime", new JSONObject().put("SignUpUserInfo",
				new JSONObject().put("UserName", email).put("Password", password)))
				.getJSONObject("LoginInfo").getString("Message");
	}
}
