package differenz.nearjobs.config;

import android.util.Log;

/**
 * Debug logging through android.util.Log at error level.
 */
public class Logger {

	private static final String TAG = "NearJobs";

	public static void debugE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void debugE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
