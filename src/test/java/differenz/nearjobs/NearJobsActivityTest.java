/*
 * Robolectric tests for the guest landing screen: the jobs and workers grids, the permission and
 * location prompts, the exit dialog and the redirect for a stored user. Each test seeds data
 * through Given, builds the activity, and waits on its views with Device.waitUntil. Touch-driven
 * scrolling and pull gestures stand in for a user. Static helpers for gestures, dialogs and list
 * taps are shared with the other screen tests in this package. The tests read started screens from
 * Device.nextStarted, and forgetStarted clears that queue when earlier intents would get in the
 * way.
 */
package differenz.nearjobs;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.objects.WorkerListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guest landing (NearJobsActivity): the jobs and workers tabs, its prompts and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class NearJobsActivityTest {

	/**
	 * Id of the user who owns every seeded job and skill.
	 */
	private String poster;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.allowPermissions();
		poster = Given.user("Ann", "ann@example.com", "secret1");
	}

	/** The guest landing as the splash starts it (changeactivity: no extras). */
	static NearJobsActivity landing() {
		return Robolectric.buildActivity(NearJobsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NearJobsActivity.class)).setup().get();
	}

	/** A finger pulling the list down (at its top) or up (at its end) by twice its height. */
	static void pull(View view, boolean down) {
		// The events share one down time so the view handles them as a single gesture.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Moves of 20 pixels each add up to twice the height. For example, a height of 800 gives
		// 80 steps and ends 1600 pixels from the start. A view under 10 pixels high gets no moves
		// at all.
		int steps = 2 * view.getHeight() / 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					y + (down ? 20 : -20) * i, 0));
		}
		// The finger lifts where the last move left it, 10 ms later, so the view sees the pull
		// finish where it stopped.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x,
				y + (down ? 20 : -20) * steps, 0));
	}

	/** Scrolls the list until its last row is shown in full. */
	static void scrollToEnd(AbsListView list) {
		// Each check scrolls down by one screen. The wait ends once the last row is visible and
		// its bottom edge lies within the list.
		Device.waitUntil("the end of the list", () -> {
			list.scrollListBy(list.getHeight());
			View last = list.getChildAt(list.getChildCount() - 1);
			return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
		});
	}

	/** Scrolls the list until its first row is shown in full. */
	static void scrollToTop(AbsListView list) {
		Device.waitUntil("the top of the list", () -> {
			// Scrolls back up a screen at a time until row 0 is visible with its top not cut off.
			list.scrollListBy(-list.getHeight());
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
		});
	}

	/** The newest dialog of the type that is showing. */
	static <T extends Dialog> T showing(Class<T> type) {
		// Scans from the newest dialog shown and skips any already dismissed, so a prompt shown a
		// second time is found and not its earlier copy.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/** Presses a button of an alert (android.app or support) and lets its handler run. */
	static void press(Dialog alert, int which) {
		(alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(which)
				: ((android.app.AlertDialog) alert).getButton(which)).performClick();
		// Runs the main looper's pending work, so whatever the button handler posts has happened
		// before the test checks it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Forgets the screens started so far. */
	static void forgetStarted() {
		// Each call removes one started intent, so the empty loop drains the queue until it
		// returns null.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	static void click(AbsListView list, int position) {
		// Like tap in the notification test, the child is found by its offset from the first
		// visible row.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	@Test
	public void jobsTabListsNearbyJobsPagesOnReloadsTogglesAndOpensAJob() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Jobs are spaced 0.01 degrees of latitude apart, so they sort by distance with Job 0
			// nearest.
			Given.job(poster, "Job " + i, "1", "Cleaning", Device.LATITUDE + i * 0.01, Device.LONGITUDE, "25");
		}
		NearJobsActivity landing = landing();
		PullToRefreshGridView pullable = landing.findViewById(R.id.jobs_list_grid);
		GridView grid = pullable.getRefreshableView();
		Device.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getCount() == 10);
		assertEquals("Job 0", ((JobListItem) grid.getItemAtPosition(0)).getTitle());
		// 0.01 degrees of latitude is about 1.11 km, which the item holds as 1.1.
		assertEquals("1.1", ((JobListItem) grid.getItemAtPosition(1)).getKm());

		scrollToEnd(grid);
		// Pulling up at the end of the grid loads the next page, taking it from 10 to 12.
		pull(pullable, false);
		Device.waitUntil("the next page", () -> grid.getCount() == 12);
		assertEquals("Job 11", ((JobListItem) grid.getItemAtPosition(11)).getTitle());

		String nearest = Given.job(poster, "Fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "40");
		scrollToTop(grid);
		// Pulling down at the top reloads the first page. The count drops back to 10 and the newly
		// posted nearest job comes first.
		pull(pullable, true);
		Device.waitUntil("the reload", () -> grid.getCount() == 10
				&& "Fix the sink".equals(((JobListItem) grid.getItemAtPosition(0)).getTitle()));

		landing.findViewById(R.id.menu_toggle).performClick();
		// The toggle switches the grid to one column, so each row fills the grid's width.
		Device.waitUntil("rows as a list", () -> grid.getNumColumns() == 1 && grid.getChildCount() > 0
				&& grid.getChildAt(0).getWidth() == grid.getWidth());

		click(grid, 0);
		Intent open = Device.nextStarted();
		assertEquals(JobDescriptionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(nearest, open.getStringExtra("houseJobId"));
		assertEquals(poster, open.getStringExtra("userID"));
		// The intent carries the job id, its poster and a view marker telling the detail screen
		// where it came from.
		assertEquals("fromHome", open.getStringExtra("view"));
	}

	@Test
	public void pullingUpPastTheTotalAsksForNoMorePages() throws Exception {
		for (int i = 0; i < 10; i++) {
			Given.job(poster, "Job " + i, "1", "Cleaning", Device.LATITUDE + i * 0.01, Device.LONGITUDE, "25");
		}
		NearJobsActivity landing = landing();
		PullToRefreshGridView pullable = landing.findViewById(R.id.jobs_list_grid);
		GridView grid = pullable.getRefreshableView();
		Device.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getCount() == 10);
		// The first page already holds all 10 jobs, so this eleventh job must not appear in the
		// next step.
		Given.job(poster, "Posted since", "1", "Cleaning", Device.LATITUDE, Device.LONGITUDE, "25");

		scrollToEnd(grid);
		pull(pullable, false);
		// The pull is over once the grid stops refreshing, even though no new page came.
		Device.waitUntil("the pull to end", () -> !pullable.isRefreshing());

		// no request went out: the stored total is still the first page's
		assertEquals("10", CommonFunctions.getPreference(landing, "", ""));
		assertEquals(10, grid.getCount());
	}

	@Test
	public void workersTabListsSkillsPagesOnReloadsTogglesAndOpensASkill() throws Exception {
		for (int i = 0; i < 12; i++) {
			Given.skill(poster, "Skill " + i, "Plumbing", Device.LATITUDE + i * 0.01, Device.LONGITUDE, "30");
		}
		NearJobsActivity landing = landing();
		TabWidget tabs = landing.findViewById(android.R.id.tabs);
		assertEquals("Workers", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.title_tv)).getText());
		tabs.getChildTabViewAt(1).performClick();

		// The workers tab's content is only added once the tab is selected, so the grid is looked
		// up after this wait.
		Device.waitUntil("the workers tab", () -> landing.findViewById(R.id.worker_list) != null);
		PullToRefreshGridView pullable = landing.findViewById(R.id.worker_list);
		GridView grid = pullable.getRefreshableView();
		Device.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getCount() == 10);
		scrollToEnd(grid);
		pull(pullable, false);
		Device.waitUntil("the next page", () -> grid.getCount() == 12);
		assertEquals("Skill 11", ((WorkerListItem) grid.getItemAtPosition(11)).getTitle());

		String nearest = Given.skill(poster, "Tiling", "Handyman", Device.LATITUDE, Device.LONGITUDE, "20");
		scrollToTop(grid);
		pull(pullable, true);
		Device.waitUntil("the reload", () -> grid.getCount() == 10
				&& "Tiling".equals(((WorkerListItem) grid.getItemAtPosition(0)).getTitle()));
		landing.findViewById(R.id.menu_toggle).performClick();
		Device.waitUntil("rows as a list", () -> grid.getNumColumns() == 1 && grid.getChildCount() > 0
				&& grid.getChildAt(0).getWidth() == grid.getWidth());

		click(grid, 0);
		Intent open = Device.nextStarted();
		assertEquals(Skill_Description.class.getName(), open.getComponent().getClassName());
		assertEquals(nearest, open.getStringExtra("skillid"));
		assertEquals(poster, open.getStringExtra("userID"));
		assertEquals("fromHome", open.getStringExtra("view"));
	}

	@Test
	public void withoutPermissionsItAsksForEachOneItUsesAndGoesOnOnceAllowed() {
		// Denies every permission the landing asks for, so it has to prompt.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
		NearJobsActivity landing = landing();
		android.app.AlertDialog ask = showing(android.app.AlertDialog.class);
		assertEquals(landing.getString(R.string.requiredper), shadowOf(ask).getMessage().toString());
		String[] asked = shadowOf(landing).getLastRequestedPermission().requestedPermissions;
		// It asks for exactly these four permissions, in this order.
		assertEquals("location, contacts and camera (storage is no longer granted on SDK 35)",
				Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA), Arrays.asList(asked));
		// The login button has no listener until the permissions are granted.
		assertFalse(landing.findViewById(R.id.login).hasOnClickListeners());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// Clears earlier starts, so the next intent read is the one the login button starts.
		forgetStarted();
		press(ask, DialogInterface.BUTTON_POSITIVE);

		landing.findViewById(R.id.login).performClick();
		assertEquals(Login.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void withLocationServicesOffItOffersTheSettingsAndCancelLeaves() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		// With both providers off, the landing treats location services as disabled and shows its
		// prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<NearJobsActivity> controller = Robolectric.buildActivity(NearJobsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NearJobsActivity.class)).setup();
		NearJobsActivity landing = controller.get();

		AlertDialog prompt = showing(AlertDialog.class);
		assertTrue(prompt.isShowing());
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Device.nextStarted().getAction());

		// back from Settings with location still off
		controller.pause().resume();
		// Resuming with location still off shows the prompt again, and its negative button closes
		// the landing.
		press(showing(AlertDialog.class), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(landing.isFinishing());
	}

	@Test
	public void backAsksToExitAndYesStartsTheExiter() {
		NearJobsActivity landing = landing();
		landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog ask = showing(AlertDialog.class);
		// The negative button only dismisses the dialog, and the landing stays open.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertFalse(landing.isFinishing());

		landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(showing(AlertDialog.class), DialogInterface.BUTTON_POSITIVE);
		// the intent only: Exiter itself ends the process
		Intent exit = Device.nextStarted();
		assertEquals(Exiter.class.getName(), exit.getComponent().getClassName());
		// The exit intent starts a new task, clears the old one and keeps Exiter out of the recent
		// apps list.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, exit.getFlags());
		assertTrue(landing.isFinishing());
	}

	@Test
	public void aStoredUserIsSentOnToHome() {
		// A stored signed-in user skips the landing and goes straight to Home.
		Given.loggedIn(poster, "Ann", "ann@example.com", "secret1");
		NearJobsActivity landing = landing();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertTrue(landing.isFinishing());
	}
}
