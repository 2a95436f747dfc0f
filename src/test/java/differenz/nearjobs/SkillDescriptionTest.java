/*
 * Opens Skill_Description the way the Workers tab does or through a shared link, waits for its
 * loads to finish, and checks the fields it shows and the More Skills list. setUp gives the poster
 * two skills so that counts read 2, and it changes the default time zone. tearDown restores that
 * zone because the setting is JVM-wide and later tests would inherit it. start, loaded and open
 * are package-visible so other tests can reuse them; ReportOffensiveTest opens a skill through
 * open.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** A worker's skill, as the Workers tab opens it, and more skills by its poster. */
@RunWith(RobolectricTestRunner.class)
public class SkillDescriptionTest {
	private TimeZone saved;
	private String poster, worker, skillId;

	@Before
	public void setUp() throws Exception {
		Device.start();
		// Kept before the zone changes so tearDown can put it back.
		saved = TimeZone.getDefault();
		// west of GMT, so a date converted from GMT twice lies hours in the past
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		poster = Given.user("anna", "anna@example.com", "secret1");
		worker = Given.user("bob", "bob@example.com", "secret2");
		Given.skill(poster, "wall painting", "Painting", Device.LATITUDE, Device.LONGITUDE, "15");
		skillId = Given.skill(poster, "tiling", "Handyman", Device.LATITUDE, Device.LONGITUDE, "20");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	/** The screen as WorkersFragment opens it. */
	static Skill_Description start(String skillId) {
		// An empty userID and view "fromHome" are the extras this test treats as the Workers tab's
		// way in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Skill_Description.class)
				.putExtra("skillid", skillId).putExtra("userID", "").putExtra("view", "fromHome");
		return Robolectric.buildActivity(Skill_Description.class, intent).setup().get();
	}

	static Skill_Description loaded(Skill_Description screen) {
		// The poster's distance text ending in " km" marks the data as loaded; earlier reads of
		// the other fields could still be empty.
		Device.waitUntil("the poster's skills", () -> JobDescriptionTest.text(screen, R.id.txtlastkm).endsWith(" km"));
		return screen;
	}

	static Skill_Description open(String skillId) {
		return loaded(start(skillId));
	}

	private static MoreSkillsByPoster moreSkills(Skill_Description screen) {
		screen.findViewById(R.id.morejobsbyjobposter).performClick();
		Intent intent = Device.nextStarted();
		MoreSkillsByPoster more = Robolectric.buildActivity(MoreSkillsByPoster.class, intent).setup().get();
		ListView list = (ListView) more.findViewById(R.id.morejobsbyposter);
		// The adapter is set only once the poster's skills have arrived; until then it is null.
		Device.waitUntil("the poster's skills", () -> list.getAdapter() != null);
		return more;
	}

	@Test
	public void theSkillAndItsPosterAndMoreSkillsByThePoster() {
		Skill_Description screen = open(skillId);
		assertEquals("Tiling", JobDescriptionTest.text(screen, R.id.job_name_tv));
		// The stored price "20" is shown as "$20", and the title "tiling" is shown capitalised as
		// "Tiling".
		assertEquals("$20", JobDescriptionTest.text(screen, R.id.priceByPoster_tv));
		assertEquals("Handyman", JobDescriptionTest.text(screen, R.id.categoryByPoster_tv));
		assertEquals("About Anna Test", JobDescriptionTest.text(screen, R.id.abtPoster_tv));
		assertEquals("Anna Test", JobDescriptionTest.text(screen, R.id.pname));
		// Counts both skills made in setUp, including the painting skill that is never opened.
		assertEquals("2 skill(s) By Anna Test", JobDescriptionTest.text(screen, R.id.jobsbyposter_tv));

		MoreSkillsByPoster more = moreSkills(screen);
		assertEquals("More Skills By Anna Test", JobDescriptionTest.text(more, R.id.explore));
		ListView list = (ListView) more.findViewById(R.id.morejobsbyposter);
		assertEquals(2, list.getAdapter().getCount());
		View first = MoreJobsByPosterTest.row(more, 0);
		assertEquals("Tiling", MoreJobsByPosterTest.text(first, R.id.jobName));
		assertEquals("$20", MoreJobsByPosterTest.text(first, R.id.price));
		// The row at index 0 is the later skill, Tiling. Its age must read 0d 0h even with the New
		// York zone in force.
		assertEquals("0d 0h ago", MoreJobsByPosterTest.text(first, R.id.time));
	}

	@Test
	public void aLinkToASkillThatIsGoneLeavesNoPosterAndMoreSkillsOpensEmpty() {
		// No skill was created with id 999, so the requests find nothing to show.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/skill?jobid=999"));
		Skill_Description screen = Robolectric.buildActivity(Skill_Description.class, link).setup().get();
		// With nothing loaded the distance never appears; instead the test waits until the latest
		// dialog exists and has been dismissed.
		Device.waitUntil("the requests done", () -> ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());

		MoreSkillsByPoster more = moreSkills(screen);
		// With no poster found the name is empty, leaving only the header's prefix and its
		// trailing space.
		assertEquals("More Skills By ", JobDescriptionTest.text(more, R.id.explore));
		assertEquals(0, ((ListView) more.findViewById(R.id.morejobsbyposter)).getAdapter().getCount());
	}

	@Test
	public void aMailedLinkOpensTheSkillAndBackLeadsHome() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nearjobs.example/skill?jobid=" + skillId));
		Skill_Description screen = loaded(Robolectric.buildActivity(Skill_Description.class, link).setup().get());
		assertEquals("Tiling", ((TextView) screen.findViewById(R.id.job_name_tv)).getText().toString());

		// Opened from a link, the menu button leads to HomeActivity.
		screen.findViewById(R.id.menu).performClick();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}
}
