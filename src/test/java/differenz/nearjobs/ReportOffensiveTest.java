/*
 * Drives the report screen through Robolectric against the server that Device.start returns, so
 * each test can check both the alert shown and the reports the server stored. setUp creates a
 * poster and a worker and logs the worker in, so every report comes from the worker about the
 * poster's content. report() builds the screen from a given intent, types a reason and clicks
 * send. One test reaches the screen through the report buttons of a job page and a skill page and
 * checks the stored strings; the other opens it directly with a blank reason.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a job (from its details) or a skill (from its page) as offensive. */
@RunWith(RobolectricTestRunner.class)
public class ReportOffensiveTest {
	private NearJobsServer server;
	private String poster, worker;

	@Before
	public void setUp() throws Exception {
		server = Device.start();
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
	}

	/**
	 * The intent alone decides whether a job or a skill is reported; the screen is returned so a
	 * caller can check whether it is finishing.
	 */
	private ReportOffensiveActivity report(Intent intent, String reason) {
		ReportOffensiveActivity screen = Robolectric.buildActivity(ReportOffensiveActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.reason)).setText(reason);
		screen.findViewById(R.id.btn_report).performClick();
		return screen;
	}

	/** The message of the latest alert (the progress dialog has none). */
	static String message() {
		// Gives "" both when no alert exists and when the alert has a null message, so callers can
		// compare with equals and never meet null.
		CharSequence message = ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		return message == null ? "" : message.toString();
	}

	@Test
	public void aJobAndASkillAreReportedWithTheirIdsAndTheirPoster() throws Exception {
		String jobId = Given.job(poster, "fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "45");
		JobDescriptionTest.open(jobId).findViewById(R.id.reportoffense).performClick();
		report(Device.nextStarted(), "rude words");
		// Sending is waited for rather than asserted at once; the server count reaches 1 after the
		// job report and 2 after the skill report.
		Device.waitUntil("the report sent", () -> server.getReportCount() == 1);
		Device.waitUntil("the thanks", () -> "Thank you. Your report has been sent.".equals(message()));

		String skillId = Given.skill(poster, "tiling", "Handyman", Device.LATITUDE, Device.LONGITUDE, "20");
		SkillDescriptionTest.open(skillId).findViewById(R.id.reportoffense).performClick();
		report(Device.nextStarted(), "spam");
		Device.waitUntil("the report sent", () -> server.getReportCount() == 2);

		// Each report joins four fields with '|': job id, skill id, poster, reason. The field of
		// the other kind stays empty, e.g. "<jobId>||<poster>|rude words" for the job and
		// "|<skillId>|<poster>|spam" for the skill.
		assertEquals(Arrays.asList(jobId + "||" + poster + "|rude words", "|" + skillId + "|" + poster + "|spam"),
				server.getReports());
	}

	@Test
	public void anEmptyReasonIsNotSent() throws Exception {
		String jobId = Given.job(poster, "fix the sink", "2", "Plumbing", Device.LATITUDE, Device.LONGITUDE, "45");
		// The reason is two spaces, so the test shows that whitespace alone counts as no reason,
		// not just an empty field.
		ReportOffensiveActivity screen = report(new Intent().putExtra("houseJobId", jobId).putExtra("jobPosterUserId", poster), "  ");
		assertEquals("Please tell us why this is offensive", message());
		// A refused report leaves the screen open and sends nothing to the server.
		assertTrue(!screen.isFinishing());
		assertEquals(Collections.emptyList(), server.getReports());
	}
}
