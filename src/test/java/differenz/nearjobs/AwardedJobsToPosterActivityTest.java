/*
 * Robolectric tests of the awarded-jobs screen as the worker sees it. setUp creates a poster and a
 * worker, jobs are brought into each state through Given calls to the named endpoints, and the
 * screens are driven by clicks. Each following activity is built from the intent returned by
 * Device.nextStarted.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AwardedJobsToPosterActivityTest {
	private String poster, worker;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
	}

	@Test
	public void theMenuListsMyAwardedJobsByStatusWithFollowUpAndReview() throws Exception {
		// Builds three jobs in creation order: the first is only awarded, the second is marked
		// complete, and the third is completed and then paid 50.
		String working = awarded("Mow the lawn");
		String done = awarded("Clean the windows");
		call("CompleteAwardedJob", "AwardHouseJob", new JSONObject().put("HouseJobID", done));
		String paid = awarded("Paint the fence");
		call("CompleteAwardedJob", "AwardHouseJob", new JSONObject().put("HouseJobID", paid));
		call("PayJobAmount", "ProposalPayment", new JSONObject().put("HouseJobID", paid).put("PaybalAmount", "50"));
		// Logs in as the worker, because the jobs were awarded to them.
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menulayout2_rl).performClick();
		Intent toAwarded = Device.nextStarted();
		assertEquals(AwardedJobsToPosterActivity.class.getName(), toAwarded.getComponent().getClassName());
		AwardedJobsToPosterActivity awardedJobs = Robolectric.buildActivity(AwardedJobsToPosterActivity.class, toAwarded)
				.setup().get();
		ListView list = awardedJobs.findViewById(R.id.awardedjobslist);
		// Rows come newest first: Paint the fence, created last, heads the list as Paid. It is
		// followed by the completed but unpaid job, then the job still in progress.
		Device.waitUntil("the awarded jobs", () -> list.getChildCount() == 3);
		assertEquals("Paint the fence", text(list.getChildAt(0), R.id.title));
		assertEquals("Paid", text(list.getChildAt(0), R.id.status));
		assertEquals("Unpaid", text(list.getChildAt(1), R.id.status));
		assertEquals("In progress", text(list.getChildAt(2), R.id.status));
		// A job still in progress cannot be reviewed yet, so its review button stays disabled.
		assertFalse(list.getChildAt(2).findViewById(R.id.review).isEnabled());

		list.getChildAt(2).findViewById(R.id.followup).performClick();
		Intent toChat = Device.nextStarted();
		assertEquals(ProposalChatActivity.class.getName(), toChat.getComponent().getClassName());
		// The follow-up gives the chat the job id and the view tag fromAwardJob.
		assertEquals(working, toChat.getStringExtra("houseJobId"));
		assertEquals("fromAwardJob", toChat.getStringExtra("view"));

		list.getChildAt(0).findViewById(R.id.review).performClick();
		Intent toReview = Device.nextStarted();
		assertEquals(FeedBackActivity.class.getName(), toReview.getComponent().getClassName());
		ActivityController<FeedBackActivity> review = Robolectric.buildActivity(FeedBackActivity.class, toReview).setup();
		((RatingBar) review.get().findViewById(R.id.ratingBar)).setRating(4);
		// Sends a rating of 4, then waits for the alert beginning "Thank you" before checking what
		// was stored.
		review.get().findViewById(R.id.send).performClick();
		Device.waitUntil("the thank you", () -> ProposalChatActivityTest.alert().startsWith("Thank you"));
		review.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Reads the stored rating back by the AwardedJobID the review screen was started with; it
		// comes back as the text "4".
		assertEquals("4", Given.call("GetReviewDetail/" + toReview.getStringExtra("AwardedJobID") + "/0", null)
				.getJSONObject("Review").getString("ReviewRating"));
	}

	@Test
	public void withNoAwardedJobsTheScreenShowsHowToGetHired() {
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		AwardedJobsToPosterActivity awardedJobs = Robolectric.buildActivity(AwardedJobsToPosterActivity.class).setup().get();
		Device.waitUntil("the empty view", () -> awardedJobs.findViewById(R.id.buildtrust).getVisibility() == View.VISIBLE);
		// With no rows, the list is INVISIBLE rather than GONE and the buildtrust view stands in
		// its place; clicking that view starts an ACTION_VIEW intent.
		assertEquals(View.INVISIBLE, awardedJobs.findViewById(R.id.awardedjobslist).getVisibility());
		awardedJobs.findViewById(R.id.buildtrust).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(awardedJobs).getNextStartedActivity().getAction());
	}

	/** A job of the poster's, offered on by the worker and awarded to them; returns the job id. */
	private String awarded(String title) throws Exception {
		String job = Given.job(poster, title, "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
		// The worker's first message is sent with an empty proposal id, and its reply carries the
		// new ProposalId, which the award then names.
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "").getString("ProposalId");
		call("InsertAwardHouseJob", "AwardHouseJob", new JSONObject().put("HouseJobID", job).put("ProposalID", proposal));
		return job;
	}

	private static JSONObject call(String endpoint, String wrapper, JSONObject body) throws Exception {
		// Wraps the body under the given key, e.g. {"AwardHouseJob": {"HouseJobID": ...}}, before
		// handing it to Given.call.
		return Given.call(endpoint, new JSONObject().put(wrapper, body));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
