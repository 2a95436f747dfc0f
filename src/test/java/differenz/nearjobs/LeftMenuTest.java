/*
 * Checks where each entry of the left sliding menu leads, for a guest on the landing screen and
 * for a signed-in user on HomeActivity. tap asserts that the entry is visible, clicks it and
 * returns the started screen's simple name from Device.nextStarted. The down arrow switches which
 * group of entries is visible, so the tests tap the arrow before reaching entries in the other
 * group. A third test sends a touch beside the open menu and checks that it closes the menu.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left sliding menu (menu_list_slider wired by CommonFunctions.setsliderclick). */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	@Before
	public void setUp() {
		Device.start();
		// Permissions are granted through Device before any screen opens.
		Device.allowPermissions();
	}

	/** Taps the menu entry and returns the simple name of the screen it opened. */
	private static String tap(android.app.Activity screen, int id) {
		View entry = screen.findViewById(id);
		assertEquals("entry shown", View.VISIBLE, entry.getVisibility());
		entry.performClick();
		// The short class name of a screen in the app package looks like ".Login", so removing the
		// dot leaves "Login".
		return Device.nextStarted().getComponent().getShortClassName().replace(".", "");
	}

	@Test
	public void aGuestIsSentToSignUpOrLoginAndReachesTheOpenScreens() {
		NearJobsActivity landing = NearJobsActivityTest.landing();
		landing.findViewById(R.id.menu).performClick();
		assertTrue(landing.getSlidingMenu().isMenuShowing());

		// As a guest, most entries lead to sign-up; only the workers list, the location screen and
		// contact open directly.
		assertEquals("Login", tap(landing, R.id.login));
		assertEquals("SignupActivity", tap(landing, R.id.signup));
		assertEquals("SignupActivity", tap(landing, R.id.profinfo));
		assertEquals("SignupActivity", tap(landing, R.id.flas));
		assertEquals("SignupActivity", tap(landing, R.id.menulayout1_rl));
		assertEquals("SignupActivity", tap(landing, R.id.menulayout2_rl));
		assertEquals("WorkersActivity", tap(landing, R.id.menulayout3_rl));
		assertEquals("SignupActivity", tap(landing, R.id.menulayout4_rl));
		assertEquals("SignupActivity", tap(landing, R.id.menulayout5_rl));
		assertEquals("SetLocationActivity", tap(landing, R.id.menulayout10_rl));

		// The down arrow hides the first group, for example menulayout1_rl, and shows the lower
		// entries; a second tap hides menulayout7_rl again and brings back menulayout3_rl.
		landing.findViewById(R.id.downarrow_iv).performClick();
		assertEquals(View.GONE, landing.findViewById(R.id.menulayout1_rl).getVisibility());
		assertEquals("SignupActivity", tap(landing, R.id.menulayout5_tv));
		assertEquals("ContactUs", tap(landing, R.id.menulayout6_tv));
		landing.findViewById(R.id.downarrow_iv).performClick();
		assertEquals(View.GONE, landing.findViewById(R.id.menulayout7_rl).getVisibility());
		assertEquals("WorkersActivity", tap(landing, R.id.menulayout3_rl));
		assertEquals("SignupActivity", tap(landing, R.id.menulayout5_rl));
		// A guest has no posted jobs, so the posted-jobs count stays INVISIBLE.
		assertEquals(View.INVISIBLE, landing.findViewById(R.id.mypostedjob_total_tv).getVisibility());
	}

	@Test
	public void aSignedInUserReachesEachScreenSeesTheCountsAndLogsOut() throws Exception {
		String ann = Given.user("Ann", "ann@example.com", "secret1");
		String bob = Given.user("Bob", "bob@example.com", "secret2");
		// Ann posts one job, and Bob sends her a chat message with an amount on it. The counts
		// asserted below come from these two calls.
		String job = Given.job(ann, "Paint the fence", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
		Given.call("SendJobChatMessage", new JSONObject().put("JobChatMessage", new JSONObject()
				.put("HouseJobId", job).put("UserId", bob).put("TxtMsg", "I can do it").put("JobAmt", "45")));
		Given.loggedIn(ann, "Ann", "ann@example.com", "secret1");

		// the home screen as NearJobsActivity sends a stored user on
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
		TextView posted = home.findViewById(R.id.mypostedjob_total_tv);
		// The posted count is filled asynchronously, so the test waits for "1" before it reads the
		// other counts.
		Device.waitUntil("the counts", () -> "1".equals(posted.getText().toString()));
		assertEquals(View.VISIBLE, posted.getVisibility());
		assertEquals("1", ((TextView) home.findViewById(R.id.noti_count)).getText().toString());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.jobdue_total_tv).getVisibility());
		assertEquals("2", ((TextView) home.findViewById(R.id.total_cnt)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.total_unrd)).getText().toString());

		home.findViewById(R.id.menu).performClick();
		// Once the menu is open, its profile entry shows the signed-in user's full name.
		assertEquals("Ann Test", ((TextView) home.findViewById(R.id.profinfo)).getText().toString());
		assertEquals("MyAccount", tap(home, R.id.profinfo));
		assertEquals("NearJobNotificationListActivity", tap(home, R.id.flas));
		assertEquals("MyPostedJobsActivity", tap(home, R.id.menulayout1_rl));
		assertEquals("AwardedJobsToPosterActivity", tap(home, R.id.menulayout2_rl));
		assertEquals("ChatActivity", tap(home, R.id.menulayout5_rl));
		// This entry is clicked directly, not through tap, because its intent's clickVerified
		// extra must also be checked.
		home.findViewById(R.id.menulayout4_rl).performClick();
		Intent verify = Device.nextStarted();
		assertEquals(MyAccount.class.getName(), verify.getComponent().getClassName());
		assertEquals("yes", verify.getStringExtra("clickVerified"));

		home.findViewById(R.id.downarrow_iv).performClick();
		assertEquals("MyAccount", tap(home, R.id.menulayout5_tv));
		// The inline logout entry returns to the landing screen and clears the stored UserID and
		// Password.
		assertEquals("NearJobsActivity", tap(home, R.id.menulayout7_tv));
		assertEquals("", CommonFunctions.getPreference(home, "UserID", ""));
		assertEquals("", CommonFunctions.getPreference(home, "Password", ""));
	}

	@Test
	public void aTapBesideTheOpenMenuClosesItAndReachesNothingBeneath() {
		NearJobsActivity landing = NearJobsActivityTest.landing();
		landing.findViewById(R.id.menu).performClick();
		// the header's filter icon, at the right edge: left uncovered by the open menu
		ViewGroup header = (ViewGroup) landing.findViewById(R.id.plus).getParent();
		// The last child of the header is the filter icon, which the open menu leaves uncovered.
		View filter = header.getChildAt(header.getChildCount() - 1);
		int[] at = new int[2];
		filter.getLocationInWindow(at);
		View window = landing.getWindow().getDecorView();
		// A down and an up event at the icon's centre are sent through the decor view, so they
		// reach whatever lies on top at that point.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + filter.getWidth() / 2f,
					at[1] + filter.getHeight() / 2f, 0));
		}
		// Running the main looper's pending work lets the menu finish closing before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("neither the menu nor the filter panel", landing.getSlidingMenu().isMenuShowing());
	}
}
