/*
 * Robolectric tests for the guest job list screen, with no signed-in user unless a test stores
 * one. Each test seeds data through Given, opens the screen the way its callers do, then uses
 * Device.waitUntil to wait for the list to match what the service should return. The first test
 * checks paging, what a second visit shows and the reload. The second checks the redirect for a
 * stored user.
 */
package differenz.nearjobs;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.pulltorefresh.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guest job list (NearByJobsActivity). */
@RunWith(RobolectricTestRunner.class)
public class NearByJobsActivityTest {

	/**
	 * Id of the user who posts every seeded job.
	 */
	private String poster;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.allowPermissions();
		poster = Given.user("Ann", "ann@example.com", "secret1");
	}

	/** The screen as its callers start it (changeactivity: no extras). */
	private static NearByJobsActivity open() {
		return Robolectric.buildActivity(NearByJobsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NearByJobsActivity.class)).setup().get();
	}

	private static int rows(XListView list) {
		// Footer views are subtracted so only job rows are counted; a list with no adapter yet
		// counts as zero.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static String title(XListView list, int position) {
		return ((JobListItem) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void listsJobsPagesOnKeepsTheFirstPageAndReloadsOnPull() throws Exception {
		for (int i = 0; i < 12; i++) {
			Given.job(poster, "Job " + i, "1", "Cleaning", Device.LATITUDE + i * 0.01, Device.LONGITUDE, "25");
		}
		NearByJobsActivity screen = open();
		XListView list = screen.findViewById(R.id.list);
		// 12 jobs exist but a page holds 10, so the first load stops at 10 rows.
		Device.waitUntil("the first page", () -> rows(list) == 10);
		NearJobsActivityTest.scrollToEnd(list);
		// The second page brings the last 2 jobs, and the footer goes once nothing more remains.
		Device.waitUntil("the next page", () -> rows(list) == 12 && list.getFooterViewsCount() == 0);
		Device.waitUntil("no more pages", () -> rows(list) == 12);
		assertEquals("Job 11", title(list, 11));

		// a new visit shows the kept first page without asking the service
		Given.job(poster, "Fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "40");
		// A new screen shows the first page kept from the visit before, so the job posted just now
		// is not yet listed.
		NearByJobsActivity again = open();
		XListView kept = again.findViewById(R.id.list);
		assertEquals(10, rows(kept));
		assertEquals("Job 0", title(kept, 0));

		NearJobsActivityTest.pull(kept, true);
		// The pull reloads from the service, and the page is again cut to 10, with the new job
		// first.
		Device.waitUntil("the reload", () -> rows(kept) == 10 && "Fix the sink".equals(title(kept, 0)));

		kept.performItemClick(kept.getChildAt(0), 0, kept.getItemIdAtPosition(0));
		// A guest who taps a job is sent to sign in.
		assertEquals(Login.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aStoredUserIsSentOnToHome() {
		Given.loggedIn("100", "Ann", "ann@example.com", "secret1");
		NearByJobsActivity screen = open();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
