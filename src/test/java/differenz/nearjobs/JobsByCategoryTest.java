/*
 * Tests JobsByCategoryActivity and FilterJobsActivity under Robolectric with three jobs from one
 * poster, viewed by a second, signed-in user. open waits until the screen shows either a list or
 * its no-jobs message. row builds row views straight from the list's adapter, so taps on them run
 * the adapter's own listeners. filterPanel opens the right-hand filter fragment through the header
 * icon. The panel's filter button and the filter screen both start a new JobsByCategoryActivity,
 * whose intent the tests read from Device.nextStarted and open again.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs by category or keyword, from the filter panel and from the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class JobsByCategoryTest {
	/**
	 * User ids from Given.user, and the ids of the two Plumbing jobs that the rows are checked
	 * against.
	 */
	private String poster, worker, sink, drain;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
		// Latitude offsets set the distances: 0.01 degrees is about 1.1 km, which is the distance
		// the sink row shows. The tests expect the nearer sink job as row 0 and the drain job, at
		// 0.02, as row 1.
		drain = Given.job(poster, "unclog the drain", "2", "Plumbing", Device.LATITUDE + 0.02, Device.LONGITUDE, "30");
		sink = Given.job(poster, "fix the leaking sink", "2", "Plumbing", Device.LATITUDE + 0.01, Device.LONGITUDE, "45");
		Given.job(poster, "clean the windows", "1", "Cleaning", Device.LATITUDE, Device.LONGITUDE, "20");
		// The viewer does not own these jobs, so open rows offer " Place Offer".
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
	}

	/** The screen as FilterFragment or FilterJobsActivity opens it, with its jobs loaded. */
	private static JobsByCategoryActivity open(Intent intent) {
		JobsByCategoryActivity screen = Robolectric.buildActivity(JobsByCategoryActivity.class, intent).setup().get();
		// Either outcome ends the wait: an adapter on the list when there are results, or a
		// visible nf_message when there are none.
		Device.waitUntil("the jobs", () -> list(screen).getAdapter() != null
				|| screen.findViewById(R.id.nf_message).getVisibility() == View.VISIBLE);
		return screen;
	}

	/**
	 * Categories are passed as a comma-terminated list such as "Plumbing,"; the keyword is empty
	 * when the search is by category only.
	 */
	private static JobsByCategoryActivity open(String categories, String keyword) {
		return open(new Intent(RuntimeEnvironment.getApplication(), JobsByCategoryActivity.class)
				.putExtra("SelectedCategories", categories).putExtra("keyword", keyword));
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	private static View row(Activity screen, int position) {
		// A null convertView makes the adapter inflate a fresh row, so a row fetched after a
		// change shows the adapter's current state.
		return list(screen).getAdapter().getView(position, null, list(screen));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the right-hand filter panel with the header's filter icon; returns the panel. */
	private static View filterPanel(JobsByCategoryActivity screen) {
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.plus).getParent();
		// The filter icon is used without an id: it is the header child placed just before the
		// plus view.
		bar.getChildAt(bar.indexOfChild(screen.findViewById(R.id.plus)) - 1).performClick();
		// The panel fragment's view may not exist right after the tap, so the test waits for it
		// before returning.
		Device.waitUntil("the filter panel", () -> screen.getSupportFragmentManager()
				.findFragmentById(R.id.container_framelayout_right).getView() != null);
		return screen.getSupportFragmentManager().findFragmentById(R.id.container_framelayout_right).getView();
	}

	@Test
	public void theFilterPanelListsJobsByKeywordAndByCategoryAndARowOpensTheJob() {
		JobsByCategoryActivity byKeyword = open("", "sink");
		// When the screen was opened with a keyword, the header's explore text shows that keyword.
		assertEquals("sink", text(byKeyword.getWindow().getDecorView(), R.id.explore));
		assertEquals(1, list(byKeyword).getAdapter().getCount());
		View found = row(byKeyword, 0);
		assertEquals("Fix the leaking sink", text(found, R.id.job_name_tv));
		assertEquals("Anna Test", text(found, R.id.user_name_tv));
		assertEquals("45", text(found, R.id.offer_price_tv));
		assertEquals("1.1 km", text(found, R.id.km_tv));
		assertEquals(" Place Offer", text(found, R.id.placeoffer_tv));

		View panel = filterPanel(byKeyword);
		((EditText) panel.findViewById(R.id.typecatname)).setText("");
		panel.findViewById(1).performClick(); // the Plumbing tile
		panel.findViewById(R.id.filter).performClick();
		Intent next = Device.nextStarted();
		// The new screen gets the one tapped category, comma-terminated, with an empty keyword,
		// and the current screen finishes.
		assertEquals("Plumbing,", next.getStringExtra("SelectedCategories"));
		assertEquals("", next.getStringExtra("keyword"));
		assertTrue(byKeyword.isFinishing());

		JobsByCategoryActivity byCategory = open(next);
		assertEquals("Plumbing", text(byCategory.getWindow().getDecorView(), R.id.explore));
		assertEquals(2, list(byCategory).getAdapter().getCount());
		// Only the two Plumbing jobs match; the farther drain job is row 1, and tapping it opens
		// the job with the view "fromHome".
		assertEquals("Unclog the drain", text(row(byCategory, 1), R.id.job_name_tv));
		row(byCategory, 1).performClick();
		Intent job = Device.nextStarted();
		assertEquals(JobDescriptionActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(drain, job.getStringExtra("houseJobId"));
		assertEquals("fromHome", job.getStringExtra("view"));
	}

	@Test
	public void placeOfferOpensTheChatAndAnOfferMarksTheRow() {
		JobsByCategoryActivity screen = open("Plumbing,", "");
		row(screen, 0).findViewById(R.id.placeoffer_tv).performClick();
		// Place Offer starts the chat for a result, so the intent is read from the shadow's
		// for-result queue and not through Device.nextStarted.
		Intent chat = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ProposalChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(sink, chat.getStringExtra("houseJobId"));
		// Unlike the row's capitalised title, the poster name here keeps the lowercase first name
		// given to Given.user.
		assertEquals("anna Test", chat.getStringExtra("posterName"));
		assertEquals("", chat.getStringExtra("ProposalId"));
		assertEquals("", chat.getStringExtra("NotficationFrom"));
		assertEquals("fromHome", chat.getStringExtra("view"));

		// A RESULT_OK reply carrying isChanged "1" marks only the row whose offer was placed: row
		// 0 becomes " Follow Up" and row 1 stays as it was.
		shadowOf(screen).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("isChanged", "1"));
		assertEquals(" Follow Up", text(row(screen, 0), R.id.placeoffer_tv));
		assertEquals(" Place Offer", text(row(screen, 1), R.id.placeoffer_tv));
	}

	@Test
	public void theRowButtonFollowsTheJobStatusAndTheViewersOffer() throws Exception {
		// Each Plumbing job gets a different state: the worker's offer on the sink job gives
		// Follow Up, the tap job awarded to carl gives Assigned, and the pipe job awarded and
		// completed gives Done. Together with the untouched drain job that makes four rows, while
		// the Cleaning job stays out of the list.
		Given.offer(sink, worker, "40");
		String tap = Given.job(poster, "fix the tap", "2", "Plumbing", Device.LATITUDE + 0.03, Device.LONGITUDE, "25");
		String pipe = Given.job(poster, "fix the pipe", "2", "Plumbing", Device.LATITUDE + 0.04, Device.LONGITUDE, "25");
		String carl = Given.user("carl", "carl@example.com", "secret3");
		Given.award(tap, Given.offer(tap, carl, "25"));
		Given.award(pipe, Given.offer(pipe, carl, "25"));
		Given.complete(pipe);

		JobsByCategoryActivity screen = open("Plumbing,", "");
		assertEquals(4, list(screen).getAdapter().getCount());
		assertEquals(" Follow Up", text(row(screen, 0), R.id.placeoffer_tv));
		assertEquals(" Place Offer", text(row(screen, 1), R.id.placeoffer_tv));
		assertEquals("Assigned", text(row(screen, 2), R.id.placeoffer_tv));
		assertEquals("Done", text(row(screen, 3), R.id.placeoffer_tv));
		// Tapping an Assigned row's button starts no screen.
		row(screen, 2).findViewById(R.id.placeoffer_tv).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void noMatchShowsTheNoJobsTextAndAnEmptyFilterIsRefused() {
		// No job is in this category, so the list stays empty and the no-jobs text is shown.
		JobsByCategoryActivity screen = open("Pet Care,", "");
		TextView none = (TextView) screen.findViewById(R.id.nf_message);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("Unfortunately no jobs were found for \n the selected category.", none.getText().toString());

		View panel = filterPanel(screen);
		((EditText) panel.findViewById(R.id.typecatname)).setText("   ");
		panel.findViewById(R.id.filter).performClick();
		assertEquals("Please select at least one category to filter or enter search keyword", ReportOffensiveTest.message());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theFilterScreenSendsTheChosenCategories() {
		// Opened without extras, as a standalone filter screen.
		FilterJobsActivity filter = Robolectric.buildActivity(FilterJobsActivity.class).setup().get();
		filter.findViewById(R.id.filter).performClick();
		assertEquals("Please select at least one category to filter", ReportOffensiveTest.message());

		filter.findViewById(0).performClick(); // Cleaning
		filter.findViewById(1).performClick(); // Plumbing
		filter.findViewById(1).performClick(); // Plumbing again: unselected
		filter.findViewById(R.id.filter).performClick();
		Intent next = Device.nextStarted();
		// Only Cleaning is sent, because the second tap on Plumbing removed it from the selection.
		assertEquals("Cleaning,", next.getStringExtra("SelectedCategories"));

		JobsByCategoryActivity screen = open(next);
		// Exactly one job is in Cleaning.
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals("Clean the windows", text(row(screen, 0), R.id.job_name_tv));
	}
}
