/*
 * Binds a list of the user's new job posts to list rows showing title, category, pay, age and
 * proposal count, with a banner image loaded from the server. A row click opens the job
 * description, a click on the proposal badge updates the stored notification counters and opens
 * the proposal list, and the menu icon opens a popup built by popupWindow and menuAdapter whose
 * Start or Stop option posts to the server through StartStopAction. The fields rowItem and holder
 * are shared: getView and every click handler reassign them, and the popup code reads them later.
 * This is why each handler reloads rowItem from its own position before it acts.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import differenz.nearjobs.InviteWorkersActivity;
import differenz.nearjobs.MyJobDescriptionActivity;
import differenz.nearjobs.MyjobsNewFragment;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.PostNearJobsEdit1Activity;
import differenz.nearjobs.ProposalListActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Myjon_new_joblist_adapter extends BaseAdapter {
	List<AssignedJobListItem> items;
	private Activity activity;
	ViewHolder holder;
	/**
	 * Current row item, reassigned by getView and by each click handler; the popup rows and their
	 * clicks read whichever item was stored last.
	 */
	AssignedJobListItem rowItem;
	ImageLoader imageLoader;
	ImageLoaderRound imageloaderround;
	private Bitmap bmp = null;
	DisplayImageOptions options;
	int isHomeActivity;
	URL url;
	ArrayList<String> jobpostimage;
	int width, height;
	MyjobsNewFragment frg;
	Typeface tf_regular, tf_light;
	protected static InputStream InputStream = null;
	int isOpen = 0;
	/**
	 * Written by each popup row's getView from rowItem's tag flag, then read by that row's click
	 * to pick the server value and the new flag.
	 */
	String tagid = null;
	String res = null;
	/**
	 * Holds the raw server reply from StartStopAction's background step; onPostExecute parses this
	 * field rather than its result argument.
	 */
	String json = null;

	/**
	 * Screen size and both typefaces are read once here, so rows reuse the same Typeface objects
	 * instead of loading them from assets for each row.
	 */
	public Myjon_new_joblist_adapter(Activity act,
			List<AssignedJobListItem> items, int isHomeActivity,
			MyjobsNewFragment frg) {
		activity = act;
		this.items = items;
		this.isHomeActivity = isHomeActivity;
		imageLoader = ImageLoader.getInstance();
		imageloaderround = new ImageLoaderRound(activity);
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		this.frg = frg;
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
		// indexOf returns the first equal element, so with duplicate items a later position gets
		// the earlier index as its id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		View vi;

		vi = null;

		if (vi == null) {
			// A new row view and a new holder are built on each call; the holder is stored only in
			// the shared field, not as the view's tag.
			vi = ((LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.myjob_new_listitem, null);
			holder = new ViewHolder();

			holder.title_tv = (TextView) vi.findViewById(R.id.title);
			holder.category_tv = (TextView) vi.findViewById(R.id.category);
			holder.time_tv = (TextView) vi.findViewById(R.id.time);
			holder.amt_tv = (TextView) vi.findViewById(R.id.amt);
			holder.proposals_tv = (TextView) vi.findViewById(R.id.proposals);
			holder.banner_iv = (ImageView) vi.findViewById(R.id.banner_iv);
			holder.menu_iv = (ImageView) vi.findViewById(R.id.edit_job_iv);
			holder.perhour = (TextView) vi.findViewById(R.id.per_hour);
			holder.dollar = (TextView) vi.findViewById(R.id.dollar);

			// set font
			holder.perhour.setTypeface(tf_regular);
			holder.dollar.setTypeface(tf_regular);
			holder.title_tv.setTypeface(tf_regular);
			holder.amt_tv.setTypeface(tf_regular);
			holder.category_tv.setTypeface(tf_light);
			holder.time_tv.setTypeface(tf_light);
			holder.proposals_tv.setTypeface(tf_light);
		} else
			holder = (ViewHolder) vi.getTag();

		// Used for binding below; the listeners fetch their item again by position, because
		// rowItem may point at another row by the time they run.
		rowItem = (AssignedJobListItem) getItem(position);
		vi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				rowItem = (AssignedJobListItem) getItem(position);
				Intent i = new Intent(activity, MyJobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("userID", rowItem.getUserID());
				i.putExtra("JobStatus", rowItem.getJobStatus());
				i.putExtra("View", "1");
				activity.startActivity(i);
			}
		});

		
		// Everything from the amount's first dot on is dropped, so "25.00" shows as "25".
		String amt = rowItem.getAmount().split("\\.", -1)[0];

		isOpen = 0;

		holder.menu_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("LL Clicked", "LL Clicked");
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("My Jobs > New")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_options_click))
								.build());
				rowItem = (AssignedJobListItem) getItem(position);

				// Each option is "label::index", which menuAdapter splits on "::"; a tag flag of
				// "true" gives two options, any other value gives three.
				List<String> dataSourceDogs = new ArrayList<String>();

				if (rowItem.getTagFlag().equals("true")) {
					dataSourceDogs.add("Edit::" + 0);
					dataSourceDogs.add("Start Proposal::" + 1);
				} else {
					dataSourceDogs.add("Edit::" + 0);
					dataSourceDogs.add("Invite Worker::" + 1);
					dataSourceDogs.add("Stop Proposal::" + 2);
				}
				// popupWindow reads holder.popUpContents, so this array must be filled before it
				// is called.
				holder.popUpContents = new String[dataSourceDogs.size()];
				dataSourceDogs.toArray(holder.popUpContents);
				holder.popupWindowDogs = popupWindow();

				holder.popupWindowDogs.showAsDropDown(v, -5, 0);

			}
		});

		// Both counts must be numeric strings; parseInt throws NumberFormatException otherwise,
		// and that leaves getView.
		int proposals = Integer.parseInt(rowItem.getNoOfProposal());

		final int newproposals = Integer.parseInt(rowItem.getNewProposal());

		// Badge is red with white text when there are new proposals and green when all are seen;
		// with no proposals it is disabled and gets no click listener.
		if (proposals > 0) {

			if (newproposals > 0) {
				holder.proposals_tv.setBackgroundColor(activity.getResources()
						.getColor(R.color.red));
				holder.proposals_tv.setTextColor(activity.getResources()
						.getColor(R.color.white));
			} else {
				holder.proposals_tv.setBackgroundColor(activity.getResources()
						.getColor(R.color.newgreen));
			}

			holder.proposals_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rowItem = (AssignedJobListItem) getItem(position);

					NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
							.setCategory("My Jobs > New").setAction("Click")
							.setLabel(activity.getString(R.string.adapter_proposal_list_click))
							.build());

					if (newproposals > 0) {

						int counter = 0;

						try {
							// Example: NotificationCount "5" and 2 new proposals gives 3, which is
							// shown and stored; with "2" and 2 new the result is 0, so the badge
							// is hidden and "0" is stored. If a preference is not a number, the
							// exception is caught and the remaining counter updates are skipped.
							counter = Integer.parseInt(CommonFunctions
									.getPreference(activity,
											"NotificationCount", ""));

							if (counter > 0) {

								counter = counter
										- Integer.parseInt(rowItem
												.getNewProposal());

								if (counter > 0) {
									((TextView) activity
											.findViewById(R.id.mypostedjob_total_tv))
											.setText("" + counter);

									CommonFunctions.setPreference(activity,
											"NotificationCount", "" + counter);

								} else {

									((TextView) activity
											.findViewById(R.id.mypostedjob_total_tv))
											.setVisibility(View.INVISIBLE);

									CommonFunctions.setPreference(activity,
											"NotificationCount", 0 + "");
								}

								int notf_counter = Integer
										.parseInt(CommonFunctions
												.getPreference(activity,
														"NotificationCount",
														""));

								int proposal_counter = Integer
										.parseInt(CommonFunctions
												.getPreference(activity,
														"ProposalNotificationCount",
														""));

								int jobdue_counter = Integer
										.parseInt(CommonFunctions
												.getPreference(activity,
														"NotificationListCount",
														""));

								// Header total is rebuilt from the three stored counters; when it
								// is 0 the old text is left as it is.
								int total = notf_counter + proposal_counter
										+ jobdue_counter;

								if (total > 0) {

									((TextView) activity
											.findViewById(R.id.total_cnt))
											.setText("" + total);
									
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();

						}

						// Clearing the new count before the refresh makes the badge redraw green
						// and stops a second click from subtracting again.
						rowItem.setNewProposal("0");
						notifyDataSetChanged();
					}

					Intent i = new Intent(activity, ProposalListActivity.class);
					i.putExtra("houseJobId", rowItem.getHouseJobId());
					i.putExtra("job_status", rowItem.getJobStatus());
					i.putExtra("amt", rowItem.getAmount());
					activity.startActivityForResult(i, 1);
				}
			});

		} else {
			holder.proposals_tv.setEnabled(false);
		}
		
		

		// Only "HOURLY" keeps the "per hour" label; for any other type the view is removed from
		// its parent layout.
		if (rowItem.getPaymentType().equals("HOURLY")) {

			holder.amt_tv.setText(amt);
			holder.perhour.setText(" per hour ");
			
		} else {
			holder.amt_tv.setText(amt);

			ViewGroup v = (ViewGroup) holder.perhour.getParent();

			v.removeView(holder.perhour);
		}

		// Needs a non-empty title, because charAt(0) throws on an empty string.
		holder.title_tv.setText(Character.toUpperCase(rowItem.getTitle()
				.charAt(0)) + rowItem.getTitle().substring(1));

		holder.category_tv.setText(rowItem.getCategory() + " - ");

		// If the date cannot be parsed, the stack trace is printed and time_tv keeps its current
		// text.
		try {
			holder.time_tv.setText(convertDate(CommonFunctions
					.convertGMTtoLocal(rowItem.getEntryDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of the
		// 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showImageOnLoading(R.drawable.placeholder3)
				.cacheOnDisc().considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Only the first job image is shown as the banner.
		if (rowItem.getJobPlaceImages().size() > 0) {

			holder.banner_iv.setScaleType(ScaleType.CENTER_CROP);

			imageLoader.displayImage(
					NearJobsConfig.IMAGE_URL + "HouseJobImages/"
							+ rowItem.getJobPlaceImages().get(0),
					holder.banner_iv, options);

		} else {
			// No job images: show the placeholder instead of loading one
			holder.banner_iv.setScaleType(ScaleType.CENTER_CROP);
			holder.banner_iv.setImageResource(R.drawable.placeholder3);

		}

		return vi;
	}

	/**
	 * Wraps the current holder's option array in a ListView inside a popup. The popup is 40% of
	 * the screen width: a display 1080 pixels wide gives a width of 432.
	 */
	@SuppressLint("NewApi")
	public PopupWindow popupWindow() {
		PopupWindow popupWindow = new PopupWindow(activity);

		ListView listView = new ListView(activity);



		listView.setAdapter(menuAdapter(holder.popUpContents));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		listView.setLayoutParams(lp);
		listView.requestLayout();

		popupWindow.setFocusable(true);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		popupWindow.setWidth((int) (width * 0.4));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(listView);

		return popupWindow;
	}

	/**
	 * Builds a new TextView for every option row and ignores convertView. The tag value for the
	 * server is computed from rowItem at the moment each row is drawn.
	 */
	private ArrayAdapter<String> menuAdapter(String[] opsArray) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, opsArray) {

			@SuppressLint("NewApi")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// "Stop Proposal::2" splits into the label "Stop Proposal" and the id "2"; the id
				// is stored as the view's tag.
				String[] itemArr = getItem(position).split("::");
				String text = itemArr[0];
				String id = itemArr[1];

				tagid = rowItem.getTagFlag();
				final String housejobid = rowItem.getHouseJobId();

				// Proposals stopped ("true") -> send 0 to start them, otherwise 1 to stop
				if (tagid.equals("true")) {

					tagid = "0";

				}

				else if (tagid.equals("false")) {

					tagid = "1";

				}

				TextView listItem = new TextView(activity);
				listItem.setBackgroundColor(activity.getResources().getColor(
						R.color.white));

				listItem.setText(text);
				listItem.setBackground(activity.getResources().getDrawable(
						R.drawable.slidermenu_bg));

				listItem.setTag(id);
				listItem.setTextSize(15);
				listItem.setTypeface(tf_regular);
				listItem.setPadding(15, 15, 15, 15);

				listItem.setTextColor(activity.getResources().getColor(
						R.color.black));

				listItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Log.i("PayM", "Key -- " + rowItem.getPaymentMethod());

						// The action is chosen by the visible label, so these strings must match
						// the labels added in the menu icon's click handler exactly.
						if (listItem.getText().toString().equals("Edit")) {

							Intent i = new Intent(activity,
									PostNearJobsEdit1Activity.class);

							i.putExtra("houseJobId", housejobid);
							i.putExtra("paymentMethod", rowItem.getPaymentMethod());
							activity.startActivity(i);
						}

						else if (listItem.getText().toString()
								.equals("Invite Worker")) {
							Intent i = new Intent(activity,
									InviteWorkersActivity.class);

							i.putExtra("houseJobId", housejobid);

							activity.startActivity(i);
							Log.i("housejobid", housejobid);

						}

						else if (listItem.getText().toString()
								.equals("Start Proposal")
								|| listItem.getText().toString()
										.equals("Stop Proposal")) {
							// The request runs asynchronously, and the local flag is flipped right
							// away without waiting for the reply. Sending "0" sets the flag to
							// "false", so the next popup offers Stop Proposal.
							StartStopAction(tagid, housejobid);

							if (tagid.equals("0")) {

								rowItem.setTagFlag("false");
							} else if (tagid.equals("1")) {

								rowItem.setTagFlag("true");
							}

							notifyDataSetChanged();

						}
						// Dismisses the popup stored in the shared holder, the one the menu click
						// created last.
						holder.popupWindowDogs.dismiss();
					}
				});

				return listItem;
			}

		};

		return adapter;
	}

	/**
	 * The current time is formatted and parsed back, so both dates have second precision in the
	 * same pattern; ChatDate must match "yyyy-MM-dd HH:mm:ss" or a ParseException is thrown.
	 * Example: a difference of 90061 s gives 1501 minutes, then 25 hours, then 1 day and 1 hour,
	 * returned as "1d 1h ago". Leftover minutes are not shown, so anything under an hour reads "0d
	 * 0h ago".
	 */
	public String convertDate(String ChatDate) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = new Date();

		String currentDate = df.format(date).toString();

		Date d1 = df.parse(currentDate);
		Date d2 = df.parse(ChatDate);

		// in milliseconds
		long diff = d1.getTime() - d2.getTime();

		int seconds = (int) (diff / 1000);
		int noOfDays = 0;
		int hours = 0;
		int mins = seconds / 60;
		if (mins >= 60) {
			hours = mins / 60;
			mins = mins - (hours * 60);

			if (hours >= 24) {
				noOfDays = hours / 24;
				hours = hours - (noOfDays * 24);

			}
		}
		return noOfDays + "d " + hours + "h ago";
	}
	
	
	 /**
	  * Shows a progress bar, then posts an empty body in the background to SERVICE_URL followed by
	  * "StartStopProposalForJob/{job id}/{tag}". On completion it reads "Message" from the reply
	  * and shows an alert when the value is anything other than "Success".
	  */
	 private void StartStopAction(final String tagId, final String HouseJobID) {
	     
			new AsyncTask<String, String, String>() {
	 			
	 			@Override
	 			protected void onPreExecute() {
	 				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
	 				super.onPreExecute();
	 				
	 			}
	 			
	 			@Override
	 			protected String doInBackground(String... params) {
	 				
	 				
	 				String serverurl = NearJobsConfig.SERVICE_URL
	 						+ "StartStopProposalForJob/" + HouseJobID + "/" + tagId;

	 				JSONObject jsonObj = new JSONObject();
	 				// The reply is stored in the shared json field as well as returned;
	 				// onPostExecute reads the field.
	 				json = CommonFunctions.postJSON(serverurl, "");
	 				Log.i("json ", json);
	 				return json;
	 			}
	 			
	 			@Override
	 			protected void onPostExecute(String result) {
	 				super.onPostExecute(result);
	 				try {
	 					JSONObject jsonn = new JSONObject(json);
	 					res = jsonn.getString("Message");
	 					Log.i("Result ", res);

	 						if(!res.equals("Success")){
	 						CommonFunctions.showAlert(activity, "Connection error",
	 								"Please connect the device with internet");
	 					}
	 					

	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				} finally {
	 					// Runs in finally, so the progress bar is removed even when the reply is
	 					// not valid JSON or lacks "Message".
	 					CommonFunctions.destroyProgressBar();
	 					

	 				}
	 			}

	 		}.execute();

	     };

	/**
	 * Holds one row's views together with the option labels and the popup that the menu icon
	 * builds for that row.
	 */
	public class ViewHolder {
		TextView title_tv, category_tv, amt_tv, time_tv, proposals_tv,
				perhour, dollar;
		ImageView banner_iv, menu_iv;

		String[] popUpContents;
		PopupWindow popupWindowDogs;

	}

}
