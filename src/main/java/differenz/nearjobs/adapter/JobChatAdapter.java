/*
 * Supplies the rows of a chat message list. Each row is inflated fresh: the jobchatmsgleft layout
 * is used when the sender id equals the stored "UserID" preference, and jobchatmsg otherwise. The
 * row is then filled with the text, a relative time, the avatar and the sender name. Timestamps go
 * through CommonFunctions.convertGMTtoLocal and then convertDate, which measures them against the
 * current clock. Tapping an avatar sends an analytics event and calls getUserProfileInfo, which
 * fetches the profile in the background, parses it into shared adapter fields and then always
 * opens showUserProfilePopup.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.TaskerPortfolioActivity;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.JobChatMessages;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JobChatAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied. getCount, getItem and getItemId all read
	 * it directly.
	 */
	List<JobChatMessages> items;
	private Activity activity;
	ArrayList<String> jobpostimage;
	Typeface tf_regular;
	Typeface tf_light;
	String UserId =  null;
	/**
	 * One round-image loader per adapter serves every avatar in the list.
	 */
	ImageLoaderRound imageloaderround;

	public JobChatAdapter(Activity act, List<JobChatMessages> msgs,
			String UserId) {
		this.activity = act;
		this.items = msgs;
		imageloaderround = new ImageLoaderRound(activity);
		this.UserId = UserId;
		// Both typefaces are loaded from assets once, here, so that getView only applies them.
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");

		tf_light = Typeface.createFromAsset(act.getAssets(),
				"opensans_light.otf");
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first element equal to this one, so equal messages at different
		// positions report the same id.
		return items.indexOf(getItem(position));
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		final JobChatMessages rowItem = (JobChatMessages) getItem(position);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is always inflated, since the layout depends on the sender
		if (true) {

			// The preference defaults to "", so with no stored UserID every message gets the
			// jobchatmsg layout.
			if (rowItem.getUserId().equals(
					CommonFunctions.getPreference(activity, "UserID", "")))
				convertView = mInflater.inflate(R.layout.jobchatmsgleft, null);

			else
				convertView = mInflater.inflate(R.layout.jobchatmsg, null);

			// The holder is written to the adapter field, not a local, so each getView call
			// overwrites it.
			holder = new ViewHolder();
			holder.chatmsg_tv = (TextView) convertView
					.findViewById(R.id.chatmsg);
			holder.profile_iv = (RoundedImageView) convertView
					.findViewById(R.id.profile_iv);
			holder.chatmsgtime_tv = (TextView) convertView
					.findViewById(R.id.chatmsgtime);
			holder.name = (TextView) convertView.findViewById(R.id.sender_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.prfinfo = (LinearLayout) convertView
					.findViewById(R.id.prfinfo);
			holder.chatmsg_tv.setTypeface(tf_regular);
			holder.chatmsgtime_tv.setTypeface(tf_light);
			holder.name.setTypeface(tf_light);
			holder.price.setTypeface(tf_light);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.chatmsg_tv.setText(rowItem.getTxtMsg());
		String chatDate = null;
		// If the date fails to parse, the stack trace is printed and chatDate stays null, so the
		// time view is given null text.
		try {

			chatDate = convertDate(CommonFunctions.convertGMTtoLocal(rowItem
					.getMsgDateTime()));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		holder.chatmsgtime_tv.setText(chatDate);
		try {

			// The avatar URL is IMAGE_URL + "UploadedImages/" + the profile image name, with
			// person1 shown as the placeholder.
			imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
					+ "UploadedImages/" + rowItem.getProfileImage(),
					R.drawable.person1, holder.profile_iv);

			// Own messages get the green bubble with right padding 20, and others the gray bubble
			// with right padding 30. A type "2" message below overrides this, so the order of
			// these two blocks matters.
			if (rowItem.getUserId().equals(
					CommonFunctions.getPreference(activity, "UserID", ""))) {
				holder.chatmsg_tv.setBackgroundResource(R.drawable.blob_green);
				holder.chatmsg_tv.setPadding(20, 10, 20, 20);
			} else {
				holder.chatmsg_tv.setBackgroundResource(R.drawable.blob_gray);
				holder.chatmsg_tv.setPadding(20, 10, 30, 20);
			}
			// Uppercases the first letter of the first name. An empty name makes charAt throw, and
			// the outer catch then skips the message-type and price steps.
			holder.name
					.setText(Character
							.toUpperCase(rowItem.getUserFirstName().charAt(0))
							+ rowItem.getUserFirstName().substring(1));
			Logger.debugE("mtpe", rowItem.getMessageType());
			// Type "2" is compared ignoring case. It renders as bare green text and hides the time
			// and profile info; INVISIBLE keeps their space in the layout. Every other type makes
			// both visible again.
			if (rowItem.getMessageType().equalsIgnoreCase("2")) {
				holder.chatmsg_tv.setBackgroundResource(0);
				holder.chatmsg_tv.setTextColor(activity.getResources().getColor(
						R.color.newgreen));
				holder.chatmsg_tv.setPadding(20, 10, 20, 20);
				holder.chatmsgtime_tv.setVisibility(View.INVISIBLE);
				holder.prfinfo.setVisibility(View.INVISIBLE);

			} else {
				holder.chatmsgtime_tv.setVisibility(View.VISIBLE);
				holder.prfinfo.setVisibility(View.VISIBLE);
			}
			// The price label is set to "$" + amount unless getView() returns 4. In that case the
			// label keeps whatever text the inflated layout gives it.
			if (rowItem.getView() != 4) {
				holder.price.setText("$" + rowItem.getJobAmt());

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The listener captures this row's rowItem, so the id it loads is the sender of the tapped
		// message.
		holder.profile_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder(
								"Chat",
								"Click")
								.setLabel(
										activity.getString(R.string.adapter_profile_worker_click))
								.build());
				getUserProfileInfo(rowItem.getUserId());

			}
		});

		return convertView;
	}

	

	/**
	 * Returns "Nd Nh Nm ago" when at least one day has passed, else "Nh Nm ago". For example, a
	 * difference of 90,061,000 ms gives dy=1, a remainder of 3,661,000 ms that gives hrs=1, then
	 * 61,000 ms that gives min=1, so the result is "1d 1h 1m ago".
	 */
	public String conDate(String ChatDate) throws ParseException {
		// Custom date format
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = df.format(date).toString();
		Date d1 = null;
		Date d2 = null;
		// The current time is formatted and reparsed with the same pattern, so both dates lose
		// their milliseconds and are read in the same default time zone.
		d1 = df.parse(currentDate);
		d2 = df.parse(ChatDate);

		// in milliseconds
		long diff = d1.getTime() - d2.getTime();

		int dy = (int) (diff / (1000 * 60 * 60 * 24));
		int hrs = (int) ((diff - (dy * 1000L * 60 * 60 * 24)) / (1000 * 60 * 60));
		int min = (int) (diff - (dy * 1000L * 60 * 60 * 24) - (hrs * 1000 * 60 * 60)) / (1000 * 60);
		Logger.debugE("dy : " + dy + "  hrs : " + hrs + "  min : " + min);
		String tm = null;
		if (dy > 0)
			tm = dy + "d " + hrs + "h " + min + "m " + "ago";
		else
			tm = hrs + "h " + min + "m " + "ago";

		return tm;

	}

	/**
	 * Zero hour or minute parts are left out, but the minutes-only case always prints its number.
	 * A difference of 26 h 5 m gives days=1, hrs=26-24=2 and min=1565-1560=5, so the result is "1d
	 * 2h 5m ago". Exactly 2 days gives "2d ago", 30 s gives "0m ago", and a date 5 minutes in the
	 * future gives "-5m ago".
	 */
	public String convertDate(String ChatDate) throws ParseException {
		// Custom date format
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = df.format(date).toString();
		Date d1 = null;
		Date d2 = null;
		d1 = df.parse(currentDate);
		d2 = df.parse(ChatDate);

		// in milliseconds
		long diffInMilliSec = d1.getTime() - d2.getTime();
		long timeDifSeconds = diffInMilliSec / 1000;
		long milisOfsec = 1000;
		long milisOfminute = 60 * milisOfsec;
		long milisOfhour = 60 * milisOfminute;
		long milisOfday = 24 * milisOfhour;
		long milisOfweek = 7 * milisOfday;
		long milisOfmonth = 30 * milisOfday;
		long milisOfyear = 12 * milisOfmonth;
		String m = "";
		String h = "";
		String d = "";
		String ago = "ago";
		String s = "";
		long timeDifSecondsTotal = diffInMilliSec / milisOfsec;
		long timeDifMinutes = diffInMilliSec / milisOfminute;
		long timeDifHours = diffInMilliSec / milisOfhour;
		long timeDifDays = diffInMilliSec / milisOfday;

		// Each unit is found by truncating division of the whole difference. Hours and minutes are
		// then reduced by the larger unit to get the remainder.
		if (timeDifDays > 0) {
			int hrs = (int) (timeDifHours - 24 * timeDifDays);
			int min = (int) (timeDifMinutes - 60 * timeDifHours);
			if (hrs > 0)
				h = hrs + "h ";
			if (min > 0)
				m = min + "m ";
			d = timeDifDays + "d ";
			s = d + h + m + ago;
		} else if (timeDifHours > 0) {

			int min = (int) (timeDifMinutes - 60 * timeDifHours);

			if (min > 0)
				m = min + "m ";
			h = timeDifHours + "h ";

			s = d + h + m + ago;
		} else {

			m = timeDifMinutes + "m ";
			s = d + h + m + ago;
		}
		return s;

	}

	/**
	 * Always returns "Dd Hh ago" with minutes dropped. For example, 3,700 s gives 61 minutes,
	 * which becomes 1 hour, so the result is "0d 1h ago".
	 */
	public String convertDateToDifferential(String ChatDate)
			throws ParseException {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = df.format(date).toString();
		Date d1 = null;
		Date d2 = null;
		d1 = df.parse(currentDate);
		d2 = df.parse(ChatDate);

		// in milliseconds
		long diffInMilliSec = d1.getTime() - d2.getTime();

		int minutes = 0;
		int hours = 0;
		int days = 0;
		int seconds = (int) (diffInMilliSec / 1000);
		minutes = (int) seconds / 60;
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes = minutes - hours * 60;

			if (hours >= 24) {
				days = hours / 24;

				hours = hours - days * 24;

			}

		}

		return days + "d " + hours + "h " + "ago";

	}

	/**
	 * These fields are shared between the background task and the popup. Each fetch overwrites
	 * them, and a failed parse resets the four profile fields to "".
	 */
	String fname = "";
	String lname = "";
	String about = "";
	String certification = "";
	String json = "";

	/**
	 * Shows a progress bar, then posts an empty body to SERVICE_URL + "GetUserSpecAndDetails/" +
	 * UserId on a background thread. The response is stored in the json field, and onPostExecute
	 * reads that field, which holds the same string as result.
	 */
	public void getUserProfileInfo(final String UserId) {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(activity, "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "GetUserSpecAndDetails" + "/" + UserId;
				final JSONObject object = new JSONObject();
				json = CommonFunctions.postJSON(serverurl, ""); // Send JSON String
				Log.i("json ", json);
				return json;

			}

			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();

				try {
					// The response must hold a "User" object with the keys FirstName, LastName,
					// Bio and Certification. Malformed JSON or any missing key falls into the
					// catch.
					JSONObject object = new JSONObject(json);
					JSONObject User = object.getJSONObject("User");

					fname = User.getString("FirstName");
					lname = User.getString("LastName");
					about = User.getString("Bio");
					certification = User.getString("Certification");
					Log.i("Data", UserId + fname + lname + about
							+ certification);

				} catch (Exception e) {
					fname = "";
					lname = "";
					about = "";
					certification = "";
					e.printStackTrace();
				} finally {
					// The popup opens even when parsing fails, using empty strings.
					showUserProfilePopup(UserId, fname, lname, about,
							certification);
				}

			}
		}.execute();
	}

	/**
	 * An empty Fname gives the title "About ". "A,B" certifications display as "A, B". The button
	 * opens the portfolio for UserId, while the close icon only dismisses.
	 */
	public void showUserProfilePopup(final String UserId, final String Fname,
			String Lname, String About, String Certification) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.worker_description, null);
		dialogBuilder.setView(dialogView);

		final AlertDialog alertDialog = dialogBuilder.create();
		// The animation style is set on the window attributes before show(), so it applies when
		// the dialog appears.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup;
		TextView spc = (TextView) dialogView.findViewById(R.id.actspc);
		// The scrolling movement method lets long certification and bio text scroll inside its
		// TextView.
		spc.setMovementMethod(new ScrollingMovementMethod());
		TextView main = (TextView) dialogView.findViewById(R.id.abt);
		TextView abt = (TextView) dialogView.findViewById(R.id.actabu);
		abt.setMovementMethod(new ScrollingMovementMethod());
		ImageView img = (ImageView) dialogView.findViewById(R.id.close);

		main.setText("About "
				+ (Fname.isEmpty() ? "" : Fname.substring(0, 1).toUpperCase()
				+ Fname.substring(1)));
		String spec = Certification.replace(",", ", ");

		spc.setText(spec);
		abt.setText(About.toString());
		Button btnDismiss = (Button) dialogView.findViewById(R.id.cls);
		

		btnDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent in = new Intent(activity, TaskerPortfolioActivity.class);
				in.putExtra("userId", UserId);
				activity.startActivity(in);

			}
		});

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				

			}
		});

		alertDialog.show();
	}

	/**
	 * Holds the views of one row, found once at inflation and attached to the row as its tag.
	 */
	public class ViewHolder {
		TextView chatmsg_tv;
		RoundedImageView profile_iv;
		TextView chatmsgtime_tv;
		TextView name;
		TextView price;
		LinearLayout prfinfo;
	}

	ViewHolder holder = null;

	private Bitmap bmp = null;
	protected static InputStream InputStream = null;
}
