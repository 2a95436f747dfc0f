/*
 * Robolectric tests of the personal details page in My account. setUp logs a user in and opens
 * MyAccount on that page. The first test edits the name and email, loads the address from the
 * device's location and picks a photo. It then checks the service, the sliding menu, the stored
 * preferences and the image cache. The second test checks that a malformed email or one another
 * user owns changes nothing.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import static differenz.nearjobs.MyAccountTest.PERSONAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My account's personal details: name, email, address from the location and the photo. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	private String userId;
	private MyAccount account;
	/**
	 * Root view of the personal page; every field and button the tests use is found inside it.
	 */
	private View personal;

	@Before
	public void setUp() throws Exception {
		Device.start();
		userId = MyAccountTest.loggedInUser();
		account = MyAccountTest.open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class));
		personal = MyAccountTest.shown(account, PERSONAL);
	}

	@Test
	public void editedDetailsAndNewPhotoAreSavedAndShownInTheMenu() throws Exception {
		((EditText) personal.findViewById(R.id.fname)).setText("Annie");
		((EditText) personal.findViewById(R.id.email)).setText("annie@example.com");
		personal.findViewById(R.id.loadadd_tv).performClick();
		// The address comes in asynchronously from the device location, so the test waits for it
		// to land before saving.
		Device.waitUntil("the loaded address", () -> Device.ADDRESS.equals(MyAccountTest.text(personal, R.id.address)));
		// The true argument is passed on to MyAccountTest.choosePhoto, which picks the photo saved
		// with the details.
		MyAccountTest.choosePhoto(account, personal.findViewById(R.id.browsefile_tv), true);

		assertEquals("Information was updated successfully",
				MyAccountTest.message(MyAccountTest.save(personal.findViewById(R.id.save))));

		JSONObject user = MyAccountTest.user(userId);
		assertEquals("Annie", user.getString("FirstName"));
		assertEquals("annie@example.com", user.getString("UserName"));
		assertEquals(Device.ADDRESS, user.getString("Street"));
		assertEquals(String.valueOf(Device.LATITUDE), user.getString("Latitude"));
		String photo = user.getString("ProfileImage");
		// The service renames the upload, so only its img_ prefix is fixed.
		assertTrue(photo, photo.startsWith("img_"));
		// The menu shows the new first name with the unchanged last name.
		assertEquals("Annie Test", MyAccountTest.text(account.findViewById(R.id.slidingmenumain), R.id.profinfo));
		assertEquals(photo, CommonFunctions.getPreference(account, "ProfileImage", ""));
		String url = NearJobsConfig.IMAGE_URL + "UploadedImages/" + photo;
		// The menu's photo counts as loaded once the image loader's memory cache holds a key
		// beginning with the new image's URL; the match is on the start of the key, not the whole
		// key.
		Device.waitUntil("the menu's new photo", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
				.anyMatch(key -> key.startsWith(url)));
	}

	@Test
	public void anInvalidOrTakenEmailIsNotSaved() throws Exception {
		// A second user takes this email, so saving it for the first user must fail.
		Given.user("Bob", "bob@example.com", "secret2");
		((EditText) personal.findViewById(R.id.fname)).setText("Annie");

		((EditText) personal.findViewById(R.id.email)).setText("annie@example");
		assertEquals("Invalid email address",
				MyAccountTest.message(MyAccountTest.save(personal.findViewById(R.id.save))));
		((EditText) personal.findViewById(R.id.email)).setText("bob@example.com");
		// A well-formed but taken email gets the service's Failed. reply, not the format error.
		assertEquals("Failed.", MyAccountTest.message(MyAccountTest.save(personal.findViewById(R.id.save))));

		JSONObject user = MyAccountTest.user(userId);
		// Neither failed save changed anything: the service and the stored preference still hold
		// the first name and email from before.
		assertEquals("Ann", user.getString("FirstName"));
		assertEquals("ann@example.com", user.getString("UserName"));
		assertEquals("Ann", CommonFunctions.getPreference(account, "FirstName", ""));
	}
}
