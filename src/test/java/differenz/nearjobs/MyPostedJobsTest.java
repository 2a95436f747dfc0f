/*
 * Tests MyPostedJobsActivity's three tabs, with fragments tagged "New", "Assigned" and
 * "Completed", and what their rows and pop-up menus do. setUp starts the service, creates a poster
 * and a worker and logs the poster in. The static fields it sets are read by the helpers below
 * and, through static imports, by MyJobEditTest. Jobs reach each state through service calls made
 * in order: offer, then award, then complete, then pay. myJob reads the job back to check its
 * status, which is "1" while open, "2" once awarded and "3" once done. Screen checks poll with
 * Device.waitUntil because each tab loads in the background.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My posted jobs: the New, Assigned and Completed tabs and what their rows do. */
@RunWith(RobolectricTestRunner.class)
public class MyPostedJobsTest {

	/**
	 * Static so helpers and other test classes see the current test's users; each setUp replaces
	 * them.
	 */
	static String poster, worker;
	static NearJobsServer server;

	@Before
	public void setUp() throws Exception {
		server = Device.start();
		poster = Given.user("Paula", "paula@example.com", "secret1");
		worker = Given.user("Walter", "walter@example.com", "secret2");
		Given.loggedIn(poster, "Paula", "paula@example.com", "secret1");
	}

	@Test
	public void newTabListsMyOpenJobsAndOpensTheirProposals() throws Exception {
		String open = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		offer(open, worker, "I can do it tomorrow", "35");
		String other = Given.job(poster, "Paint fence", "6", "Fence Painting", Device.LATITUDE, Device.LONGITUDE, "90");
		// The awarded job leaves the New tab, so that tab shows one row.
		award(other, offer(other, worker, "Ready", "80"));

		MyPostedJobsActivity screen = open();
		ListView list = tabList(screen, "New", 1);
		View row = row(list, 0);
		assertEquals("Clean windows", text(row, R.id.title));
		// The row shows "40", while the extra passed on below is formatted as "40.00".
		assertEquals("40", text(row, R.id.amt));
		assertTrue(row.findViewById(R.id.proposals).isEnabled());

		row.findViewById(R.id.proposals).performClick();
		Intent proposals = Device.nextStarted();
		assertEquals(ProposalListActivity.class.getName(), proposals.getComponent().getClassName());
		assertEquals(open, proposals.getStringExtra("houseJobId"));
		assertEquals("1", proposals.getStringExtra("job_status"));
		assertEquals("40.00", proposals.getStringExtra("amt"));
	}

	@Test
	public void rowMenuStopsAndStartsTakingProposals() throws Exception {
		String job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		MyPostedJobsActivity screen = open();
		ListView list = tabList(screen, "New", 1);

		row(list, 0).findViewById(R.id.edit_job_iv).performClick();
		popupItem(screen, "Stop Proposal").performClick();
		// The service reports the flag as the string "true" once proposals are stopped.
		Device.waitUntil("proposals stopped", () -> "true".equals(myJob(job).optString("TagFlag")));

		row(list, 0).findViewById(R.id.edit_job_iv).performClick();
		popupItem(screen, "Start Proposal").performClick();
		Device.waitUntil("proposals started", () -> "false".equals(myJob(job).optString("TagFlag")));
	}

	@Test
	public void emptyTabOffersToPostAJob() {
		MyPostedJobsActivity screen = open();
		Fragment tab = tab(screen, "New");
		// With no jobs, the tab shows its empty-state view.
		Device.waitUntil("the empty state", () -> tab.getView().findViewById(R.id.out1).getVisibility() == View.VISIBLE);

		tab.getView().findViewById(R.id.goto_postjob).performClick();
		assertEquals(PostActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void eachTabListsOnlyTheJobsInItsState() throws Exception {
		// Four jobs in four states: open, awarded, done, and done and paid.
		Given.job(poster, "Open job", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "10");
		String assigned = Given.job(poster, "Assigned job", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "20");
		award(assigned, offer(assigned, worker, "Yes", "20"));
		String done = Given.job(poster, "Done job", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "30");
		award(done, offer(done, worker, "Yes", "30"));
		complete(done);
		String paid = Given.job(poster, "Paid job", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		award(paid, offer(paid, worker, "Yes", "40"));
		complete(paid);
		pay(paid, "40");

		MyPostedJobsActivity screen = open();
		assertEquals("Open job", text(row(tabList(screen, "New", 1), 0), R.id.title));
		// Switches tabs through the screen's own method, as its tab bar does.
		screen.ChangeFragment2();
		assertEquals("Assigned job", text(row(tabList(screen, "Assigned", 1), 0), R.id.title));
		screen.ChangeFragment3();
		ListView completed = tabList(screen, "Completed", 2);
		// The paid job is listed before the unpaid done job; the status text keeps its leading tab
		// character.
		assertEquals("Paid job", text(row(completed, 0), R.id.title));
		assertEquals("\tCompleted & Paid", text(row(completed, 0), R.id.completed));
		assertEquals("Done job", text(row(completed, 1), R.id.title));
		assertEquals("Unpaid: pay now", text(row(completed, 1), R.id.completed));
	}

	@Test
	public void approvingAnAssignedJobAsDoneMovesItToCompleted() throws Exception {
		String job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		award(job, offer(job, worker, "I can do it", "35"));
		MyPostedJobsActivity screen = open();
		screen.ChangeFragment2();
		View row = row(tabList(screen, "Assigned", 1), 0);
		assertEquals("Walter Test", text(row, R.id.per_name));
		assertEquals("$35", text(row, R.id.amt_assign));

		row.findViewById(R.id.done).performClick();
		// Tapping done asks for confirmation by name; the negative button is the one that
		// confirms, as the status then becomes "3".
		AlertDialog confirm = dialogSaying("You are confirming that the job has been done by Walter Test");
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Device.waitUntil("the job done", () -> "3".equals(myJob(job).optString("JobStatus")));
		// After approval, the screen moves to the Completed tab by itself.
		Device.waitUntil("the Completed tab", () -> screen.getSupportFragmentManager().findFragmentByTag("Completed") != null
				&& tab(screen, "Completed").isVisible());
		assertEquals("Clean windows", text(row(tabList(screen, "Completed", 1), 0), R.id.title));
		// The worker is told, in the first notification listed for them.
		JSONObject told = Given.call("GetAllNotification_Improved/" + worker + "/0", null)
				.getJSONObject("NotificationList").getJSONArray("Notifications").getJSONObject(0);
		assertEquals("Paula Test marked \"Clean windows\" as done. Add your PayPal details in My Account to get paid.",
				told.getString("NotificationText"));
	}

	@Test
	public void approvingAsDoneCompletesTheTappedJobAfterTheListRedraws() throws Exception {
		String job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		award(job, offer(job, worker, "I can do it", "35"));
		String other = Given.job(poster, "Paint fence", "6", "Fence Painting", Device.LATITUDE, Device.LONGITUDE, "90");
		award(other, offer(other, worker, "Ready", "80"));
		MyPostedJobsActivity screen = open();
		screen.ChangeFragment2();
		ListView list = tabList(screen, "Assigned", 2);
		// The row order is not fixed, so the tapped row is found by its title.
		int tapped = text(row(list, 0), R.id.title).equals("Clean windows") ? 0 : 1;

		row(list, tapped).findViewById(R.id.done).performClick();
		AlertDialog confirm = dialogSaying("You are confirming that the job has been done by Walter Test");
		// Redrawing the other row before confirming checks that the action completes the tapped
		// job, not the last row drawn; the other job stays at "2".
		list.getAdapter().getView(1 - tapped, null, list); // the list draws the other row again
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Device.waitUntil("the job done", () -> "3".equals(myJob(job).optString("JobStatus")));
		assertEquals("2", myJob(other).getString("JobStatus"));
	}

	@Test
	public void unassigningAnAwardedJobOpensItForProposalsAgain() throws Exception {
		String job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		String proposal = offer(job, worker, "I can do it", "35");
		award(job, proposal);
		MyPostedJobsActivity screen = open();
		screen.ChangeFragment2();
		ListView list = tabList(screen, "Assigned", 1);

		row(list, 0).findViewById(R.id.edit_job_iv).performClick();
		popupItem(screen, "Unassign").performClick();

		Device.waitUntil("the job open again", () -> "1".equals(myJob(job).optString("JobStatus")));
		// Unassigning clears the awarded proposal to an empty string.
		assertEquals("", myJob(job).getString("AwardedJobId"));
		Device.waitUntil("the New tab", () -> screen.getSupportFragmentManager().findFragmentByTag("New") != null
				&& tab(screen, "New").isVisible());
		assertEquals("Clean windows", text(row(tabList(screen, "New", 1), 0), R.id.title));
		// Open again, the job can be awarded anew.
		assertEquals("Success", Given.call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", job).put("ProposalID", proposal))).getString("Message"));
	}

	// ---- helpers shared by the tests of my posted jobs ----

	/** My posted jobs as the menu opens it: no extras. */
	static MyPostedJobsActivity open() {
		return Robolectric.buildActivity(MyPostedJobsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPostedJobsActivity.class)).setup().get();
	}

	static Fragment tab(MyPostedJobsActivity screen, String tag) {
		// findFragmentByTag returns null until the tab's fragment is added, and its view is null
		// until created; both must exist.
		Device.waitUntil("tab " + tag, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The tab's job list once it holds the given number of rows. */
	static ListView tabList(MyPostedJobsActivity screen, String tag, int rows) {
		ListView list = (ListView) tab(screen, tag).getView().findViewById(R.id.lstItem);
		// Waits for the exact row count, so a list that is still loading or shows stale data does
		// not pass.
		Device.waitUntil(rows + " rows in " + tag, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** The list's row as drawn on the screen. */
	static View row(ListView list, int position) {
		// populateItems lays out the list's children so getChildAt returns the real row, whose
		// clicks reach the list's own handlers.
		Device.waitUntil("row " + position, () -> {
			shadowOf(list).populateItems();
			return list.getChildCount() > position;
		});
		return list.getChildAt(position);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The entry with the given label in the pop-up menu last opened on the screen. */
	static View popupItem(Activity screen, String label) {
		ListView menu = popupList(screen);
		shadowOf(menu).populateItems();
		View item = shadowOf(menu).findItemContainingText(label);
		assertNotNull("menu entry " + label, item);
		return item;
	}

	/** The list in the pop-up last opened on the screen. */
	static ListView popupList(Activity screen) {
		// The pop-up is its own window, so it is looked for in the last view added to the window
		// manager, not in the activity's views.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
		ListView list = findList(windows.get(windows.size() - 1));
		assertNotNull("a pop-up list", list);
		return list;
	}

	/**
	 * Depth-first search in child order; returns the first ListView found, or null when there is
	 * none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The open alert whose message is the given text. */
	static AlertDialog dialogSaying(String message) {
		// One-element holder so the polled lambda can hand out the dialog it found.
		AlertDialog[] found = new AlertDialog[1];
		Device.waitUntil("a dialog saying " + message, () -> {
			// Shown dialogs include ones opened earlier, so each must still be showing and have
			// exactly this message; String.valueOf turns a missing message into "null".
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The worker's offer on the job, as the chat screen sends it; returns the proposal id. */
	static String offer(String jobId, String workerId, String text, String amount) throws Exception {
		// An offer is sent as a chat message with an amount; the reply carries the new proposal's
		// id.
		return Given.call("SendJobChatMessage", new JSONObject().put("JobChatMessage", new JSONObject()
				.put("HouseJobId", jobId).put("UserId", workerId).put("TxtMsg", text).put("JobAmt", amount)))
				.getJSONObject("JobChatMessage").getString("ProposalId");
	}

	static void award(String jobId, String proposalId) throws Exception {
		assertEquals("Success", Given.call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", jobId).put("ProposalID", proposalId))).getString("Message"));
	}

	static void complete(String jobId) throws Exception {
		// Completes the job as the current test's static poster.
		assertEquals("Success", Given.call("CompleteAwardedJob", new JSONObject().put("AwardHouseJob",
				new JSONObject().put("HouseJobID", jobId).put("UserId", poster))).getString("Message"));
	}

	static void pay(String jobId, String amount) throws Exception {
		assertEquals("Success", Given.call("PayJobAmount", new JSONObject().put("ProposalPayment",
				new JSONObject().put("HouseJobID", jobId).put("PaybalAmount", amount))).getString("Message"));
	}

	/** My job as the service lists it now. */
	static JSONObject myJob(String jobId) {
		try {
			// Lists all the poster's jobs and picks the one with the given id.
			JSONArray jobs = Given.call("MyJobList_Ver1", new JSONObject().put("HouseJob",
					new JSONObject().put("UserId", poster))).getJSONArray("HouseJobList");
			for (int i = 0; i < jobs.length(); i++) {
				if (jobs.getJSONObject(i).getString("HouseJobID").equals(jobId)) {
					return jobs.getJSONObject(i);
				}
			}
		} catch (Exception e) {
			// Turns any failure into an AssertionError, so callers, including the lambdas passed
			// to waitUntil, need no throws clause.
			throw new AssertionError(e);
		}
		// A job the service no longer lists for the poster fails the test.
		throw new AssertionError("no job " + jobId);
	}
}
