/*
 * Backs the list of the user's own posted jobs: getView builds one row per AssignedJobListItem,
 * styles it by its JobStatus string ("1" to "5"), and wires row, button and overflow-menu clicks
 * to other screens, confirmation dialogs or server calls. The overflow menu is a PopupWindow whose
 * ListView uses menuAdapter; its "label::id" entries must be stored in holder.popUpContents before
 * popupWindow() reads them. Server actions are AsyncTasks that post to NearJobsConfig.SERVICE_URL
 * behind a progress bar, and unassigning or completing a job then runs GetJobs, which refetches
 * the list, replaces items and calls notifyDataSetChanged. The fields holder, rowItem, tagid, json
 * and res are shared by every row and task, so the click handlers in getView reload rowItem from
 * their own position first. Payments are handed to MyjobsAllFragment.makePayment.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.FeedBackActivity;
import differenz.nearjobs.InviteTaskersActivity;
import differenz.nearjobs.MyJobDescriptionActivity;
import differenz.nearjobs.PostNearJobsEdit1Activity;
import differenz.nearjobs.MyjobsAllFragment;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.PaymentDetailsActivity;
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

public class Myjob_all_joblist_adapter  extends BaseAdapter{
	private Activity activity;
	/**
	 * Shared scratch values: tagid holds the start/stop code worked out in menuAdapter, json holds
	 * the raw body of the latest server reply, and res holds its "Message" field. Every AsyncTask
	 * below writes json, so a reply can be overwritten by a later task.
	 */
	String tagid=null,json=null,res=null;
	private Bitmap bmp=null;
	List<AssignedJobListItem> items;
	int isHomeActivity;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageLoaderRound ImageLoaderround;
	/**
	 * Holder of the row most recently built by getView. popupWindow() and the menu's dismiss call
	 * read it, so the menu uses whichever holder was assigned last.
	 */
	Myjob_all_joblist_adapter.ViewHolder holder;
	/**
	 * Row item the code is working on, shared across rows. Each click handler in getView sets it
	 * from its own position before use, and menuAdapter reads it while rendering the menu that the
	 * click just opened.
	 */
	AssignedJobListItem rowItem;
	protected static InputStream InputStream=null;
	/**
	 * Request body reused by every AwardJobs call; each call overwrites its "AwardHouseJob" key
	 * rather than building a new object.
	 */
	JSONObject HouseJob=new JSONObject();
	int width,height;
	URL url;
	ArrayList<String> jobpostimage;
	Typeface tf_regular;
	Typeface tf_light;
	/**
	 * Amount box of the second payment dialog; the dialog's "Ok" handler reads its text when
	 * clicked.
	 */
	EditText input;
	/**
	 * Fragment that owns this list; the payment dialogs call its makePayment with the amount, the
	 * row item and its position.
	 */
	MyjobsAllFragment frg;
	
	/**
	 * The adapter keeps jobItems by reference, so GetJobs' items.clear() empties that same list
	 * object before it switches the adapter to a new list.
	 */
	public Myjob_all_joblist_adapter(Activity act,List<AssignedJobListItem> jobItems,int isHomeActivity,MyjobsAllFragment frg){
		activity=act;
		this.frg=frg;
		this.items=jobItems;
		this.isHomeActivity=isHomeActivity;
		imageLoader = ImageLoader.getInstance();
		// Banner image options: the placeholder drawable shows while loading, for an empty URI and
		// on failure, results are cached in memory and on disk, and RoundedBitmapDisplayer(0)
		// gives a corner radius of 0.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder)
		.showImageOnFail(R.drawable.placeholder)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		ImageLoaderround=new ImageLoaderRound(activity);
		
		// Screen size is read once here; popupWindow() reads the display width again on each call.
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		// Fonts are loaded from assets once per adapter and shared by every row, not created again
		// in each getView call.
		tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf"); 
		tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf"); 


	}
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf finds the first element equal to the item, so the id is the position itself
		// unless an equal item appears earlier in the list.
		return this.items.indexOf(getItem(position));
	}
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// vi starts as null, so every call inflates a fresh row and never reuses convertView. That
		// is why the removeView calls further down can drop child views from this row without
		// touching any other row.
		holder=null; 
		View vi = null; 
		final LayoutInflater mInflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE); 

		if (vi == null) { 
			vi = mInflater.inflate(R.layout.myjob_all_listitem, null);    


			holder = new ViewHolder();

			holder.title_tv=(TextView) vi.findViewById(R.id.title);
			holder.category_tv=(TextView) vi.findViewById(R.id.category);
			holder.time_tv=(TextView) vi.findViewById(R.id.time);
			holder.amt_tv=(TextView) vi.findViewById(R.id.amt);
			holder.ll=(RelativeLayout) vi.findViewById(R.id.jobcompletedperson);
			holder.review_tv=(TextView) vi.findViewById(R.id.leavereview);
			holder.b_name=(TextView) vi.findViewById(R.id.per_name);
			holder.comp_tv=(TextView) vi.findViewById(R.id.notificationDesc);
			holder.b_price=(TextView)vi.findViewById(R.id.amt_assign);
			holder.proposals_tv=(TextView) vi.findViewById(R.id.placeoffer);
			holder.banner_iv=(ImageView)vi.findViewById(R.id.banner_iv);
			holder.profile_iv=(RoundedImageView)vi.findViewById(R.id.profile_iv);
			holder.completed_tv=(TextView)vi.findViewById(R.id.completed);
			holder.menu_iv=(ImageView)vi.findViewById(R.id.edit_job_iv);
			holder.perhour=(TextView)vi.findViewById(R.id.per_hour);
			holder.dollar=(TextView)vi.findViewById(R.id.dollar);
			
			
			// Titles and amounts use the regular font; secondary labels use the light one.
			holder.perhour.setTypeface(tf_regular);
			holder.dollar.setTypeface(tf_regular);
			holder.title_tv.setTypeface(tf_regular);
			holder.amt_tv.setTypeface(tf_regular);
			holder.b_price.setTypeface(tf_regular);
			holder.category_tv.setTypeface(tf_light);
			holder.time_tv.setTypeface(tf_light);
			holder.review_tv.setTypeface(tf_light);
			holder.b_name.setTypeface(tf_light);
			holder.proposals_tv.setTypeface(tf_light);
			holder.completed_tv.setTypeface(tf_light);
			holder.comp_tv.setTypeface(tf_light);

			vi.setTag(holder); 
		} 
		else 
			holder = (ViewHolder)vi.getTag();

		rowItem = (AssignedJobListItem)getItem(position);

		// Builds the overflow menu for the tapped row. The entries depend on JobStatus (and on
		// TagFlag for status "1"), are copied into holder.popUpContents, and then popupWindow()
		// builds the window, which reads those contents.
		holder.menu_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("LL Clicked", "LL Clicked");
				rowItem=(AssignedJobListItem)getItem(position);

				if(rowItem.getJobStatus().equals("1")) {
					List<String> options=new ArrayList<String>();
					options.clear();
					// TagFlag "true" offers "Start Proposal"; any other value offers "Invite
					// Worker" and "Stop Proposal". menuAdapter later maps this flag to the code
					// sent to the server.
					if(rowItem.getTagFlag().equals("true")) {
						Log.i("rowitem",rowItem.getTagFlag());
						options.add("Edit::0");
						options.add("Start Proposal::1");
					}
					else {
						options.add("Edit::0");
						options.add("Invite Worker::1");
						options.add("Stop Proposal::2");
					}
					
					// toArray fills the presized array in place, so popUpContents matches the list
					// order, e.g. {"Edit::0","Start Proposal::1"}.
					holder.popUpContents = new String[options.size()];
					options.toArray(holder.popUpContents);

					holder.popupWindowDogs = popupWindow();  

				}
				else if(rowItem.getJobStatus().equals("2"))
				{
					List<String> options=new ArrayList<String>();
					options.clear();
					options.add("See Proposals::0");
					options.add("Unassign::1");
					holder.popUpContents = new String[options.size()];
					options.toArray(holder.popUpContents);

					holder.popupWindowDogs = popupWindow();  

				}
				else if(rowItem.getJobStatus().equals("3") || rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5"))
				{

					List<String> options=new ArrayList<String>();
					options.clear();
					options.add("Proposals::0");
					options.add("Payment Details::1");
					options.add("Send a report::2");
					holder.popUpContents = new String[options.size()];
					options.toArray(holder.popUpContents);

					holder.popupWindowDogs = popupWindow();  
				}
				// Anchors the menu under the tapped icon, shifted 5 pixels to the left.
				holder.popupWindowDogs.showAsDropDown(v, -5, 0);

			}
		});


		// A tap anywhere on the row is logged to analytics and opens the job description screen
		// with this row's job id, user id, status and a "View" extra of "2".
		vi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > All", "Click")
				.setLabel(activity.getString(R.string.adapter_job_click))
						.build());		
				rowItem=(AssignedJobListItem)getItem(position);

				Intent i=new Intent(activity,MyJobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("userID", rowItem.getUserID());
				i.putExtra("JobStatus", rowItem.getJobStatus());
				i.putExtra("View", "2");
				activity.startActivity(i);

			}
		});

		// Keeps only the part before the first "." ("25.00" becomes "25").
		String amt=rowItem.getAmount().split("\\.", -1)[0];

		// NoOfProposal and NewProposal must be integer strings; anything else makes parseInt throw
		// out of getView.
		int proposals=Integer.parseInt(rowItem.getNoOfProposal());
		final int newproposals=Integer.parseInt(rowItem.getNewProposal());

		// Colours the proposals button: red with white text when there are new proposals, newgreen
		// when all are seen, disabled when there are none. The status "1" and "2" branches apply
		// the same rule again before attaching their listeners.
		if(proposals>0)
		{
			if(newproposals>0) {
				holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.red));
				holder.proposals_tv.setTextColor(activity.getResources().getColor(R.color.white));
			}else
				holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));
		}
		else
			holder.proposals_tv.setEnabled(false);

		if(rowItem.getJobStatus().equals("1")) {

			rowItem=(AssignedJobListItem)getItem(position);

			// Status "1" rows have no completion button, no assigned-worker block (removed from
			// its parent) and no worker photo.
			holder.completed_tv.setVisibility(View.INVISIBLE);
			((ViewManager)holder.ll.getParent()).removeView(holder.ll);
			holder.profile_iv.setVisibility(View.INVISIBLE);
			
			holder.proposals_tv.setText("Proposal(s)");
			
			if(proposals>0)
			{
				if(newproposals>0) {
					holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.red));
					holder.proposals_tv.setTextColor(activity.getResources().getColor(R.color.white));
				}else
					holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));

				// Opening the proposals of a status "1" job first clears its new-proposal badge;
				// newproposals is the value captured when this row was built.
				holder.proposals_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						rowItem=(AssignedJobListItem)getItem(position);

						NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > All", "Click")
						.setLabel(activity.getString(R.string.adapter_proposal_list_click))
						.build());			
						if(newproposals>0) 
						{

							try
							{
								// Example: NotificationCount "5" and NewProposal "2" leave 3,
								// which is shown and saved. NewProposal "7" gives -2, so the
								// counter view is hidden and "0" is saved. An empty preference
								// makes parseInt throw; the catch only logs it, so the row's badge
								// below is still reset.
								int counter=Integer.parseInt(CommonFunctions.getPreference(activity, "NotificationCount",""));

								if(counter>0) 
								{
									counter=counter-Integer.parseInt(rowItem.getNewProposal());
									if(counter>0)
									{
										((TextView)activity.findViewById(R.id.mypostedjob_total_tv)).setText(""+counter);
										CommonFunctions.setPreference(activity,"NotificationCount",""+counter);
									}
									else
									{
										((TextView)activity.findViewById(R.id.mypostedjob_total_tv)).setVisibility(View.INVISIBLE);
										CommonFunctions.setPreference(activity,"NotificationCount","0");
									}

									// The total badge is the sum of three stored counters and is
									// updated only when that sum is above zero, so a total of 0
									// leaves the old number on screen.
									int notf_counter = Integer.parseInt(CommonFunctions.getPreference(activity, "NotificationCount",""));
									int proposal_counter= Integer.parseInt(CommonFunctions.getPreference(activity, "ProposalNotificationCount",""));
									int jobdue_counter= Integer.parseInt(CommonFunctions.getPreference(activity, "NotificationListCount",""));

									int total=notf_counter+proposal_counter+jobdue_counter;

									if(total>0)
										((TextView)activity.findViewById(R.id.total_cnt)).setText(""+total);

								}
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}

							// Marking the row as having no new proposals and refreshing turns its
							// button green the next time it is drawn.
							rowItem.setNewProposal("0");
							notifyDataSetChanged();
						}

						Intent i=new Intent(activity,ProposalListActivity.class);
						i.putExtra("houseJobId", rowItem.getHouseJobId());
						i.putExtra("amt", rowItem.getAmount());
						i.putExtra("job_status", rowItem.getJobStatus());
						activity.startActivity(i);

					}
				});
			}
			else
				holder.proposals_tv.setEnabled(false);

		}
		else if(rowItem.getJobStatus().equals("2")) {

			// Status "2" rows drop the review link and show a "DONE" button that asks to approve
			// the completed work.
			rowItem=(AssignedJobListItem)getItem(position);
			
			((ViewManager)holder.review_tv.getParent()).removeView(holder.review_tv);
			holder.completed_tv.setVisibility(View.VISIBLE);
			holder.completed_tv.setText("DONE");
			
			holder.completed_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rowItem=(AssignedJobListItem)getItem(position);
					// Captures the item now so that the dialog's answer acts on this row even if
					// rowItem is changed by another row before the user replies.
					final AssignedJobListItem doneItem=rowItem;

					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					// The buttons are swapped: the negative button is labelled "Yes" and calls
					// AwardJobs, while the positive "No" just closes the dialog.
					builder.setTitle("Approve the job done!").setMessage("You are confirming that the job has been done by "+rowItem.getBidderFullName()).setCancelable( false)
					.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// On success AwardJobs reloads the whole list through GetJobs, so this
							// row is then drawn with the server's new status.
							AwardJobs(doneItem.getAwardedJobId(),doneItem.getUserID(),doneItem.getHouseJobId());

						}
					}).setPositiveButton("No",null).show();


				}
			});


			holder.completed_tv.setPadding(30, 10, 30, 10);

			holder.proposals_tv.setText("Proposal(s)");
			holder.comp_tv.setText("Assigned To");

			holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));
			holder.completed_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));

			holder.completed_tv.setTextColor(activity.getResources().getColor(R.color.black));

			if(proposals>0)
			{
				if(newproposals>0) {
					holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.red));
					holder.proposals_tv.setTextColor(activity.getResources().getColor(R.color.white));
				}else
					holder.proposals_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));

				holder.proposals_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > All", "Click")
						.setLabel(activity.getString(R.string.adapter_proposal_list_click))
						.build());		

						rowItem=(AssignedJobListItem)getItem(position);
						Intent i=new Intent(activity,ProposalListActivity.class);
						i.putExtra("houseJobId", rowItem.getHouseJobId());
						i.putExtra("job_status", rowItem.getJobStatus());
						i.putExtra("amt", rowItem.getAmount());
						activity.startActivity(i);
					}
				});
			}
			else
				holder.proposals_tv.setEnabled(false);

		}

		else if(rowItem.getJobStatus().equals("3") || rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5")) {

			// Statuses "3", "4" and "5" hide the proposals button and show the completion button,
			// which is used for payment.
			rowItem=(AssignedJobListItem)getItem(position);
			holder.completed_tv.setVisibility(View.VISIBLE);

			// Statuses "4" and "5" relabel the button "Completed & Paid" and disable it, so its
			// payment listener fires only on status "3" rows, which keep the layout's own text.
			if(rowItem.getJobStatus().equals("4")|| rowItem.getJobStatus().equals("5"))
			{
				holder.completed_tv.setText("\tCompleted & Paid");
				holder.completed_tv.setEnabled(false);
			}

			holder.proposals_tv.setVisibility(View.INVISIBLE);

			holder.completed_tv.setOnClickListener(new OnClickListener() 
			{


				@Override
				public void onClick(View v) 
				{
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > All", "Click")
					.setLabel(activity.getString(R.string.adapter_job_completed_click))
					.build());	

					rowItem=(AssignedJobListItem)getItem(position);
					// Capitalises the first letter, e.g. "john" becomes "John"; the name must not
					// be empty or charAt(0) throws.
					final String biddername=Character.toUpperCase(rowItem.getBidderFullName().charAt(0)) + rowItem.getBidderFullName().substring(1);

					// Whole-number part only: "40.50" becomes "40".
					final String price=rowItem.getBidderPrice().split("\\.", -1)[0];

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					// Two paths: "Ok" (the negative button) pays the bidder's full price string,
					// while "Edit" closes this dialog and opens a second one whose box starts with
					// the whole-number price.
					builder.setTitle("").setMessage("You are about to make a payment of  $"+price+" to "+biddername).setCancelable( false)
					.setPositiveButton("Edit", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							input = new EditText(activity);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							input.setLayoutParams(lp);
							input.setText(price);

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);

							builder.setTitle("").setMessage("You are about to make a payment to "+biddername).setCancelable( false)
							.setView(input).setPositiveButton("Cancel", null).setNegativeButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									SimpleDateFormat dateFormat= new	SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									java.util.Date date = new java.util.Date();
									try {
										CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
									} catch (ParseException e) {
										e.printStackTrace();
									}

									// The item is looked up by position when "Ok" is clicked, and
									// the amount is whatever is in the box at that moment.
									AssignedJobListItem currRecord=(AssignedJobListItem)getItem(position);

									frg.makePayment(input.getText().toString(),currRecord,position);

								}
							}).show();


						}
					}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							SimpleDateFormat dateFormat= new	SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							java.util.Date date = new java.util.Date();
							try {
								CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}

							AssignedJobListItem currRecord=(AssignedJobListItem)getItem(position);

							// This path passes getBidderPrice() untouched, e.g. "40.50", while the
							// message above showed "40".
							frg.makePayment(currRecord.getBidderPrice(),currRecord,position);
						}
					}).show();

				}
			});

			// Review link: status "3" explains that payment comes first, while "4" and "5" open
			// the feedback screen as the job poster with the awarded job id.
			holder.review_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > All", "Click")
					.setLabel(activity.getString(R.string.adapter_review_click))
					.build());	

					rowItem=(AssignedJobListItem)getItem(position);

					if(rowItem.getJobStatus().equals("3"))
						CommonFunctions.showAlert(activity,"", "You must pay to "+rowItem.getBidderFullName()+ " for his services to be able to leave a comment and advance your profile as a Job Poster.");

					else if (rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5") ) 
					{
						Intent i=new Intent(activity,FeedBackActivity.class);
						i.putExtra("isFromJobPoster", "1");
						i.putExtra("AwardedJobID", rowItem.getAwardedJobId());
						activity.startActivity(i);
					}
				}
			});
		}

		// Hourly jobs add " per hour " after the amount; every other payment type removes that
		// label from its parent.
		if(rowItem.getPaymentType().equals("HOURLY"))
		{
			holder.amt_tv.setText(amt);
			holder.perhour.setText(" per hour ");
		}
		else 
		{
			holder.amt_tv.setText(amt);
			ViewGroup v = (ViewGroup) holder.perhour.getParent();
			v.removeView(holder.perhour);
		}

		holder.title_tv.setText(Character.toUpperCase(rowItem.getTitle().charAt(0)) + rowItem.getTitle().substring(1));
		holder.category_tv.setText(rowItem.getCategory());

		try {
			// EntryDateTime is turned from GMT to local time, then into an age such as " - 1d 2h
			// ago". A ParseException is only logged, leaving the layout's default text.
			holder.time_tv.setText(" - "+convertDate(CommonFunctions.convertGMTtoLocal(rowItem.getEntryDateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The bidder name is set only when it is not blank, so rows with no bidder keep the
		// layout's default text.
		if(rowItem.getBidderFullName().trim().length() > 0)
		{
			holder.b_name.setText(Character.toUpperCase(rowItem.getBidderFullName().charAt(0)) + rowItem.getBidderFullName().substring(1));

		}

		// An empty BidderPrice shows "$0". Otherwise the price is cut at the first ".".
		if(rowItem.getBidderPrice().length()>0)
			holder.b_price.setText("$"+rowItem.getBidderPrice().split("\\.", -1)[0]);
		else
			holder.b_price.setText("$"+0);

		// The banner shows the first entry of JobPlaceImages under the HouseJobImages folder.
		// Items built by GetJobs always have at least one entry, because splitting "" on "," gives
		// [""].
		if(rowItem.getJobPlaceImages().size()>0){
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+rowItem.getJobPlaceImages().get(0), holder.banner_iv, options);

		}
		else {

			imageLoader.displayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+rowItem.getJobPlaceImages().get(0), holder.banner_iv, options);
			holder.banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// for round image view
		ImageLoaderround.DisplayImage(NearJobsConfig.IMAGE_URL+"UploadedImages/"+rowItem.getBidderImage(),R.drawable.placeholder, holder.profile_iv);

		return vi;

	}

	/**
	 * Cached view references for one row, plus that row's menu window and menu entries.
	 */
	public class ViewHolder{
		TextView title_tv,amt_tv,category_tv,time_tv,completed_tv,dollar,perhour;
		TextView b_name,b_price,proposals_tv,comp_tv;
		ImageView banner_iv,menu_iv;
		RoundedImageView profile_iv;
		RelativeLayout ll;
		TextView review_tv,placeoffer_tv;
		PopupWindow popupWindowDogs;
		String[] popUpContents;
	}


	/**
	 * Builds the dropdown from holder.popUpContents, so callers must fill those contents first.
	 * Its width is 40% of the screen width, e.g. 1080 px gives 432 px, and it is focusable so that
	 * touches outside close it.
	 */
	public PopupWindow popupWindow() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(activity);

		// the drop down list is a list view
		ListView listView = new ListView(activity);

		// set our adapter and pass our pop up window contents
		listView.setAdapter(menuAdapter(holder.popUpContents));

		// some other visual settings
		popupWindow.setFocusable(true);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width=display.getWidth();

		popupWindow.setWidth((int) (width*0.4));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listView);

		return popupWindow;
	}



	/**
	 * Each "label::id" entry is split so that only the label is shown. Clicks are dispatched on
	 * that visible label, and the id is only stored as the view's tag.
	 */
	private ArrayAdapter<String> menuAdapter(String[] opsArray) {

		// setup our adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, opsArray) {

			@SuppressLint("NewApi")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				// setup the text view

				String[] itemArr = getItem(position).split("::");
				// "Stop Proposal::2" gives text "Stop Proposal" and id "2"; an entry without "::"
				// would make itemArr[1] throw.
				final String text = itemArr[0];
				final String id = itemArr[1];
				// These values are read from rowItem while the menu renders, which happens just
				// after the menu click set rowItem to the tapped row.
				final String housejobid2=rowItem.getAwardedJobId();
				final String housejobid=rowItem.getHouseJobId();
				final String amount=rowItem.getAmount();
				final String jobstatus=rowItem.getJobStatus();
				final String proposalid=rowItem.getProposalId();
				tagid=rowItem.getTagFlag();

				// Maps the row's flag to the code sent to the server: "true" becomes "0" and
				// "false" becomes "1". Any other value is sent unchanged.
				if(tagid.equals("true"))
				{
					tagid="0";
				}
				else if(tagid.equals("false"))
				{
					tagid="1";
				}

				final TextView listItem = new TextView(activity);
				listItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
				listItem.setText(text);
				listItem.setTag(id);
				listItem.setTextSize(15);

				listItem.setBackground(activity.getResources().getDrawable(R.drawable.slidermenu_bg));
				listItem.setTypeface(tf_regular);
				listItem.setPadding(15, 15, 15, 15);

				listItem.setTextColor(activity.getResources().getColor(R.color.black));

				// set item click listener
				listItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if(listItem.getText().toString().equals("Proposals")) 
						{
							Intent i=new Intent(activity,ProposalListActivity.class);
							i.putExtra("houseJobId", housejobid);
							i.putExtra("job_status", jobstatus);
							i.putExtra("amt", amount);
							activity.startActivity(i);
						}
						else if(listItem.getText().toString().equals("Payment Details")) 
						{
							Intent ii=new Intent(activity,PaymentDetailsActivity.class);
							ii.putExtra("houseJobId", housejobid2);
							activity.startActivity(ii);
						}
						else if(listItem.getText().toString().equals("Send a report")) 
						{
							// reports have no action yet
						}
						else if(listItem.getText().toString().equals("See Proposals"))
						{
							Intent i=new Intent(activity,ProposalListActivity.class);
							i.putExtra("houseJobId", housejobid);
							i.putExtra("job_status", jobstatus);
							i.putExtra("amt", amount);
							// Opened with request code 1 so that the hosting activity gets a
							// result back when the proposals screen closes.
							activity.startActivityForResult(i,1);

						}
						else if(listItem.getText().toString().equals("Unassign")) 
						{
							UnAssignJob(proposalid,housejobid);
						}
						else if(listItem.getText().toString().equals("Edit")) 
						{
							Intent ii=new Intent(activity,PostNearJobsEdit1Activity.class);
							ii.putExtra("houseJobId", housejobid);
							ii.putExtra("paymentMethod", rowItem.getPaymentMethod());
							activity.startActivity(ii);
						}
						else if(listItem.getText().toString().equals("Start Proposal") || listItem.getText().toString().equals("Stop Proposal")) 
						{
							// The local flag is flipped and the list redrawn right after the task
							// starts, without waiting for the reply: code "0" sets TagFlag "false"
							// and code "1" sets "true", which swaps the menu between Start and
							// Stop.
							StartStopAction(tagid, housejobid);
							if(tagid.equals("0"))
								rowItem.setTagFlag("false");
							else if(tagid.equals("1"))
								rowItem.setTagFlag("true");

							notifyDataSetChanged();
						}
						else if(listItem.getText().toString().equals("Invite Worker")) 
						{
							Intent ii=new Intent(activity,InviteTaskersActivity.class);
							ii.putExtra("houseJobId", housejobid);
							activity.startActivity(ii);
						}

						// Closes the window held by the shared holder, which belongs to the most
						// recently built row.
						holder.popupWindowDogs.dismiss();
					}

				});

				return listItem;
			}
		};  

		return adapter;
	}

	/**
	 * ChatDate must match "yyyy-MM-dd HH:mm:ss". The current time is formatted and parsed with the
	 * same pattern, so both sides have whole-second precision before they are subtracted.
	 */
	public String convertDate(String ChatDate) throws ParseException{

		String timedate=null;

		String currentDate;
		SimpleDateFormat df= new	SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new java.util.Date();
		currentDate = df.format(date).toString();

		Date d1 = df.parse(currentDate);
		Date d2 = df.parse(ChatDate);

		//in milliseconds
		long diff = d1.getTime() - d2.getTime();

		int seconds=(int)(diff/1000);

		int mins;

		int numberOfDays=0;
		int hours=0;

		// Example: a difference of 93784 s gives 1563 min, then 26 h and 3 min, then 1 day and 2
		// h, so the result is "1d 2h ago". Minutes are never shown, and anything under an hour or
		// in the future gives "0d 0h ago".
		mins=seconds/60;

		if(mins >=60)
		{
			hours=mins/60;

			mins=mins-(hours*60);

			if(hours>=24)
			{
				numberOfDays=hours/24;

				hours=hours-(numberOfDays*24);

			}
		}

		timedate=numberOfDays+"d "+""+hours+"h ago"; 


		return timedate;

	}

	/**
	 * Posts a PayJobAmount request whose fields sit under "ProposalPayment" and logs the reply's
	 * "Message". The progress bar is removed in finally, whether or not the reply parses.
	 */
	private void ProcessAfterPayment(final String jobseekerid,final String bidderprice,final String amount,final String userid,final String paypalresult,final String datestr,final String proposalid,final String HouseJobID)
	{
		new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) 
			{

				String serverurl = "";

				serverurl=NearJobsConfig.SERVICE_URL+"PayJobAmount";

				JSONObject Obj=new JSONObject();
				JSONObject Obj1=new JSONObject();
				try
				{
					Obj.put("JobSeekerUserId", jobseekerid);
					Obj.put("ProposalAmount", bidderprice);
					Obj.put("PaybalAmount", amount);
					Obj.put("JobPosterUserId", userid);
					Obj.put("PaypalResponse", paypalresult);
					Obj.put("PayedDateTime", datestr);
					Obj.put("ProposalID", proposalid);
					Obj.put("HouseJobID", HouseJobID);


					Obj1.put("ProposalPayment", Obj);



				}
				catch(JSONException e)
				{
					Log.i("tester", "dsvvdsva");
					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl,Obj1);

				Log.i("json ", json);

				return json; 
			}

			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				try
				{

					JSONObject jsonn = new JSONObject(json);											
					res = jsonn.getString("Message");
					Log.i("Result ", res);

				}
				catch (Exception e) 
				{
					e.printStackTrace();

				}
				finally
				{
					CommonFunctions.destroyProgressBar();
				}

			}

		}.execute();

	}

	/**
	 * Unassigns the proposal with both ids in the URL path and an empty body. The list is reloaded
	 * with GetJobs only if the reply parses as JSON; otherwise the error is just printed.
	 */
	private void UnAssignJob(final String ProposalId,final String HouseJobID)
	{

		new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) 
			{

				String serverurl = "";

				serverurl=NearJobsConfig.SERVICE_URL+"spUnAssignJob/"+HouseJobID+"/"+ProposalId;

				JSONObject Obj=new JSONObject();

				json = CommonFunctions.postJSON(serverurl,"");

				Log.i("json ", json);

				return json; 
			}

			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// The progress bar is removed before parsing, and GetJobs then shows its own bar
				// while it fetches.
				CommonFunctions.destroyProgressBar();
				try
				{

					JSONObject jsonn = new JSONObject(json);

					new GetJobs().execute();

				}
				catch (Exception e) 
				{
					e.printStackTrace();

				}

			}

		}.execute();

	}

	/**
	 * Marks the awarded job as completed, sending the current local time converted to GMT along
	 * with the ids. If that conversion throws, CompletedDateTime is sent as null.
	 */
	private void AwardJobs(final String AwardedJobID,final String UserId,final String HouseJobID)
	{

		new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) 
			{

				String serverurl = "";

				serverurl=NearJobsConfig.SERVICE_URL+"CompleteAwardedJob";

				JSONObject Obj=new JSONObject();


				SimpleDateFormat dateFormat= new	SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				java.util.Date date = new java.util.Date();

				String CompletedDateTime=null;
				try
				{

					// The time is formatted in local time and then converted by CommonFunctions,
					// so the server receives GMT.
					CompletedDateTime=CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());

				}
				catch(ParseException ep)
				{
					ep.printStackTrace();
				}

				try
				{
					Obj.put("AwardedJobID", AwardedJobID);
					Obj.put("CompletedDateTime", CompletedDateTime);
					Obj.put("UserId", UserId);
					Obj.put("HouseJobID", HouseJobID);

					HouseJob.put("AwardHouseJob", Obj);

					Log.i("json ", HouseJob.toString());


				}
				catch(JSONException e2)
				{
					e2.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl,HouseJob);

				Log.i("json ", json);

				return json; 
			}

			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				try
				{

					JSONObject jsonn = new JSONObject(json);

					new GetJobs().execute();

				}
				catch (Exception e) 
				{
					e.printStackTrace();

				}

			}

		}.execute();

	}

	/**
	 * Sends the start/stop code in the URL path for this job. Any reply whose "Message" is not
	 * "Success" shows a connection alert, while a reply that cannot be parsed is only logged.
	 */
	private void StartStopAction(final String tagId,final String HouseJobID)
	{

		new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {

				CommonFunctions.createProgressBar(activity, "", R.style.ProThemeOrange);
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) 
			{

				String serverurl = "";

				serverurl=NearJobsConfig.SERVICE_URL+"StartStopProposalForJob/"+HouseJobID+"/"+tagId;

				JSONObject Obj=new JSONObject();

				json = CommonFunctions.postJSON(serverurl,"");

				Log.i("json ", json);

				return json; 
			}

			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				try
				{

					JSONObject jsonn = new JSONObject(json);											
					res = jsonn.getString("Message");
					Log.i("Result ", res);

					if(!res.equals("Success"))
						CommonFunctions.showAlert(activity, "Connection error", "Please connect the device with internet");
				}
				catch (Exception e) 
				{
					e.printStackTrace();

				}
				finally
				{
					CommonFunctions.destroyProgressBar();
				}

			}

		}.execute();

	}

	/**
	 * Fetches all jobs posted by the stored UserID and rebuilds the list. UnAssignJob and
	 * AwardJobs run it after they succeed.
	 */
	public class GetJobs extends AsyncTask<String, String, String>
	{ 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(activity,"" ,R.style.ProThemeOrange);	
		}

		@Override

		protected String doInBackground(String... params) {

			String serverurl=NearJobsConfig.SERVICE_URL +"/MyJobList_Ver1";
			JSONObject Obj=new JSONObject();
			JSONObject Obj1=new JSONObject();
			try
			{

				Obj.put("UserId", CommonFunctions.getPreference(activity,"UserID",""));
				Obj1.put("HouseJob", Obj);

			}
			catch(JSONException e)
			{
				Log.i("tester", "dsvvdsva");
				e.printStackTrace();
			}

			json = CommonFunctions.postJSON(serverurl,Obj1);

			Log.i("tester111", json.toString());

			return json;
		}
		 protected void onPostExecute(String result){
			 CommonFunctions.destroyProgressBar();
			JSONObject jsonObj = null; 
			List<AssignedJobListItem> names=new ArrayList<AssignedJobListItem>();
			try
			{
				// If the reply is not valid JSON, the task returns before touching items, so the
				// old rows stay on screen.
				jsonObj = new JSONObject(json);

			}		  
			catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}

			try 
			{

				// items is cleared before parsing, so if a JSONException happens partway through,
				// the catch below redraws an empty list.
				items.clear();

				JSONArray oResponseObj = (JSONArray) jsonObj.get("HouseJobList");


				for (int i = 0; i < oResponseObj.length(); i++) { 
					JSONObject objects = oResponseObj.getJSONObject(i);

					String name =objects.getString("JobPosterName");
					String posterimage =objects.getString("JobPosterImage");
					String postImages = objects.getString("JobPlaceImage"); 
					String AwardedJobId= objects.getString("AwardedJobId"); 
					String title = objects.getString("JobTitle"); 
					String km = objects.getString("Distance"); 
					String PaymentMethod = objects.getString("PaymentMethod"); 
					String amt = objects.getString("Amount"); 
					String paymentype= objects.getString("PaymentType"); 
					String houseJobId = objects.getString("HouseJobID"); 
					String tagFlaf = objects.getString("TagFlag"); 
					String ProposalId = objects.getString("ProposalId");
					String Category = objects.getString("Category");
					String JobStatus = objects.getString("JobStatus");
					String EntryDateTime = objects.getString("EntryDateTime");
					String NewProposal = objects.getString("NewProposal");
					String NoOfProposal = objects.getString("NoOfProposal");
					String BidderFullName = objects.getString("BidderFullName");
					String BidderImage = objects.getString("BidderImage");
					String BidderPrice = objects.getString("BidderPrice");
					String JobSeekerUserId = objects.getString("JobSeekerUserId");
					

					ArrayList<String> list = new ArrayList<String>();
					// JobPlaceImage is a comma-separated list, e.g. "a.jpg,b.jpg" gives two
					// entries, and an empty string gives one empty entry.
					for (String substring : postImages.split(",")) {
						Log.i("tester111",substring);
						list.add(substring);
					}

					// Each item gets the stored UserID rather than a value from the reply.
					final AssignedJobListItem item=new AssignedJobListItem(posterimage, list, name,title, km, amt,paymentype, houseJobId,tagFlaf,CommonFunctions.getPreference(activity,"UserID",""),ProposalId,JobStatus,Category,EntryDateTime,BidderFullName,BidderImage,BidderPrice,NewProposal,NoOfProposal,AwardedJobId,JobSeekerUserId,PaymentMethod);
					names.add(item);

				}

				// The adapter switches to the new list; the list object passed in by the caller
				// stays cleared.
				items=names;
				notifyDataSetChanged();

			}
			catch (JSONException e) {
				e.printStackTrace();
				notifyDataSetChanged();
			}				

		}
	}
}
