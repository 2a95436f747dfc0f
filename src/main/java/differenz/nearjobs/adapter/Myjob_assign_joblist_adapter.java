/*
 * Renders the current user's assigned jobs as list rows and turns taps into navigation, a
 * completion confirmation or an unassign request. getView fills each row from the job at its
 * position and attaches click handlers. The options icon builds a two-entry popup through
 * popupWindow and menuAdapter. Confirming completion runs AwardJobs, and unassigning runs
 * UnAssignJob; each posts to the service, sets its flag, then starts GetJobs, which reloads the
 * jobs, keeps those with JobStatus "2", replaces items and refreshes the list. The fields rowItem,
 * holder and json are shared by all these steps, and each row render, click or request overwrites
 * them.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.MyJobDescriptionActivity;
import differenz.nearjobs.MyjobsAssignedFragment;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalListActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myjob_assign_joblist_adapter extends BaseAdapter {
	protected static InputStream InputStream = null;
	private Activity activity;
	List<AssignedJobListItem> items;
	/**
	 * Job last rendered or clicked. getView and every click handler overwrite it, and menuAdapter
	 * reads it when it draws the popup rows, so the options click must set it first.
	 */
	AssignedJobListItem rowItem;
	/**
	 * isDone and isUnassign record which action started the latest reload. GetJobs reads them
	 * after rebuilding the list, and nothing in this class sets either one back to 0.
	 */
	int isUnassign = 0, isDone = 0, isOpen = 0;
	/**
	 * json holds the latest raw service response. Background tasks write it, and each
	 * onPostExecute parses this field rather than its result argument.
	 */
	String json = null, res = null;
	int isHomeActivity;
	ImageLoader imageLoader;
	/**
	 * Loading, empty-URI and failed images all show the placeholder. Images are cached in memory
	 * and on disk, EXIF orientation is applied, and the corner radius is 0.
	 */
	DisplayImageOptions DisplayOptions = null;
	ImageLoaderRound imageloaderround;
	int width, height;
	private Bitmap bmp = null;
	ArrayList<String> jobpostimage;
	/**
	 * One object is reused by every AwardJobs call, and each call replaces its "AwardHouseJob"
	 * entry.
	 */
	JSONObject HouseJob = new JSONObject();
	URL url;
	/**
	 * Holder of the row that getView built most recently. The options click and popupWindow reach
	 * popUpContents and popupWindowDogs only through this field.
	 */
	ViewHolder holder;
	MyjobsAssignedFragment frg;
	Typeface tf_regular, tf_light;

	public Myjob_assign_joblist_adapter(Activity act,
			List<AssignedJobListItem> jobItems, int isHomeActivity,
			MyjobsAssignedFragment frg) {
		this.activity = act;
		// The caller's list is kept by reference, so the adapter and the caller share it until
		// GetJobs assigns a new list.
		this.items = jobItems;
		this.isHomeActivity = isHomeActivity;

		imageLoader = ImageLoader.getInstance();
		DisplayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageloaderround = new ImageLoaderRound(activity);
		// Get the dimensions of the screen
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		this.frg = frg;
		// The typefaces are loaded from assets once and then applied to every row that getView
		// inflates.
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
		// Returns the index of the first element equal to the item at position. That is position
		// itself unless an earlier element compares equal.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		View view = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are always inflated fresh, since the per-hour label may be removed from a row
		if (true) {
			view = mInflater.inflate(R.layout.myjob_assigned_listitem, null);
			holder = new ViewHolder();

			holder.title_tv = (TextView) view.findViewById(R.id.title);
			holder.category_tv = (TextView) view.findViewById(R.id.category);
			holder.assi_tv = (TextView) view.findViewById(R.id.notificationDesc);
			holder.time_tv = (TextView) view.findViewById(R.id.time);
			holder.amt_tv = (TextView) view.findViewById(R.id.amt);
			holder.done_tv = (TextView) view.findViewById(R.id.done);
			holder.b_name = (TextView) view.findViewById(R.id.per_name);
			holder.edit_menu_iv = (ImageView) view.findViewById(R.id.edit_job_iv);
			holder.b_name = (TextView) view.findViewById(R.id.per_name);
			holder.b_price = (TextView) view.findViewById(R.id.amt_assign);
			holder.proposals_tv = (TextView) view.findViewById(R.id.proposals);
			holder.banner_iv = (ImageView) view.findViewById(R.id.banner_iv);
			holder.profile_iv = (RoundedImageView) view
					.findViewById(R.id.profile_iv);
			holder.perhour = (TextView) view.findViewById(R.id.per_hour);
			holder.dollar = (TextView) view.findViewById(R.id.dollar);

			holder.perhour.setTypeface(tf_regular);
			holder.dollar.setTypeface(tf_regular);
			holder.title_tv.setTypeface(tf_regular);
			holder.amt_tv.setTypeface(tf_regular);
			holder.b_price.setTypeface(tf_regular);

			holder.category_tv.setTypeface(tf_light);
			holder.time_tv.setTypeface(tf_light);
			holder.assi_tv.setTypeface(tf_light);
			holder.done_tv.setTypeface(tf_light);
			holder.b_name.setTypeface(tf_light);
			holder.proposals_tv.setTypeface(tf_light);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}

		// rowItem fills the views below. Each click handler looks up its job again by position,
		// because later getView calls overwrite rowItem before any tap happens.
		rowItem = (AssignedJobListItem) getItem(position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("My Jobs > Assigned")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_job_click))
								.build());

				rowItem = (AssignedJobListItem) getItem(position);
				Intent i = new Intent(activity, MyJobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("userID", rowItem.getUserID());
				i.putExtra("JobStatus", rowItem.getJobStatus());
				i.putExtra("View", "2");
				activity.startActivityForResult(i, 1);
			}
		});
		isOpen = 0;
		holder.edit_menu_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("LL Clicked", "LL Clicked");
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("My Jobs > Assigned")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_options_click))
								.build());
				rowItem = (AssignedJobListItem) getItem(position);
				List<String> options;
				options = new ArrayList<String>();
				// Entries use the form "label::id". menuAdapter splits on "::", shows the label
				// and tags the view with the id, and its click handler matches these exact labels.
				options.add("See Proposals" + "::" + 0);
				options.add("Unassign" + "::" + 1);
				holder.popUpContents = new String[options.size()];
				options.toArray(holder.popUpContents);
				// popupWindow reads holder.popUpContents, so the array must be filled before this
				// call.
				holder.popupWindowDogs = popupWindow();
				// Opens the menu below the icon, shifted 5 pixels to the left.
				holder.popupWindowDogs.showAsDropDown(v, -5, 0);
			}
		});

		holder.done_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("My Jobs > Assigned")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_job_done_click))
								.build());
				rowItem = (AssignedJobListItem) getItem(position);
				// The job is captured at click time, so the dialog's Yes button completes this job
				// even if rowItem changes while the dialog is open.
				final AssignedJobListItem doneItem = rowItem;
				AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
						activity);
				helpBuilder.setTitle("Approve the job done!");
				helpBuilder
						.setMessage("You are confirming that the job has been done by "
								+ rowItem.getBidderFullName());
				helpBuilder.setCancelable(false);
				// The positive slot is labelled "No" and has no listener, so it only closes the
				// dialog. Completion runs from the negative "Yes" button.
				helpBuilder.setPositiveButton("No", null);
				helpBuilder.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AwardJobs(doneItem.getAwardedJobId(),
										doneItem.getUserID(),
										doneItem.getHouseJobId());
							}
						});
				helpBuilder.show();

			}
		});

		// Drops the decimals, so "25.50" shows as "25".
		String amt = rowItem.getAmount().split("\\.", -1)[0];
		// Both counts arrive as strings, and a non-numeric value makes parseInt throw
		// NumberFormatException here, inside getView.
		int proposals = Integer.parseInt(rowItem.getNoOfProposal());
		int newproposals = Integer.parseInt(rowItem.getNewProposal());
		// With NoOfProposal "3" and NewProposal "1" the label turns red with white text. With "3"
		// and "0" it turns newgreen. With "0" it is disabled, whatever the new count is.
		if (proposals > 0) {
			if (newproposals > 0) {
				holder.proposals_tv.setBackgroundColor(activity
						.getResources().getColor(R.color.red));

				holder.proposals_tv.setTextColor(activity
						.getResources().getColor(R.color.white));
			} else {
				holder.proposals_tv
						.setBackgroundColor(activity
								.getResources()
								.getColor(R.color.newgreen));
			}
		} else {
			holder.proposals_tv.setEnabled(false);

		}

		holder.proposals_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("My Jobs > Assigned")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_proposal_list_click))
								.build());
				rowItem = (AssignedJobListItem) getItem(position);
				Intent i = new Intent(activity, ProposalListActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("jobtitle", rowItem.getTitle());
				i.putExtra("job_status", rowItem.getJobStatus());
				i.putExtra("amt", rowItem.getAmount());
				activity.startActivityForResult(i, 1);

			}
		});

		// Only the exact string "HOURLY" keeps the per-hour label. Any other payment type removes
		// the label from its parent, leaving just the amount.
		if (rowItem.getPaymentType().equals("HOURLY")) {
			holder.amt_tv.setText(amt);
			holder.perhour.setText(" per hour ");
		} else {
			holder.amt_tv.setText(amt);
			ViewGroup v = (ViewGroup) holder.perhour.getParent();
			v.removeView(holder.perhour);
		}

		// Upper-cases only the first character, so "fix sink" becomes "Fix sink". An empty title
		// throws from charAt(0).
		holder.title_tv.setText(Character.toUpperCase(rowItem.getTitle()
				.charAt(0)) + rowItem.getTitle().substring(1));

		holder.category_tv.setText(rowItem.getCategory());
		try {
			// The entry time is stored in GMT and is converted to local time first, so convertDate
			// compares it with the local clock. On ParseException the time view keeps its layout
			// text.
			holder.time_tv.setText(" - "
					+ convertDate(CommonFunctions.convertGMTtoLocal(rowItem
							.getEntryDateTime())));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		

		// A blank or whitespace-only bidder name leaves the layout's default text in place.
		if (rowItem.getBidderFullName().trim().length() > 0) {
			holder.b_name.setText(Character.toUpperCase(rowItem
					.getBidderFullName().charAt(0))
					+ rowItem.getBidderFullName().substring(1));
		}

		// "40.00" shows as "$40", and an empty price shows as "$0".
		if (rowItem.getBidderPrice().length() > 0) {
			holder.b_price.setText("$"
					+ rowItem.getBidderPrice().split("\\.", -1)[0]);
		} else {
			holder.b_price.setText("$0");
		}

		// Only the first image path is shown. Lists built by GetJobs come from String.split(","),
		// which always returns at least one element, so those lists are never empty.
		if (rowItem.getJobPlaceImages().size() > 0) {
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL
					+ "HouseJobImages/" + rowItem.getJobPlaceImages().get(0),
					holder.banner_iv, DisplayOptions);

		} else {
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL
					+ "HouseJobImages/" + rowItem.getJobPlaceImages().get(0),
					holder.banner_iv, DisplayOptions);

			holder.banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// The bidder photo comes from the UploadedImages folder, with the placeholder resource
		// passed in as the fallback.
		imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
				+ "UploadedImages/" + rowItem.getBidderImage(),
				R.drawable.placeholder, holder.profile_iv);
		return view;
	}
	
	
	/**
	 * Builds a new focusable popup on each call, holding a ListView of holder.popUpContents. The
	 * width is 40% of the screen, for example 432 pixels on a 1080-pixel screen, and the height
	 * wraps its content.
	 */
	public PopupWindow popupWindow() {
		PopupWindow popupWindow = new PopupWindow(activity);
		// the drop down list is a list view
		ListView listViewDogs = new ListView(activity);

		// set our adapter and pass our pop up window contents
		listViewDogs.setAdapter(menuAdapter(holder.popUpContents));
		popupWindow.setFocusable(true);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		popupWindow.setWidth((int) (width * 0.4));

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listViewDogs);

		return popupWindow;
	}

	/**
	 * The returned adapter's getView creates a new TextView for each entry instead of inflating a
	 * row layout. It styles that view with the slider background, 15 px padding, black text and
	 * tf_regular.
	 */
	private ArrayAdapter<String> menuAdapter(String[] opsArray) {

		ArrayAdapter<String> adper = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, opsArray) {

			@SuppressLint("NewApi")
			@Override
			public View getView(
					int position,
					View convertView,
					android.view.ViewGroup parent) {


				String item = getItem(position);

				String[] itemArr = item.split("::");
				String text = itemArr[0];
				String id = itemArr[1];
				// These values are read from rowItem when each menu row is drawn, after the
				// options click has pointed rowItem at the tapped job.
				final String housejobid = rowItem.getHouseJobId();
				final String proposalid = rowItem.getProposalId();
				final String amount = rowItem.getAmount();
				final String jobstatus = rowItem.getJobStatus();

				final TextView listItem = new TextView(activity);
				listItem.setBackgroundColor(activity
						.getResources().getColor(R.color.white));
				listItem.setText(text);
				listItem.setTag(id);
				 listItem.setTextSize(15);
				 listItem.setBackground(activity
						.getResources().getDrawable(R.drawable.slidermenu_bg));
				 listItem.setTypeface(tf_regular);
				 listItem.setPadding(15, 15, 15, 15);
                 listItem.setTextColor(activity
 						.getResources().getColor(R.color.black));

				listItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Dispatch compares the displayed label text, so renaming an entry in the
						// options list also means changing it here. After either action, or a tap
						// on any other label, the popup held in holder is dismissed.
						if (listItem.getText().toString()
								.equals("See Proposals")) {

							Intent i = new Intent(activity,
									ProposalListActivity.class);
							i.putExtra("houseJobId", housejobid);
							i.putExtra("job_status", jobstatus);
							i.putExtra("amt", amount);
							activity.startActivityForResult(i, 1);
						} else if (listItem.getText().toString()
								.equals("Unassign")) {
							UnAssignJob(proposalid, housejobid);
						}
						holder.popupWindowDogs.dismiss();

					}

				});

				return listItem;
			}
		};

		return adper;
	}


	/**
	 * Returns the time elapsed from ChatDate to now as "Nd Nh ago" and drops the minutes. Both
	 * dates use "yyyy-MM-dd HH:mm:ss", and "now" is formatted and parsed again, so it is also cut
	 * to whole seconds.
	 */
	public String convertDate(String ChatDate) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new java.util.Date();
		String currentDate = df.format(date).toString();
		java.util.Date d1 = df.parse(currentDate);
		java.util.Date d2 = df.parse(ChatDate);
		long diff = d1.getTime() - d2.getTime();

		int diffSeconds = (int) (diff / 1000);
		int numberOfDays = 0;
		int hours = 0;
		// For example, 1640 minutes gives hours 27 and mins 20, then days 1 and hours 3, so the
		// result is "1d 3h ago". Anything under an hour, including a future time with a negative
		// difference, gives "0d 0h ago".
		int mins = diffSeconds / 60;
		if (mins >= 60) {
			hours = mins / 60;
			mins = mins - (hours * 60);
			if (hours >= 24) {
				numberOfDays = (int) (hours / 24);
				hours = hours - (numberOfDays * 24);
			}

		}

		return numberOfDays + "d" + " " + hours + "h ago";

	}

	/**
	 * Holds the view references of one row, plus the entries and popup window for that row's
	 * options menu.
	 */
	public class ViewHolder {
		RoundedImageView profile_iv;
		ImageView banner_iv, edit_menu_iv;
		TextView proposals_tv, title_tv, category_tv, b_price, time_tv, amt_tv,
				done_tv, b_name, dollar, perhour;
		LinearLayout menu;
		String[] popUpContents;
		PopupWindow popupWindowDogs;
		TextView assi_tv;
		

	}

	/**
	 * Marks an awarded job complete. The request body is {"AwardHouseJob": {AwardedJobID,
	 * CompletedDateTime, UserId, HouseJobID}}, where CompletedDateTime is the current local time
	 * converted to GMT.
	 */
	private void AwardJobs(final String AwardedJobID, final String UserId,
			final String HouseJobID) {

		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(activity, "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			};

			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL
						+ "CompleteAwardedJob";

				JSONObject Obj = new JSONObject();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String CompletedDateTime = null;
				try {
					CompletedDateTime = CommonFunctions
							.convertLocaltoGMT(dateFormat.format(date)
									.toString());
				} catch (ParseException e1) {
					// If the conversion fails, CompletedDateTime stays null. org.json's put
					// removes a key when its value is null, so the request is then sent without
					// that field.
					e1.printStackTrace();
				}
				try {
					Obj.put("AwardedJobID", AwardedJobID);
					Obj.put("CompletedDateTime", CompletedDateTime);
					Obj.put("UserId", UserId);
					Obj.put("HouseJobID", HouseJobID);

					HouseJob.put("AwardHouseJob", Obj);

					Log.i("json ", HouseJob.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl, HouseJob);

				Log.i("json ", json);
				return json;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				try {
					try {
						// The response is parsed only to check that it is JSON; its contents are
						// not inspected. A parse failure, or any other exception, skips setting
						// isDone and skips the reload.
						JSONObject jobjJSON = new JSONObject(json);
						isDone = 1;
						// The progress bar was destroyed just above, and GetJobs creates its own
						// in onPreExecute.
						new GetJobs().execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {

				}

			};
		}.execute();
	}

	private void UnAssignJob(final String ProposalId, final String HouseJobID) {

		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(activity, "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			};

			// The job and proposal ids travel in the URL path, and the posted body is empty.
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL
						+ "spUnAssignJob/" + HouseJobID + "/" + ProposalId;

				JSONObject Obj = new JSONObject();

				json = CommonFunctions.postJSON(serverurl, "");

				Log.i("json ", json);
				return json;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				try {
					try {
						JSONObject jobjJSON = new JSONObject(json);
						isUnassign = 1;
						new GetJobs().execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {

				}

			};
		}.execute();
	}

	/**
	 * Reloads the user's jobs from the service and rebuilds the list that this adapter shows.
	 */
	public class GetJobs extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(activity, "",
					R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {

			// getting JSON string from URL

			String serverurl = NearJobsConfig.SERVICE_URL + "/MyJobList_Ver1";

			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();
			try {

				// The request body is {"HouseJob": {"UserId": saved UserID preference}}.
				Obj.put(
						"UserId",
						CommonFunctions.getPreference(activity, "UserID", ""));

				Obj1.put("HouseJob", Obj);

			} catch (JSONException e) {

				Log.i("dev", "dsvvdsva");
				e.printStackTrace();
			}
			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("dev111", json.toString());

			return json;

		}

		@Override
		protected void onPostExecute(String result) {

			try {

				CommonFunctions.destroyProgressBar();
				List<AssignedJobListItem> rowItems = new ArrayList<AssignedJobListItem>();
				try {
					// If the response is not JSON, the outer catch leaves items untouched and the
					// list is not refreshed.
					JSONObject jsonObj = new JSONObject(json);

					try {
						// Any later JSONException, including a missing key in getString, leaves
						// the list cleared, and the catch below calls notifyDataSetChanged.
						items.clear();
						JSONArray Jobs = (JSONArray) jsonObj.get("HouseJobList");

						for (int i = 0; i < Jobs.length(); i++) {

							JSONObject objects = Jobs.getJSONObject(i);

							// getString throws for any missing key, so every field read here is
							// required for each job.
							String name = objects.getString("JobPosterName");
							String posterimage = objects
									.getString("JobPosterImage");
							String postImages = objects
									.getString("JobPlaceImage");
							String AwardedJobId = objects
									.getString("AwardedJobId");
							String title = objects.getString("JobTitle");
							String km = objects.getString("Distance");
							String PaymentMethod = objects
									.getString("PaymentMethod");

							String amt = objects.getString("Amount");

							String paymentype = objects.getString("PaymentType");
							String houseJobId = objects.getString("HouseJobID");
							String tagFlaf = objects.getString("TagFlag");
							String ProposalId = objects.getString("ProposalId");
							String Category = objects.getString("Category");
							String JobStatus = objects.getString("JobStatus");
							String EntryDateTime = objects
									.getString("EntryDateTime");
							String NewProposal = objects
									.getString("NewProposal");
							String NoOfProposal = objects
									.getString("NoOfProposal");
							String BidderFullName = objects
									.getString("BidderFullName");
							String BidderImage = objects
									.getString("BidderImage");
							String BidderPrice = objects
									.getString("BidderPrice");
							String JobSeekerUserId = objects
									.getString("JobSeekerUserId");

							ArrayList<String> list = new ArrayList<String>();
							// Image paths arrive as one comma-separated string, so "a.jpg,b.jpg"
							// becomes two entries.
							String[] imagePaths = postImages.split(",");

							for (String image : imagePaths) {
								Log.i("dev111", image);
								list.add(image);
							}
							// Only jobs with status "2" are kept. The item's user id is the saved
							// UserID preference, not a value from the response.
							if (JobStatus.equals("2")) {

								AssignedJobListItem item = new AssignedJobListItem(
										posterimage, list, name, title, km,
										amt, paymentype, houseJobId, tagFlaf,
										CommonFunctions.getPreference(activity, "UserID", ""),
										ProposalId, JobStatus, Category,
										EntryDateTime, BidderFullName,
										BidderImage, BidderPrice, NewProposal,
										NoOfProposal, AwardedJobId,
										JobSeekerUserId, PaymentMethod);

								rowItems.add(item);
							}

						}
						// items now points at a new list, so from this point the list passed to
						// the constructor is no longer the one this adapter shows.
						items = rowItems;
						notifyDataSetChanged();

						// isDone is checked first, so when both flags are 1 only CHangeFragment
						// runs.
						if (isDone == 1) {
							frg.CHangeFragment();
						} else if (isUnassign == 1) {
							frg.CHangeFragment2();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} finally {

			}

		}
	}

}
