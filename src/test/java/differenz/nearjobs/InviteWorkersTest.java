/*
 * Drives both invite screens under Robolectric: InviteWorkersActivity, a paged grid, and
 * InviteTaskersActivity, which lays out cards two per row in a scroll view. Before each test,
 * setUp logs in Paula and posts her job. freelancers(n) then signs up the workers, kept newest
 * first so a list index matches a grid position. After tapping select and invite, each test checks
 * the service's notifications through invitations(), counting only those that point to this job
 * and mention "invited". The first pages hold 20 workers in the grid and 10 rows, or 20 cards, on
 * the card screen.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import differenz.nearjobs.objects.ScrollViewExt;

import static differenz.nearjobs.PostJobTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting freelancers to a job: InviteWorkersActivity as posting a job opens it, and InviteTaskersActivity as the
 * job list's "Invite Worker" opens it; each with the job's id as "houseJobId".
 */
@RunWith(RobolectricTestRunner.class)
public class InviteWorkersTest {

	/**
	 * Paula's id and her job's id, set fresh in setUp for each test.
	 */
	private String posterId, jobId;
	/** The freelancers, newest first: the order the service lists them for the job. */
	private final List<String> workers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Device.start();
		posterId = Given.user("Paula", "paula@example.com", "secret1");
		Given.loggedIn(posterId, "Paula", "paula@example.com", "secret1");
		Device.allowPermissions();
		// The job sits at the device's own point, so the workers listed for it come from the
		// service's list for this job.
		jobId = Given.job(posterId, "Clean my windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "150");
		workers.clear();
	}

	private void freelancers(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Each new user goes to the front. For 3 users the list ends as Worker2, Worker1,
			// Worker0, the order the service returns them.
			workers.add(0, Given.user("Worker" + i, "worker" + i + "@example.com", "secret"));
		}
	}

	@Test
	public void invitesTheChosenWorkersFromBothPagesThenAllTheOthersAndGoesHome() throws Exception {
		// 22 workers make a full first page of 20 and a second page of 2.
		freelancers(22);
		InviteWorkersActivity screen = Robolectric.buildActivity(InviteWorkersActivity.class, inviteIntent(
				InviteWorkersActivity.class)).setup().get();
		GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.workers_grid)).getRefreshableView();
		Device.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		pullUp((PullToRefreshGridView) screen.findViewById(R.id.workers_grid));
		Device.waitUntil("the second page", () -> grid.getAdapter().getCount() == 22);

		// cell() inflates a new view on every call. The "Selected" texts read later must therefore
		// come from state the click stored behind the adapter, not from the view that was clicked.
		cell(grid, 1, R.id.worker_selection).performClick();
		cell(grid, 21, R.id.worker_selection).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteselected).getVisibility());
		screen.findViewById(R.id.inviteselected).performClick();
		Device.waitUntil("the invitation", () -> "Worker (s) invited".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Selected", ((TextView) cell(grid, 1, R.id.worker_selection)).getText().toString());
		assertEquals("Selected", ((TextView) cell(grid, 21, R.id.worker_selection)).getText().toString());
		assertEquals("+ SELECT", ((TextView) cell(grid, 0, R.id.worker_selection)).getText().toString());
		assertEquals(1, invitations(workers.get(1)));
		assertEquals(1, invitations(workers.get(21)));
		// Only the two chosen workers have a notification. Worker 0, shown next to them, has none.
		assertEquals(0, invitations(workers.get(0)));

		cell(grid, 3, R.id.about).performClick();
		Intent portfolio = Device.nextStarted();
		assertEquals(TaskerPortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
		assertEquals(workers.get(3), portfolio.getStringExtra("userId"));

		// Inviting everyone leaves each of the 22 with exactly one invitation, so the two invited
		// earlier are not told twice. The poster herself gets none. This screen then starts home
		// and finishes.
		screen.findViewById(R.id.inviteall).performClick();
		Intent home = Device.nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("Worker (s) invited", ShadowToast.getTextOfLatestToast());
		for (String worker : workers) {
			assertEquals(1, invitations(worker));
		}
		assertEquals(0, invitations(posterId));
	}

	@Test
	public void aSelectionTakenBackHidesTheButtonAndOneAlreadyInvitedIsRefused() throws Exception {
		freelancers(2);
		InviteWorkersActivity screen = Robolectric.buildActivity(InviteWorkersActivity.class, inviteIntent(
				InviteWorkersActivity.class)).setup().get();
		GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.workers_grid)).getRefreshableView();
		Device.waitUntil("the workers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// the invitation carries the job's details, which load after the workers: wait for a task queued behind them
		AsyncTask<Void, Void, Void> queued = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		Device.waitUntil("the job's details", () -> queued.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.inviteselected).getVisibility());
		// Two taps on the same cell select and then deselect it, so the invite button stays
		// invisible.
		cell(grid, 0, R.id.worker_selection).performClick();
		cell(grid, 0, R.id.worker_selection).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.inviteselected).getVisibility());

		cell(grid, 0, R.id.worker_selection).performClick();
		screen.findViewById(R.id.inviteselected).performClick();
		Device.waitUntil("the invitation", () -> "Worker (s) invited".equals(ShadowToast.getTextOfLatestToast()));
		// the button stays; the only selected worker is invited already, so nobody is left to invite
		PostJobTest.resetAlerts();
		screen.findViewById(R.id.inviteselected).performClick();
		// The last invite left worker 0 selected. Because that worker is invited already, a second
		// press finds nobody to invite and shows the alert instead of sending again.
		assertEquals("Please select worker to invite", alertMessage());
		assertEquals(1, invitations(workers.get(0)));
		assertEquals(0, invitations(workers.get(1)));
	}

	@Test
	public void taskerCardsLoadOnScrollAndInviteTheSelectedThenAll() throws Exception {
		freelancers(22);
		InviteTaskersActivity screen = Robolectric.buildActivity(InviteTaskersActivity.class, inviteIntent(
				InviteTaskersActivity.class)).setup().get();
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.inviters);
		// Ten rows of two cards make the first page of 20. The second page's two cards add an
		// eleventh row.
		Device.waitUntil("the first page", () -> rows.getChildCount() == 10);
		scrollToTheSecondPage(screen, rows);

		card(rows, 1).performClick();
		// Card 20 is row 10, column 0, which exists only after the second page has loaded.
		card(rows, 20).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteselected).getVisibility());
		screen.findViewById(R.id.inviteselected).performClick();
		Device.waitUntil("the invitation", () -> "Worker (s) invited".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Selected", card(rows, 1).getText().toString());
		// The invited card 20 reads as disabled rather than as a "Selected" text.
		assertFalse(card(rows, 20).isEnabled());
		assertEquals("+ Select", card(rows, 0).getText().toString());
		assertEquals(1, invitations(workers.get(1)));
		assertEquals(1, invitations(workers.get(20)));
		assertEquals(0, invitations(workers.get(0)));

		screen.findViewById(R.id.inviteall).performClick();
		// This screen disables inviteall once everyone is invited. The test waits for that because
		// the invitations complete asynchronously.
		Device.waitUntil("everyone invited", () -> !screen.findViewById(R.id.inviteall).isEnabled());
		for (int i = 0; i < 22; i++) {
			assertEquals("Selected", card(rows, i).getText().toString());
			assertEquals(1, invitations(workers.get(i)));
		}
		// Unlike InviteWorkersActivity, inviting all here starts no other screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Scrolls to the end of the cards and waits for the second page's row of them. */
	private static void scrollToTheSecondPage(InviteTaskersActivity screen, LinearLayout rows) {
		ScrollViewExt scroll = (ScrollViewExt) screen.findViewById(R.id.workerscroll);
		// Until the content is taller than the viewport there is no room to scroll, and the scroll
		// could not reach the end.
		Device.waitUntil("the cards laid out", () -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
		// This scrolls the content's bottom to the viewport's bottom. With content ending at 2000
		// and a height of 800 it scrolls to 1200, which reaches the end that loads the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
		Device.waitUntil("the second page", () -> rows.getChildCount() == 11);
	}

	@Test
	public void aTaskerAloneOnTheLastRowShowsAndACardChosenBeforeTheNextPageIsInvited() throws Exception {
		// 21 workers leave one card alone on row 10, so the last row must show a single card.
		freelancers(21);
		InviteTaskersActivity screen = Robolectric.buildActivity(InviteTaskersActivity.class, inviteIntent(
				InviteTaskersActivity.class)).setup().get();
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.inviters);
		Device.waitUntil("the first page", () -> rows.getChildCount() == 10);
		// Card 1 is chosen before the second page loads, and it must still be among those invited.
		card(rows, 1).performClick();
		scrollToTheSecondPage(screen, rows);

		card(rows, 20).performClick();
		screen.findViewById(R.id.inviteselected).performClick();
		Device.waitUntil("the invitation", () -> "Worker (s) invited".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, invitations(workers.get(1)));
		assertEquals(1, invitations(workers.get(20)));
		assertEquals(0, invitations(workers.get(0)));
	}

	@Test
	public void taskerAboutOpensThePortfolio() throws Exception {
		freelancers(2);
		InviteTaskersActivity screen = Robolectric.buildActivity(InviteTaskersActivity.class, inviteIntent(
				InviteTaskersActivity.class)).setup().get();
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.inviters);
		Device.waitUntil("the cards", () -> rows.getChildCount() == 1);
		// the card's last part holds "About" and the distance
		LinearLayout column = (LinearLayout) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
		((LinearLayout) column.getChildAt(3)).getChildAt(0).performClick();
		Intent portfolio = Device.nextStarted();
		assertEquals(TaskerPortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
		assertEquals(workers.get(1), portfolio.getStringExtra("userId"));
	}

	// ---- helpers ----

	private Intent inviteIntent(Class<?> screen) {
		// Both screens read the job's id from the "houseJobId" extra.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("houseJobId", jobId);
	}

	/** The invitations the user was told of (as notifications). */
	private int invitations(String userId) throws Exception {
		// The count is taken from the notifications the service lists for the user.
		JSONObject list = Given.call("GetAllNotification_Improved/" + userId + "/0", null).getJSONObject("NotificationList");
		int n = 0;
		for (int i = 0; i < list.getJSONArray("Notifications").length(); i++) {
			JSONObject note = list.getJSONArray("Notifications").getJSONObject(i);
			// Counting every match, instead of checking for any, lets the tests tell one
			// invitation from a duplicate.
			n += note.getString("RedirectObjectId").equals(jobId) && note.getString("NotificationText").contains("invited") ? 1 : 0;
		}
		return n;
	}

	/** A view of the worker's grid cell, as the grid draws it. */
	private static View cell(GridView grid, int position, int id) {
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	/** The invite button of the n-th tasker card (two cards a row). */
	private static Button card(LinearLayout rows, int n) {
		// Cards fill rows two at a time, so for n = 5 the card is row 2, column 1. The column's
		// third child is the invite button.
		LinearLayout column = (LinearLayout) ((LinearLayout) rows.getChildAt(n / 2)).getChildAt(n % 2);
		return (Button) column.getChildAt(2);
	}

	/** The grid's pull-up gesture: the library hands it to the screen's refresh listener. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshGridView view) throws Exception {
		// This reads the library's private listener field and calls onPullUpToRefresh directly
		// instead of performing a touch gesture. It requires the screen to have set an
		// OnRefreshListener2; with no listener the call throws a NullPointerException.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(view)).onPullUpToRefresh(view);
	}
}
