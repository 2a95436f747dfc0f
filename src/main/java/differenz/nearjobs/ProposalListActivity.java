/*
 * Lists the proposals received for one house job. onCreate reads the houseJobId, job_status and
 * amt extras, and initializeComponents binds the views and shows the offered amount. GetProposals
 * then fetches ListAllProposalByJobID for that job and turns each entry into a Proposals object.
 * It passes the list to Myjob_proposal_adapter with a flag saying whether any proposal is already
 * awarded. The back listener, the back key and callBack all finish with RESULT_OK.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.Myjob_proposal_adapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.AssignedJobListItem;
import differenz.nearjobs.objects.Proposals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalListActivity extends Activity{
	
	ListView  lv_item;
	ImageView back,home;
	TextView title,tvamt;
	View view;
	Intent i;
	String json=null;
	String housejobid=null;
	String userID=null;
	String amt=null;
	String jobstatus=null;
	/**
	 * Not filled anywhere in this class; the list shown comes from GetProposals.
	 */
	ArrayList<AssignedJobListItem> names =new ArrayList<AssignedJobListItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_proposal_list);
		
		NearJobsApp.tracker().setScreenName("Proposal(s)");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		i=getIntent();
		housejobid=i.getStringExtra("houseJobId");
		jobstatus=i.getStringExtra("job_status");
		// initializeComponents splits amt, so the amt extra must be present.
		amt=i.getStringExtra("amt");
		// Must run before the listeners below are attached, because back and home are assigned
		// inside it.
		initializeComponents();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)","Click").setLabel(getString(R.string.back_click)).build());
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
			    finish();
				
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)","Click").setLabel(getString(R.string.home_click)).build());
				CommonFunctions.changeactivity(ProposalListActivity.this, "HomeActivity");
			}
		});
	
		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet");
		} else {
			new GetProposals().execute();
		}
	}

	public void initializeComponents()
	{
		lv_item = (ListView) findViewById(R.id.lstItem);
		back=(ImageView)findViewById(R.id.menu);
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		title=(TextView)findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.proposal));
		// The arrow is hidden, so back navigation goes through the key handler or callBack.
		back.setVisibility(View.INVISIBLE);
		tvamt=(TextView)findViewById(R.id.uoffered);
		// Shows amt up to its first dot: "150.00" becomes "You offered: $150"; "150" stays whole.
		tvamt.setText("You offered: $"+amt.split("\\.", -1)[0]);
		userID=CommonFunctions.getPreference(this, "UserID", "");
		home=(ImageView)findViewById(R.id.home);
		
		
	}
	
	/**
	 * Returns RESULT_OK with an empty intent and closes this screen.
	 */
	public void callBack(View v)
	{
		try{
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
		    finish();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts HomeActivity directly and finishes this screen so it leaves the back stack.
	 */
	public void callHome(View v)
	{
		try{
			
			Intent ii = new Intent(this, HomeActivity.class);
	    	startActivity(ii);
			finish();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// On back, the result is set and the activity finished before the event is passed to
		// super; other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Proposal(s)","Click").setLabel(getString(R.string.back_click)).build());
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
		    finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fetches the proposals for housejobid with an empty body and binds them to the list behind a
	 * progress bar.
	 */
	private class GetProposals extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(ProposalListActivity.this, "", R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {
			
			String serverurl = NearJobsConfig.SERVICE_URL+ "ListAllProposalByJobID/"+housejobid;
			
			json = CommonFunctions.postJSON(serverurl,"");
			Log.i("jay111", json.toString());
			return json;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			
			try {
				// The progress bar is dismissed here and again in finally, so it is gone even if
				// building the list throws.
				CommonFunctions.destroyProgressBar();
				ArrayList<Proposals> objs = new ArrayList<Proposals>();
				
				try{
					JSONObject jsonObj = new JSONObject(json);

					JSONArray jobs;
					// Counts proposals whose IsAwarded is exactly "1".
					int cnt=0;
					// ProposalList must be a JSON array; a missing key raises JSONException and
					// shows the alert below.
					jobs = (JSONArray) jsonObj.get("ProposalList");
					// Every field is read with getString, so one entry missing a key aborts the
					// whole list, and no adapter is set.
					for (int i = 0; i < jobs.length(); i++) {
						JSONObject objects = jobs.getJSONObject(i);
						String Amount=objects.getString("Amount");
						String Certification=objects.getString("Certification");
						String FirstName=objects.getString("FirstName");
						String HouseJobID=objects.getString("HouseJobID");
						String IsAwarded=objects.getString("IsAwarded");
						if(IsAwarded.equals("1"))
							cnt++;
						String IsRead =objects.getString("IsRead");
						String IsTxtMsgChanged =objects.getString("IsTxtMsgChanged");
						String LastName =objects.getString("LastName");
						String Picture=objects.getString("Picture");
						String ProposalDateTime =objects.getString("ProposalDateTime");
						String ProposalID =objects.getString("ProposalID");
						
						String TxtMsg =objects.getString("TxtMsg");
						String UserID =objects.getString("UserID");
						String UserName =objects.getString("UserName");
						String Rating=objects.getString("Rating");
						
						
						// The job status from the intent is copied into every proposal.
						Proposals obj= new Proposals(Amount, Certification, FirstName, HouseJobID, IsAwarded, IsRead, 
								IsTxtMsgChanged, LastName, Picture, ProposalDateTime, ProposalID, TxtMsg, UserID, UserName,jobstatus,Rating);
						objs.add(obj);
					}
					
					// The flag is 1 as soon as any proposal is awarded: three proposals with one
					// awarded give 1, and none awarded give 0.
					int IsAssignedJob=0;
					if(cnt>0)
						IsAssignedJob=1;
					
					Myjob_proposal_adapter jladpter = new Myjob_proposal_adapter(ProposalListActivity.this, objs,IsAssignedJob,housejobid);
					lv_item.setAdapter(jladpter);
					
				} catch (JSONException e) {
					e.printStackTrace();
					CommonFunctions.showAlert(ProposalListActivity.this, "Error",
							"Unable to load the proposals. Please try again.");
				}

				
			}
			finally{
				CommonFunctions.destroyProgressBar();
			}

		}

	}

}
