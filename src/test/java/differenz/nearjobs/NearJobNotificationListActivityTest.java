/*
 * Robolectric tests for the notification list screen, with users, a job and the events that create
 * notifications seeded through Given. The tests cover how a row reads, its colour before and after
 * a tap, where each kind of row leads, paging in steps of 10, and deleting all notifications. They
 * check state on the device and, through notes, on the service. Device.nextStarted returns the
 * intent each tap started, which the tests then inspect or use to open the next screen.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NearJobNotificationListActivityTest {
	/**
	 * Ids of the job poster, the worker who answers, and the poster's job worth 50.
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
	public void theMenuListsMyNotificationsAndAnOfferLeadsToItsChat() throws Exception {
		// The worker's first message on the job is an offer of 45, which notifies the poster.
		Given.chatMessage(worker, job, "", "I can do it", "45");
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.flas).performClick();
		Intent toNotifications = Device.nextStarted();
		assertEquals(NearJobNotificationListActivity.class.getName(), toNotifications.getComponent().getClassName());

		NearJobNotificationListActivity notifications = Robolectric
				.buildActivity(NearJobNotificationListActivity.class, toNotifications).setup().get();
		ListView list = notifications.findViewById(R.id.notificationlist);
		Device.waitUntil("the notifications", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("bob Test made an offer of $45.00 on \"Paint the fence\".",
				((TextView) row.findViewById(R.id.notificationDesc)).getText().toString());
		// A row not yet read has the newgreen background.
		assertEquals(notifications.getColor(R.color.newgreen), background(row));
		row.findViewById(R.id.profile_iv).performClick();
		// Tapping the avatar opens an alert with the sender's profile, so this waits for an alert
		// to appear.
		Device.waitUntil("the sender's profile", () -> ProposalChatActivityTest.latestAlert() != null);
		AlertDialog profile = ProposalChatActivityTest.latestAlert();
		assertEquals("About Bob", ((TextView) profile.findViewById(R.id.abt)).getText().toString());
		profile.findViewById(R.id.close).performClick();

		row.performClick();
		Intent toChat = Device.nextStarted();
		assertEquals(ProposalChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertEquals(worker, toChat.getStringExtra("NotficationFrom"));
		// After the tap the same row turns white, and the service marks the notification as read.
		assertEquals(notifications.getColor(R.color.white), background(list.getChildAt(0)));
		Device.waitUntil("the notification read", () -> notes(poster).optJSONObject(0).optString("IsRead").equals("1"));
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, toChat).setup().get();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the offer's conversation", () -> messages.getChildCount() == 1);
		assertEquals("Chat with Bob", ((TextView) chat.findViewById(R.id.tv_chatwith)).getText().toString());
	}

	@Test
	public void eachNotificationLeadsWhereItsPageSays() throws Exception {
		// The first message returns the proposal id, and later messages pass it to stay in the
		// same conversation.
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "45").getString("ProposalId");
		Given.chatMessage(poster, job, proposal, "When can you start?", "");
		award(job, proposal);
		Given.call("CompleteAwardedJob", new JSONObject().put("AwardHouseJob", new JSONObject().put("HouseJobID", job)));
		String other = Given.job(poster, "Mow the lawn", "4", "Gardening", Device.LATITUDE, Device.LONGITUDE, "30");
		String otherProposal = Given.chatMessage(worker, other, "", "Me too", "").getString("ProposalId");
		award(other, otherProposal);
		Given.call("spUnAssignJob/" + other + "/" + otherProposal, null);
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		NearJobNotificationListActivity notifications = Robolectric.buildActivity(NearJobNotificationListActivity.class)
				.setup().get();
		ListView list = notifications.findViewById(R.id.notificationlist);
		// The worker gets five notifications, newest first: the unassignment (0), the award of the
		// second job (1), the completion (2), the award of the first job (3) and the poster's
		// reply (4). The offers on both jobs notify the poster instead.
		Device.waitUntil("the notifications", () -> list.getCount() == 5);

		Intent unassigned = tap(list, 0);
		assertEquals(JobDescriptionActivity.class.getName(), unassigned.getComponent().getClassName());
		assertEquals(other, unassigned.getStringExtra("houseJobId"));
		assertEquals("fromNotification", unassigned.getStringExtra("view"));
		Intent awarded = tap(list, 1);
		assertEquals(JobDescriptionActivity.class.getName(), awarded.getComponent().getClassName());
		assertEquals(other, awarded.getStringExtra("houseJobId"));
		// A completed job sends the worker to the account screen, with the flags that lead to
		// payment.
		Intent done = tap(list, 2);
		assertEquals(MyAccount.class.getName(), done.getComponent().getClassName());
		assertEquals("1", done.getStringExtra("toPaypal"));
		assertEquals("no", done.getStringExtra("clickVerified"));
		Intent reply = tap(list, 4);
		assertEquals(ProposalChatActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(job, reply.getStringExtra("houseJobId"));
		assertEquals(poster, reply.getStringExtra("NotficationFrom"));
		assertEquals("BidItPraposalJobSeeker", reply.getStringExtra("view"));
	}

	@Test
	public void notificationsComeInPagesOf10() throws Exception {
		// The opening message and 24 replies make 25 notifications for the poster.
		String proposal = Given.chatMessage(worker, job, "", "message 1", "").getString("ProposalId");
		for (int i = 2; i <= 25; i++) {
			Given.chatMessage(worker, job, proposal, "message " + i, "");
		}
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		NearJobNotificationListActivity notifications = Robolectric.buildActivity(NearJobNotificationListActivity.class)
				.setup().get();
		ListView list = notifications.findViewById(R.id.notificationlist);
		Device.waitUntil("the first page", () -> list.getCount() == 10);
		// Showing the last row of the list asks for the next page, so the list grows to 20 and
		// then 25.
		list.setSelection(9);
		Device.waitUntil("the second page", () -> list.getCount() == 20);
		list.setSelection(19);
		Device.waitUntil("the last page", () -> list.getCount() == 25);
		list.setSelection(24);
		Device.waitUntil("the end of the list", () -> list.getLastVisiblePosition() == 24);
		assertEquals(25, list.getCount());
		// Newest first, so row 24 is the message that opened the proposal. It reads as an offer of
		// $50.00, the amount the job was posted with.
		assertEquals("bob Test made an offer of $50.00 on \"Paint the fence\".", ((TextView) list.getAdapter()
				.getView(24, null, list).findViewById(R.id.notificationDesc)).getText().toString());
	}

	@Test
	public void deleteAllAsksFirstAndEmptiesTheList() throws Exception {
		Given.chatMessage(worker, job, "", "I can do it", "45");
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		NearJobNotificationListActivity notifications = Robolectric.buildActivity(NearJobNotificationListActivity.class)
				.setup().get();
		ListView list = notifications.findViewById(R.id.notificationlist);
		Device.waitUntil("the notifications", () -> list.getCount() == 1);
		notifications.findViewById(R.id.clearAll).performClick();
		// Delete all asks for confirmation first; nothing is deleted until the positive button is
		// pressed.
		assertEquals("Are you sure want to delete all notifications?", ProposalChatActivityTest.alert());
		ProposalChatActivityTest.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Device.waitUntil("the deletion", () -> "Notifications deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, notifications.findViewById(R.id.no_notification_tv).getVisibility());
		// The service holds no notifications for the poster after the deletion.
		assertEquals(0, notes(poster).length());
		notifications.findViewById(R.id.clearAll).performClick();
		// When the list is empty, the same button gives an alert instead of the confirmation.
		assertEquals("No notifications", ProposalChatActivityTest.alert());
	}

	private static void award(String job, String proposal) throws Exception {
		Given.call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", job).put("ProposalID", proposal)));
	}

	/** Taps the row at the position (scrolled into view) and returns the screen it starts. */
	private static Intent tap(ListView list, int position) {
		list.setSelection(position);
		// A ListView only has child views for the rows on screen, so the tap waits until the
		// position is in the visible range.
		Device.waitUntil("the row in view", () -> position >= list.getFirstVisiblePosition()
				&& position <= list.getLastVisiblePosition());
		// The child index is relative to the first visible row. For example, position 4 with row 2
		// first on screen is child 2.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		return Device.nextStarted();
	}

	private static int background(View row) {
		// Reads the colour of the row's inner layout. The cast holds only while that background is
		// a plain colour drawable.
		return ((ColorDrawable) row.findViewById(R.id.mainll).getBackground()).getColor();
	}

	private static JSONArray notes(String userId) {
		// Fetches page 0 of the user's notifications straight from the service.
		try {
			return Given.call("GetAllNotification_Improved/" + userId + "/0", null).getJSONObject("NotificationList")
					.getJSONArray("Notifications");
		} catch (Exception e) {
			// Any failure becomes a test failure, so this can be called from inside the conditions
			// given to Device.waitUntil.
			throw new AssertionError(e);
		}
	}
}
