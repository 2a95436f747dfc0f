package differenz.nearjobs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads an image from a URL through Universal Image Loader and shows it round.
 */
public class ImageLoaderRound {

	private final Context context;

	public ImageLoaderRound(Context context) {
		this.context = context;
	}

	/** Shows the image at url as a circle; stubId is shown while loading and when the load fails. */
	public void DisplayImage(String url, int stubId, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(stubId)
				.showImageForEmptyUri(stubId)
				.showImageOnFail(stubId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
