/*
 * Tests the review screen for a job that has been awarded, completed and paid, reusing the setup
 * and helpers of MyPostedJobsTest for the poster and worker users. setUp builds that state through
 * the service and keeps the awarded-job id that reviews are stored under. Reviews are read back
 * with GetReviewDetail, where the last path segment picks the side: "1" for the poster's review of
 * the worker and "0" for the worker's review of the poster. The worker test shows that each side
 * edits only its own review.
 */
package differenz.nearjobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static differenz.nearjobs.MyPostedJobsTest.award;
import static differenz.nearjobs.MyPostedJobsTest.complete;
import static differenz.nearjobs.MyPostedJobsTest.dialogSaying;
import static differenz.nearjobs.MyPostedJobsTest.myJob;
import static differenz.nearjobs.MyPostedJobsTest.offer;
import static differenz.nearjobs.MyPostedJobsTest.pay;
import static differenz.nearjobs.MyPostedJobsTest.poster;
import static differenz.nearjobs.MyPostedJobsTest.row;
import static differenz.nearjobs.MyPostedJobsTest.tabList;
import static differenz.nearjobs.MyPostedJobsTest.worker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviews of a paid job, from the poster's side and from the worker's. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/**
	 * The posted job's id, and the awarded-job id that both reviews hang off.
	 */
	private String job, awardId;

	@Before
	public void setUp() throws Exception {
		// Runs the setUp of MyPostedJobsTest so that the users in its static fields, and the
		// device state it prepares, exist here too.
		new MyPostedJobsTest().setUp();
		job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		// The worker bids 35 on a job posted at 40; award accepts the offer, and pay settles the
		// bid amount.
		award(job, offer(job, worker, "I can do it", "35"));
		complete(job);
		pay(job, "35");
		// AwardedJobId exists only once the job has been awarded.
		awardId = myJob(job).getString("AwardedJobId");
	}

	@Test
	public void thePosterReviewsTheWorkerOfACompletedJob() throws Exception {
		MyPostedJobsActivity screen = MyPostedJobsTest.open();
		// Switches to the completed tab, whose list holds the single paid job at row 0.
		screen.ChangeFragment3();
		row(tabList(screen, "Completed", 1), 0).findViewById(R.id.leavereview).performClick();
		Intent started = Device.nextStarted();
		assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
		FeedBackActivity review = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
		// Editing waits for the existing review to load, so the loaded values don't land on top of
		// the typed ones.
		loaded();

		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
		// The percentage is the rating out of five stars: 4 / 5 = 80%.
		assertEquals("80%", ((TextView) review.findViewById(R.id.perc)).getText().toString());
		((EditText) review.findViewById(R.id.typereview)).setText("Quick and careful");
		review.findViewById(R.id.negative).performClick();
		review.findViewById(R.id.send).performClick();
		dialogSaying("Thank you for taking the time to tell us about the freelancer");

		// Read back as the poster's review, side "1".
		JSONObject stored = review(awardId, "1");
		assertEquals("4", stored.getString("ReviewRating"));
		assertEquals("Negative", stored.getString("ReviewType"));
		assertEquals("Quick and careful", stored.getString("ReviewComment"));
		// Back after the review, with no chat screen open.
		review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back, with no chat screen open, finishes the review screen.
		assertTrue(review.isFinishing());
	}

	@Test
	public void theWorkerSeesAndChangesTheirOwnReviewAndNotThePosters() throws Exception {
		// Both sides have reviewed already: the poster gave 5 and the worker gave 3.
		insertReview(poster, "1", "5", "Positive", "Great worker");
		insertReview(worker, "0", "3", "Positive", "Friendly poster");
		Given.loggedIn(worker, "Walter", "walter@example.com", "secret2");
		// As the worker's list of awarded jobs opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
				.putExtra("AwardedJobID", awardId).putExtra("isFromJobPoster", "0");
		FeedBackActivity review = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		loaded();
		assertEquals(3f, ((RatingBar) review.findViewById(R.id.ratingBar)).getRating(), 0f);
		// The screen fills in the worker's own earlier review, not the poster's.
		assertEquals("Friendly poster", ((EditText) review.findViewById(R.id.typereview)).getText().toString());
		assertTrue(((RadioButton) review.findViewById(R.id.positive)).isChecked());

		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(2);
		review.findViewById(R.id.negative).performClick();
		review.findViewById(R.id.send).performClick();
		dialogSaying("Thank you for taking the time to tell us about the worker");

		JSONObject mine = review(awardId, "0");
		assertEquals("2", mine.getString("ReviewRating"));
		assertEquals("Negative", mine.getString("ReviewType"));
		// The comment is kept, because only the rating and the type were changed.
		assertEquals("Friendly poster", mine.getString("ReviewComment"));
		// The poster's review is left untouched by the worker's edit.
		JSONObject posters = review(awardId, "1");
		assertEquals("5", posters.getString("ReviewRating"));
		assertEquals("Great worker", posters.getString("ReviewComment"));
	}

	/** Waits until the screen's loading of the existing review is over. */
	private static void loaded() {
		// Loading shows a progress dialog, so it is over once the latest dialog exists and is no
		// longer showing. If no dialog ever appears, the wait times out.
		Device.waitUntil("the review loaded", () -> {
			Dialog progress = ShadowDialog.getLatestDialog();
			return progress != null && !progress.isShowing();
		});
	}

	private static JSONObject review(String awardId, String fromPoster) throws Exception {
		return Given.call("GetReviewDetail/" + awardId + "/" + fromPoster, null).getJSONObject("Review");
	}

	private void insertReview(String from, String fromPoster, String rating, String type, String comment)
			throws Exception {
		// The service answers "success" in Message. JobPosterUserId carries the reviewing user,
		// whichever side that is.
		assertEquals("success", Given.call("InsertReview", new JSONObject().put("Review", new JSONObject()
				.put("AwardedJobId", awardId).put("IsFromJobPoster", fromPoster).put("JobPosterUserId", from)
				.put("ReviewRating", rating).put("ReviewType", type).put("ReviewComment", comment)))
				.getString("Message"));
	}
}
