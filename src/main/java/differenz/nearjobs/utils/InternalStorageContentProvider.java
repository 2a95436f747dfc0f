package differenz.nearjobs.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the temporary photo file in the app's files directory, so that the camera (which
 * cannot write there itself) can be given CONTENT_URI as its EXTRA_OUTPUT when there is no
 * external storage. Declared in the manifest with the authority AUTHORITY.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final String AUTHORITY = "differenz.nearjobs.utils.InternalStorageContentProvider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

	/** The file the screens read back after the camera (their TEMP_PHOTO_FILE_NAME). */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		try {
			if (!file.exists())
				file.createNewFile();
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
