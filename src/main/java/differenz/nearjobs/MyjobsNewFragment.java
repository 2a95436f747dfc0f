/*
 * Loads the signed-in user's posted jobs from a web service and shows those with status "1" in a
 * list, or shows a prompt to post a job when none remain. The flow runs from onCreateView through
 * initializeComponents into GetJobs, which shows a progress bar, posts the request on a background
 * thread, then parses the reply and binds the list on the UI thread. The userID field must be read
 * from preferences before the task starts, and the json field carries the raw reply from the
 * background step to onPostExecute. Screen views and clicks are also reported to analytics.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.Myjon_new_joblist_adapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed jobs in names and binds them to lv_item through Myjon_new_joblist_adapter.
 */
public class MyjobsNewFragment extends Fragment {
	View view;
	String json = null, res = null, userID = null, strlinkedin = null;

	ArrayList<AssignedJobListItem> names = new ArrayList<AssignedJobListItem>();
	LinearLayout main;

	ListView lv_item;
	TextView btn_goto, out1, out2;

	public MyjobsNewFragment() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches fragments on every result, whatever the request or result code; the cast
		// requires this fragment to be hosted by MyPostedJobsActivity.
		super.onActivityResult(requestCode, resultCode, data);
		((MyPostedJobsActivity) getActivity()).ChangeFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = null;
		if (view == null) {
			// Inflate the layout for this fragment
			view = inflater.inflate(R.layout.myjob_new_fragment, container, false);

			initializeComponents(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);

		}
		return view;
	}

	public void initializeComponents(View view) {

		NearJobsApp.tracker().setScreenName("My Jobs > New");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		lv_item = (ListView) view.findViewById(R.id.lstItem);
		btn_goto = (TextView) view.findViewById(R.id.goto_postjob);
		out1 = (TextView) view.findViewById(R.id.out1);
		out2 = (TextView) view.findViewById(R.id.out2);

		// An empty string is the default when no UserID preference is stored, and it is sent to
		// the service as is.
		userID = CommonFunctions.getPreference(getActivity(), "UserID", "");

		// With no network an alert is shown and no fetch starts, so neither the list nor the
		// empty-state prompt appears.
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
						new HitBuilders.EventBuilder("My Jobs > New", "Click")
								.setLabel(getString(R.string.goto_post_job_btn))
								.build());
				Intent i = new Intent(getActivity(), PostActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Empty-state view: INVISIBLE hides the list but keeps its layout space, while the post-job
	 * link and both text views are shown.
	 */
	public void makeVisibleButton() {
		lv_item.setVisibility(View.INVISIBLE);
		btn_goto.setVisibility(View.VISIBLE);
		out1.setVisibility(View.VISIBLE);
		out2.setVisibility(View.VISIBLE);
	}

	/**
	 * On Back this logs the click and changes to HomeActivity, then passes every key, Back
	 * included, on to the host activity's onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			NearJobsApp.tracker().send(
					new HitBuilders.EventBuilder("My Jobs > New", "Click")
							.setLabel(getString(R.string.back_click)).build());

			CommonFunctions.changeactivity(getActivity(), "HomeActivity");
		}

		return getActivity().onKeyDown(keyCode, event);

	}

	private class GetJobs extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			String serverurl = NearJobsConfig.SERVICE_URL
					+ "MyJobList_Ver1_New";

			// Builds a nested body, so a userID of "42" is sent as {"HouseJob":{"UserId":"42"}}.
			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();
			try {

				Obj.put("UserId", userID);

				Obj1.put("HouseJob", Obj);

			} catch (JSONException e) {
				Log.i("jay", "dsvvdsva");
				e.printStackTrace();
			}

			// Stores the reply in the json field, which onPostExecute parses; it is the same
			// string returned as result.
			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("jay111", json.toString());
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				CommonFunctions.destroyProgressBar();

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(json);
					// A missing "HouseJobList" key or an unparsable reply throws JSONException and
					// falls through to the empty-state view.
					JSONArray JobList = (JSONArray) jsonObj.get("HouseJobList");
					// Replaced on each run, so items from an earlier load are not kept.
					names = new ArrayList<AssignedJobListItem>();
					for (int i = 0; i < JobList.length(); i++) {
						// getString throws JSONException when a key is missing, which ends the
						// whole loop; no adapter is set and the post-job prompt is shown.
						JSONObject objects = JobList.getJSONObject(i);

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
						// Splits the comma-separated image field, so "a.jpg,b.jpg" gives two
						// entries, while an empty field still gives one empty entry.
						for (String image_each : postImages.split(",")) {
							Log.i("jay111", image_each);
							list.add(image_each);
						}
						// Only jobs with status "1" are shown in this list
						if (JobStatus.equals("1")) {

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
					// The adapter is set only when at least one job passed the status filter;
					// otherwise the post-job prompt is shown.
					if (names.size() > 0) {
						Myjon_new_joblist_adapter jladpter = new Myjon_new_joblist_adapter(
								getActivity(), names, 1, MyjobsNewFragment.this);
						lv_item.setAdapter(jladpter);
					} else {
						makeVisibleButton();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					makeVisibleButton();
				}
			} finally {
				// Dismisses the progress bar even when parsing throws something other than
				// JSONException.
				CommonFunctions.destroyProgressBar();
			}

		}

	}
}
