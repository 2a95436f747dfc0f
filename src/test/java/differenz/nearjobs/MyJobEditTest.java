/*
 * Runs MyPostedJobsTest's setUp for a logged-in poster, then posts a job and attaches two uploaded
 * single-colour photos to it. The first test opens that job from the New tab and checks its
 * details, its image pager and the edit entry. The second test walks the three edit steps twice.
 * The first pass changes title, subcategory and photos, and the second starts again from the same
 * edit intent. The edit screens pass their choices through static fields such as str_subCategory,
 * subCategoryArrayList and str_amount, which the third test sets directly to build step 3 alone.
 * Results are checked by reading the job back from the service.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import differenz.nearjobs.utils.HackyViewPager;
import eu.janmuller.android.simplecropimage.CropImage;

import static differenz.nearjobs.MyPostedJobsTest.popupItem;
import static differenz.nearjobs.MyPostedJobsTest.popupList;
import static differenz.nearjobs.MyPostedJobsTest.poster;
import static differenz.nearjobs.MyPostedJobsTest.row;
import static differenz.nearjobs.MyPostedJobsTest.tabList;
import static differenz.nearjobs.MyPostedJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing my job with its images, and editing it (details, category, photos) twice in a row. */
@RunWith(RobolectricTestRunner.class)
public class MyJobEditTest {

	/**
	 * The job's id, and the names the service gave the two uploaded photos.
	 */
	private String job, first, second;

	@Before
	public void setUp() throws Exception {
		// Also sets MyPostedJobsTest's static poster and worker; poster is read below and by the
		// imported helpers.
		new MyPostedJobsTest().setUp();
		job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		// A red and a green picture, uploaded one after the other.
		first = upload(png(0xff0000));
		second = upload(png(0x00ff00));
		// Attaches both uploaded names to the job, in that order.
		Given.call("InsertHouseJobWithMultipleImages_New", new JSONObject().put("HouseJob", new JSONObject()
				.put("HouseJobID", job).put("UserId", poster).put("Images", new JSONArray().put(first).put(second))));
	}

	@Test
	public void myJobShowsItsDetailsAndImages() {
		MyPostedJobsActivity screen = MyPostedJobsTest.open();
		// The New tab holds just this job, so row 0 is it.
		row(tabList(screen, "New", 1), 0).performClick();
		Intent started = Device.nextStarted();
		assertEquals(MyJobDescriptionActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("View"));

		MyJobDescriptionActivity view = Robolectric.buildActivity(MyJobDescriptionActivity.class, started).setup().get();
		View content = view.findViewById(android.R.id.content);
		// The details load in the background; the title appearing marks the end of the load.
		Device.waitUntil("the job", () -> "Clean windows".equals(text(content, R.id.job_name_tv)));
		// The expected price text includes its three trailing spaces exactly.
		assertEquals("$40   ", text(content, R.id.priceByPoster_tv));
		assertEquals("Cleaning", text(content, R.id.categoryByPoster_tv));
		assertEquals("Window Cleaning", text(content, R.id.subcategoryByPoster_tv));
		assertEquals(Device.ADDRESS, text(content, R.id.addressByPoster_tv));
		assertEquals("In-Person", text(content, R.id.youworkByPoster_tv));
		// No worker has made an offer yet.
		assertEquals("0", text(content, R.id.proposalByPoster_tv));
		assertEquals(View.VISIBLE, content.findViewById(R.id.edit).getVisibility());

		content.findViewById(R.id.imgView).performClick();
		Dialog images = ShadowDialog.getLatestDialog();
		assertTrue(images.isShowing());
		// One page per photo attached in setUp.
		assertEquals(2, ((HackyViewPager) images.findViewById(R.id.view_pager)).getAdapter().getCount());

		content.findViewById(R.id.edit).performClick();
		Intent edit = Device.nextStarted();
		assertEquals(PostNearJobsEdit1Activity.class.getName(), edit.getComponent().getClassName());
		assertEquals(job, edit.getStringExtra("houseJobId"));
	}

	@Test
	public void editingKeepsAddsAndDeletesPhotosAndWorksTwiceInARow() throws Exception {
		MyPostedJobsActivity screen = MyPostedJobsTest.open();
		ListView list = tabList(screen, "New", 1);
		// The row's edit icon opens a pop-up menu, searched for its "Edit" entry.
		row(list, 0).findViewById(R.id.edit_job_iv).performClick();
		popupItem(screen, "Edit").performClick();
		Intent edit = Device.nextStarted();

		// Step 1: a new title and a new subcategory.
		PostNearJobsEdit1Activity step1 = step1(edit);
		((EditText) step1.findViewById(R.id.et_jobTitle)).setText("Clean all windows");
		// Opens the category pop-up; populateItems lays out its rows so they can be found by text.
		step1.findViewById(R.id.rel_category).performClick();
		ListView categories = popupList(step1);
		shadowOf(categories).populateItems();
		shadowOf(categories).performItemClick(shadowOf(categories).findIndexOfItemContainingText("Cleaning"));
		// Choosing a category refills the static subcategory list in the background. The wait ends
		// once no progress dialog shows and the list holds the three expected entries.
		Device.waitUntil("the subcategories", () -> idle() && PostNearJobsEdit1Activity.subCategoryArrayList.size() == 3);
		step1.findViewById(R.id.rel_subCategory).performClick();
		ListView subCategories = popupList(step1);
		shadowOf(subCategories).populateItems();
		shadowOf(subCategories).performItemClick(shadowOf(subCategories).findIndexOfItemContainingText("Carpet"));
		step1.findViewById(R.id.btn_nextpage1).performClick();
		Intent next = Device.nextStarted();
		// The static field keeps the choice for the later steps.
		assertEquals("Carpet Cleaning", PostNearJobsEdit1Activity.str_subCategory);

		// Step 2: the first photo kept, the second deleted, one added from the gallery.
		PostNearJobsEdit2Activity step2 = step2(next, 2);
		// The strip holds one child per photo. Child 1 is the second photo, and its child 1 is the
		// control that removes it, so the encodings drop from 2 to 1.
		ViewGroup strip = (ViewGroup) step2.findViewById(R.id.lin_browseImage);
		((ViewGroup) strip.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(1, step2.ImageEncodings.size());
		step2.findViewById(R.id.tv_browseImage).performClick();
		// Item 1 of the chooser is the gallery, as the ACTION_PICK check below confirms.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = Device.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A blue picture in a temp file, handed back as a file URI, as a gallery pick would return
		// it.
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), png(0x0000ff));
		shadowOf(step2).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = Device.nextStarted();
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// The cropper's own result is passed back to step 2, which adds the photo and brings the
		// encodings to 2.
		shadowOf(step2).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertEquals(2, step2.ImageEncodings.size());
		List<String> images = submit(step2);
		// The service now holds the kept first photo and the new one, and not the deleted second.
		assertEquals(2, images.size());
		assertFalse(images.contains(second));
		JSONObject saved = detail();
		assertEquals("Clean all windows", saved.getString("JobTitle"));
		assertEquals("Carpet Cleaning", saved.getString("SubCategoryName"));

		// The same job edited again straight away, its two photos kept.
		PostNearJobsEdit1Activity again = step1(edit);
		((EditText) again.findViewById(R.id.et_jobTitle)).setText("Clean every window");
		again.findViewById(R.id.btn_nextpage1).performClick();
		List<String> imagesAgain = submit(step2(Device.nextStarted(), 2));
		assertEquals(2, imagesAgain.size());
		assertEquals("Clean every window", detail().getString("JobTitle"));
	}

	@Test
	public void aLoneDecimalPointAsTheCostIsRefusedAndStepThreeOpensAgain() {
		// Step 3 reads its cost and payment choices from step 1's static fields, which the earlier
		// steps would normally have set.
		PostNearJobsEdit1Activity.str_amount = "40.00";
		PostNearJobsEdit1Activity.str_paymentType = "FIXED";
		PostNearJobsEdit1Activity.str_paymentMethode = "Paypal";
		PostNearJobsEdit3Activity step3 = Robolectric.buildActivity(PostNearJobsEdit3Activity.class).setup().get();
		((EditText) step3.findViewById(R.id.et_amount)).setText(".");
		step3.findViewById(R.id.btn_submit).performClick();
		// The refusal shows as an alert with this exact message.
		MyPostedJobsTest.dialogSaying("Please enter valid value for cost");
		// back to step 2 and on again: step 3 shows what was typed
		step3 = Robolectric.buildActivity(PostNearJobsEdit3Activity.class).setup().get();
		assertEquals(".", ((EditText) step3.findViewById(R.id.et_amount)).getText().toString());
	}

	/** Step 1 of the edit once it shows the job and the categories. */
	private static PostNearJobsEdit1Activity step1(Intent intent) {
		PostNearJobsEdit1Activity step1 = Robolectric.buildActivity(PostNearJobsEdit1Activity.class, intent).setup().get();
		// A filled title and no progress dialog mean the job and its categories have loaded.
		Device.waitUntil("the job to edit", () -> idle()
				&& ((TextView) step1.findViewById(R.id.et_jobTitle)).getText().length() > 0);
		return step1;
	}

	/** Step 2 of the edit once the job's photos are fetched. */
	private static PostNearJobsEdit2Activity step2(Intent intent, int photos) {
		assertEquals(PostNearJobsEdit2Activity.class.getName(), intent.getComponent().getClassName());
		PostNearJobsEdit2Activity step2 = Robolectric.buildActivity(PostNearJobsEdit2Activity.class, intent).setup().get();
		// Waits until the fetched photos reach the given count, not merely until some arrive.
		Device.waitUntil("the job's photos", () -> step2.ImageEncodings.size() == photos);
		return step2;
	}

	/** Next on step 2 and submit on step 3; returns the job's images as the service now holds them. */
	private List<String> submit(PostNearJobsEdit2Activity step2) throws Exception {
		step2.findViewById(R.id.btn_nextpage2).performClick();
		Intent next = Device.nextStarted();
		assertEquals(PostNearJobsEdit3Activity.class.getName(), next.getComponent().getClassName());
		PostNearJobsEdit3Activity step3 = Robolectric.buildActivity(PostNearJobsEdit3Activity.class, next).setup().get();
		// The cost carries through the steps unchanged as "40".
		assertEquals("40", ((EditText) step3.findViewById(R.id.et_amount)).getText().toString());
		step3.findViewById(R.id.btn_submit).performClick();
		// A successful submit goes on to inviting workers for the same job.
		Intent invite = Device.nextStarted();
		assertEquals(InviteWorkersActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(job, invite.getStringExtra("houseJobId"));
		// The service joins image names with commas; splitting gives one entry per image.
		return Arrays.asList(detail().getString("JobPlaceImage").split(","));
	}

	private JSONObject detail() throws Exception {
		// Reads the job's stored details; the two trailing path segments are sent as 0.
		return Given.call("GetHouseJobDetailByJobId_New/" + job + "/0/0", null).getJSONObject("HouseJobDetail");
	}

	/** True when no progress dialog is open, i.e. the screen's loading is over. */
	private static boolean idle() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// No dialog at all also counts as idle.
		return latest == null || !(latest instanceof android.app.ProgressDialog) || !latest.isShowing();
	}

	private static String upload(byte[] image) throws Exception {
		// Uploads the picture as Base64; the reply's "Message" is the name later put in the job's
		// "Images" array.
		return Given.call("UploadImageToServer", new JSONObject().put("HouseJobImages", new JSONObject()
				.put("Image", Base64.getEncoder().encodeToString(image)).put("Directory", "HouseJobImages")))
				.getString("Message");
	}

	/** A small photo of one colour. */
	private static byte[] png(int rgb) throws Exception {
		// A 40 by 30 picture with every pixel set to the given 0xRRGGBB colour.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
