/*
 * Lists the poster's finished jobs and lets them pay for one. GetJobs loads HouseJobList, keeps
 * statuses "3" to "5", and also stores the payment settings reply as a preference. The adapter
 * calls makePayment, which records the job and price in static fields, configures the PayPal
 * service from that preference and starts PaymentActivity. When the result arrives,
 * onActivityResult passes the confirmation to ProcessAfterPayment. That task posts it to
 * PayJobAmount and, on Success, marks the row paid through the static adapter. A load and a
 * makePayment call must therefore both happen before a result is handled.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import differenz.nearjobs.adapter.Myjob_completed_joblist_adapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Completed" of MyPostedJobsActivity: my jobs the worker has done (status "3", to pay) and
 * the paid ones ("4", "5"). Paying goes through PayPal. PaymentActivity is started through the
 * activity, and MyPostedJobsActivity hands its result to a new instance of this class, so the
 * payment in progress is kept in static fields.
 */
public class MyjobsCompletedFragment extends Fragment {
	View view;
	/**
	 * Overwritten by every new instance's onCreate. The static payment task and the settings
	 * preference use it because they run without a fragment of their own.
	 */
	public static Activity my_Activity;
	String json = null, userID = null;
	ListView lv_item;
	TextView btn_goto, out1, out2;
	ArrayList<AssignedJobListItem> names = new ArrayList<AssignedJobListItem>();
	/**
	 * Compared again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 5;
	/**
	 * Set by the latest load that found rows; ProcessAfterPayment refreshes the list through it.
	 */
	public static Myjob_completed_joblist_adapter jladpter;
	/**
	 * The payment in progress, set by makePayment and read when PayPal's result comes back.
	 */
	public static AssignedJobListItem currRecord;
	/**
	 * Kept as the text given to makePayment and sent back as PaybalAmount.
	 */
	public static String price = "";
	public static int position = 0;

	/**
	 * Needed because Android and MyPostedJobsActivity create instances without arguments.
	 */
	public MyjobsCompletedFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because the fragment is already attached to its activity when onCreate runs.
		my_Activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myjob_new_fragment, container, false);
		initializeComponents(view);
		return view;
	}

	public void initializeComponents(View v) {
		NearJobsApp.tracker().setScreenName("My Jobs > Completed");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		lv_item = (ListView) v.findViewById(R.id.lstItem);
		out1 = (TextView) v.findViewById(R.id.out1);
		out2 = (TextView) v.findViewById(R.id.out2);
		btn_goto = (TextView) v.findViewById(R.id.goto_postjob);
		userID = CommonFunctions.getPreference(getActivity(), "UserID", "");
		// Without a network only the alert appears, and the settings preference is not refreshed
		// either.
		if (!CommonFunctions.isNetworkAvailable(getActivity()))
			CommonFunctions.showAlert(getActivity(), "Connection error",
					"Please connect the device with internet");
		else
			new GetJobs().execute();
		btn_goto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("My Jobs > Completed").setAction("Click").setLabel(getString(R.string.goto_post_job_btn)).build());
				Intent i = new Intent(getActivity(), PostActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * INVISIBLE keeps the list's space in the layout while the prompt texts show.
	 */
	public void makeVisibleButton() {
		lv_item.setVisibility(View.INVISIBLE);
		btn_goto.setVisibility(View.VISIBLE);
		out1.setVisibility(View.VISIBLE);
		out2.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches my posted jobs and keeps the done ones: "3" done and unpaid, "4" and "5" paid.
	 */
	private class GetJobs extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String serverurl = NearJobsConfig.SERVICE_URL + "MyJobList_Ver1";

			JSONObject Obj = new JSONObject();
			JSONObject Obj1 = new JSONObject();
			try {
				Obj.put("UserId", userID);
				Obj1.put("HouseJob", Obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The settings request below runs after this one on the same background thread.
			json = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("MyJobs Completed", json);
			// The PayPal settings makePayment reads, kept as the service sends them.
			CommonFunctions.setPreference(my_Activity, "ProductionDeatil",
					CommonFunctions.postJSON(NearJobsConfig.SERVICE_URL + "GetProductionDetail", ""));
			// Only the job list reply reaches onPostExecute.
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			CommonFunctions.destroyProgressBar();
			// The fragment may have left its activity while the request ran.
			if (getActivity() == null) {
				return;
			}
			try {
				// A reply that does not parse, or has no HouseJobList, goes to the catch and shows
				// the prompt.
				JSONObject jsonObj = new JSONObject(json);
				// Cleared in place rather than replaced, so the same list object is refilled and
				// handed to the new adapter.
				names.clear();
				JSONArray jobs = (JSONArray) jsonObj.get("HouseJobList");
				for (int i = 0; i < jobs.length(); i++) {
					JSONObject c = jobs.getJSONObject(i);
					// Every key is required. One job missing any key aborts the whole load into
					// the catch.
					String name = c.getString("JobPosterName");
					String posterimage = c.getString("JobPosterImage");
					String postImages = c.getString("JobPlaceImage");
					String title = c.getString("JobTitle");
					String km = c.getString("Distance");
					String amt = c.getString("Amount");
					String paymentype = c.getString("PaymentType");
					String PaymentMethod = c.getString("PaymentMethod");
					String houseJobId = c.getString("HouseJobID");
					String tagFlaf = c.getString("TagFlag");
					String ProposalId = c.getString("ProposalId");
					String Category = c.getString("Category");
					String JobStatus = c.getString("JobStatus");
					String EntryDateTime = c.getString("EntryDateTime");
					String AwardedJobId = c.getString("AwardedJobId");
					String NewProposal = c.getString("NewProposal");
					String NoOfProposal = c.getString("NoOfProposal");
					String BidderFullName = c.getString("BidderFullName");
					String BidderImage = c.getString("BidderImage");
					String BidderPrice = c.getString("BidderPrice");
					String JobSeekerUserId = c.getString("JobSeekerUserId");
					ArrayList<String> images = new ArrayList<>();
					// "a.jpg,b.jpg" gives two entries; an empty value gives one entry, "".
					for (String substring : postImages.split(",")) {
						images.add(substring);
					}
					// "2" and lower are left to the other tabs.
					if (JobStatus.equals("3") || JobStatus.equals("4") || JobStatus.equals("5")) {
						AssignedJobListItem record = new AssignedJobListItem(posterimage, images,
								name, title, km, amt, paymentype, houseJobId, tagFlaf, userID, ProposalId, JobStatus, Category,
								EntryDateTime, BidderFullName, BidderImage, BidderPrice, NewProposal, NoOfProposal, AwardedJobId, JobSeekerUserId, PaymentMethod);
						names.add(record);
					}
				}
				if (names.size() > 0) {
					// Stored in the static field so ProcessAfterPayment can later refresh this
					// list.
					jladpter = new Myjob_completed_joblist_adapter(
							getActivity(), names, 1, MyjobsCompletedFragment.this);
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

	/**
	 * Pays prc (CAD) to the worker of currRecords through PayPal. The PayPal keys come from the
	 * "ProductionDeatil" preference: IsEnableProduction "1" picks the live key, anything else the
	 * sandbox key.
	 */
	public void makePayment(String prc, AssignedJobListItem currRecords, int pos) {

		// The statics are written before anything can fail, so a failed start leaves them pointing
		// at this job.
		try {
			MyjobsCompletedFragment.price = prc;
			MyjobsCompletedFragment.currRecord = currRecords;
			MyjobsCompletedFragment.position = pos;
			// Before any load has stored the settings the value is "", which does not parse; the
			// catch then shows the alert.
			JSONObject productiondetail = new JSONObject(CommonFunctions.getPreference(my_Activity, "ProductionDeatil", ""));
			// Only an exact "1" selects the live key.
			if (productiondetail.getJSONObject("PaymentDetail").getString("IsEnableProduction").equals("1")) {
				// Written into shared Constants fields, so other readers see the environment
				// chosen last.
				Constants.CONFIG_CLIENT_ID = productiondetail
						.getJSONObject("PaymentDetail").getString("ProductionKey");
				Constants.PAYPAL_ENVIRONMENT = "live";
			} else {
				Constants.CONFIG_CLIENT_ID = productiondetail
						.getJSONObject("PaymentDetail").getString("SandBoxKey");
				Constants.PAYPAL_ENVIRONMENT = "sandbox";
			}

			PayPalConfiguration config = new PayPalConfiguration()
					.environment(Constants.PAYPAL_ENVIRONMENT)
					.clientId(Constants.CONFIG_CLIENT_ID)
					.acceptCreditCards(false).merchantName("Hipster Store")
					.merchantPrivacyPolicyUri(
							Uri.parse("https://www.example.com/privacy"))
					.merchantUserAgreementUri(
							Uri.parse("https://www.example.com/legal"));

			// The service is started with the same configuration that PaymentActivity receives.
			Intent intent = new Intent(getActivity(), PayPalService.class);
			intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
			getActivity().startService(intent);

			// new BigDecimal keeps the text exactly, so "25.50" stays 25.50. A non-numeric price
			// throws and reaches the alert. The currency is always CAD.
			PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(prc), "CAD",
					"Total payment (0% service fees)", PayPalPayment.PAYMENT_INTENT_SALE);

			Intent intent2 = new Intent(getActivity(), PaymentActivity.class);
			intent2.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
			intent2.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

			// The network is checked only after the service has been started.
			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						"Please connect the device with internet");
			} else {
				// Started through the activity, so the result reaches
				// MyPostedJobsActivity.onActivityResult, which passes code 5 on to this class.
				getActivity().startActivityForResult(intent2, REQUEST_CODE_PAYMENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Covers bad settings JSON, missing keys and an unparsable price.
			CommonFunctions.showAlert(getActivity(), "Payment", "The payment could not be started.");
		}
	}

	/**
	 * Runs on the instance MyPostedJobsActivity creates for the result, so it works only from the
	 * static fields set by makePayment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled payment or a missing intent does nothing, and the statics keep the last job.
		if (requestCode == REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
			PaymentConfirmation confirm =
					data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			if (confirm != null) {
				try {
					// Indented by four spaces and sent as is as PaypalResponse.
					String paypalResponse = confirm.toJSONObject().toString(4);
					Log.i("MyPyment", paypalResponse);
					ProcessAfterPayment(paypalResponse);
				} catch (JSONException e) {
					Log.e("", "an extremely unlikely failure occurred: ", e);
				}
			}
		}
	}

	/**
	 * Records the payment with PayJobAmount. On "Success" the row shows as paid (status "4").
	 */
	private static void ProcessAfterPayment(final String paypalResult) {
		// Static because it runs on the result instance; it relies only on my_Activity,
		// currRecord, price and jladpter.
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(my_Activity, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... arg0) {
				String serverurl = NearJobsConfig.SERVICE_URL + "PayJobAmount";
				JSONObject Obj = new JSONObject();
				// Local device time in this pattern is converted to GMT by CommonFunctions. A
				// ParseException leaves PayedDateTime null, and the key is then dropped.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String PayedDateTime = null;
				try {
					PayedDateTime = CommonFunctions.convertLocaltoGMT(dateFormat.format(new Date()));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				JSONObject Obj1 = new JSONObject();
				try {
					// currRecord must already have been set by makePayment.
					Obj.put("JobSeekerUserId", currRecord.getJobSeekerUserId());
					Obj.put("ProposalAmount", currRecord.getBidderPrice());
					Obj.put("PaybalAmount", price);
					// The item's user id is the poster's id, stored by GetJobs.
					Obj.put("JobPosterUserId", currRecord.getUserID());
					Obj.put("PaypalResponse", paypalResult);
					Obj.put("PayedDateTime", PayedDateTime);
					Obj.put("ProposalID", currRecord.getProposalId());
					Obj.put("HouseJobID", currRecord.getHouseJobId());
					Obj1.put("ProposalPayment", Obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs on the background thread.
				String reply = CommonFunctions.postJSON(serverurl, Obj1);
				Log.i("json ", reply);
				return reply;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// A reply that does not parse goes to the catch, which only logs; any other
					// Message shows an alert.
					if (new JSONObject(result).getString("Message").equals("Success")) {
						// Changes the shared row object in memory. notifyDataSetChanged then
						// redraws it as paid without a reload.
						currRecord.setJobStatus("4");
						jladpter.notifyDataSetChanged();
					} else {
						CommonFunctions.showAlert(my_Activity, "Payment", "Your payment could not be recorded.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the bar on every outcome.
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}
}
