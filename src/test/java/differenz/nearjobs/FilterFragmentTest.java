/*
 * Tests the right-hand filter panel on the landing screen. setUp opens the panel by clicking the
 * header's last icon and waits until the sliding menu shows the filter button. It then discards
 * the intents started so far, so nextStarted sees only what the filter launches. Category tiles
 * toggle on each click. Filtering opens JobsByCategoryActivity with the chosen categories and the
 * trimmed keyword, and finishes the landing screen. With neither a category nor a keyword, it only
 * shows an alert.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The right filter panel (FilterFragment in the secondary menu). */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

	private NearJobsActivity landing;

	@Before
	public void setUp() {
		Device.start();
		Device.allowPermissions();
		landing = NearJobsActivityTest.landing();
		// the header's last icon opens the panel (android:onClick="slidemenu2")
		ViewGroup header = (ViewGroup) landing.findViewById(R.id.menu).getParent();
		header.getChildAt(header.getChildCount() - 1).performClick();
		Device.waitUntil("the filter panel", () -> landing.getSlidingMenu().isMenuShowing()
				&& landing.findViewById(R.id.filter) != null && landing.findViewById(R.id.filter).isShown());
		// Drops the intents the landing screen started earlier, so they are not mistaken for the
		// filter's result.
		NearJobsActivityTest.forgetStarted();
	}

	/** The category tile at the index of R.array.categories (three to a row). */
	private View tile(int index) {
		ViewGroup rows = landing.findViewById(R.id.btns);
		// Tiles sit three to a row, so for example index 4 is row 1, column 1.
		return ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3);
	}

	@Test
	public void chosenCategoriesAndKeywordOpenTheMatchingJobs() {
		String[] categories = landing.getResources().getStringArray(R.array.categories);
		assertEquals("Plumbing", categories[1]);
		tile(1).performClick();
		tile(0).performClick();
		tile(2).performClick();
		// A second click deselects tile 2. The extra lists the chosen categories in array order,
		// not click order, each followed by a comma.
		tile(2).performClick();
		((EditText) landing.findViewById(R.id.typecatname)).setText("  leaking sink ");
		landing.findViewById(R.id.filter).performClick();

		Intent open = Device.nextStarted();
		assertEquals(JobsByCategoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Cleaning,Plumbing,", open.getStringExtra("SelectedCategories"));
		// The keyword arrives trimmed of its surrounding spaces.
		assertEquals("leaking sink", open.getStringExtra("keyword"));
		assertTrue(landing.isFinishing());
	}

	@Test
	public void withNeitherItAlertsAndAKeywordAloneIsEnough() {
		((EditText) landing.findViewById(R.id.typecatname)).setText("   ");
		landing.findViewById(R.id.makesearch).performClick();
		assertEquals("Please select at least one category to filter or enter search keyword",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing is started and the landing screen stays open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(landing.isFinishing());

		((EditText) landing.findViewById(R.id.typecatname)).setText("garden");
		landing.findViewById(R.id.makesearch).performClick();
		Intent open = Device.nextStarted();
		// A keyword alone is enough, and the category extra is then empty.
		assertEquals("", open.getStringExtra("SelectedCategories"));
		assertEquals("garden", open.getStringExtra("keyword"));
	}
}
