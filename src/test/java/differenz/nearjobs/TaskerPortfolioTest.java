/*
 * Builds a worker's history through the server helpers and checks that TaskerPortfolioActivity
 * shows it. doneAndReviewed posts a job as the poster, awards it on dora's offer, completes it,
 * finds its AwardedJobId in the poster's job list and files the poster's review. The test first
 * sets dora's phone, ID proof and Facebook link with ViewType "4", and her street with ViewType
 * "1". It then adds one positive and one negative review and checks the header counts, stars,
 * verification labels and both list rows. Finally it checks that the Facebook button opens
 * WebActivity and loads the link.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A worker's portfolio, as the workers dialog opens it, and a social link from it. */
@RunWith(RobolectricTestRunner.class)
public class TaskerPortfolioTest {
	private String poster, dora;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		dora = Given.user("dora", "dora@example.com", "secret2");
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
	}

	/** A job of the poster that the worker did and the poster reviewed. */
	private void doneAndReviewed(String title, String rating, String type, String comment) throws Exception {
		String jobId = Given.job(poster, title, "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "45");
		Given.award(jobId, Given.offer(jobId, dora, "40"));
		Given.complete(jobId);
		JSONArray jobs = Given.call("MyJobList_Ver1", new JSONObject().put("HouseJob", new JSONObject().put("UserId", poster)))
				.getJSONArray("HouseJobList");
		// Only the row whose HouseJobID equals the new job supplies the award id that the review
		// must name.
		String awardId = null;
		for (int i = 0; i < jobs.length(); i++) {
			if (jobs.getJSONObject(i).getString("HouseJobID").equals(jobId)) {
				awardId = jobs.getJSONObject(i).getString("AwardedJobId");
			}
		}
		// IsFromJobPoster "1" files the review as written by the poster about the awarded job.
		Given.call("InsertReview", new JSONObject().put("Review", new JSONObject().put("AwardedJobId", awardId)
				.put("IsFromJobPoster", "1").put("JobPosterUserId", poster).put("ReviewRating", rating)
				.put("ReviewType", type).put("ReviewComment", comment)));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void thePortfolioShowsTheWorkerTheirReviewsAndTicksAndOpensTheirLinks() throws Exception {
		// The profile is changed in two calls with different ViewType values; each call carries
		// only the fields of its own view type.
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", dora)
				.put("ViewType", "4").put("PhoneNumber", "+1 555 123 4567").put("ProofIdImages", "id.jpg")
				.put("FacebookLink", "https://facebook.example/dora")));
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", dora)
				.put("ViewType", "1").put("Street", "5 Elm Street")));
		doneAndReviewed("fix the sink", "5", "Positive", "great work");
		doneAndReviewed("fix the tap", "2", "Negative", "came late");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskerPortfolioActivity.class).putExtra("userId", dora);
		TaskerPortfolioActivity screen = Robolectric.buildActivity(TaskerPortfolioActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lstItem);
		Device.waitUntil("the portfolio", () -> list.getAdapter() != null);

		assertEquals("Dora Test", text(screen.getWindow().getDecorView(), R.id.name));
		assertEquals("5 Elm Street", text(screen.getWindow().getDecorView(), R.id.address));
		// Both completed jobs count; one Positive and one Negative review give 1 and 1.
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.jobs));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.posReview));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.negReview));
		ImageView stars = (ImageView) screen.findViewById(R.id.review_image);
		assertEquals(R.drawable.stars_4, shadowOf(stars.getDrawable()).getCreatedFromResId()); // (5 + 2) / 2 rounded
		assertEquals("Phone verified", text(screen.getWindow().getDecorView(), R.id.phVerify));
		assertEquals("Photo ID Verified", text(screen.getWindow().getDecorView(), R.id.ptVerify));
		assertEquals("Email verified", text(screen.getWindow().getDecorView(), R.id.emailVerify));

		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row from the adapter for each position.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("fix the sink", text(first, R.id.jobtitle));
		// ReviewType Positive is shown as "+", and Negative as "-" in the second row.
		assertEquals("Review( + ):", text(first, R.id.review));
		assertEquals("great work", text(first, R.id.reviewcontent));
		assertEquals("0d 0h ago", text(first, R.id.time));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Review( - ):", text(second, R.id.review));
		assertEquals("came late", text(second, R.id.reviewcontent));

		screen.findViewById(R.id.fb).performClick();
		Intent web = Device.nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://facebook.example/dora", web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("https://facebook.example/dora",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
