/*
 * Checks where the splash screen sends the user and what it does with the device id. With no
 * stored id it stores one starting with differenz.nearjobs and opens the landing screen. With a
 * stored device id and UserID it opens Login and leaves the id unchanged.
 */
package differenz.nearjobs;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Before
	public void setUp() {
		Device.start();
	}

	@Test
	public void firstRunRegistersForPushThenSendsAGuestToTheLanding() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

		Intent next = Device.nextStarted();
		assertEquals(NearJobsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(CommonFunctions.getPreference(splash, Constants.deviceid, "").startsWith("differenz.nearjobs"));
	}

	@Test
	public void storedUserIsSentToLoginWithoutRegisteringAgain() {
		// Both preferences are set before the splash starts, so it sees a known device and a
		// stored user.
		CommonFunctions.setPreference(RuntimeEnvironment.getApplication(), Constants.deviceid, "known-id");
		CommonFunctions.setPreference(RuntimeEnvironment.getApplication(), "UserID", "100");

		Robolectric.buildActivity(SplashScreenActivity.class).setup();

		assertEquals(Login.class.getName(), Device.nextStarted().getComponent().getClassName());
		// An unchanged id shows the splash did not register again.
		assertEquals("known-id", CommonFunctions.getPreference(RuntimeEnvironment.getApplication(), Constants.deviceid, ""));
	}
}
