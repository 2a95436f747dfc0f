/*
 * Exercises ProposalChatActivity, the offer conversation on a job, as it opens from the jobs list,
 * the job details, the proposal list and the awarded jobs. setUp creates a poster, a worker and a
 * painting job at the device's coordinates. Each test then seeds messages, awards or completions
 * through Given, logs in one side, and builds the chat with the extras its source screen sends.
 * Results are read from list rows, alert dialogs and the next started intent, and the service is
 * queried afterwards to confirm what it stored.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProposalChatActivityTest {
	/**
	 * Ids returned by Given: poster owns the job, worker bids on it.
	 */
	private String poster, worker, job;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
		job = Given.job(poster, "Paint the fence", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
	}

	@Test
	public void aWorkerPlacesAnOfferFromTheJobsListAndTheListShowsFollowUp() throws Exception {
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		// Filtering on the job's category puts the seeded job in the first row, labelled Place
		// Offer.
		JobsByCategoryActivity jobs = Robolectric.buildActivity(JobsByCategoryActivity.class,
				new Intent().putExtra("SelectedCategories", "Painting,")).setup().get();
		ListView jobList = jobs.findViewById(R.id.list);
		Device.waitUntil("the jobs list", () -> jobList.getChildCount() > 0);
		Button placeOffer = jobList.getChildAt(0).findViewById(R.id.placeoffer_tv);
		assertEquals(" Place Offer", placeOffer.getText().toString());
		placeOffer.performClick();

		// Place Offer starts the chat for a result; the chat is built from that same intent, and
		// after its menu button closes it, its result code and intent are handed back to the jobs
		// screen by hand, after which the row must read Follow Up.
		Intent toChat = shadowOf(jobs).getNextStartedActivityForResult().intent;
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, toChat).setup().get();
		((EditText) chat.findViewById(R.id.et_chatmsg)).setText("I can do it tomorrow");
		((EditText) chat.findViewById(R.id.et_offeramount)).setText("45");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the sent message", () -> messages.getChildCount() == 1);
		// An amount of 45 shows as $45.00 in the sent row and is stored as 45.00 under the
		// worker's id.
		assertEquals("$45.00", ((TextView) messages.getChildAt(0).findViewById(R.id.price)).getText().toString());
		chat.findViewById(R.id.menu).performClick();
		shadowOf(jobs).receiveResult(toChat, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());

		Device.waitUntil("the row's follow up", () -> ((Button) jobList.getChildAt(0).findViewById(R.id.placeoffer_tv))
				.getText().toString().equals(" Follow Up"));
		JSONObject offer = Given.call("ListAllProposalByJobID/" + job, null).getJSONArray("ProposalList").getJSONObject(0);
		assertEquals("45.00", offer.getString("Amount"));
		assertEquals(worker, offer.getString("UserID"));
	}

	@Test
	public void theJobDetailsOpenTheWorkersOwnConversation() throws Exception {
		// The worker already has a message on the job, and the details screen still offers PLACE
		// OFFER; following it must open the worker's own thread with that message and the job
		// title.
		Given.chatMessage(worker, job, "", "I can do it", "45");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		JobDescriptionActivity details = Robolectric.buildActivity(JobDescriptionActivity.class,
				new Intent().putExtra("houseJobId", job).putExtra("view", "fromHome")).setup().get();
		Button placeOffer = details.findViewById(R.id.followup);
		Device.waitUntil("the job details", () -> placeOffer.getText().toString().equals("PLACE OFFER"));
		placeOffer.performClick();

		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, Device.nextStarted()).setup().get();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the conversation", () -> messages.getChildCount() == 1);
		assertEquals("I can do it", ((TextView) messages.getChildAt(0).findViewById(R.id.chatmsg)).getText().toString());
		assertEquals("Paint the fence", ((TextView) chat.findViewById(R.id.explore)).getText().toString());
		// The offer input area is visible to the worker here but gone for the poster on an awarded
		// job in the next test.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_offer).getVisibility());
	}

	@Test
	public void thePosterSeesOwnMessagesGreenTheWorkersGrayWithTheOfferAndSystemRowsPlain() throws Exception {
		// The offer is awarded before the poster opens the chat, so the thread holds the offer,
		// the award row and the poster's reply: three rows.
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "45").getString("ProposalId");
		Given.call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", job).put("ProposalID", proposal)));
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		// These extras follow what the proposal list's reply button sends, as ProposalListTest
		// checks, except that isAwarded is 1 because the job is awarded.
		Intent fromProposals = new Intent(RuntimeEnvironment.getApplication(), ProposalChatActivity.class)
				.putExtra("houseJobId", job).putExtra("posterName", "1").putExtra("isAwarded", "1")
				.putExtra("pid", proposal).putExtra("NotficationFrom", "").putExtra("view", "fromProposals");
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, fromProposals).setup().get();
		assertEquals(View.GONE, chat.findViewById(R.id.lin_offer).getVisibility());
		((EditText) chat.findViewById(R.id.et_chatmsg)).setText("See you then");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the reply", () -> messages.getChildCount() == 3);

		View offer = messages.getChildAt(0), award = messages.getChildAt(1), reply = messages.getChildAt(2);
		assertEquals("Bob", ((TextView) offer.findViewById(R.id.sender_name)).getText().toString());
		assertEquals("$45.00", ((TextView) offer.findViewById(R.id.price)).getText().toString());
		// The offer was just made, so its age shows as 0m ago; the worker's row uses the gray
		// bubble, the award row has no background and hides its time and profile info, and the
		// poster's reply is green with an empty price.
		assertEquals("0m ago", ((TextView) offer.findViewById(R.id.chatmsgtime)).getText().toString());
		assertSameDrawable(chat, R.drawable.blob_gray, offer.findViewById(R.id.chatmsg));
		assertNull(award.findViewById(R.id.chatmsg).getBackground());
		assertEquals(View.INVISIBLE, award.findViewById(R.id.chatmsgtime).getVisibility());
		assertEquals(View.INVISIBLE, award.findViewById(R.id.prfinfo).getVisibility());
		assertSameDrawable(chat, R.drawable.blob_green, reply.findViewById(R.id.chatmsg));
		assertEquals("", ((TextView) reply.findViewById(R.id.price)).getText().toString());
		// The reply also notifies the worker, and the first entry in the worker's notifications
		// must carry the expected page value.
		JSONObject note = Given.call("GetAllNotification_Improved/" + worker + "/0", null)
				.getJSONObject("NotificationList").getJSONArray("Notifications").getJSONObject(0);
		assertEquals("BidItPraposalJobSeeker", note.getString("NotificationPage"));
	}

	@Test
	public void tappingTheSendersPictureShowsTheirProfileAndLeadsToTheirPortfolio() throws Exception {
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "45").getString("ProposalId");
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		Intent fromProposals = new Intent(RuntimeEnvironment.getApplication(), ProposalChatActivity.class)
				.putExtra("houseJobId", job).putExtra("posterName", "1").putExtra("isAwarded", "0")
				.putExtra("pid", proposal).putExtra("NotficationFrom", "").putExtra("view", "fromProposals");
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, fromProposals).setup().get();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the conversation", () -> messages.getChildCount() == 1);
		// Tapping the avatar opens a profile alert about the bidder; its cls control must then
		// start TaskerPortfolioActivity with the worker's id.
		messages.getChildAt(0).findViewById(R.id.profile_iv).performClick();

		Device.waitUntil("the profile", () -> latestAlert() != null);
		AlertDialog profile = latestAlert();
		assertEquals("About Bob", ((TextView) profile.findViewById(R.id.abt)).getText().toString());
		profile.findViewById(R.id.cls).performClick();
		Intent portfolio = Device.nextStarted();
		assertEquals(TaskerPortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
		assertEquals(worker, portfolio.getStringExtra("userId"));
	}

	@Test
	public void aReviewLeftWhileTheChatIsOpenRefreshesIt() throws Exception {
		// Award and completion happen on the service before the chat opens, and the award id from
		// the worker's awarded list feeds the review screen; the chat starts with two rows.
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "45").getString("ProposalId");
		Given.call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", job).put("ProposalID", proposal)));
		Given.call("CompleteAwardedJob", new JSONObject().put("AwardHouseJob", new JSONObject().put("HouseJobID", job)));
		String award = Given.call("MyAwardedJobList_Ver1/" + worker + "/0.0/0.0", null)
				.getJSONArray("AwardedHouseJobList").getJSONObject(0).getString("AwardedJobID");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		Intent fromAwardedJobs = new Intent(RuntimeEnvironment.getApplication(), ProposalChatActivity.class)
				.putExtra("houseJobId", job).putExtra("posterName", "").putExtra("view", "fromAwardJob");
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, fromAwardedJobs).setup().get();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the conversation", () -> messages.getChildCount() == 2);

		// The review screen is built while the chat is still open; a five-star send shows the
		// thank-you alert, and pressing back from it must add the review as a third chat row.
		Intent toReview = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
				.putExtra("AwardedJobID", award).putExtra("isFromJobPoster", "0");
		FeedBackActivity review = Robolectric.buildActivity(FeedBackActivity.class, toReview).setup().get();
		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(5);
		review.findViewById(R.id.send).performClick();
		Device.waitUntil("the thank you", () -> alert().equals("Thank you for taking the time to tell us about the worker"));
		review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Device.waitUntil("the review in the chat", () -> messages.getChildCount() == 3);
		assertEquals("bob Test left a review: 5 of 5.",
				((TextView) messages.getChildAt(2).findViewById(R.id.chatmsg)).getText().toString());
	}

	/** The alert on top, or null when none shows (a progress dialog is no alert). */
	static AlertDialog latestAlert() {
		// Robolectric keeps returning the latest alert after it is dismissed, and ProgressDialog
		// is an AlertDialog subclass, so both cases are filtered out to null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : dialog;
	}

	/** The message of the alert on top, or "". */
	static String alert() {
		// String.valueOf turns the shadow's CharSequence message into a String the tests can
		// compare with equals.
		return latestAlert() == null ? "" : String.valueOf(shadowOf(latestAlert()).getMessage());
	}

	private static void assertSameDrawable(Activity activity, int drawable, View view) {
		// Backgrounds are compared by ConstantState, because each getDrawable call makes a new
		// object while drawables from one resource share that state.
		assertEquals(activity.getDrawable(drawable).getConstantState(), view.getBackground().getConstantState());
	}
}
