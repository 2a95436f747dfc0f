/*
 * Shows a pull-to-refresh grid of freelancers for one house job and sends invitations either to
 * all of them or to a chosen subset. Creation reads the job id from the intent, then starts the
 * first worker page, a location lookup and a job detail request. The detail reply fills the title,
 * amount, address, description, pay type and image that both invite requests send. Worker pages
 * are appended to objs and list, while addSelectedInvites and removeSelectedInvites maintain the
 * invitees map that getTaskers turns into the TaskerList payload. After a successful send, the
 * invited names go into listOfMailSentUser so that later sends skip them, and the buttons are
 * greyed out once everyone is counted as invited.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import differenz.nearjobs.adapter.InviteWorkerAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.objects.Taskers;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteWorkersActivity extends Activity {
	private GridView worker_grid;
	/**
	 * Raw reply of the job detail request; GetJobDescription parses this field rather than its
	 * result parameter, which holds the same string.
	 */
	String json = null;
	String workerJson = null;
	String inviteJson = null;
	String inviteAllJson = null;
	
	/**
	 * Job id from the houseJobId intent extra; it is part of the worker and job detail URLs and of
	 * both invite payloads.
	 */
	String housejobid = null;
	String userID = null;
	String amt = null;
	int isInviteAllClicked = 0;
	ArrayList<Integer> buttonList = new ArrayList<Integer>();
	int isLoading = 0;
	/**
	 * User names from every loaded worker page, in load order; getTaskers(0) removes
	 * already-invited names from it in place.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * User names that a send has already reported as Success; both getTaskers modes and the
	 * all-invited check in InviteFreelancersByEmail read it.
	 */
	ArrayList<String> listOfMailSentUser= new ArrayList<String>();
	int height1 = 0;
	/**
	 * Set to 1 after any successful send; from then on, adding or removing selections no longer
	 * moves the buttons.
	 */
	int showInviteSelected = 0;
	/**
	 * Becomes 1 after invite-all succeeds or disableInviteAll runs; later worker pages are then
	 * built already marked invited, and InviteAllFreelancersByEmail navigates home when it sees
	 * this value.
	 */
	int ifAllInvited = 0;
	int[] selectedTaskers;
	Button btnInviteAll, btnInviteSelected;
	ImageView fb,twitter,gplus,mail,pintrest, fb_share, twitter_share, close_share, share;
	RelativeLayout rl_main, shareLayout;
	/**
	 * Selected workers, keyed by the string passed to addSelectedInvites and mapped to their grid
	 * position; a repeated key overwrites its position.
	 */
	HashMap<String, Integer> invitees = new HashMap<String, Integer>();
	Typeface tf_regular, tf_light;
	GPSTracker gt;
	String lat, lon;
	ImageView home, menu;
	/**
	 * Offset of the next worker page sent to the server; it grows by 20 after each page.
	 */
	int recFrom = 0;
	boolean loadmore = false;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * total holds the server's TotalRecords; isFirstTime makes only the first page show a progress
	 * dialog.
	 */
	int total= 0, totalRecords = 0, isFirstTime = 0;
	/**
	 * Loaded workers in grid order; this list is handed to the adapter on creation and on each
	 * updateView call.
	 */
	ArrayList<Taskers> objs = new ArrayList<Taskers>();
	TextView tvamt;
	/**
	 * Job image names split on commas; this stays null until the job details parse, and both
	 * invite buttons refuse to send while it is null.
	 */
	String[] bannerimage;
	String jobPoster = null,desc = null, title = null, images = null, amount= null, address = null,payType = null;
	ImageLoader imageloader;

	/**
	 * Invitee names for the next send; getTaskers rebuilds it on each invite click, and a
	 * successful send empties it.
	 */
	JSONArray TaskerList;
	Intent i;
	/**
	 * Static, so it outlives this instance; initializeComponents resets it so that the first page
	 * of a new screen builds a fresh adapter.
	 */
	public static InviteWorkerAdapter jladpter = null;
	TextView title_top;

	Button currButton;
	View view;
	LinearLayout lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_workers);
		NearJobsApp.tracker().setScreenName("Invite worker");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		// The pull-to-refresh wrapper holds the real GridView; the adapter goes on worker_grid and
		// the refresh listener on the wrapper.
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.workers_grid);
		worker_grid = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pulling down does not reload anything; it only ends the refresh animation.
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				try{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Scroll")
				.setLabel("Worker list scroll").build());
				// load the next page only while more records remain
				if(total>recFrom){
					// With TotalRecords 45, pages start at offsets 0, 20 and 40; after the third
					// page recFrom is 60, so any further pull only ends the refresh.
					new GetFreeLancersList().execute();
				}else{
					mPullRefreshGridView.onRefreshComplete();
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		// houseJobId is read once here and then used by every request made from this screen.
		i = getIntent();

		housejobid = i.getStringExtra("houseJobId");
		Log.i("housejobid", housejobid);

		userID = CommonFunctions.getPreference(InviteWorkersActivity.this, "UserID", "");
		initializeComponents();
		btnInviteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.invite_all_click)).build());
				// getTaskers runs before the checks below, so TaskerList is rebuilt even when no
				// request ends up being sent.
				getTaskers(0);
				if(!CommonFunctions.isNetworkAvailable(InviteWorkersActivity.this)) {
					CommonFunctions.showAlert(InviteWorkersActivity.this, "Connection error", "Please connect the device with internet");
				} else if(bannerimage == null) {
					// bannerimage is null until GetJobDescription has parsed the job, and again if
					// that parse failed, so no invite goes out without job details.
					CommonFunctions.showAlert(InviteWorkersActivity.this, "", "Job details are not available yet");
				} else {
					new InviteAllFreelancersByEmail().execute();
				}
			}
		});
		btnInviteSelected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.invite_selected_click)).build());
				// Mode 1 builds TaskerList only from selected workers not yet invited, so an empty
				// list below means nothing new was picked.
				getTaskers(1);
				if(!CommonFunctions.isNetworkAvailable(InviteWorkersActivity.this)) {
					CommonFunctions.showAlert(InviteWorkersActivity.this, "Connection error", "Please connect the device with internet");
				} else if(bannerimage == null) {
					CommonFunctions.showAlert(InviteWorkersActivity.this, "", "Job details are not available yet");
				} else if(TaskerList.length()>0){
					new InviteFreelancersByEmail().execute();
				} else {
					CommonFunctions.showAlert(InviteWorkersActivity.this,
							"", "Please select worker to invite");
				}
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
					.setLabel(getString(R.string.home_click)).build());
					Intent ii = new Intent(InviteWorkersActivity.this,
							HomeActivity.class);
					startActivity(ii);
					InviteWorkersActivity.this.finish();
				}
			});
		fb_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.fb_share_click)).build());
				CommonFunctions.showAlert(InviteWorkersActivity.this,
						"", "Coming soon...");
			}
		});
		twitter_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.twitter_share_click)).build());
				CommonFunctions.showAlert(InviteWorkersActivity.this,
						"", "Coming soon...");
			}
		});
		close_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.close_share_click)).build());
				// The share panel is only hidden here; the share icon or a successful send shows
				// it again.
				shareLayout.setVisibility(View.GONE);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
				.setLabel(getString(R.string.share_click)).build());
				shareLayout.setVisibility(View.VISIBLE);
			}	
		});
	}

	/**
	 * Binds the views and fonts, then starts loading only when a network is available; with no
	 * network nothing is requested, and pulling up loads nothing because total and recFrom are
	 * both 0.
	 */
	public void initializeComponents() {
		fb_share = (ImageView) findViewById(R.id.fb_so);
		twitter_share = (ImageView) findViewById(R.id.twitter_so);
		close_share = (ImageView) findViewById(R.id.cls);
		
		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		gt = new GPSTracker(getApplicationContext());
		home = (ImageView) findViewById(R.id.home);	
		share = (ImageView) findViewById(R.id.share);	
		title_top = (TextView) findViewById(R.id.explore);
		title_top.setText(getResources().getString(R.string.invitetojob));
		menu = (ImageView) findViewById(R.id.menu);
		menu.setClickable(false);
		menu.setVisibility(View.INVISIBLE);
		btnInviteAll = (Button) findViewById(R.id.inviteall);
		btnInviteSelected = (Button) findViewById(R.id.inviteselected);
		((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
		btnInviteAll.setTypeface(tf_regular);
		btnInviteSelected.setTypeface(tf_regular);

		imageloader = new ImageLoader(this);
		if(!CommonFunctions.isNetworkAvailable(InviteWorkersActivity.this)) {
			CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
			} else {
		jladpter = null;
		new GetFreeLancersList().execute();
		// getLocation runs synchronously on the main thread before GetJobDescription is created,
		// so lat and lon are already set when that request URL is built.
		getLocation();
		new GetJobDescription().execute();
		
		}
		
	}
	/**
	 * Records a selection and, while no send has succeeded, shows the invite-selected button and
	 * moves invite-all to its left with a right margin of one fifteenth of the screen width; for
	 * example, a width of 1080 px gives 72 px. Because the map is never empty right after put,
	 * this layout change is reapplied on every add.
	 */
	public void addSelectedInvites(String email, int pos) {
		invitees.put(email, pos);
		Log.i("Added", invitees.toString() + " " + pos);
		if(invitees.size()>0 && showInviteSelected == 0) {
			btnInviteSelected.setVisibility(View.VISIBLE);
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int margin = width/15;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnInviteAll.getLayoutParams(); 
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
			params.setMargins(0, 0, margin, 0);
			btnInviteAll.setLayoutParams(params);
		} 
	}
	
	/**
	 * Drops a selection; when the last one is gone and no send has succeeded, it hides
	 * invite-selected and recenters invite-all. Removing an absent key changes nothing in the map
	 * but still runs the check.
	 */
	public void removeSelectedInvites(String email, int pos) {
		invitees.remove(email);
		Log.i("removed", invitees.toString() +" "+ pos);
		if(invitees.size()<=0 && showInviteSelected == 0) {
			btnInviteSelected.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnInviteAll.getLayoutParams(); 
			params.addRule(RelativeLayout.LEFT_OF, 0);
			// The one-argument addRule sets CENTER_HORIZONTAL to true, undoing the 0 that
			// addSelectedInvites set.
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btnInviteAll.setLayoutParams(params);
		}
	}
	
	/**
	 * Fills TaskerList for the next send: flag 0 takes every loaded user name not yet invited, and
	 * any other flag takes the selected keys not yet invited. For example, with list [a, b, c] and
	 * b already sent, flag 0 gives [a, c] and also leaves list as [a, c].
	 */
	public void getTaskers(int flag){
		if(flag==0) {
			list.removeAll(listOfMailSentUser);
			TaskerList = new JSONArray(list);

		} else {
			TaskerList = new JSONArray();
		Iterator<Map.Entry<String, Integer>> it = invitees.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>)it.next();
			// Only the put is guarded; the log line below runs for every selected entry. Because
			// invitees keeps its entries after a send, this check is what stops them from being
			// sent again.
			if(!listOfMailSentUser.contains(pair.getKey()))
			TaskerList.put(pair.getKey().toString());
			Log.i("Selected Invitees", pair.getKey() + " ");
		}
		};
	}

	/**
	 * Reads the current coordinates into lat and lon as strings for the job detail URL, then asks
	 * the Geocoder for a single address at that point.
	 */
	public void getLocation() {

		try {
		lat = String.valueOf(gt.getLatitude());
		lon = String.valueOf(gt.getLongitude());

		Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);

		try {
			List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(),
					gt.getLongitude(), 1);
			if (addresses != null) {

				Log.d("Loc ", "" + addresses.toString());
				// An empty result makes get(0) throw, which the outer catch logs; lat and lon are
				// already set by then.
				Address returnedAddress = addresses.get(0);
				Log.d("Loc ", "dfvdvdvdfvf2");
				StringBuilder strReturnedAddress = new StringBuilder("");

				// Joins lines from index 0 up to, but not including, getMaxAddressLineIndex, each
				// followed by a newline.
				for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i))
							.append("\n");
				}
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		}
} catch (Exception e) { Logger.debugE("" + e); }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop receiving location updates
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}
	/**
	 * Marks every loaded worker invited, refreshes the grid, and greys out and disables both
	 * buttons, with invite-selected made visible and invite-all placed to its left as in
	 * addSelectedInvites. Each worker is removed and put back at the same index, so the list keeps
	 * its order and size.
	 */
	public void disableInviteAll(){
		for(int i=0; i<objs.size(); i++) {
			Taskers obj = objs.get(i);
			obj.setIsInvited("1");
			objs.remove(i);
			objs.add(i, obj);	
		}
		share.setVisibility(View.VISIBLE);
		// Setting this flag makes later pages arrive already marked invited.
		ifAllInvited = 1;
		jladpter.updateView(objs);
		btnInviteAll.setBackgroundColor(getResources().getColor(R.color.invitegray));
		btnInviteAll.setTextColor(getResources().getColor(R.color.black));
		btnInviteAll.setClickable(false);
		btnInviteAll.setEnabled(false);
		
		btnInviteSelected.setBackgroundColor(getResources().getColor(R.color.invitegray));
		btnInviteSelected.setTextColor(getResources().getColor(R.color.black));
		btnInviteSelected.setClickable(false);
		btnInviteSelected.setEnabled(false);
		
		btnInviteSelected.setVisibility(View.VISIBLE);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int margin = width/15;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnInviteAll.getLayoutParams(); 
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
		params.setMargins(0, 0, margin, 0);
		btnInviteAll.setLayoutParams(params);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==4) {
			// back key: go to the home screen
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite worker", "Click")
			.setLabel(getString(R.string.back_click)).build());
			// The home screen is opened first, and the default key handling still runs afterwards
			// through super, for back and for every other key.
			CommonFunctions.changeactivity(this, "HomeActivity");
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches the job's details for the current location and stores the fields that both invite
	 * requests send.
	 */
	private class GetJobDescription extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "GetHouseJobDetailByJobId/" + housejobid+"/"+lat+"/"+lon;
			// postJSON is called with an empty body, and the reply is kept in the json field.
			json = CommonFunctions.postJSON(serverurl, "");
			Log.i("jay111", json.toString());
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json1 = new JSONObject(json);
				JSONObject objects = json1.getJSONObject("HouseJobDetail");
					images = objects.getString("JobPosterImage");
					// An empty JobPosterImage splits into one empty string, which the check below
					// turns into Placeholder.png; a value such as a.png,b.png gives two names, and
					// only the first is ever sent.
					bannerimage = images.split(",");
					if (bannerimage.length <= 0 || bannerimage[0].length() == 0) {
						bannerimage = new String[] { "Placeholder.png" };
					}
				desc = objects.getString("Description");
				payType = objects.getString("PaymentType");
				title = objects.getString("JobTitle");	
				// When Amount contains a '.', only the part before it is kept, e.g.
				// "150.00" becomes "150".
				amount = objects.getString("Amount");
				if (amount.indexOf(".") >= 0) amount = amount.substring(0, amount.indexOf("."));
				address = objects.getString("Address");	
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing field resets bannerimage to null even after it was set above; since
				// this task runs only from initializeComponents, the invite buttons then refuse to
				// send for the rest of this screen's life.
				bannerimage = null;
				
			}

		}
	}

	/**
	 * Loads one page of freelancers starting at offset recFrom and appends it to objs and list.
	 */
	private class GetFreeLancersList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirstTime==0){
				isFirstTime = 1;
				CommonFunctions.createProgressBar(InviteWorkersActivity.this, "",R.style.ProThemeOrange);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (userID == null || userID.equals(""))
				userID = "00000000-0000-0000-0000-000000000000";
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "ListAllFreelancers_Improved/" + userID + "/"+ housejobid + "/" + recFrom;
			loadmore = true;
			workerJson = CommonFunctions.postJSON(serverurl, "");
			return workerJson;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json;
				try {
					json = new JSONObject(workerJson);
					JSONObject obj1 = json.getJSONObject("FreelancersList");
					JSONArray jobs = (JSONArray) obj1.get("FreelancersList");
					// TotalRecords is read again on every page, and the pull-up listener compares
					// it with recFrom.
					total = obj1.getInt("TotalRecords");
					for (int i = 0; i < jobs.length(); i++) {
						JSONObject objects = jobs.getJSONObject(i);

						String profileImage = objects.getString("ProfileImage");
						String lname = objects.getString("LastName");
						String fname = objects.getString("FirstName");
						String distance = objects.getString("LocationDistance");
						String UserID = objects.getString("UserID");
						String UserName = objects.getString("UserName");
						String Bio = objects.getString("Bio");
						String Certification = objects.getString("Certification");
						String Expertise = objects.getString("Expertise");
						// skip workers without a real first or last name
						if(fname.trim().equals("null") || fname.trim().equals("Null") || lname.trim().equals("null") || lname.trim().equals("Null") || (lname==null || fname==null)) continue;
						// Only workers that pass the name check add their user name to list, so
						// invite-all never includes skipped entries.
						list.add(UserName);
						Taskers obj;
						// The last argument is the index within this page's array, counting
						// skipped entries, not the position in objs.
						if(ifAllInvited==1)
						obj = new Taskers(fname, lname, distance, profileImage, UserID, UserName, Bio, Certification, Expertise, "1","1",i);
						else
						obj = new Taskers(fname, lname, distance, profileImage, UserID, UserName, Bio, Certification, Expertise, "0","0",i);	
						objs.add(obj);
					}

					// The first page creates and attaches the adapter; later pages pass the grown
					// objs to updateView.
					if (jladpter == null) {
						jladpter = new InviteWorkerAdapter(InviteWorkersActivity.this, objs);
						worker_grid.setAdapter(jladpter);
					} else {
						jladpter.updateView(objs);
					}
					Log.i("OBJS", objs.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				
				}

			} finally {
				// These steps run whether or not the reply parsed, so a failed page is still
				// counted and recFrom moves past it.
				CommonFunctions.destroyProgressBar();
				workerJson = "";
				// page size of the freelancer list
				recFrom += 20;
				loadmore = false;
				mPullRefreshGridView.onRefreshComplete();
			
			}
		}
	}
	/**
	 * Sends the invite-all request with the job fields and the current TaskerList, and on Success
	 * marks every loaded worker invited.
	 */
	private class InviteAllFreelancersByEmail extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			CommonFunctions.createProgressBar(InviteWorkersActivity.this, "",R.style.ProThemeOrange);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "AllFreelancerInvitationImproved";

			JSONObject Obj = new JSONObject();

			JSONObject Users = new JSONObject();
			try {
				Obj.put("JobTitle", title);
				Obj.put("JobAmount", amount);
				Obj.put("JobLocation", address);
				Obj.put("JobDescription", desc);
				Obj.put("PaymentType", payType);
				Obj.put("JobId", housejobid);
				Obj.put("UserId", userID);
				// Only the first image name is sent; the click handler has already checked that
				// bannerimage is not null.
				Obj.put("JobImage", bannerimage[0]);
				Obj.put("Invitees", TaskerList);
			
			// The payload is wrapped as {"FreelancerInvitation":{"JobTitle":…, "Invitees":[…]}}.
			Users.put("FreelancerInvitation", Obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("Login ", Users.toString());

		
			inviteAllJson = CommonFunctions.postJSON(serverurl, Users);
			CommonFunctions.destroyProgressBar();
		
		
			return inviteAllJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(inviteAllJson);
				// A reply without Message, or one that is not JSON, lands in the catch; any other
				// Message shows the retry alert.
				if(json.getString("Message").equals("Success")) {
					ifAllInvited = 1;
					for(int i=0; i<TaskerList.length(); i++) {
						// The sent names are recorded so that getTaskers skips them on any later
						// send.
						listOfMailSentUser.add(TaskerList.getString(i));
					}
					for(int i=0; i<objs.size(); i++) {
						Taskers obj = objs.get(i);
						obj.setIsInvited("1");
						objs.remove(i);
						objs.add(i, obj);	
					}
					jladpter.updateView(objs);
					ifAllInvited = 1;
					btnInviteAll.setBackgroundColor(getResources().getColor(R.color.invitegray));
					btnInviteAll.setTextColor(getResources().getColor(R.color.black));
					btnInviteAll.setClickable(false);
					btnInviteAll.setEnabled(false);
					
					btnInviteSelected.setBackgroundColor(getResources().getColor(R.color.invitegray));
					btnInviteSelected.setTextColor(getResources().getColor(R.color.black));
					btnInviteSelected.setClickable(false);
					btnInviteSelected.setEnabled(false);
					
					btnInviteSelected.setVisibility(View.VISIBLE);
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					int margin = width/15;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnInviteAll.getLayoutParams(); 
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
					params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
					params.setMargins(0, 0, margin, 0);
					btnInviteAll.setLayoutParams(params);
					showInviteSelected = 1;
					TaskerList = new JSONArray();
					Toast.makeText(InviteWorkersActivity.this, "Worker (s) invited", Toast.LENGTH_SHORT).show();
					share.setVisibility(View.VISIBLE);
				} else {
					CommonFunctions.showAlert(InviteWorkersActivity.this,
							"Error!  ", "Try again later");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}  finally {
				// Runs on success, on an error message and on any exception alike: after a
				// successful invite-all it opens HomeActivity and finishes this screen, so the
				// button and list updates above are only shown briefly.
				if (ifAllInvited == 1) {
				// ifAllInvited may already be 1 from disableInviteAll, in which case this also
				// navigates home after a failed reply.
				Intent ii = new Intent(InviteWorkersActivity.this,
						HomeActivity.class);
				startActivity(ii);
				InviteWorkersActivity.this.finish();
				}
			}
		}
	}
	/**
	 * Sends the same payload as invite-all to a different endpoint, with TaskerList holding only
	 * the chosen workers not yet invited.
	 */
	private class InviteFreelancersByEmail extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			CommonFunctions.createProgressBar(InviteWorkersActivity.this, "",R.style.ProThemeOrange);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "FreelancerInvitationImproved";

			JSONObject Obj = new JSONObject();
			
			JSONObject Users = new JSONObject();
			try {
				Obj.put("JobTitle", title);
				Obj.put("JobAmount", amount);
				Obj.put("JobLocation", address);
				Obj.put("JobDescription", desc);
				Obj.put("PaymentType", payType);
				Obj.put("JobId", housejobid);
				Obj.put("UserId", userID);
				Obj.put("JobImage", bannerimage[0]);
				Obj.put("Invitees", TaskerList);
			
			Users.put("FreelancerInvitation", Obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i("Login ", Users.toString());

			inviteJson = CommonFunctions.postJSON(serverurl, Users);
			CommonFunctions.destroyProgressBar();
		
		
			return inviteJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(inviteJson);
				if(json.getString("Message").equals("Success")) {
					
					for(int i=0; i<TaskerList.length(); i++) {
						listOfMailSentUser.add(TaskerList.getString(i));
					}
					Iterator<Map.Entry<String, Integer>> it = invitees.entrySet().iterator();
					int pos;
					Taskers obj;
					while(it.hasNext()) {
						Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>)it.next();
						// pos is the grid position stored by addSelectedInvites; it must be a
						// valid index into objs, or the catch below ends the update partway
						// through.
						pos = pair.getValue();
						obj = objs.get(pos);
						obj.setIsInvited("1");
						objs.remove(obj);
						objs.add(pos, obj);	
					}
					// The buttons are greyed out only when the number of invited names reaches
					// TotalRecords; for example, with a total of 3, this happens once three
					// workers have been invited over one or more sends.
					if(listOfMailSentUser.size()==total) {
						btnInviteAll.setBackgroundColor(getResources().getColor(R.color.invitegray));
						btnInviteAll.setTextColor(getResources().getColor(R.color.black));
						btnInviteAll.setClickable(false);
						btnInviteAll.setEnabled(false);
						
						btnInviteSelected.setBackgroundColor(getResources().getColor(R.color.invitegray));
						btnInviteSelected.setTextColor(getResources().getColor(R.color.black));
						btnInviteSelected.setClickable(false);
						btnInviteSelected.setEnabled(false);
						
						btnInviteSelected.setVisibility(View.VISIBLE);
						Display display = getWindowManager().getDefaultDisplay();
						int width = display.getWidth();
						int margin = width/15;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnInviteAll.getLayoutParams(); 
						params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
						params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
						params.setMargins(0, 0, margin, 0);
						btnInviteAll.setLayoutParams(params);
						TaskerList = new JSONArray();
						Toast.makeText(InviteWorkersActivity.this, "Worker (s) invited", Toast.LENGTH_SHORT).show();
						share.setVisibility(View.VISIBLE);
					}
					// These steps run after every successful send, whether or not everyone has
					// been invited.
					jladpter.updateView(objs);
					showInviteSelected = 1;
					TaskerList = new JSONArray();
					Toast.makeText(InviteWorkersActivity.this, "Worker (s) invited", Toast.LENGTH_SHORT).show();
					share.setVisibility(View.VISIBLE);
				} else {
					CommonFunctions.showAlert(InviteWorkersActivity.this,
							"Error!  ", "Try again later");
				}
				
		} catch(Exception e) {
			e.printStackTrace();
			}
		}
	}
}
