/*
 * Runs JobDescriptionActivity under Robolectric against users and jobs created through Given,
 * after Device.start() resets the device for each test. setUp creates a poster with two jobs and a
 * second user. Each test logs a viewer in, or none for a guest, and then opens a fresh screen
 * through open or loaded. It then checks the filled fields, the action button and the screen or
 * dialog that each tap leads to. Started screens are read from Device.nextStarted in the same
 * order as the taps that start them.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;

import differenz.nearjobs.utils.HackyViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One job, as a job list opens it: the job, its poster, the action button, images, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class JobDescriptionTest {
	/**
	 * Ids returned by Given.user for the two users, and the id of the job under test, which is the
	 * poster's second job.
	 */
	private String poster, worker, jobId;

	@Before
	public void setUp() throws Exception {
		Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
		// This extra job gives the poster two jobs, which is why the screen shows "2 job(s) By
		// Anna Test" and the more-jobs link.
		Given.job(poster, "old shelf", "7", "Carpentry", Device.LATITUDE, Device.LONGITUDE, "30");
		// The job sits at the device's own coordinates, so the distance reads "0.0 km".
		jobId = Given.job(poster, "fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "45");
	}

	/** The screen as the job lists open it (JobsFragment, JobsByCategoryAdapter), after its three requests. */
	static JobDescriptionActivity open(String jobId) {
		// The job lists send an empty userID and the view "fromHome"; houseJobId alone selects the
		// job.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDescriptionActivity.class)
				.putExtra("houseJobId", jobId).putExtra("userID", "").putExtra("view", "fromHome");
		// setup() runs create, start and resume, so the screen's requests are already under way
		// when loaded starts waiting.
		return loaded(Robolectric.buildActivity(JobDescriptionActivity.class, intent).setup().get());
	}

	static JobDescriptionActivity loaded(JobDescriptionActivity screen) {
		// The test counts the screen as loaded once the poster's-jobs distance text ends in " km".
		Device.waitUntil("the poster's jobs", () -> text(screen, R.id.txtlastkm).endsWith(" km"));
		return screen;
	}

	/**
	 * Casts to TextView, so a missing id or a view without text fails the test with an exception.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anotherUserSeesTheJobAndItsPosterAndPlacesAnOffer() {
		// The worker is signed in, so the viewer is not the job's owner.
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		JobDescriptionActivity screen = open(jobId);

		// The stored title "fix the sink" is shown capitalised, and the price "45" is shown with a
		// dollar sign.
		assertEquals("Fix the sink", text(screen, R.id.job_name_tv));
		assertEquals("$45", text(screen, R.id.priceByPoster_tv));
		assertEquals("Plumbing", text(screen, R.id.categoryByPoster_tv));
		assertEquals(Device.ADDRESS, text(screen, R.id.addressByPoster_tv));
		assertEquals("0.0 km", text(screen, R.id.km_tv));
		assertEquals("About Anna Test", text(screen, R.id.abtPoster_tv));
		assertEquals("Anna Test", text(screen, R.id.pname));
		assertEquals("2 job(s) By Anna Test", text(screen, R.id.jobsbyposter_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.morejobsbyjobposter).getVisibility());
		// No images have been attached yet, so the count reads "0".
		assertEquals("0", text(screen, R.id.no_of_images));

		Button action = (Button) screen.findViewById(R.id.followup);
		assertEquals("PLACE OFFER", action.getText().toString());
		// For a non-owner on an open job, the button places an offer and opens the proposal chat
		// with the job, the poster and the title.
		action.performClick();
		Intent chat = Device.nextStarted();
		assertEquals(ProposalChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(jobId, chat.getStringExtra("houseJobId"));
		assertEquals("Anna Test", chat.getStringExtra("posterName"));
		assertEquals("Fix the sink", chat.getStringExtra("jobtitle"));
		// The extra key keeps this spelling; it is empty when the chat is not opened from a
		// notification.
		assertEquals("", chat.getStringExtra("NotficationFrom"));
		assertEquals("fromJobDescription", chat.getStringExtra("view"));
	}

	@Test
	public void theActionButtonFollowsTheStatusAndTheOwner() throws Exception {
		// The owner views her own open job, so the button offers Edit instead of an offer.
		Given.loggedIn(poster, "anna", "anna@example.com", "secret1");
		JobDescriptionActivity own = open(jobId);
		Button edit = (Button) own.findViewById(R.id.followup);
		assertEquals("Edit", edit.getText().toString());
		edit.performClick();
		Intent next = Device.nextStarted();
		assertEquals(PostNearJobsEdit1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(jobId, next.getStringExtra("houseJobId"));

		// Given.offer returns the id of the worker's offer, and Given.award uses that id to assign
		// the job to him.
		Given.award(jobId, Given.offer(jobId, worker, "40"));
		// Each viewer in turn signs in and opens a fresh screen; both the owner and the assigned
		// worker get a disabled ASSIGNED button.
		for (String viewer : new String[] { poster, worker }) {
			Given.loggedIn(viewer, "x", "x@example.com", "x");
			Button assigned = (Button) open(jobId).findViewById(R.id.followup);
			assertEquals("ASSIGNED", assigned.getText().toString());
			assertFalse(assigned.isEnabled());
		}
		// The screen reopens as the last viewer from the loop, the worker; the proposal count of
		// "1" is the single offer made above.
		Given.complete(jobId);
		JobDescriptionActivity done = open(jobId);
		assertEquals("DONE", ((Button) done.findViewById(R.id.followup)).getText().toString());
		assertFalse(done.findViewById(R.id.followup).isEnabled());
		assertEquals("Done", text(done, R.id.job_status));
		assertEquals("1", text(done, R.id.proposalByPoster_tv));
	}

	/**
	 * No user is signed in, so both the action button and the map send the guest to sign up and
	 * finish the screen.
	 */
	@Test
	public void aGuestIsSentToSignUpFromTheActionAndTheMap() {
		for (int id : new int[] { R.id.followup, R.id.map }) {
			// A new screen is opened on each pass because the previous one is already finishing.
			JobDescriptionActivity screen = open(jobId);
			screen.findViewById(id).performClick();
			assertEquals(SignupActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aMailedLinkOpensTheJobAndBackLeadsHome() {
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		// A view intent with no extras, whose URI carries the job id in the jobid query parameter.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/job?jobid=" + jobId));
		JobDescriptionActivity screen = loaded(Robolectric.buildActivity(JobDescriptionActivity.class, link).setup().get());
		assertEquals("Fix the sink", text(screen, R.id.job_name_tv));

		// When the screen is opened from a link, the menu control leads to HomeActivity.
		screen.findViewById(R.id.menu).performClick();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theImagesOpenInAPagerAndAJobWithoutImagesSaysSo() throws Exception {
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
		JobDescriptionActivity plain = open(jobId);
		// The job has no images yet, so tapping the grid shows an alert instead of the pager.
		plain.findViewById(R.id.imagegrid).performClick();
		assertEquals("No Image available for job", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Attaches two images to the job by calling the service directly, as its poster.
		Given.call("InsertHouseJobWithMultipleImages_New", new JSONObject().put("HouseJob", new JSONObject()
				.put("HouseJobID", jobId).put("UserId", poster)
				.put("Images", new JSONArray().put(Given.image()).put(Given.image()))));
		JobDescriptionActivity screen = open(jobId);
		assertEquals("2", text(screen, R.id.no_of_images));
		screen.findViewById(R.id.imagegrid).performClick();
		Dialog pager = ShadowDialog.getLatestDialog();
		assertTrue(pager.isShowing());
		// The pager dialog's adapter holds one page for each attached image.
		assertEquals(2, ((HackyViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
	}
}
