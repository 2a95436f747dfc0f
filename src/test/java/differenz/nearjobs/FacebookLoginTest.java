package differenz.nearjobs;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in (and sign up) with Facebook through the Facebook stand-in's local user. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Device.start();
		app = RuntimeEnvironment.getApplication();
		CommonFunctions.setPreference(app, Constants.deviceid, "test-device");
		Device.allowPermissions();
	}

	@Test
	public void aNewFacebookUserSignsUpWithTheProfilePictureAndTheFacebookLink() throws Exception {
		// This email is not registered yet, so the Facebook button leads into sign-up.
		LoginManager.getInstance().setLocalUser("100000000000042", "Fay", "Book", "fay@example.com");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		signup.findViewById(R.id.fbsignup).performClick();
		// The sign-up screen hands off to Login, which carries out the Facebook exchange.
		Robolectric.buildActivity(Login.class, started(Login.class)).setup();

		Intent toType = started(SelectWorkerType.class);
		String id = toType.getStringExtra("userid");
		// The profile picture that Device.start serves was uploaded to the service under this
		// name; decoding it shows that the stored file is a real image.
		assertNotNull(BitmapFactory.decodeStream(new URL(NearJobsConfig.IMAGE_URL + "UploadedImages/"
				+ toType.getStringExtra("profileimage")).openStream()));
		SelectWorkerType type = Robolectric.buildActivity(SelectWorkerType.class, toType).setup().get();
		type.findViewById(R.id.btn_poster).performClick();
		AdditionalSignUpActivity more = Robolectric.buildActivity(AdditionalSignUpActivity.class,
				started(AdditionalSignUpActivity.class)).setup().get();
		more.findViewById(R.id.signup).performClick();

		assertEquals(id, started(InviteByEmailAndSms.class).getStringExtra("userID"));
		JSONObject user = Given.call("GetUserInfo/" + id, null).getJSONObject("User");
		// The stored link is built from the app-scoped id given to setLocalUser.
		assertEquals("https://www.facebook.com/app_scoped_user_id/100000000000042", user.getString("FacebookLink"));
		assertEquals(toType.getStringExtra("profileimage"), user.getString("ProfileImage"));
		assertTrue(CommonFunctions.getPreference(app, "IsFacebookLogin", false));
		// The password the flow saved in preferences must log in as the new user.
		assertEquals("the stored password logs in", id, Given.call("SignUpUserInfoAndSetLoginTime", new JSONObject()
				.put("SignUpUserInfo", new JSONObject().put("UserName", "fay@example.com")
						.put("Password", CommonFunctions.getPreference(app, "Password", ""))))
				.getJSONObject("LoginInfo").getString("Message"));
	}

	@Test
	public void aKnownUserLogsInWithFacebookAndGoesHome() throws Exception {
		// Because the Facebook email matches an existing account, the button goes home instead of
		// into sign-up.
		String id = Given.user("Kim", "kim@example.com", "kimpass");
		LoginManager.getInstance().setLocalUser("100000000000007", "Kim", "Test", "kim@example.com");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.fblogin).performClick();

		started(HomeActivity.class);
		assertEquals(id, CommonFunctions.getPreference(app, "UserID", ""));
		assertEquals("Kim", CommonFunctions.getPreference(app, "FirstName", ""));
		assertTrue(CommonFunctions.getPreference(app, "IsFacebookLogin", false));
		String session = CommonFunctions.getPreference(app, "UserSession", "");
		assertEquals("1", Given.call("Logout/" + session, null).getString("logoutStatus"));
	}

	/**
	 * Fails unless the next started activity is of the given class, and returns its intent so the
	 * next screen can be built from it.
	 */
	private static Intent started(Class<?> screen) {
		Intent next = Device.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
