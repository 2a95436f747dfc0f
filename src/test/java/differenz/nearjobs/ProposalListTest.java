/*
 * Tests ProposalListActivity, the list of offers on a job the user posted. setUp runs
 * MyPostedJobsTest's setUp, then posts a window-cleaning job for 40 as its poster and has its
 * worker offer 35. The tests open the list either from the New tab of MyPostedJobsActivity or from
 * an intent built like the one that tab sends. They check the offer row, the award flow back to
 * the Assigned tab, the reply and portfolio intents, and how a job that is already awarded shows
 * its offers.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import differenz.nearjobs.config.CommonFunctions;

import static differenz.nearjobs.MyPostedJobsTest.award;
import static differenz.nearjobs.MyPostedJobsTest.myJob;
import static differenz.nearjobs.MyPostedJobsTest.offer;
import static differenz.nearjobs.MyPostedJobsTest.poster;
import static differenz.nearjobs.MyPostedJobsTest.row;
import static differenz.nearjobs.MyPostedJobsTest.tab;
import static differenz.nearjobs.MyPostedJobsTest.tabList;
import static differenz.nearjobs.MyPostedJobsTest.text;
import static differenz.nearjobs.MyPostedJobsTest.worker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The proposals on my job: each offer, the bidder's portfolio, the reply and the award. */
@RunWith(RobolectricTestRunner.class)
public class ProposalListTest {

	/**
	 * Ids of the seeded job and of the worker's proposal on it.
	 */
	private String job, proposal;

	@Before
	public void setUp() throws Exception {
		new MyPostedJobsTest().setUp();
		job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		proposal = offer(job, worker, "i can do it tomorrow", "35");
	}

	@Test
	public void awardingAProposalMovesTheJobToAssigned() throws Exception {
		MyPostedJobsActivity screen = MyPostedJobsTest.open();
		// The first New row is the seeded job; its proposals label starts the list for a result,
		// which is handed back to the screen by hand further down.
		row(tabList(screen, "New", 1), 0).findViewById(R.id.proposals).performClick();
		Intent started = Device.nextStarted();
		ProposalListActivity proposals = Robolectric.buildActivity(ProposalListActivity.class, started).setup().get();
		// The header shows the job's 40 as the poster's offer; the row shows the worker's 35, the
		// message "i can do it tomorrow" with its first letter capitalised, and a zero-star rating
		// image.
		assertEquals("You offered: $40", text(proposals.findViewById(android.R.id.content), R.id.uoffered));
		ListView list = (ListView) proposals.findViewById(R.id.lstItem);
		Device.waitUntil("the offer", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("Walter Test", text(row, R.id.name));
		assertEquals("I can do it tomorrow", text(row, R.id.msg));
		assertEquals("offered : $35", text(row, R.id.offeredprice));
		assertTrue(text(row, R.id.time).endsWith("m ago"));
		assertEquals(R.drawable.stars_0, shadowOf(((android.widget.ImageView) row.findViewById(R.id.enter)).getDrawable())
				.getCreatedFromResId());

		// Awarding must set the job's status on the service to 2, relabel the button AWARDED and
		// store isAwarded as 1; once the result is back, the job shows under Assigned and the
		// preference reads 0 again.
		row.findViewById(R.id.awarded).performClick();
		Device.waitUntil("the job awarded", () -> "2".equals(myJob(job).optString("JobStatus")));
		Device.waitUntil("the awarded row", () -> "AWARDED".equals(((Button) row(list, 0).findViewById(R.id.awarded))
				.getText().toString()));
		assertEquals("1", CommonFunctions.getPreference(proposals, "isAwarded", ""));

		// Back finishes the list, and its result code and intent are passed to the posted-jobs
		// screen as the reply to its startActivityForResult call.
		proposals.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(proposals.isFinishing());
		shadowOf(screen).receiveResult(started, shadowOf(proposals).getResultCode(), shadowOf(proposals).getResultIntent());
		Device.waitUntil("the Assigned tab", () -> tab(screen, "Assigned").isVisible());
		assertEquals("Clean windows", text(row(tabList(screen, "Assigned", 1), 0), R.id.title));
		assertEquals("0", CommonFunctions.getPreference(screen, "isAwarded", ""));
	}

	@Test
	public void replyOpensTheChatAndTheBidderOpensTheirPortfolio() {
		ProposalListActivity proposals = Robolectric.buildActivity(ProposalListActivity.class, fromNewTab()).setup().get();
		ListView list = (ListView) proposals.findViewById(R.id.lstItem);
		Device.waitUntil("the offer", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// Reply must start the chat with the job and proposal ids, posterName 1, isAwarded 0 and
		// view fromProposals; tapping the row body must open the worker's portfolio instead.
		row(list, 0).findViewById(R.id.reply).performClick();
		Intent chat = Device.nextStarted();
		assertEquals(ProposalChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(job, chat.getStringExtra("houseJobId"));
		assertEquals(proposal, chat.getStringExtra("pid"));
		assertEquals("1", chat.getStringExtra("posterName"));
		assertEquals("0", chat.getStringExtra("isAwarded"));
		assertEquals("fromProposals", chat.getStringExtra("view"));

		row(list, 0).findViewById(R.id.mainll).performClick();
		Intent portfolio = Device.nextStarted();
		assertEquals(TaskerPortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
		assertEquals(worker, portfolio.getStringExtra("userId"));
	}

	@Test
	public void onAnAwardedJobOnlyTheAwardedOfferIsMarkedAndNoneCanBeAwarded() throws Exception {
		// A second bidder offers 30 and the first proposal is awarded; with job_status 2 only the
		// awarded row keeps an award button, labelled AWARDED, and the other row has none.
		String second = Given.user("Wanda", "wanda@example.com", "secret3");
		offer(job, second, "Me too", "30");
		award(job, proposal);
		Intent intent = fromNewTab().putExtra("job_status", "2");
		ProposalListActivity proposals = Robolectric.buildActivity(ProposalListActivity.class, intent).setup().get();
		ListView list = (ListView) proposals.findViewById(R.id.lstItem);
		Device.waitUntil("two offers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		assertEquals("AWARDED", ((Button) row(list, 0).findViewById(R.id.awarded)).getText().toString());
		assertEquals(null, row(list, 1).findViewById(R.id.awarded));
	}

	/** The intent the New tab's proposals label sends for the job. */
	private Intent fromNewTab() {
		// The same extras the New tab's label sends: the job id, status 1 rather than the 2 an
		// awarded job has, and the amount written as 40.00.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProposalListActivity.class)
				.putExtra("houseJobId", job).putExtra("job_status", "1").putExtra("amt", "40.00");
	}
}
