/*
 * Opens the contact screen the way the left menu does, by clicking the menu row on a host screen
 * and building ContactUs from the intent that click started. The tests then check the header badge
 * and where the home button leads. For a logged-in user the badge sums the three notification
 * counts stored as preferences, and home leads to HomeActivity. For a guest with no stored counts
 * the badge is hidden, and home leads to the landing screen, NearJobsActivity.
 */
package differenz.nearjobs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;

import static org.junit.Assert.assertEquals;

/** Contact us, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	@Before
	public void setUp() {
		Device.start();
	}

	/** Contact us as the left menu of a screen opens it. */
	private static ContactUs fromTheMenu() {
		// Any screen carrying the left menu could host the click; FilterJobsActivity is used here.
		FilterJobsActivity screen = Robolectric.buildActivity(FilterJobsActivity.class).setup().get();
		screen.findViewById(R.id.menulayout7_rl).performClick();
		// nextStarted pumps the main looper until the click's intent appears, so ContactUs gets
		// whatever extras the menu passes.
		Intent intent = Device.nextStarted();
		return Robolectric.buildActivity(ContactUs.class, intent).setup().get();
	}

	@Test
	public void aUserSeesTheBadgeAndGoesHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = Given.user("anna", "anna@example.com", "secret1");
		Given.loggedIn(user, "anna", "anna@example.com", "secret1");
		// the counts the job list stores
		CommonFunctions.setPreference(app, "NotificationCount", "1");
		CommonFunctions.setPreference(app, "NotificationListCount", "2");
		CommonFunctions.setPreference(app, "ProposalNotificationCount", "0");

		ContactUs screen = fromTheMenu();
		// The badge is the sum of the three stored counts: 1 + 2 + 0 = 3.
		assertEquals("3", ((TextView) screen.findViewById(R.id.total_cnt)).getText().toString());
		screen.findViewById(R.id.home).performClick();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGuestWithoutCountsGoesToTheLanding() {
		ContactUs screen = fromTheMenu();
		// With no stored counts the badge is hidden instead of showing 0.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.total_cnt).getVisibility());
		screen.findViewById(R.id.home).performClick();
		assertEquals(NearJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}
}
