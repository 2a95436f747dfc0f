package differenz.nearjobs;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the analytics tracker and the session id, and sets up Universal Image
 * Loader, which every image list uses.
 */
public class NearJobsApp extends Application {

	/** Analytics property the hits are sent to. */
	private static final String TRACKING_ID = "NearJobs";

	/** Session id of the signed-in user; cleared on logout. */
	public static String UserSessionId = "";

	private static NearJobsApp instance;

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(getApplicationContext());
	}

	/** The app's analytics tracker, created on first use. */
	public static synchronized Tracker tracker() {
		if (instance.mTracker == null)
			instance.mTracker = GoogleAnalytics.getInstance(instance).newTracker(TRACKING_ID);
		return instance.mTracker;
	}

	private static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.diskCacheSize(50 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
