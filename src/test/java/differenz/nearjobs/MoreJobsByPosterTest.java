/*
 * Posts two jobs by one poster at the device's place, logs a worker in and opens the second job's
 * details. It taps the poster's other-jobs entry and checks that the started intent carries the
 * poster's id. It then builds MoreJobsByPosterActivity from that intent and checks the header and
 * both rows, newest first. It also checks that a tapped row opens an alert with the job's
 * description and that the menu returns RESULT_OK. setUp swaps the JVM's default time zone, and
 * tearDown puts it back.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** More jobs by the poster, opened from a job's details. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsByPosterTest {
	/**
	 * The default zone in force before the test, restored in tearDown so later tests run in it
	 * again.
	 */
	private TimeZone saved;

	@Before
	public void setUp() {
		Device.start();
		saved = TimeZone.getDefault();
		// west of GMT, so a date converted from GMT twice lies hours in the past
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	/**
	 * Builds the row fresh from the adapter with no view to reuse, so it works whether or not the
	 * list has laid out its children.
	 */
	static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.morejobsbyposter);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theJobsPageListsAllThePostersJobsWithTheirAge() throws Exception {
		String poster = Given.user("anna", "anna@example.com", "secret1");
		String worker = Given.user("bob", "bob@example.com", "secret2");
		Given.job(poster, "old shelf", "7", "Carpentry", Device.LATITUDE, Device.LONGITUDE, "30");
		String jobId = Given.job(poster, "fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "45");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");

		JobDescriptionActivity details = JobDescriptionTest.open(jobId);
		details.findViewById(R.id.morejobsbyjobposter).performClick();
		Intent intent = Device.nextStarted();
		assertEquals(poster, intent.getStringExtra("jobPosterUserId"));
		MoreJobsByPosterActivity screen = Robolectric.buildActivity(MoreJobsByPosterActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.morejobsbyposter);
		// The jobs load in the background, and the adapter stays null until they arrive.
		Device.waitUntil("the poster's jobs", () -> list.getAdapter() != null);

		assertEquals("More Jobs By Anna Test", ((TextView) screen.findViewById(R.id.explore)).getText().toString());
		// Both jobs appear, including the one the details were opened from.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(screen, 0);
		// The list shows the title with its first letter capitalised ("fix the sink" becomes "Fix
		// the sink").
		assertEquals("Fix the sink", text(first, R.id.jobName));
		assertEquals("Plumbing", text(first, R.id.category));
		assertEquals("$45", text(first, R.id.price));
		// A job posted a moment ago must read zero days and zero hours, which fails if its date is
		// shifted by the zone set in setUp.
		assertEquals("0d 0h ago", text(first, R.id.time));
		// The older job, posted first, comes second.
		assertEquals("Old shelf", text(row(screen, 1), R.id.jobName));

		first.performClick();
		// The alert shows the job's full description.
		assertEquals("fix the sink - a job described in more than fifty characters.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		screen.findViewById(R.id.menu).performClick();
		// The menu button closes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
