/*
 * Builds the rows of a notification list and handles taps on them. getView inflates a row per
 * position, colours it by read state, shows the local send time split into time, date and weekday,
 * and loads the sender's round avatar. Tapping a row lowers the unread badge counters kept in
 * preferences, marks the item read, reports it to the server through ReadNotification and opens a
 * screen chosen by the notification's page value. Tapping the avatar runs getUserProfileInfo,
 * whose background request fills the shared profile fields and then always ends in
 * showUserProfilePopup.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.JobDescriptionActivity;
import differenz.nearjobs.MyAccount;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalChatActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.TaskerPortfolioActivity;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.NearJobNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class NearJobNotificationAdapter extends BaseAdapter {
	/**
	 * Parses the timestamp after it has been converted to local time; the converted string must
	 * follow this pattern or getView leaves the date views unset.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The output pattern has exactly three space-separated parts (time, day/month/year and weekday
	 * name), which getView reads by split index 0, 1 and 2.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm dd/MM/yyyy EEEE");
	Activity activity;
	ArrayList<NearJobNotification> items;
	ImageLoaderRound imageloaderround;
	/**
	 * Shared across calls: each getView replaces it with the holder of the row it is building.
	 */
	ViewHolder holder;
	/**
	 * json is written by both background tasks. The profile fields keep the last fetched values,
	 * and a response that fails to parse clears them to "".
	 */
	String json = null, res = null, fname = "", lname = "", about = "",
			certification = "";
	Typeface tf_regular, tf_light;

	/**
	 * Keeps the passed list itself, so changes to it appear after the next notifyDataSetChanged;
	 * both OpenSans fonts are loaded from assets once here instead of per row.
	 */
	public NearJobNotificationAdapter(Activity activity,
			ArrayList<NearJobNotification> arr) {
		this.items = arr;
		this.activity = activity;
		imageloaderround = new ImageLoaderRound(activity);
		tf_regular = Typeface.createFromAsset(activity.getAssets(),
				"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(activity.getAssets(),
				"opensans_light.otf");
	}

	/**
	 * Swaps in a whole new list and redraws; the list must be non-null because getCount reads its
	 * size.
	 */
	public void updateView(ArrayList<NearJobNotification> str) {
		items = str;
		notifyDataSetChanged();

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
		return items.indexOf(getItem(position));
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// rows are always inflated fresh, convertView is not reused
		View view = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null) {
			view = mInflater.inflate(R.layout.notificationlist, null);
			holder = new ViewHolder();
			holder.ll = (LinearLayout) view.findViewById(R.id.mainll);
			holder.noti_time = (TextView) view
					.findViewById(R.id.timeofnotification);
			holder.noti_desc = (TextView) view
					.findViewById(R.id.notificationDesc);
			holder.profile_iv = (ImageView) view.findViewById(R.id.profile_iv);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.day.setTypeface(tf_light);
			holder.date.setTypeface(tf_light);
			holder.noti_time.setTypeface(tf_light);
			holder.noti_desc.setTypeface(tf_light);
			view.setTag(holder);
		} 
		else {
			holder = (ViewHolder) view.getTag();
		}
		final NearJobNotification rowItem = (NearJobNotification) getItem(position);
		// Unread items, flagged by the string "0", get a green background with white text; any
		// other flag gets white with black text. Both branches set every colour, so no state
		// carries over between rows.
		if (rowItem.getIsRead().equals("0")) {
			holder.ll.setBackgroundColor(activity.getResources().getColor(
					R.color.newgreen));
			holder.noti_time.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.noti_desc.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.date.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.day.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else {
			holder.ll.setBackgroundColor(activity.getResources().getColor(
					R.color.white));
			holder.noti_time.setTextColor(activity.getResources().getColor(
					R.color.black));
			holder.noti_desc.setTextColor(activity.getResources().getColor(
					R.color.black));
			holder.date.setTextColor(activity.getResources().getColor(
					R.color.black));
			holder.day.setTextColor(activity.getResources().getColor(
					R.color.black));
		}
		holder.noti_desc.setText(rowItem.getNotificationText());

		// Converts the GMT timestamp to local time, reparses it and reformats it, then spreads the
		// three parts over the time, date and day views. On a parse failure those views keep their
		// layout text and the error is only printed.
		try {
			String date = sdf1
					.format(sdf.parse(CommonFunctions
							.convertGMTtoLocal(rowItem.getNotificationDateTime())));
			holder.noti_time.setText(date.split(" ")[0]);
			holder.date.setText(date.split(" ")[1]);
			holder.day.setText(date.split(" ")[2]);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// A four-times enlarged default avatar is set first so the image view is never empty; it
		// stays when the sender has no image, and the same resource is the fallback handed to the
		// round loader.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.avatar1);
		bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 4,
				bmp.getHeight() * 4, false);
		holder.profile_iv.setImageBitmap(bmp);

		// Only a non-blank sender image name triggers a download, from the UploadedImages folder
		// under the image base URL.
		if (rowItem.getSenderImage().toString().trim().length() > 0) {
			imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
					+ "UploadedImages/" + rowItem.getSenderImage(),
					R.drawable.avatar1, holder.profile_iv);
		}
		// The avatar has its own listener, so a tap on it opens the profile popup rather than the
		// row action.
		holder.profile_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Notifications")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_profile_worker_click))
								.build());
				
				getUserProfileInfo(rowItem.getNotficationFrom());

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Notifications")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_notification_click))
								.build());
				
				// Badge counts change only the first time an unread item is tapped; items already
				// read go straight to the read call and routing.
				if (rowItem.getIsRead().equals("0")) {
					try {

						// Example: a stored list count of 3 becomes 2 and is shown in noti_count,
						// while a count of 1 hides that badge and stores "0". A missing or
						// non-numeric count makes parseInt throw, and the catch skips every
						// remaining badge update.
						int not_counter = Integer
								.parseInt(CommonFunctions
										.getPreference(activity,
												"NotificationListCount", ""));

						if (not_counter > 0) {

							if (not_counter - 1 > 0) {
								not_counter = not_counter - 1;
								CommonFunctions.setPreference(activity,
										"NotificationListCount", not_counter
												+ "");
								((TextView) activity
										.findViewById(R.id.noti_count))
										.setText(not_counter + "");
							} else {
								((TextView) activity
										.findViewById(R.id.noti_count))
										.setVisibility(View.INVISIBLE);
								CommonFunctions.setPreference(activity,
										"NotificationListCount", "0");
							}

							// The total badge sums the general, proposal and list counters,
							// re-reading the list counter after it was just lowered, and hides
							// itself when the sum is 0.
							int notf_counter = Integer
									.parseInt(CommonFunctions
											.getPreference(activity,
													"NotificationCount", ""));

							int proposal_counter = Integer
									.parseInt(CommonFunctions
											.getPreference(activity,
													"ProposalNotificationCount",
													""));
							int jobdue_counter = Integer
									.parseInt(CommonFunctions
											.getPreference(activity,
													"NotificationListCount", ""));
							int total = notf_counter + proposal_counter
									+ jobdue_counter;
							if (total > 0) {
								((TextView) activity
										.findViewById(R.id.total_cnt))
										.setText(total + "");
							} else {
								((TextView) activity
										.findViewById(R.id.total_cnt))
										.setVisibility(View.INVISIBLE);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Marked read locally before the server call, so the row redraws in the read
				// colours at once whether or not the request succeeds.
				rowItem.setIsRead("1");
				notifyDataSetChanged();

				ReadNotification(rowItem.getNotificationId());

				// Routes by exact match on the page value; a value matching no branch leaves the
				// user on this screen. The three proposal pages and MyJobs open the proposal chat
				// with the page name as view, and only BidItPraposalJobPoster1 leaves out the
				// sender id.
				if (rowItem.getNotificationPage().equals(
						"BidItPraposalJobSeeker")) {
					Intent i = new Intent(activity,
							ProposalChatActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("posterName", rowItem.getSenderFirstName());
					i.putExtra("NotficationFrom", rowItem.getNotficationFrom());
					i.putExtra("view", "BidItPraposalJobSeeker");
					activity.startActivity(i);
				}
				else if(rowItem.getNotificationPage(). equals(
						"BidItPraposalJobPoster1"))
				{
					Intent i = new Intent(activity,
							ProposalChatActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("posterName", rowItem.getSenderFirstName());
					i.putExtra("view", "BidItPraposalJobPoster1");
					activity.startActivity(i);
				}
				else if (rowItem.getNotificationPage().equals(
						"BidItPraposalJobPoster")) {
					Intent i = new Intent(activity,
							ProposalChatActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("posterName", rowItem.getSenderFirstName());
					i.putExtra("NotficationFrom", rowItem.getNotficationFrom());
					i.putExtra("view", "BidItPraposalJobPoster");
					activity.startActivity(i);
				} else if (rowItem.getNotificationPage().equals("Awardjobs")) {
					Intent i = new Intent(activity,
							JobDescriptionActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("view", "fromNotification");
					activity.startActivity(i);
				} else if (rowItem.getNotificationPage()
						.equals("FindNearByJob")) {
					Intent i = new Intent(activity,
							JobDescriptionActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("view", "fromNotification");
					activity.startActivity(i);
				} else if (rowItem.getNotificationPage().equals("MyJobs")) {
					Intent i = new Intent(activity,
							ProposalChatActivity.class);
					i.putExtra("houseJobId", rowItem.getRedirectObjectId());
					i.putExtra("posterName", rowItem.getSenderFirstName());
					i.putExtra("NotficationFrom", rowItem.getNotficationFrom());
					i.putExtra("view", "MyJobs");
					activity.startActivity(i);
				} else if (rowItem.getNotificationPage().equals("MyAccount")) {
					// The account screen is opened with toPaypal set to "1" and clickVerified set
					// to "no".
					Intent i = new Intent(activity, MyAccount.class);
					i.putExtra("toPaypal", "1");
					i.putExtra("clickVerified", "no");
					activity.startActivity(i);
				}

			}
		});

		return view;

	}

	/**
	 * Posts to ReadNotification/{id} on a background thread; the reply lands in the shared json
	 * field and nothing here reads it afterwards.
	 */
	private void ReadNotification(final String notificationid) {

		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			protected String doInBackground(String... str) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "ReadNotification/" + notificationid;
				Log.i("Signup", serverurl);
				json = CommonFunctions.postJSON(serverurl, "");
				return json;
			}

			protected void onPostExecute(String json) {
				super.onPostExecute(json);

			}

		}.execute();

	}

	/**
	 * Shows a progress bar, fetches the user's details from GetUserSpecAndDetails/{id} off the
	 * main thread, then dismisses the bar and opens the profile popup, on failure as well as
	 * success.
	 */
	public void getUserProfileInfo(final String UserId) {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(activity, "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			}

			protected String doInBackground(String... str) {
				String serverurl = NearJobsConfig.SERVICE_URL
						+ "GetUserSpecAndDetails/" + UserId;
				JSONObject obj = new JSONObject();

				json = CommonFunctions.postJSON(serverurl, "");
				Log.i("json ", json);
				return json;
			}

			protected void onPostExecute(String json) {
				super.onPostExecute(json);
				CommonFunctions.destroyProgressBar();
				try {
					// Expects a body with a User object carrying FirstName, LastName, Bio and
					// Certification; a missing key or unparseable body lands in the catch.
					JSONObject objects = new JSONObject(json)
							.getJSONObject("User");
					fname = objects.getString("FirstName");
					lname = objects.getString("LastName");
					about = objects.getString("Bio");
					certification = objects.getString("Certification");
					Log.i("Data", UserId + fname + lname + about
							+ certification);
				} catch (Exception e) {
					e.printStackTrace();
					fname = "";
					lname = "";
					about = "";
					certification = "";
				} finally {

					// Runs after a failure too, so the popup opens with empty profile fields.
					showUserProfilePopup(UserId, fname, lname, about,
							certification);
				}

			}

		}.execute();

	}

	/**
	 * Builds a dialog from the worker_description layout. The heading capitalises the first letter
	 * of the first name, so "worker" reads "About Worker", and an empty name leaves just "About ".
	 * Commas in the certification list gain a space, so "plumbing,tiling" shows as "plumbing,
	 * tiling".
	 */
	public void showUserProfilePopup(final String UserId, String Fname,
			String Lname, String About, String Certification) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.worker_description,
				null);

		dialogBuilder.setView(dialogView);

		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup;

		// Both text views get a scrolling movement method, so long specialities or bios scroll
		// inside the dialog instead of stretching it.
		TextView spc = (TextView) dialogView.findViewById(R.id.actspc);
		spc.setMovementMethod(new ScrollingMovementMethod());
		TextView main = (TextView) dialogView.findViewById(R.id.abt);
		TextView abt = (TextView) dialogView.findViewById(R.id.actabu);
		abt.setMovementMethod(new ScrollingMovementMethod());
		ImageView img = (ImageView) dialogView.findViewById(R.id.close);

		if (Fname.length() > 0) {
			main.setText("About " + Fname.substring(0, 1).toUpperCase()
					+ Fname.substring(1));
		} else {
			main.setText("About ");
		}
		String spec = Certification.replace(",", ", ");
		spc.setText(spec);
		abt.setText(About.toString());
		Button btnDismiss = (Button) dialogView.findViewById(R.id.cls);
		// The dismiss button also opens the portfolio screen for this user, while the close image
		// only dismisses.
		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent in = new Intent(activity,
						TaskerPortfolioActivity.class);
				in.putExtra("userId", UserId);
				activity.startActivity(in);
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();

			}
		});

		alertDialog.show();

	}

	/**
	 * Holds the views of one row and is stored as that row's tag.
	 */
	public class ViewHolder {
		TextView noti_time;
		TextView noti_desc;
		ImageView profile_iv;
		LinearLayout ll;
		TextView date;
		TextView day;

	}

}
