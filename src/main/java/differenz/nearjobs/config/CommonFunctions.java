package differenz.nearjobs.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.utils.SliderOnClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every screen: preferences, web-service calls, dialogs, screen changes, the
 * left menu, date conversion and category images.
 */
public class CommonFunctions {

	private static final String TAG = "CommonFunctions";

	/** The one preferences file of the app. */
	private static final String PREFS_NAME = "NearJobsPrefs";

	private static final int TIMEOUT_MS = 30000;

	/** The server's date form (GMT) and the form the screens read back. */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The chat list's date forms (TxtMsgDateTime). */
	private static final String CHAT_DATE_FORMAT_12 = "MM/dd/yyyy hh:mm:ss a";
	private static final String CHAT_DATE_FORMAT_24 = "MM/dd/yyyy HH:mm:ss";

	/** The one progress dialog; destroyProgressBar takes no argument. */
	private static ProgressDialog progressDialog;

	/* ---------------------------------------------------------------- preferences */

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreference(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getPreference(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/* ---------------------------------------------------------------- web service */

	/** POSTs the object as JSON; returns the reply text, or "" on any failure. */
	public static String postJSON(String url, JSONObject body) {
		return postJSON(url, body == null ? "" : body.toString());
	}

	/** POSTs the text as a JSON body; returns the reply text, or "" on any failure. */
	public static String postJSON(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestProperty("Accept", "application/json");
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(data);
			} finally {
				os.close();
			}
			return readBody(conn);
		} catch (Exception e) {
			Log.e(TAG, "postJSON " + url + ": " + e);
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** GETs the URL and parses the reply as a JSON object; an empty object on any failure. */
	public static JSONObject getJsonFromurl(String url) {
		HttpURLConnection conn = null;
		String json = "";
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("GET");
			json = readBody(conn);
		} catch (Exception e) {
			Log.e(TAG, "getJsonFromurl " + url + ": " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The reply body of a 2xx answer; other answers throw. */
	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300)
			throw new IOException("HTTP " + code);
		InputStream in = conn.getInputStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1)
				sb.append(buf, 0, n);
			return sb.toString();
		} finally {
			in.close();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/* ---------------------------------------------------------------- dialogs */

	/** An alert with the title, the message and an OK button. */
	public static void showAlert(Context context, String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} catch (Exception e) {
			Log.e(TAG, "showAlert: " + e);
		}
	}

	public static void createProgressBar(Context context, String message, int style) {
		createProgressBar(context, message, style, false);
	}

	/** Shows the one progress dialog, replacing any open one. */
	public static void createProgressBar(Context context, String message, int style, boolean cancelable) {
		destroyProgressBar();
		try {
			progressDialog = new ProgressDialog(context, style);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
		} catch (Exception e) {
			Log.e(TAG, "createProgressBar: " + e);
		}
	}

	/** Closes the progress dialog if one is open; safe to call at any time. */
	public static void destroyProgressBar() {
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.e(TAG, "destroyProgressBar: " + e);
			}
		}
	}

	/* ---------------------------------------------------------------- screens */

	/**
	 * Starts the app's screen of the given simple class name. When called from an Activity, that
	 * Activity is finished with the slide transition.
	 */
	public static void changeactivity(Context context, String activityName) {
		Class<?> target;
		try {
			String appPackage = NearJobsApp.class.getName();
			appPackage = appPackage.substring(0, appPackage.lastIndexOf('.'));
			target = Class.forName(appPackage + "." + activityName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "changeactivity: no screen " + activityName);
			return;
		}
		Intent intent = new Intent(context, target);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			act.finish();
			if (GlobalVaribale.slide_out_right) {
				act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				GlobalVaribale.slide_out_right = false;
			} else {
				act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				GlobalVaribale.slide_out_right = true;
			}
		}
	}

	/** Menu entries handled by SliderOnClickListener. */
	private static final int[] MENU_IDS = { R.id.signup, R.id.profile_iv, R.id.login,
			R.id.profinfo, R.id.btn_editProfile, R.id.flas, R.id.downarrow_iv,
			R.id.menulayout1_rl, R.id.menulayout2_rl, R.id.menulayout3_rl, R.id.menulayout4_rl,
			R.id.menulayout5_rl, R.id.menulayout6_rl, R.id.menulayout7_rl, R.id.menulayout8_rl,
			R.id.menulayout10_rl, R.id.menulayout11_rl, R.id.menulayout5_tv,
			R.id.menulayout6_tv, R.id.menulayout7_tv };

	/**
	 * Wires the left menu: every entry gets a SliderOnClickListener, and the user's name, photo
	 * and counters are filled in from the preferences. Called again after a profile change.
	 */
	public static void setsliderclick(Activity act, View menu) {
		SliderOnClickListener listener = new SliderOnClickListener(act);
		for (int id : MENU_IDS) {
			View v = findMenuView(act, menu, id);
			if (v != null)
				v.setOnClickListener(listener);
		}

		boolean loggedIn = !getPreference(act, "UserID", "").equals("");

		View name = findMenuView(act, menu, R.id.profinfo);
		if (name instanceof TextView && loggedIn) {
			String full = (getPreference(act, "FirstName", "") + " "
					+ getPreference(act, "LastName", "")).trim();
			if (full.length() > 0)
				((TextView) name).setText(full);
		}

		View photo = findMenuView(act, menu, R.id.profile_iv);
		if (photo instanceof ImageView) {
			String image = getPreference(act, "ProfileImage", "");
			if (loggedIn && image.length() > 0)
				new ImageLoaderRound(act).DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/"
						+ image, R.drawable.avatar1, (ImageView) photo);
			else
				((ImageView) photo).setImageResource(R.drawable.avatar1);
		}

		setCount(findMenuView(act, menu, R.id.mypostedjob_total_tv),
				loggedIn ? getPreference(act, "NotificationCount", "") : "");
		setCount(findMenuView(act, menu, R.id.jobdue_total_tv),
				loggedIn ? getPreference(act, "ProposalNotificationCount", "") : "");
		setCount(findMenuView(act, menu, R.id.noti_count),
				loggedIn ? getPreference(act, "NotificationListCount", "") : "");
	}

	private static View findMenuView(Activity act, View menu, int id) {
		return menu != null ? menu.findViewById(id) : act.findViewById(id);
	}

	/** Shows a positive count; hides the counter otherwise. */
	private static void setCount(View view, String value) {
		if (!(view instanceof TextView))
			return;
		int count;
		try {
			count = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count > 0) {
			((TextView) view).setText("" + count);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/* ---------------------------------------------------------------- dates */

	/** "yyyy-MM-dd HH:mm:ss" in GMT to the same form in local time. */
	public static String convertGMTtoLocal(String gmtDate) throws ParseException {
		return convert(gmtDate, DATE_FORMAT, TimeZone.getTimeZone("GMT"), TimeZone.getDefault());
	}

	/** "MM/dd/yyyy HH:mm:ss" in GMT to the same form in local time. */
	public static String convertGMTtoLocalOne(String gmtDate) throws ParseException {
		return convert(gmtDate, CHAT_DATE_FORMAT_24, TimeZone.getTimeZone("GMT"), TimeZone.getDefault());
	}

	/** "yyyy-MM-dd HH:mm:ss" in local time to the same form in GMT. */
	public static String convertLocaltoGMT(String localDate) throws ParseException {
		return convert(localDate, DATE_FORMAT, TimeZone.getDefault(), TimeZone.getTimeZone("GMT"));
	}

	private static String convert(String date, String pattern, TimeZone from, TimeZone to)
			throws ParseException {
		if (date == null)
			throw new ParseException("null date", 0);
		SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
		in.setTimeZone(from);
		Date parsed = in.parse(date.trim());
		SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
		out.setTimeZone(to);
		return out.format(parsed);
	}

	/** "MM/dd/yyyy hh:mm:ss AM|PM" to "MM/dd/yyyy HH:mm:ss". */
	public static String twelTotwentyour(String date) throws ParseException {
		if (date == null)
			throw new ParseException("null date", 0);
		SimpleDateFormat in = new SimpleDateFormat(CHAT_DATE_FORMAT_12, Locale.US);
		SimpleDateFormat out = new SimpleDateFormat(CHAT_DATE_FORMAT_24, Locale.US);
		return out.format(in.parse(date.trim()));
	}

	/* ---------------------------------------------------------------- images */

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
	}

	/** The banner image of a category (R.array.category_select_image). */
	public static void setImage(String category, ImageView imageView, Activity act) {
		imageView.setImageResource(categoryImage(category, act, R.array.category_select_image));
	}

	/** The category image for the grid layout (R.array.category_unselect_image). */
	public static void setImageForToggle(String category, ImageView imageView, Activity act) {
		imageView.setImageResource(categoryImage(category, act, R.array.category_unselect_image));
	}

	/** The category image in a round view. */
	public static void setRoundImage(String category, RoundedImageView imageView, Activity act) {
		imageView.setImageResource(categoryImage(category, act, R.array.category_select_image));
	}

	/** The category image in a job's round view. */
	public static void setRoundImageForJob(String category, RoundedImageView imageView, Activity act) {
		imageView.setImageResource(categoryImage(category, act, R.array.category_select_image));
	}

	/**
	 * The drawable at the category's index in R.array.categories. An entry may read
	 * "Name::rest"; only the name is compared. An unknown category gets the last image.
	 */
	private static int categoryImage(String category, Activity act, int imageArray) {
		String[] categories = act.getResources().getStringArray(R.array.categories);
		TypedArray images = act.getResources().obtainTypedArray(imageArray);
		try {
			int count = images.length();
			if (count == 0)
				return 0;
			String wanted = category == null ? "" : category.trim();
			for (int i = 0; i < categories.length && i < count; i++) {
				String name = categories[i];
				int cut = name.indexOf("::");
				if (cut >= 0)
					name = name.substring(0, cut);
				if (name.trim().equalsIgnoreCase(wanted))
					return images.getResourceId(i, 0);
			}
			return images.getResourceId(count - 1, 0);
		} finally {
			images.recycle();
		}
	}
}
