package differenz.nearjobs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (and sign up) with Facebook through the Facebook stand-in's local user. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	private static byte[] picture;
	private Application app;

	@Before
	public void setUp() throws Exception {
		Device.start();
		app = RuntimeEnvironment.getApplication();
		CommonFunctions.setPreference(app, Constants.deviceid, "test-device");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		servePictures();
	}

	@Test
	public void aNewFacebookUserSignsUpWithTheProfilePictureAndTheFacebookLink() throws Exception {
		LoginManager.getInstance().setLocalUser("100000000000042", "Fay", "Book", "fay@example.com");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		signup.findViewById(R.id.fbsignup).performClick();
		Robolectric.buildActivity(Login.class, started(Login.class)).setup();

		Intent toType = started(SelectWorkerType.class);
		String id = toType.getStringExtra("userid");
		assertNotNull(BitmapFactory.decodeStream(new URL(NearJobsConfig.IMAGE_URL + "UploadedImages/"
				+ toType.getStringExtra("profileimage")).openStream()));
		SelectWorkerType type = Robolectric.buildActivity(SelectWorkerType.class, toType).setup().get();
		type.findViewById(R.id.btn_poster).performClick();
		AdditionalSignUpActivity more = Robolectric.buildActivity(AdditionalSignUpActivity.class,
				started(AdditionalSignUpActivity.class)).setup().get();
		more.findViewById(R.id.signup).performClick();

		assertEquals(id, started(InviteByEmailAndSms.class).getStringExtra("userID"));
		JSONObject user = Given.call("GetUserInfo/" + id, null).getJSONObject("User");
		assertEquals("https://www.facebook.com/app_scoped_user_id/100000000000042", user.getString("FacebookLink"));
		assertEquals(toType.getStringExtra("profileimage"), user.getString("ProfileImage"));
		assertTrue(CommonFunctions.getPreference(app, "IsFacebookLogin", false));
		assertEquals("the stored password logs in", id, Given.call("SignUpUserInfoAndSetLoginTime", new JSONObject()
				.put("SignUpUserInfo", new JSONObject().put("UserName", "fay@example.com")
						.put("Password", CommonFunctions.getPreference(app, "Password", ""))))
				.getJSONObject("LoginInfo").getString("Message"));
	}

	@Test
	public void aKnownUserLogsInWithFacebookAndGoesHome() throws Exception {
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

	private static Intent started(Class<?> screen) {
		Intent next = Device.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The internet as the device sees it here: graph.facebook.com answers a profile picture (a JPEG this test makes);
	 * every other https host is unreachable, as it is on this machine. Set once for the JVM.
	 */
	private static synchronized void servePictures() {
		if (picture != null) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		picture = jpeg.toByteArray();
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				if (!url.getHost().equals("graph.facebook.com") || !url.getPath().endsWith("/picture")) {
					throw new UnknownHostException(url.getHost());
				}
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(picture);
					}
				};
			}
		});
	}
}
