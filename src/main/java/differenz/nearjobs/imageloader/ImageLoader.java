package differenz.nearjobs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads an image from a URL into a view through Universal Image Loader.
 */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** Shows the image at url; stubId is shown while loading and when the load fails. */
	public void DisplayImage(String url, int stubId, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(stubId)
				.showImageForEmptyUri(stubId)
				.showImageOnFail(stubId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, imageView, options);
	}

	/** Empties the memory and disk caches, so images are fetched again. */
	public void clearCache() {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		loader.clearMemoryCache();
		loader.clearDiskCache();
	}
}
