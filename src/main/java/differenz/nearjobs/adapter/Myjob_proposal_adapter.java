/*
 * Shows the proposals sent for one house job as list rows and lets the job poster award one of
 * them. getView builds every row from a freshly inflated layout. Each row shows the proposal's
 * age, its message, its certification, the offered whole-dollar amount, the tasker's name, a star
 * image and an avatar. Tapping a row marks it read and opens the tasker's portfolio, and Reply
 * opens the proposal chat. While no proposal is awarded, the award button runs AwardJobs. On
 * success AwardJobs runs GetProposals, which reloads the list for the adapter's job id, replaces
 * items, recomputes IsAssignedJob and redraws. The rowItem and json fields are shared between row
 * drawing, click handlers and both background tasks.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalChatActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.TaskerPortfolioActivity;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.Proposals;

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

/**
 * The rows come from items, which starts as the list passed in and is swapped for a rebuilt list
 * after a successful award.
 */
public class Myjob_proposal_adapter extends BaseAdapter {
	private Activity activity;
	List<Proposals> items;
	Proposals rowItem;
	ViewHolder holder;
	Typeface tf_regular,tf_light;

	ImageLoader imageloader;
	ImageLoaderRound imageloaderround;

	
	
	/**
	 * isAssigned selects the row mode in getView: 1 shows status buttons, and any other value
	 * offers "AWARD JOB" on every row. MyhouseJobId is kept only to build the GetProposals reload
	 * URL. Both fonts are loaded from assets once per adapter, not once per row.
	 */
	public Myjob_proposal_adapter(Activity act, ArrayList<Proposals> proposals,int isAssigned,String MyhouseJobId) {
		this.IsAssignedJob=isAssigned;
		this.housejobid=MyhouseJobId;
		this.activity = act;
		this.imageloader = new ImageLoader(activity);
		this.imageloaderround = new ImageLoaderRound(activity);
		this.items = proposals;
		this.tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");
		this.tf_light = Typeface.createFromAsset(act.getAssets(),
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
		// indexOf returns the first equal element's index, so two equal proposals would share an
		// id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holder = null;
		// rows are always inflated fresh, since the award button may be removed from a row
		View vi = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (vi == null) {
			vi = mInflater.inflate(R.layout.myjob_proposals_listitem, null);

			holder = new ViewHolder();

			// ------------- Buttons ---------------------

			holder.btnAwarded = (Button) vi.findViewById(R.id.awarded);
			holder.btnReply = (Button) vi.findViewById(R.id.reply);

			holder.btnAwarded.setTypeface(tf_regular);
			holder.btnReply.setTypeface(tf_regular);

			// ---------------- TextView ---------------------
			holder.time_tv = (TextView) vi.findViewById(R.id.time);
			holder.time_tv2 = (TextView) vi.findViewById(R.id.time2);
			holder.specialities_tv = (TextView) vi.findViewById(R.id.specialities);

			holder.msg_tv = (TextView) vi.findViewById(R.id.msg);
			holder.category_tv = (TextView) vi.findViewById(R.id.certifications);
			holder.amt_tv = (TextView) vi.findViewById(R.id.offeredprice);

			holder.name_tv = (TextView) vi.findViewById(R.id.name);

			// ------------- ImageView ---------------------

			holder.profile_iv = (RoundedImageView) vi.findViewById(R.id.profile_iv);
			holder.mainll = (LinearLayout) vi.findViewById(R.id.mainll);

			holder.tick_layout = (LinearLayout) vi.findViewById(R.id.tick_layout);

			holder.enter = (ImageView) vi.findViewById(R.id.enter);
			
			// ----------- Set Font ----------------
			holder.time_tv.setTypeface(tf_light);
			holder.time_tv2.setTypeface(tf_light);
			holder.msg_tv.setTypeface(tf_light);
			holder.category_tv.setTypeface(tf_light);

			holder.amt_tv.setTypeface(tf_light);

			holder.specialities_tv.setTypeface(tf_light);

			holder.name_tv.setTypeface(tf_light);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// rowItem is a field, so after a layout pass it holds whichever row was drawn last. The
		// click handlers below therefore look their item up again by the captured position.
		rowItem = (Proposals) getItem(position);
		try {
			// The GMT timestamp is converted to local time and then to a relative age. If parsing
			// fails, both views keep their layout text. time_tv and time_tv2 get the same text
			// because status mode hides time_tv.
			holder.time_tv.setText(convertDateToDayMinuteFormat(CommonFunctions
					.convertGMTtoLocal(rowItem.getProposalDateTime())));
			
			holder.time_tv2.setText(convertDateToDayMinuteFormat(CommonFunctions
					.convertGMTtoLocal(rowItem.getProposalDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The first letter is capitalised only when the message is non-blank after trimming. A
		// blank message leaves the layout's text.
		if (rowItem.getTxtMsg().toString().trim().length()>0)
			holder.msg_tv.setText(Character.toUpperCase(rowItem.getTxtMsg().charAt(0))
					+ rowItem.getTxtMsg().substring(1));
		holder.category_tv.setText(rowItem.getCertification());
		// The text before the amount's first dot is shown without rounding, so "45.99"
		// is shown as "offered : $45".
		holder.amt_tv.setText("offered : $"+rowItem.getAmount().split("\\.", -1)[0]);
		holder.name_tv.setText(rowItem.getFirstName()+" "+rowItem.getLastName());
		// Only unread rows ("0") are restyled. Read rows need no reset because each row is
		// inflated fresh.
		if(rowItem.getIsRead().equals("0"))
		{
			holder.mainll.setBackgroundColor(activity.getResources().getColor(R.color.gray));
			holder.btnReply.setBackgroundColor(activity.getResources().getColor(R.color.black));
		}
		// Only the exact strings "0" to "5" pick a drawable. Any other value, such as "4.5", keeps
		// the layout's image.
		String Rating=rowItem.getRating();
		if(Rating.equalsIgnoreCase("0"))
			holder.enter.setImageResource(R.drawable.stars_0);
		else if(Rating.equalsIgnoreCase("1"))
			holder.enter.setImageResource(R.drawable.stars_1);
		else if(Rating.equalsIgnoreCase("2"))
			holder.enter.setImageResource(R.drawable.stars_2);
		else if(Rating.equalsIgnoreCase("3"))
			holder.enter.setImageResource(R.drawable.stars_3);
		else if(Rating.equalsIgnoreCase("4"))
			holder.enter.setImageResource(R.drawable.stars_4);
		else if(Rating.equalsIgnoreCase("5"))
			holder.enter.setImageResource(R.drawable.starfilled);
		
		holder.mainll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				 NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)", "Click").setLabel(activity.getString(R.string.adapter_proposal_click)).build());

				
				rowItem = (Proposals) getItem(position);
				// The read flag changes only in the local item. notifyDataSetChanged redraws the
				// list so the gray unread background disappears before the portfolio opens.
				rowItem.setIsRead("1");
				notifyDataSetChanged(); 
			
				Intent profile=new Intent(activity,TaskerPortfolioActivity.class);
				profile.putExtra("userId",rowItem.getUserid());
				activity.startActivity(profile);
			}
		});

		// For an awarded proposal the button shows the job status: "3" gives PAYMENT, "4" or "5"
		// gives PAID, and anything else gives AWARDED. For example, status "4" fails the first
		// test, fails the "not 4 and not 5" test, and so reaches PAID. In this mode the button has
		// no click listener. Rows that were not awarded lose the button entirely, and Reply
		// stretches to full width with 20px vertical padding. Removing the button affects only
		// this freshly inflated row.
		if (IsAssignedJob==1)
		{
			if (rowItem.getIsAwarded().equals("1")) {
				if (rowItem.getJobstatus().equals("3"))
				{
					holder.btnAwarded.setText("PAYMENT");
				}
				else if (!rowItem.getJobstatus().equals("4")&&!rowItem.getJobstatus().equals("5"))
				{
					holder.btnAwarded.setText("AWARDED");
				}
				else
				{
					holder.btnAwarded.setText("PAID");
				}
				
				holder.tick_layout.setVisibility(View.VISIBLE);
				holder.time_tv.setVisibility(View.INVISIBLE);
			}
			else
			{
				ViewGroup v = (ViewGroup) holder.btnAwarded.getParent();
				v.removeView(holder.btnAwarded);
				
				LinearLayout.LayoutParams vpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				holder.btnReply.setPadding(0,20,0,20);
				holder.btnReply.setLayoutParams(vpp);
				
			}
		}
		else
		{
			// In award mode every row gets the award button, and tapping it sends that row's job
			// and proposal ids.
			holder.btnAwarded.setText("AWARD JOB");
			holder.btnAwarded.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View for_award) {
					 NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)", "Click").setLabel(activity.getString(R.string.adapter_job_assigned_click)).build());

					rowItem = (Proposals) getItem(position);
					
					
					AwardJobs(rowItem.getHouseJobID(),rowItem.getProposalID());
					
				}


			});
		}
		
		holder.btnReply.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view_chat) {
				
				 NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)", "Click").setLabel(activity.getString(R.string.adapter_chat_reply_click)).build());

				rowItem = (Proposals) getItem(position);
				Intent reply = new Intent(activity,
						ProposalChatActivity.class);
				reply.putExtra("houseJobId", rowItem.getHouseJobID());
				// Besides the ids and award flag, the chat screen receives fixed markers saying it
				// was opened by the poster from this proposal list.
				reply.putExtra("posterName", "1");
				reply.putExtra("isAwarded", rowItem.getIsAwarded());
				reply.putExtra("pid", rowItem.getProposalID());
				reply.putExtra("NotficationFrom", "");
				reply.putExtra("view", "fromProposals");
				activity.startActivity(reply);

			}
		});
		
		
		// The default avatar is decoded and scaled up on every call, fourfold in each direction
		// without filtering. For example, a 50x50 image becomes 200x200. It stays in place until
		// the round loader replaces it.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.avatar1);
		bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 4,
				bmp.getHeight() * 4, false);
		holder.profile_iv.setImageBitmap(bmp);
		// A remote picture is requested only when the name is non-blank. Its URL is IMAGE_URL +
		// "UploadedImages/" + the picture name.
		if(rowItem.getPicture().toString().trim().length()>0){

			imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + rowItem.getPicture(),R.drawable.avatar1, holder.profile_iv);
		}


		return vi;
	}

	/**
	 * Holds the views that getView finds by id, and is stored as the row's tag.
	 */
	public class ViewHolder {
		ImageView enter;
		Button btnAwarded, btnReply;
		ImageView banner_iv;

		TextView proposals_tv, time_tv, msg_tv,time_tv2;
		TextView category_tv, specialities_tv, name_tv, amt_tv;
		RoundedImageView profile_iv;
		LinearLayout tick_layout;
		LinearLayout mainll;
		
	}
	/**
	 * Formats the age of ChatDate as weeks and leftover days, dropping hours, minutes and seconds.
	 * For example, 10 days 5 hours gives "1wk 3d ago", and anything under a day gives "0wk 0d
	 * ago".
	 */
	public String convertDate(String ChatDate)
			throws ParseException {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// Formatting the current time and parsing it back drops milliseconds. Both dates are then
		// read with the same pattern in the default time zone.
		String currentDate = df.format(date).toString();

		final Date d1 = df.parse(currentDate);
		final Date d2 = df.parse(ChatDate);

		long diff = d1.getTime() - d2.getTime();

		int seconds = (int) (diff / 1000);
		int mins = 0;
		int hours = 0;
		int numberOfDays = 0;
		int numberOfWeek = 0;

		if (seconds >= 60) {

			mins = seconds / 60;
			seconds = seconds - mins * 60;

			if (mins >= 60) {
				hours = mins / 60;
				mins = mins - hours * 60;

				if (hours >= 24) {
					numberOfDays = hours / 24;
					hours = hours - numberOfDays * 24;

				}
			}
		}

		int tempNoOfDays = numberOfDays;

		// converting days into weeks
		if (tempNoOfDays >= 7) {
			// tempNoOfDays / 7 is already integer division, so Math.floor changes nothing for
			// non-negative day counts.
			int temp = (int) Math.floor(tempNoOfDays / 7);
			numberOfWeek = numberOfWeek + temp;
			tempNoOfDays = tempNoOfDays - temp * 7;

		}

		return numberOfWeek + "wk " + tempNoOfDays + "d ago";

	}

	/**
	 * Picks the coarsest useful unit. 45 minutes gives "45m ago", 90 minutes "1h 30m ago", exactly
	 * 2 hours "2h ago", 26h30m "1d 2h ago", and any age of 3 days or more only "Nd ago".
	 */
	public String convertDateToDayMinuteFormat(String ChatDate)
			throws ParseException {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = df.format(date).toString();

		final Date d1 = df.parse(currentDate);
		final Date d2 = df.parse(ChatDate);

		long diff = d1.getTime() - d2.getTime();

		int seconds = (int) (diff / 1000);
		int mins = seconds / 60;
		String returnDate;

		if (mins >= 60) {
			int hours = mins / 60;
			mins = mins - hours * 60;

			if (hours >= 24) {
				int numberOfDays = hours / 24;
				hours = hours - numberOfDays * 24;

				// The 3-day test runs before the 1-day test, so hours are shown only for ages of 1
				// or 2 days.
				if (numberOfDays >= 3) {
					return numberOfDays + "d ago";
				}
				if (numberOfDays >= 1) {
					return numberOfDays + "d " + hours + "h ago";
				}
			}
			returnDate = mins > 0 ? hours + "h " + mins + "m ago" : hours + "h ago";
		} else {
			returnDate = mins + "m ago";
		}

		return returnDate;

	}


	protected static InputStream InputStream = null;
	/**
	 * json holds the last server response and is written by both AwardJobs and GetProposals.
	 */
	String json = null;	
	/**
	 * HouseJob is reused across awards. Each put replaces its "AwardHouseJob" entry, so only the
	 * latest request is sent.
	 */
	JSONObject HouseJob = new JSONObject();
	private Bitmap bmp = null;
	URL url;
	int IsAward = 0;
	ArrayList<String> jobpostimage;
	String housejobid;
	int isHomeActivity;
	int IsAssignedJob;
	
	
	
	
	/**
	 * Posts {"AwardHouseJob": {AwardedDateTime, ProposalID, HouseJobID}} to InsertAwardHouseJob
	 * with a progress bar shown. The timestamp is the current local time converted to GMT.
	 */
	private void AwardJobs(final String HouseJobID,final String proposalId) {
		AsyncTask<String, String, String> awardJobs = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "InsertAwardHouseJob";
				JSONObject Obj = new JSONObject();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String CompletedDateTime = null;
				try {
					CompletedDateTime = CommonFunctions.convertLocaltoGMT((dateFormat.format(date)
							.toString()));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				try {
					Obj.put("AwardedDateTime", CompletedDateTime);
					Obj.put("ProposalID", proposalId);
					Obj.put("HouseJobID", HouseJobID);

					HouseJob.put("AwardHouseJob", Obj);

				} catch (JSONException e) {

					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl, HouseJob);

				Log.i("json ", json);

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				try {
					JSONObject jsonObj;
					// The response is read from the json field, which holds the same string as
					// result.
					jsonObj = new JSONObject(json);

					String message = jsonObj.getString("Message");
					// Only a "Message" exactly equal to "Success" continues. Any other message,
					// bad JSON or a missing key just dismisses the progress bar, and exceptions
					// are only logged.
					if (message.equals("Success")) {
						IsAward = 1;
						
						CommonFunctions.setPreference(activity, "isAwarded", "1");
						
						// The reload shows its own progress bar and rebuilds the rows, so the
						// awarded proposal switches to status mode.
						new GetProposals().execute();

					} 

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		awardJobs.execute();

	}


	/**
	 * Fetches every proposal for housejobid with an empty POST body and rebuilds items from the
	 * "ProposalList" array.
	 */
	private class GetProposals extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String serverurl = NearJobsConfig.SERVICE_URL+ "ListAllProposalByJobID/"+ housejobid;
			json = CommonFunctions.postJSON(serverurl,"");
			Log.i("jay111", json.toString());
			return json;
		}

		protected void onPostExecute(String result) {
			try {
				CommonFunctions.destroyProgressBar();

				ArrayList<Proposals> objs = new ArrayList<Proposals>();

				try {
					JSONObject jsonObj = new JSONObject(json);
					int cnt=0;
					JSONArray jobs = (JSONArray) jsonObj.get("ProposalList");
					for (int i = 0; i < jobs.length(); i++) {
						// getString throws if any listed key is missing. One incomplete entry
						// therefore abandons the whole rebuild, and items stay unchanged.
						JSONObject objects = jobs.getJSONObject(i);
						String Amount = objects.getString("Amount");
						String Certification = objects
								.getString("Certification");
						String FirstName = objects.getString("FirstName");
						String HouseJobID = objects.getString("HouseJobID");
						String IsAwarded = objects.getString("IsAwarded");
						if (IsAwarded.equals("1"))
						{
							cnt++;
						}
						String IsRead = objects.getString("IsRead");
						String IsTxtMsgChanged = objects
								.getString("IsTxtMsgChanged");
						String LastName = objects.getString("LastName");
						String Picture = objects.getString("Picture");

						String ProposalDateTime = objects
								.getString("ProposalDateTime");

						String ProposalID = objects.getString("ProposalID");
						String TxtMsg = objects.getString("TxtMsg");
						String UserID = objects.getString("UserID");
						String UserName = objects.getString("UserName");
						String Rating = objects.getString("Rating");

						// The response carries no job status, so every rebuilt proposal takes the
						// status of whichever proposal rowItem last held.
						Proposals obj = new Proposals(Amount, Certification,
								FirstName, HouseJobID, IsAwarded, IsRead,
								IsTxtMsgChanged, LastName, Picture,
								ProposalDateTime, ProposalID, TxtMsg, UserID,
								UserName, rowItem.getJobstatus(),Rating);
						objs.add(obj);

					}
					// Any awarded proposal switches every row to status mode. An empty list gives
					// no rows and award mode.
					if (cnt>0)
					{
						IsAssignedJob=1;
					}
					else
					{
						IsAssignedJob=0;
					}
					items=objs;
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} finally {
				// The finally block dismisses the progress bar even if an exception other than
				// JSONException escapes the parsing.
				CommonFunctions.destroyProgressBar();
			}
		}
	}
}
