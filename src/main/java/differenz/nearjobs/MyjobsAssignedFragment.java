/*
 * Lists the poster's awarded jobs, or an empty-state prompt to post one. Each view creation runs
 * initializeComponents, which starts GetJobs if the network is up. GetJobs posts the user id,
 * parses HouseJobList, keeps status "2" rows in names and hands them to
 * Myjob_assign_joblist_adapter along with this fragment, so the adapter can reach the callbacks
 * that switch tabs. An empty result or an unparsable reply hides the list and shows the prompt
 * instead.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.Myjob_assign_joblist_adapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Assigned" of MyPostedJobsActivity: my jobs that have been awarded to a worker (status
 * "2"). The adapter marks a job done or unassigns it, reloads its list and then calls back here
 * to move to the tab where the job now is.
 */
public class MyjobsAssignedFragment extends Fragment {
	View view;
	/**
	 * json holds the last reply; userID is read from preferences on each view creation.
	 */
	String json = null, userID = null;

	/**
	 * Replaced by a new list on every load.
	 */
	ArrayList<AssignedJobListItem> names = new ArrayList<AssignedJobListItem>();

	ListView lv_item;
	TextView btn_goto, out1, out2;

	/**
	 * Android recreates fragments through this public no-argument constructor.
	 */
	public MyjobsAssignedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myjob_new_fragment, container, false);
		initializeComponents(view);
		return view;
	}

	public void initializeComponents(View view) {

		NearJobsApp.tracker().setScreenName("My Jobs > Assigned");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		lv_item = (ListView) view.findViewById(R.id.lstItem);
		btn_goto = (TextView) view.findViewById(R.id.goto_postjob);
		out1 = (TextView) view.findViewById(R.id.out1);
		out2 = (TextView) view.findViewById(R.id.out2);

		// "" when no user is stored; the request is still sent.
		userID = CommonFunctions.getPreference(getActivity(), "UserID", "");

		// Without a network only the alert appears. No load runs, and the list stays empty without
		// the prompt.
		if (!CommonFunctions.isNetworkAvailable(getActivity())) {
			CommonFunctions.showAlert(getActivity(), "Connection error",
					"Please connect the device with internet");
		} else {
			new GetJobs().execute();
		}

		btn_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(
						new HitBuilders.EventBuilder("My Jobs > Assigned", "Click")
								.setLabel(getString(R.string.goto_post_job_btn))
								.build());
				Intent i = new Intent(getActivity(), PostActivity.class);
				startActivity(i);
			}
		});
	}

	public void makeVisibleButton() {
		// INVISIBLE keeps the list's space in the layout while the prompt texts show.
		lv_item.setVisibility(View.INVISIBLE);
		btn_goto.setVisibility(View.VISIBLE);
		out1.setVisibility(View.VISIBLE);
		out2.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the adapter after a job was approved as done: the job is now on the Completed
	 * tab.
	 */
	public void CHangeFragment() {
		((MyPostedJobsActivity) getActivity()).ChangeFragment3();
	}

	/**
	 * Called by the adapter after a job was unassigned: the job is open again, on the New tab.
	 */
	public void CHangeFragment2() {
		((MyPostedJobsActivity) getActivity()).ChangeFragment1();
	}

	/**
	 * Fetches my posted jobs and keeps those with status "2" (awarded, not yet done).
	 */
	private class GetJobs extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// The same endpoint as the Completed tab; each tab filters the full list by status.
			String serverurl = NearJobsConfig.SERVICE_URL + "MyJobList_Ver1";

			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();
			try {
				Obj.put("UserId", userID);
				Obj1.put("HouseJob", Obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("MyJobs Assigned", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Dismissed first so the early return below leaves no bar showing. The finally
				// dismisses it again.
				CommonFunctions.destroyProgressBar();
				// The fragment may have left its activity while the request ran.
				if (getActivity() == null) {
					return;
				}
				// A missing HouseJobList throws JSONException, and the catch shows the prompt.
				JSONObject jsonObj = new JSONObject(json);
				JSONArray JobList = (JSONArray) jsonObj.get("HouseJobList");
				names = new ArrayList<AssignedJobListItem>();
				for (int i = 0; i < JobList.length(); i++) {
					JSONObject objects = JobList.getJSONObject(i);

					// Every key is required. One job missing any key aborts the whole load into
					// the catch, even if earlier jobs matched.
					String name = objects.getString("JobPosterName");
					String posterimage = objects.getString("JobPosterImage");
					String postImages = objects.getString("JobPlaceImage");
					String title = objects.getString("JobTitle");
					String km = objects.getString("Distance");
					String amt = objects.getString("Amount");
					String paymentype = objects.getString("PaymentType");
					String PaymentMethod = objects.getString("PaymentMethod");
					String houseJobId = objects.getString("HouseJobID");
					String tagFlaf = objects.getString("TagFlag");
					String ProposalId = objects.getString("ProposalId");
					String Category = objects.getString("Category");
					String JobStatus = objects.getString("JobStatus");
					String EntryDateTime = objects.getString("EntryDateTime");
					String NewProposal = objects.getString("NewProposal");
					String NoOfProposal = objects.getString("NoOfProposal");
					String AwardedJobId = objects.getString("AwardedJobId");
					String BidderFullName = objects.getString("BidderFullName");
					String BidderImage = objects.getString("BidderImage");
					String BidderPrice = objects.getString("BidderPrice");
					String JobSeekerUserId = objects.getString("JobSeekerUserId");

					ArrayList<String> list = new ArrayList<String>();
					// "a.jpg,b.jpg" gives two entries. An empty JobPlaceImage gives one entry, "".
					for (String image_each : postImages.split(",")) {
						list.add(image_each);
					}
					// Only jobs with status "2" are assigned
					if (JobStatus.equals("2")) {
						// The current user's id is stored as the item's user id.
						AssignedJobListItem item = new AssignedJobListItem(
								posterimage, list, name, title, km, amt, paymentype,
								houseJobId, tagFlaf, userID, ProposalId, JobStatus,
								Category, EntryDateTime, BidderFullName,
								BidderImage, BidderPrice, NewProposal,
								NoOfProposal, AwardedJobId, JobSeekerUserId,
								PaymentMethod);
						names.add(item);
					}
				}
				if (names.size() > 0) {
					// The adapter gets this fragment so its tab-switch callbacks can reach
					// MyPostedJobsActivity.
					Myjob_assign_joblist_adapter jladpter = new Myjob_assign_joblist_adapter(
							getActivity(), names, 1, MyjobsAssignedFragment.this);
					lv_item.setAdapter(jladpter);
				} else {
					makeVisibleButton();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				makeVisibleButton();
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}
}
