package differenz.nearjobs.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads an image from a URL into a view through Universal Image Loader, in the chosen shape.
 */
public class ImageLoader {

	/** How the loaded image is drawn. */
	public enum ImageDisplayType {
		Circle
	}

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** Shows the image at url; stubId is shown while loading and when the load fails. */
	public void DisplayImage(String url, ImageView imageView, int stubId, ImageDisplayType type) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.showImageOnLoading(stubId)
				.showImageForEmptyUri(stubId)
				.showImageOnFail(stubId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true);
		if (type == ImageDisplayType.Circle)
			options.displayer(new CircleBitmapDisplayer());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, imageView, options.build());
	}
}
