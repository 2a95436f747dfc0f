/*
 * Robolectric tests of the chat list. The first test opens the list from the home header and
 * follows a row into the conversation. The second pages through 25 chats and then refreshes with a
 * pull, and the third checks the empty state. Each test builds its own data through Given and logs
 * in one of the setUp users. It then waits with Device.waitUntil for rows, because the lists fill
 * after the activity is set up.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private String poster, worker;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
	}

	@Test
	public void homesChatButtonListsMyChatsAndOpeningOneReadsIt() throws Exception {
		String job = Given.job(poster, "paint the fence", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
		// The offer of 45 starts a proposal, and the second message joins it by its id, leaving
		// the poster two messages from the worker.
		String proposal = Given.chatMessage(worker, job, "", "I can do it", "45").getString("ProposalId");
		Given.chatMessage(worker, job, proposal, "Tomorrow morning?", "");
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View plus = home.findViewById(R.id.plus);
		ViewGroup header = (ViewGroup) plus.getParent();
		// The chat button is taken as the view right after the plus button in the same header, so
		// reordering that header breaks this test.
		header.getChildAt(header.indexOfChild(plus) + 1).performClick();
		Intent toChats = Device.nextStarted();
		assertEquals(ChatActivity.class.getName(), toChats.getComponent().getClassName());

		ChatActivity chats = Robolectric.buildActivity(ChatActivity.class, toChats).setup().get();
		ListView list = chats.findViewById(R.id.chatList);
		Device.waitUntil("the chat list", () -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("Bob Test", ((TextView) row.findViewById(R.id.username)).getText().toString());
		assertEquals("Paint the fence", ((TextView) row.findViewById(R.id.jobtitle)).getText().toString());
		// Both of the worker's messages are still unread by the poster, hence 2; the title shows
		// capitalised although the job was created as paint the fence.
		assertEquals("2", ((TextView) row.findViewById(R.id.noofmsg)).getText().toString());
		assertEquals("0m ago", ((TextView) row.findViewById(R.id.timeofchat)).getText().toString());
		row.findViewById(R.id.mainll).performClick();

		Intent toChat = Device.nextStarted();
		assertEquals(ProposalChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertEquals(proposal, toChat.getStringExtra("pid"));
		assertEquals(worker, toChat.getStringExtra("uid"));
		// Opening the row marks the chat read, so the unread count reaches 0 before the
		// conversation screen is built.
		Device.waitUntil("the messages read", () -> unread(poster).equals("0"));
		ProposalChatActivity chat = Robolectric.buildActivity(ProposalChatActivity.class, toChat).setup().get();
		ListView messages = chat.findViewById(R.id.lv_jobchat);
		Device.waitUntil("the conversation", () -> messages.getChildCount() == 2);
		assertEquals("Tomorrow morning?", ((TextView) messages.getChildAt(1).findViewById(R.id.chatmsg)).getText().toString());
	}

	@Test
	public void chatsComeInPagesOf20AndPullingDownStartsAgainFromTheLatest() throws Exception {
		for (int i = 1; i <= 25; i++) {
			String job = Given.job(poster, "job " + i, "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
			Given.chatMessage(worker, job, "", "offer " + i, "");
		}
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		ChatActivity chats = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView list = chats.findViewById(R.id.chatList);
		// getCount counts adapter rows rather than child views, so it sees all 20 rows of the
		// first page; the newest job, Job 25, comes first.
		Device.waitUntil("the first page", () -> list.getCount() == 20);
		assertEquals("Job 25", title(list, 0));

		// Selecting the last row of the page makes the list load the next page, adding 5 rows up
		// to 25, with the oldest, Job 1, last.
		list.setSelection(19);
		Device.waitUntil("the second page", () -> list.getCount() == 25);
		assertEquals("Job 1", title(list, 24));

		list.setSelection(0);
		String newest = Given.job(poster, "job 26", "6", "Painting", Device.LATITUDE, Device.LONGITUDE, "50");
		Given.chatMessage(worker, newest, "", "offer 26", "");
		// A pull counts only from the top, so the test waits for the list to get there before
		// dragging.
		Device.waitUntil("the list at its top", () -> list.getFirstVisiblePosition() == 0);
		pullDown(list);
		// The refresh replaces the loaded pages with the first page again, now headed by the new
		// Job 26.
		Device.waitUntil("the list again from the latest", () -> list.getCount() == 20 && title(list, 0).equals("Job 26"));
	}

	@Test
	public void withoutChatsTheScreenSaysSo() {
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		ChatActivity chats = Robolectric.buildActivity(ChatActivity.class).setup().get();
		Device.waitUntil("the empty list", () -> chats.findViewById(R.id.nochat).getVisibility() == View.VISIBLE);
		// With no chats, the list is GONE and the nochat view is shown.
		assertEquals(View.GONE, chats.findViewById(R.id.chatList).getVisibility());
	}

	private static String title(ListView list, int position) {
		// Building the row from the adapter with no recycled view works for positions scrolled off
		// screen, which have no child view.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.jobtitle)).getText().toString();
	}

	/** A finger drawn down the list from its top, as far as a pull to refresh needs. */
	static void pullDown(View list) {
		// The drag is 200 dp scaled by the density, more than XListView's 60 dp; the finger goes
		// down at y 10 near the top, moves halfway, and lifts at the full distance.
		float distance = 200 * list.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	private static String unread(String userId) {
		try {
			return Given.call("ListUserChats_Improved/" + userId + "/0", null).getJSONObject("Chats").getJSONArray("Chat")
					.getJSONObject(0).getString("TotalUnreadMsg");
		} catch (Exception e) {
			// Any failure, such as a missing Chats entry, becomes an AssertionError, so the call
			// can stand inside a wait condition.
			throw new AssertionError(e);
		}
	}
}
