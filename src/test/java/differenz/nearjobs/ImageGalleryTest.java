/*
 * Opens the job-images grid with a "banners" array and the single-image screen with "imgname",
 * each naming images uploaded through Given.image. Each test then waits until the service's image
 * replaces whatever the view first showed.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The job images grid and one job image, each opened with the extra it reads (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

	@Before
	public void setUp() {
		Device.start();
	}

	/** True once the stand-in's image (8 by 8) is shown in place of the placeholder. */
	private static boolean loaded(ImageView view) {
		// Given.image uploads an 8 by 8 bitmap, so a BitmapDrawable 8 pixels wide means the
		// fetched image arrived, not the placeholder or any other drawable.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8;
	}

	@Test
	public void theGridShowsEachJobImageFromTheService() throws Exception {
		String[] banners = { Given.image(), Given.image() };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class).putExtra("banners", banners);
		ImageGalleryActivity screen = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// getView with a null convertView makes a new cell for position 1. The wait then polls
		// that cell's ImageView until its load completes.
		View cell = grid.getAdapter().getView(1, null, grid);
		Device.waitUntil("the second image", () -> loaded((ImageView) cell.findViewById(R.id.image)));
	}

	@Test
	public void oneImageIsShownFromTheService() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayImageActivity.class)
				.putExtra("imgname", Given.image());
		DisplayImageActivity screen = Robolectric.buildActivity(DisplayImageActivity.class, intent).setup().get();
		Device.waitUntil("the image", () -> loaded((ImageView) screen.findViewById(R.id.disImage)));
	}
}
