/*
 * Shows the user's notifications as a paged, pull-to-refresh list inside a sliding-menu activity,
 * and lets the user delete all of them. onCreate sets up the menu and views, then starts
 * GetNearJobsNotificationList, which fetches one page in the background by user id and offset
 * recFrom, appends the parsed entries to arr and hands them to the adapter. Scrolling to the end
 * fetches the next page while the stored total is above recFrom. onRefresh resets the offset, list
 * and adapter and fetches from zero. The flags loadmore and isRefreshing are shared by the scroll
 * listener and the task, and keep scroll-triggered loads from starting while a page is loading or
 * before the first load ends.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.adapter.NearJobNotificationAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.NearJobNotification;
import differenz.nearjobs.pulltorefresh.XListView;
import differenz.nearjobs.utils.GPSTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearJobNotificationListActivity extends SlidingFragmentActivity implements XListView.IXListViewListener {

	/**
	 * Holds notifications from every page loaded so far. onRefresh replaces it with a new list,
	 * and a successful delete clears it.
	 */
	ArrayList<NearJobNotification> arr;
	Button btnHome;
	TextView title, clearAll, no_notification_tv;
	GPSTracker gt;
	Intent i;
	/**
	 * True from the start of a page load until that page parses, and the scroll listener only
	 * loads when it is false.
	 */
	boolean loadmore = false;
	/**
	 * recFrom is the offset sent to the server and grows by 10 per parsed page. isRefreshing is 0
	 * until a load finishes. firstTime makes only the first load show a progress bar.
	 */
	int recFrom = 0, isRefreshing = 0, firstTime = 0;
	NearJobNotificationAdapter adp = null;
	View mFooterView;
	XListView lvNotificationList;
	/**
	 * totalRecords comes from the server and is also saved as the preference the scroll listener
	 * compares with recFrom.
	 */
	int isShow = 0, totalRecords = 0;
	String json = null, UserID = null, deviceID = null, lat = null, lon = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_near_job_notification_list);
		NearJobsApp.tracker().setScreenName("Notifications");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale((float) 0.25);
		// Inflated once and reused as the loading footer, which is added before each
		// scroll-triggered load and removed when it ends.
		mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_view, (ViewGroup) null);
		getSlidingMenu().setFadeDegree((float) 0.25);
		initializeComponents();
		// The first fetch starts only after initializeComponents, because the task reads UserID
		// and lvNotificationList, which are set there.
		new GetNearJobsNotificationList().execute();
	}

	/**
	 * Opens HomeActivity and finishes this one, so it leaves the back stack.
	 */
	public void callHome(View v) {
		try {
			Intent ii = new Intent(NearJobNotificationListActivity.this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an analytics click event, then behaves like callHome.
	 */
	public void slidemenu(View v) {
		try {
			NearJobsApp.tracker().send(
					new HitBuilders.EventBuilder("Notifications", "Click").setLabel(getString(R.string.menu_slider_click))
							.build());
			Intent ii = new Intent(NearJobNotificationListActivity.this, HomeActivity.class);
			startActivity(ii);
			finish();
		} catch (Exception e) {
			Logger.debugE(e + "slidemenu");
		}
	}

	public void initializeComponents() {
		try {
			clearAll = (TextView) findViewById(R.id.clearAll);
			clearAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog appears only when something is loaded. Confirming
					// runs deleteNotifications.
					if (arr.size() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(NearJobNotificationListActivity.this);
						builder.setTitle(getResources().getString(R.string.app_name));
						builder.setMessage("Are you sure want to delete all notifications?");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@SuppressLint("InlinedApi")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteNotifications();
							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						CommonFunctions.showAlert(NearJobNotificationListActivity.this, "", "No notifications");
					}
				}
			});
			title = (TextView) findViewById(R.id.explore);
			title.setText(getResources().getString(R.string.notificationlist));
			no_notification_tv = (TextView) findViewById(R.id.no_notification_tv);
			lvNotificationList = (XListView) findViewById(R.id.notificationlist);
			arr = new ArrayList<NearJobNotification>();
			UserID = CommonFunctions.getPreference(NearJobNotificationListActivity.this, "UserID", "");
			deviceID = CommonFunctions.getPreference(NearJobNotificationListActivity.this, Constants.deviceid, "");
			CommonFunctions.setsliderclick(NearJobNotificationListActivity.this, findViewById(R.id.slidingmenumain));
			// Sums three stored counters. If any one is missing or not numeric, parseInt throws,
			// and the catch below hides the badge.
			int total = Integer.parseInt(CommonFunctions.getPreference(this, "ProposalNotificationCount", ""))
					+ Integer.parseInt(CommonFunctions.getPreference(this, "NotificationCount", ""))
					+ Integer.parseInt(CommonFunctions.getPreference(this, "NotificationListCount", ""));
			if (total > 0) {
				((TextView) this.findViewById(R.id.total_cnt)).setText("" + total);
				((TextView) this.findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			} else {
				((TextView) this.findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			((TextView) this.findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			ex.printStackTrace();
		}
		// Installed after the try/catch, so paging still works even if the badge code above threw.
		lvNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Sends an analytics event on every onScroll callback, which can fire many times
				// per gesture.
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("Notifications", "Scroll").setLabel("Scroll notification").build());
				// For example, first visible item 5 plus 6 visible items gives 11. With
				// totalItemCount 11, the list is at its end.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Load the next page once the end of the list is reached and more records remain
				if ((lastInScreen == totalItemCount) && (!(loadmore)) && isRefreshing == 1) {
					Log.i("Counters", CommonFunctions.getPreference(NearJobNotificationListActivity.this, "", "") + recFrom);
					// With a stored total of 25, pages load at recFrom 0, 10 and 20. Once recFrom
					// reaches 30, no more loads start. With no stored total, the default "0"
					// blocks paging.
					if (Integer.parseInt(CommonFunctions.getPreference(NearJobNotificationListActivity.this, "", "0")) > recFrom) {
						lvNotificationList.addFooterView(mFooterView, null, false);
						new GetNearJobsNotificationList().execute();
					}
				}
			}
		});
		// Pull-to-refresh callbacks from the XListView arrive in onRefresh.
		lvNotificationList.setXListViewListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(
					new HitBuilders.EventBuilder("Notifications", "Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(NearJobNotificationListActivity.this, "HomeActivity");
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SimpleDateFormat")
	public String convertDate(String NotificationDateTime) throws ParseException {
		String finaldate = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// Formatting and reparsing the current time drops milliseconds. Both dates are read in the
		// device's default time zone, so the difference counts whole seconds.
		String currentDate = df.format(date).toString();
		Date d1 = df.parse(currentDate);
		Date d2 = df.parse(NotificationDateTime);
		// For example, 2 days 3 hours ago gives 183600 seconds, which is 3060 minutes. That
		// becomes 51 hours and 0 minutes, then 2 days and 3 hours, so the "EEE" branch is chosen.
		int seconds = (int) ((d1.getTime() - d2.getTime()) / 1000);

		int hours = 0;
		int numberOfDays = 0;
		int numberOfmin = 0;

		numberOfmin = seconds / 60;

		if (numberOfmin >= 60) {
			hours = numberOfmin / 60;
			numberOfmin = numberOfmin % 60;

			if (hours >= 24) {
				numberOfDays = hours / 24;
				hours = hours % 24;
			}
		}

		// After the modulo, hours is always below 24, so only numberOfDays decides. A future
		// timestamp gives a negative difference and falls to the time-only branch.
		if (hours >= 24 || numberOfDays > 0) {
			if (numberOfDays >= 1 && numberOfDays < 7) {
				SimpleDateFormat df1 = new SimpleDateFormat("EEE");
				finaldate = df1.format(d2).toString();
			} else {
				SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
				finaldate = df1.format(d2).toString();
			}
		} else {
			SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
			finaldate = df1.format(d2).toString();
		}
		return finaldate;
	}

	@Override
	public void onRefresh() {
		recFrom = 0;
		isRefreshing = 0;
		arr = new ArrayList<NearJobNotification>();
		adp = null;
		lvNotificationList.removeFooterView(mFooterView);
		CommonFunctions.setPreference(NearJobNotificationListActivity.this, "", "0");
		new GetNearJobsNotificationList().execute();
	}

	private class GetNearJobsNotificationList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the request so scroll events during the load cannot start a duplicate.
			loadmore = true;
			if (firstTime == 0) {
				firstTime = 1;
				CommonFunctions.createProgressBar(NearJobNotificationListActivity.this, "", R.style.ProThemeOrange);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (UserID == null) {
				UserID = "00000000-0000-0000-0000-000000000000";
			}
			// The server is addressed by path segments: user id, then offset recFrom.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetAllNotification_Improved/" + UserID + "/" + recFrom + "";
			// The response goes into the shared field json, which onPostExecute reads instead of
			// result. deleteNotifications writes the same field.
			json = CommonFunctions.postJSON(serverurl, "");
			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			CommonFunctions.destroyProgressBar();
			try {
				try {
					JSONObject obj;
					JSONArray notificationIds;
					try {
						// A null response makes json.toString() throw, and the generic catch below
						// returns.
						Log.i("ascc", json.toString());
						obj = new JSONObject(json);
					} catch (JSONException e2) {
						e2.printStackTrace();
						// Returning here still runs the outer finally, but recFrom does not
						// advance because no page was read, and paging waits for a pull to refresh.
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					JSONObject object = obj.getJSONObject("NotificationList");
					notificationIds = (JSONArray) object.get("Notifications");

					// Saved under the preference key the scroll listener reads, so that listener
					// pages against the latest server total.
					totalRecords = Integer.parseInt(object.getString("TotalRecords"));
					CommonFunctions.setPreference(NearJobNotificationListActivity.this, "", totalRecords + "");
					if (notificationIds.length() > 0) {
						for (int i = 0; i < notificationIds.length(); i++) {
							JSONObject jj = notificationIds.getJSONObject(i);
							String is_read = jj.getString("IsRead");
							String notification_time = jj.getString("NotificationDateTime");
							String notification_message = jj.getString("NotificationPage");
							String notification_text = jj.getString("NotificationText");
							String sender_photo = jj.getString("SenderImage");
							String reject_obj_id = jj.getString("RedirectObjectId");
							String reject_obj_key = jj.getString("RedirectObjectKey");
							String sender_last = jj.getString("SenderLastName");
							String sender_first = jj.getString("SenderFirstName");
							String notification_from = jj.getString("NotficationFrom");
							String notification_to = jj.getString("NotificationUserId");
							String notification_id = jj.getString("NotificationId");
							String jobstatus = jj.getString("JobStatus");

							// Entries with an empty sender first name are not shown, but recFrom
							// still advances by the full 10.
							if (sender_first.length() != 0) {
								NearJobNotification nb = new NearJobNotification(is_read, notification_time,
										notification_message, notification_text, sender_photo, reject_obj_id, reject_obj_key,
										sender_last, sender_first, notification_from, notification_to, jobstatus,
										notification_id);
								arr.add(nb);
							}
						}
					} else if (arr.isEmpty()) {
						no_notification_tv.setVisibility(View.VISIBLE);
						lvNotificationList.setVisibility(View.GONE);
					}
					lvNotificationList.removeFooterView(mFooterView);
					// One adapter is built per list. Later pages pass the same growing list to
					// updateView.
					if (adp == null) {
						adp = new NearJobNotificationAdapter(NearJobNotificationListActivity.this, arr);
						lvNotificationList.setAdapter(adp);
					} else {
						adp.updateView(arr);
					}
					// The offset grows by 10 for each parsed page, whatever number of entries it
					// held, and loadmore is cleared only on this success path.
					recFrom = recFrom + 10;
					loadmore = false;
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			} finally {
				// loadmore stays set after a failed page, so removing the footer does not retry it at
				// once in a loop; a pull to refresh loads it again.
				lvNotificationList.removeFooterView(mFooterView);
				// Marks that a load has finished, which enables scroll paging, and ends any
				// pull-to-refresh animation.
				isRefreshing = 1;
				lvNotificationList.stopRefresh();
			}
		}
	}

	/**
	 * Calls the delete-all service for the stored user id. Only a "Success" Result clears the
	 * local list.
	 */
	private void deleteNotifications() {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(NearJobNotificationListActivity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL
						+ "DeleteAllNotificationsByUserID/"
						+ CommonFunctions.getPreference(
								NearJobNotificationListActivity.this, "UserID",
								"");
				Log.i("Delete Notification", serverurl);
				json = CommonFunctions.postJSON(serverurl, "");
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				try {
					JSONObject response = new JSONObject(json);
					Log.i("Delete Notification response", json.toString());
					if (response.getString("Result").toString().equals("Success")) {
						Toast.makeText(NearJobNotificationListActivity.this,
								"Notifications deleted successfully",
								Toast.LENGTH_SHORT).show();
						// Dropping the adapter makes the next fetch build a new one. The list view
						// is hidden and the empty message shown in its place.
						adp = null;
						arr.clear();
						no_notification_tv.setVisibility(View.VISIBLE);
						lvNotificationList.setVisibility(View.GONE);
					}
				} catch (JSONException jsonError) {
					jsonError.printStackTrace();
				}
			}
		}.execute();
	}
}
