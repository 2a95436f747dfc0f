/*
 * Drives HomeActivity under Robolectric against data that Given puts into the service first:
 * users, jobs, skills and chat messages. Before each test, setUp signs up Ann and Bob and writes
 * Ann's login preferences, so home() opens the screen already logged in, the way Login leaves it.
 * The screen fills itself after setup() returns, so the tests poll with Device.waitUntil on an
 * adapter count. They then idle the main looper so updates posted after the load run before any
 * badge is read. The helpers read views, reopen the Jobs tab and perform a pull-up gesture.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import differenz.nearjobs.config.CommonFunctions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home after login: the Jobs tab with its badges, paging and toggle, the Workers tab, plus, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Application app;
	private String ann, bob;

	/**
	 * Device.start and the permissions come first because every Given call and the screen's
	 * location lookups depend on them.
	 */
	@Before
	public void setUp() throws Exception {
		Device.start();
		app = RuntimeEnvironment.getApplication();
		Device.allowPermissions();
		ann = Given.user("Ann", "ann@example.com", "annpass");
		bob = Given.user("Bob", "bob@example.com", "bobpass");
		// Only Ann is logged in. Bob exists to post a job, offer on Ann's job and offer a skill.
		Given.loggedIn(ann, "Ann", "ann@example.com", "annpass");
	}

	/**
	 * setup() takes the activity through create, start and resume. The "userID" extra matches what
	 * the login screen passes.
	 */
	private HomeActivity home() {
		Intent fromLogin = new Intent(app, HomeActivity.class).putExtra("userID", ann);
		return Robolectric.buildActivity(HomeActivity.class, fromLogin).setup().get();
	}

	@Test
	public void theJobsNearAndTheBadgesShowAndPlusOpensPosting() throws Exception {
		// Ann's job sits at the device's point and Bob's sits 0.01 degrees of latitude away, so
		// Ann's is nearer and must be the first cell.
		String annsJob = Given.job(ann, "Paint my fence", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "80.00");
		Given.job(bob, "Mow the lawn", "4", "Gardening", Device.LATITUDE + 0.01, Device.LONGITUDE, "40.00");
		// Bob offers on Ann's job: a new proposal, a notification and an unread message for Ann.
		Given.call("SendJobChatMessage", new JSONObject().put("JobChatMessage", new JSONObject()
				.put("HouseJobId", annsJob).put("UserId", bob).put("TxtMsg", "I can do it").put("JobAmt", "70")));

		HomeActivity home = home();
		GridView jobs = jobsGrid(home);
		Device.waitUntil("the jobs near", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 2);
		// The wait only sees the adapter. Idling then lets the badge updates queued behind the
		// load run before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nearest first", "Paint my fence", text(jobs.getChildAt(0), R.id.job_name_tv));
		// The expected numbers come from the seeded data: one proposal and one unread message on
		// Ann's job, one job posted by Ann, and one notification for her.
		assertEquals("2", text(home, R.id.total_cnt));
		assertEquals("1", text(home, R.id.total_unrd));
		assertEquals("1", text(home, R.id.mypostedjob_total_tv));
		assertEquals("1", text(home, R.id.noti_count));
		// back on the Jobs tab its view is made again and the chats are counted again
		backToTheJobsTab(home, 2);
		// The recount must give 1 again, not add to the earlier 1.
		assertEquals("1", text(home, R.id.total_unrd));

		home.findViewById(R.id.plus).performClick();
		// Device.nextStarted gives the intent that the plus button launched. Its component names
		// the posting screen.
		assertEquals(PostActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	/**
	 * With one job and no proposal yet, total_cnt is not visible. After Bob's message, reopening
	 * the tab loads again and the badge appears with 2.
	 */
	@Test
	public void aLaterLoadShowsTheBadgeHiddenBeforeAndAPullUpWithNoStoredTotalEnds() throws Exception {
		String annsJob = Given.job(ann, "Paint my fence", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "80.00");
		HomeActivity home = home();
		GridView jobs = jobsGrid(home);
		Device.waitUntil("the job", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hidden", text(home, R.id.total_cnt));

		Given.call("SendJobChatMessage", new JSONObject().put("JobChatMessage", new JSONObject()
				.put("HouseJobId", annsJob).put("UserId", bob).put("TxtMsg", "I can do it").put("JobAmt", "70")));
		backToTheJobsTab(home, 1);
		assertEquals("2", text(home, R.id.total_cnt));

		CommonFunctions.setPreference(app, "", "");
		PullToRefreshGridView ptr = (PullToRefreshGridView) home.findViewById(R.id.jobs_list_grid);
		pullUp(ptr);
		// The two seconds of idle time let the refresh end. The assertion requires the pull to
		// finish rather than stay refreshing.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void pullingUpLoadsTheNextPageAndTheToggleSwitchesToOneColumn() throws Exception {
		// Twelve jobs by Bob, each 0.001 degrees further north than the one before. The first page
		// holds 10, so the pull-up must fetch the other 2.
		for (int i = 0; i < 12; i++) {
			Given.job(bob, "Job " + i, "1", "Cleaning", Device.LATITUDE + i * 0.001, Device.LONGITUDE, "20.00");
		}
		HomeActivity home = home();
		GridView jobs = jobsGrid(home);
		Device.waitUntil("the first page", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 10);

		pullUp((PullToRefreshGridView) home.findViewById(R.id.jobs_list_grid));
		Device.waitUntil("the second page", () -> jobs.getAdapter().getCount() == 12);

		// The grid starts with two columns, and menu_toggle switches it to one.
		assertEquals(2, jobs.getNumColumns());
		home.findViewById(R.id.menu_toggle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, jobs.getNumColumns());
	}

	@Test
	public void theWorkersTabListsSkillsAndBackAsksBeforeExiting() throws Exception {
		Given.skill(bob, "Garden help", "Gardening", Device.LATITUDE, Device.LONGITUDE, "15.00");
		HomeActivity home = home();
		// (Robolectric's TabHost keeps the tabs itself: its indicators take no clicks, the tab is chosen by tag.)
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Workers");
		shadowOf(Looper.getMainLooper()).idle();
		GridView workers = ((PullToRefreshGridView) home.findViewById(R.id.worker_list)).getRefreshableView();
		Device.waitUntil("the skills near", () -> workers.getAdapter() != null && workers.getAdapter().getCount() == 1);

		// Back goes to onKeyDown directly. The dialog it shows is read through ShadowAlertDialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent exiter = Device.nextStarted();
		assertEquals(Exiter.class.getName(), exiter.getComponent().getClassName());
		// The exit screen is started with CLEAR_TASK set and home finishes too, so nothing of the
		// app is left behind it.
		assertTrue((exiter.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(home.isFinishing());
	}

	private static GridView jobsGrid(HomeActivity home) {
		// Idling first runs pending fragment work, so the grid found belongs to the tab's current
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshGridView) home.findViewById(R.id.jobs_list_grid)).getRefreshableView();
	}

	/** Leaves the Jobs tab and comes back, which makes its view again, and waits for its jobs. */
	private static void backToTheJobsTab(HomeActivity home, int count) {
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		// Switching away and back makes the Jobs view again. The caller therefore looks up a new
		// grid instead of keeping the old reference.
		tabs.setCurrentTabByTag("Workers");
		tabs.setCurrentTabByTag("Jobs");
		GridView again = jobsGrid(home);
		Device.waitUntil("the jobs again", () -> again.getAdapter() != null && again.getAdapter().getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(HomeActivity home, int id) {
		return text(home.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		// Any view that is not VISIBLE, whether INVISIBLE or GONE, reads as "hidden", so a test
		// compares a single string.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
	}

	/** The user's gesture: scroll the grid to its end, then drag up and let go. */
	private static void pullUp(PullToRefreshGridView ptr) {
		// The grid must be at its end before the drag, or the drag scrolls the grid instead of
		// pulling.
		GridView grid = ptr.getRefreshableView();
		NearJobsActivityTest.scrollToEnd(grid);
		// The touch starts at the centre, 10 px above the bottom. With a height of 800 it starts
		// at y 790, moves up 60 px every 10 ms to y 190, and is released at 120 ms.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10f;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
