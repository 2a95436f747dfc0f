/*
 * Checks that saving MyAccount's profile stores the edited bio and the toggled category tiles. The
 * test first seeds the user through UpdateUserInfo_Ver1 with one category in Certification and an
 * old bio, then opens the profile and confirms that the tiles and bio reflect it. It then toggles
 * two tiles, types a new bio, saves, and reads the user back from the service.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static differenz.nearjobs.MyAccountTest.PROFILE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My account's profile: the bio and the category tiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

	@Test
	public void bioAndChosenCategoriesAreSaved() throws Exception {
		Device.start();
		String userId = MyAccountTest.loggedInUser();
		Given.call("UpdateUserInfo_Ver1", new JSONObject().put("User", new JSONObject().put("UserID", userId)
				.put("ViewType", "2").put("Certification", "Plumbing, ").put("Expertise", "").put("Bio", "Old bio")));
		MyAccount account = MyAccountTest.open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class));
		View profile = MyAccountTest.shown(account, PROFILE);
		assertEquals("Old bio", MyAccountTest.text(profile, R.id.aboutu));
		ViewGroup grid = (ViewGroup) profile.findViewById(R.id.btns);
		// Eleven categories at three per row need four rows: three full rows and one with two
		// tiles.
		assertEquals("rows of three for the 11 categories", 4, grid.getChildCount());
		View cleaning = tile(grid, 0), plumbing = tile(grid, 1);
		assertEquals(R.drawable.category_1_unselect, shadowOf(cleaning.getBackground()).getCreatedFromResId());
		// Plumbing starts selected because the seeded Certification names it; clicking it clears
		// it and clicking Cleaning selects that tile, so only "Cleaning, " is saved.
		assertEquals(R.drawable.category_2_select, shadowOf(plumbing.getBackground()).getCreatedFromResId());

		cleaning.performClick();
		plumbing.performClick();
		((EditText) profile.findViewById(R.id.aboutu)).setText("I clean windows.");

		assertEquals("Information was updated successfully",
				MyAccountTest.message(MyAccountTest.save(profile.findViewById(R.id.save))));
		assertEquals(R.drawable.category_1_select, shadowOf(cleaning.getBackground()).getCreatedFromResId());
		JSONObject user = MyAccountTest.user(userId);
		assertEquals("Cleaning, ", user.getString("Certification"));
		assertEquals("I clean windows.", user.getString("Bio"));
	}

	/** The tile of the i-th category: three to a row. */
	private static View tile(ViewGroup grid, int i) {
		// Index i sits in row i / 3, column i % 3; for example, i = 4 is row 1, column 1.
		return ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3);
	}
}
