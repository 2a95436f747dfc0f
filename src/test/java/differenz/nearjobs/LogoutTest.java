/*
 * Tests logging out from HomeActivity's menu: one entry goes through LogoutActivity and the other
 * logs out inline. Both must end at the landing screen with the session and stored user cleared.
 * setUp opens a live session on the service and stores its id in the preferences and in
 * NearJobsApp.UserSessionId, as a login would. assertLoggedOut waits for that field to empty, then
 * checks the service and each preference.
 */
package differenz.nearjobs;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Log out from the menu: LogoutActivity, and the menu's own logout entry. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	private Application app;
	/**
	 * The session id opened in setUp, kept so each test can check it on the service afterwards.
	 */
	private String session;

	@Before
	public void setUp() throws Exception {
		Device.start();
		app = RuntimeEnvironment.getApplication();
		Device.allowPermissions();
		String id = Given.user("Lou", "lou@example.com", "loupass");
		Given.loggedIn(id, "Lou", "lou@example.com", "loupass");
		// The session a login opened, as Login keeps it.
		session = "" + Given.call("SignUpUserInfoAndSetLoginTime", new JSONObject().put("SignUpUserInfo",
				new JSONObject().put("UserName", "lou@example.com").put("Password", "loupass")))
				.getJSONObject("LoginInfo").getInt("UserSessionID");
		CommonFunctions.setPreference(app, "UserSession", session);
		CommonFunctions.setPreference(app, "Remember Me", true);
		// The static field is set as well, because assertLoggedOut waits for it to become empty.
		NearJobsApp.UserSessionId = session;
	}

	@Test
	public void theMenusLogoutEndsTheSessionClearsTheUserAndShowsTheLanding() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menulayout8_rl).performClick();
		Intent toLogout = Device.nextStarted();
		assertEquals(LogoutActivity.class.getName(), toLogout.getComponent().getClassName());
		// The started intent is used to build LogoutActivity, so that its logout actually runs.
		Robolectric.buildActivity(LogoutActivity.class, toLogout).setup();

		assertEquals(NearJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertLoggedOut();
	}

	@Test
	public void theMenusInlineLogoutEndsTheSessionAndClearsTheUserToo() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menulayout7_tv).performClick();

		assertEquals(NearJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertLoggedOut();
	}

	private void assertLoggedOut() throws Exception {
		Device.waitUntil("the service's logout answer", () -> NearJobsApp.UserSessionId.equals(""));
		// Ending the same session a second time returns "0", which shows the logout already ended
		// it.
		assertEquals("the service no longer holds the session", "0",
				Given.call("Logout/" + session, null).getString("logoutStatus"));
		// The defaults "x" and true make a removed key fail these checks; only a stored "" or
		// false passes.
		assertEquals("", CommonFunctions.getPreference(app, "UserSession", "x"));
		assertEquals("", CommonFunctions.getPreference(app, "UserID", "x"));
		assertEquals("", CommonFunctions.getPreference(app, "Password", "x"));
		assertFalse(CommonFunctions.getPreference(app, "Remember Me", true));
	}
}
