package differenz.nearjobs.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Run-time permissions the app needs: the location, for jobs and workers near the user, the
 * contacts, for inviting friends, the camera, for Take Photo, and the storage its photos are
 * written to, up to Android 12 (later versions no longer grant it).
 */
public class PermissionsHelper {

	public static final int REQUEST_CODE = 101;

	private static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.CAMERA };

	/** Called when the user confirms the permission dialog. */
	public interface ondialogClickLisner {
		void okclick();
	}

	/** True from Android 6 on, where permissions are granted at run time. */
	public static boolean areExplicitPermissionsRequired() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** True when every permission the app uses is granted. */
	public static boolean isPermissionGranted(Activity act) {
		return missingPermissions(act).isEmpty();
	}

	private static List<String> missingPermissions(Activity act) {
		List<String> missing = new ArrayList<String>();
		List<String> needed = new ArrayList<String>(Arrays.asList(PERMISSIONS));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (String permission : needed) {
			if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		return missing;
	}

	/**
	 * Asks the system for the missing permissions and shows the message; OK hands back to the
	 * listener, which tests again.
	 */
	public static void show(Activity act, String message, final ondialogClickLisner listener) {
		List<String> missing = missingPermissions(act);
		if (!missing.isEmpty())
			ActivityCompat.requestPermissions(act, missing.toArray(new String[missing.size()]), REQUEST_CODE);

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null)
					listener.okclick();
			}
		});
		builder.show();
	}
}
