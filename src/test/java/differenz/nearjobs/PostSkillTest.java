/*
 * Drives skill posting end to end under Robolectric: each test fills PostSkillActivity's fields,
 * clicks post, then reads what the service stored through skills(). setUp creates a user and logs
 * them in before any activity is built, so every post belongs to that user at the device's fixed
 * address and coordinates. post() clears earlier alerts before clicking, so the message it returns
 * belongs to that click. takePhoto() acts as the camera: it writes a file where the capture intent
 * asked, returns RESULT_OK and then runs the crop step. The type, pickFromList, photo and
 * alertMessage helpers come from PostJobTest.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import static differenz.nearjobs.PostJobTest.alertMessage;
import static differenz.nearjobs.PostJobTest.download;
import static differenz.nearjobs.PostJobTest.near;
import static differenz.nearjobs.PostJobTest.open;
import static differenz.nearjobs.PostJobTest.photo;
import static differenz.nearjobs.PostJobTest.pickFromList;
import static differenz.nearjobs.PostJobTest.text;
import static differenz.nearjobs.PostJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a skill: HomeActivity's plus, PostActivity, PostSkillActivity, its photos, uploads and InsertUserSkill. */
@RunWith(RobolectricTestRunner.class)
public class PostSkillTest {

	/**
	 * Id of the user created in setUp; skills() lists that user's postings, so each test starts
	 * with an empty list.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		// The user is created, then logged in with the same id and credentials, then permissions
		// are granted, all before any test builds an activity.
		Device.start();
		userId = Given.user("Gina", "gina@example.com", "secret1");
		Given.loggedIn(userId, "Gina", "gina@example.com", "secret1");
		Device.allowPermissions();
	}

	@Test
	public void postsASkillWithACameraPhotoFromHome() throws Exception {
		// Starts from HomeActivity's plus button and passes through PostActivity's skill choice,
		// so the whole path a user takes is covered, not only PostSkillActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.plus).performClick();
		PostActivity post = open(PostActivity.class);
		post.findViewById(R.id.postskill).performClick();

		PostSkillActivity skill = open(PostSkillActivity.class);
		// The address field is prefilled from the device location, so only its start is compared.
		assertTrue(text(skill, R.id.address).startsWith(Device.ADDRESS));
		type(skill, R.id.jobtitle, "Lawns mowed");
		type(skill, R.id.jobdescription, "Any size of lawn, with my own mower.");
		type(skill, R.id.cost, "30");
		pickFromList(skill, R.id.rspcatgs, "Gardening");
		pickFromList(skill, R.id.rspmethodtopay, "HOURLY");
		skill.findViewById(R.id.photo).performClick();
		takePhoto(skill, photo("lawn.jpg", 60, 40, Color.GREEN));
		skill.findViewById(R.id.postit).performClick();

		// The success dialog is waited for by its message rather than checked right after the
		// click; its positive button must start HomeActivity and finish the skill screen.
		Device.waitUntil("the success dialog", () -> "Your skill was posted successfully".equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertTrue(skill.isFinishing());

		JSONObject stored = skills().getJSONObject(0);
		assertEquals("Lawns mowed", stored.getString("SkillTitle"));
		assertEquals("Any size of lawn, with my own mower.", stored.getString("Description"));
		assertEquals("Gardening", stored.getString("Category"));
		// A cost typed as 30 is stored as 30.00, and the currency comes back as CAD although the
		// test never chose one.
		assertEquals("30.00", stored.getString("Amount"));
		assertEquals("HOURLY", stored.getString("PaymentType"));
		assertEquals("CAD", stored.getString("Currency"));
		assertTrue(stored.getString("Address").startsWith(Device.ADDRESS));
		assertEquals(String.valueOf(Device.LATITUDE), stored.getString("Latitude"));
		// JobPlaceImage holds the stored file name under HouseJobImages; the 60 by 40 photo comes
		// back 40 pixels wide after cropping, and its pixel at 20,20 must still be near green.
		byte[] image = download("HouseJobImages/" + stored.getString("JobPlaceImage"));
		assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		assertTrue(near(Color.GREEN, BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(20, 20)));
	}

	@Test
	public void checksTitleCostAndCategoryThenTheCostThenTheServiceReply() throws Exception {
		PostSkillActivity skill = Robolectric.buildActivity(PostSkillActivity.class).setup().get();
		// The checks run in order: with nothing filled, and again with a title and cost but no
		// category, the same post_job_error message appears; only once a category is picked is the
		// cost checked, and 0.4 is refused.
		String describe = skill.getString(R.string.post_job_error);
		assertEquals(describe, post(skill));
		type(skill, R.id.jobtitle, "Dog walks");
		type(skill, R.id.cost, "10");
		assertEquals(describe, post(skill));
		pickFromList(skill, R.id.rspcatgs, "Pet Care");
		type(skill, R.id.cost, "0.4");
		assertEquals("Cost should be greter than 0.", post(skill));

		// a user the service does not know
		CommonFunctions.setPreference(RuntimeEnvironment.getApplication(), "UserID", "999");
		// A fresh activity is built after the preference change, so it posts as UserID 999; the
		// service refuses the insert, the screen shows its error, and the real user's list stays
		// empty.
		PostSkillActivity stranger = Robolectric.buildActivity(PostSkillActivity.class).setup().get();
		type(stranger, R.id.jobtitle, "Dog walks");
		type(stranger, R.id.cost, "10");
		pickFromList(stranger, R.id.rspcatgs, "Pet Care");
		stranger.findViewById(R.id.postit).performClick();
		Device.waitUntil("the error alert", () -> "Error While inserting house job".equals(alertMessage()));
		assertEquals(0, skills().length());
	}

	@Test
	public void aCostThatIsNoNumberIsRefusedAsNoCost() throws Exception {
		PostSkillActivity skill = Robolectric.buildActivity(PostSkillActivity.class).setup().get();
		type(skill, R.id.jobtitle, "Dog walks");
		pickFromList(skill, R.id.rspcatgs, "Pet Care");
		// A lone dot is not a number, yet it gets the same message as a cost that is too low, and
		// nothing reaches the service.
		type(skill, R.id.cost, ".");
		assertEquals("Cost should be greter than 0.", post(skill));
		assertEquals(0, skills().length());
	}

	@Test
	public void keepsEveryPhotoWhenAnExtraSlotIsDeletedAndAnotherAdded() throws Exception {
		PostSkillActivity skill = Robolectric.buildActivity(PostSkillActivity.class).setup().get();
		type(skill, R.id.jobtitle, "Furniture assembly");
		type(skill, R.id.cost, "20");
		pickFromList(skill, R.id.rspcatgs, "Handyman");
		// One colour per photo: indices 0 to 5 fill the four fixed slots and two extra ones, and
		// index 6 goes in after a delete.
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK };
		// the four fixed slots and two extra ones
		for (int i = 0; i < 6; i++) {
			skill.findViewById(R.id.photo).performClick();
			PostJobTest.chooseFromGallery(skill, photo("p" + i + ".jpg", 20, 20, colours[i]));
		}
		LinearLayout strip = (LinearLayout) skill.findViewById(R.id.mulImageView);
		// The strip has one child per photo; child 4 is the first extra slot and its second child
		// deletes it, which drops the cyan photo at index 4.
		assertEquals(6, strip.getChildCount());
		((LinearLayout) strip.getChildAt(4)).getChildAt(1).performClick();
		skill.findViewById(R.id.photo).performClick();
		PostJobTest.chooseFromGallery(skill, photo("p6.jpg", 20, 20, colours[6]));
		skill.findViewById(R.id.postit).performClick();
		Device.waitUntil("the success dialog", () -> "Your skill was posted successfully".equals(alertMessage()));

		// Each comma-separated name in JobPlaceImage is downloaded and sampled at 10,10; six
		// uploads must remain, and each kept colour (all but index 4) must be among them, in any
		// order.
		List<Integer> uploaded = new ArrayList<>();
		for (String name : skills().getJSONObject(0).getString("JobPlaceImage").split(",")) {
			byte[] image = download("HouseJobImages/" + name);
			uploaded.add(BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(10, 10));
		}
		assertEquals(6, uploaded.size());
		for (int i : new int[] { 0, 1, 2, 3, 5, 6 }) {
			boolean found = false;
			for (int c : uploaded) {
				found |= near(c, colours[i]);
			}
			assertTrue("photo " + i + " uploaded", found);
		}
	}

	/** The user's skills as the service lists them, newest first. */
	private JSONArray skills() throws Exception {
		// Queries by the user's id and the device's latitude and longitude and returns the
		// SkillList array; the tests read index 0 as the post they just made.
		return Given.call("GetAllSkillsByPoster/" + userId + "/" + Device.LATITUDE + "/" + Device.LONGITUDE, null)
				.getJSONArray("SkillList");
	}

	private static String post(PostSkillActivity skill) {
		// Earlier alerts are reset first, so the message returned is the one this click raised,
		// not one left from an earlier post.
		PostJobTest.resetAlerts();
		skill.findViewById(R.id.postit).performClick();
		return alertMessage();
	}

	/** "Take Photo": the camera writes the photo where it is told to, then the cropper runs. */
	static void takePhoto(Activity screen, File source) throws Exception {
		// Item 0 of the latest dialog must start an image-capture intent whose EXTRA_OUTPUT says
		// where the photo goes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = Device.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// a content URI is the app's InternalStorageContentProvider, which serves its temp file
		File target = "file".equals(out.getScheme()) ? new File(out.getPath())
				: new File(screen.getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME);
		// The output must be a file URI or exactly the provider's CONTENT_URI, which is why the
		// temp file in getFilesDir is only written in the second case.
		assertTrue("file".equals(out.getScheme()) || InternalStorageContentProvider.CONTENT_URI.equals(out));
		// The bytes are copied before the result is delivered, because the screen reads the photo
		// when RESULT_OK arrives; the result data is null since the photo travels through the
		// file.
		try (OutputStream stream = new FileOutputStream(target)) {
			stream.write(Files.readAllBytes(source.toPath()));
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// The crop step runs last, and the cropped image is what the post uploads.
		PostJobTest.crop(screen);
	}
}
