/*
 * Loads the signed-in user's posted jobs from the MyJobList_Ver1 service in a background task,
 * turns each HouseJobList entry into an AssignedJobListItem and shows them through
 * Myjob_all_joblist_adapter, or shows an empty state with a post-job button when there are none.
 * makePayment starts a PayPal payment for a chosen record. The record, price and position go into
 * static fields because the result comes back later through onActivityResult, and
 * ProcessAfterPayment reads those fields to post the payment to PayJobAmount. After that post, the
 * record's status is set to "4" and the shared static adapter is refreshed. Both tasks also write
 * the raw response text into the json field.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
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

import differenz.nearjobs.adapter.Myjob_all_joblist_adapter;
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

public class MyjobsAllFragment extends Fragment {
    View view;
    /**
     * Set in onCreate and static, so makePayment and ProcessAfterPayment use the activity this
     * fragment was last created in.
     */
    public static Activity my_Activity;
    String json = null;
    ListView lv_item;
    String res = null;
    String userID = null;
    TextView out1, out2;
    /**
     * Backing list for the adapter; it is cleared and refilled each time a response parses as a
     * JSON object.
     */
    ArrayList<AssignedJobListItem> names = new ArrayList<AssignedJobListItem>();
    TextView btn_goto;
    private static final int REQUEST_CODE_PAYMENT = 5;
    /**
     * Static so ProcessAfterPayment can refresh the list after payment; it is assigned only when
     * at least one job was parsed.
     */
    public static Myjob_all_joblist_adapter jladpter;
    String strlinkedin = null;
    /**
     * The record being paid for, set by makePayment and read by ProcessAfterPayment; because it is
     * static, a second makePayment before the result returns replaces it.
     */
    public static AssignedJobListItem currRecord;
    /**
     * Amount string given to makePayment; it is sent as PaybalAmount in the PayJobAmount request.
     */
    public static String price = "";
    public static int position =0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my_Activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is reset on every call, so the layout is always inflated anew and its
        // components wired again.
        view = null;
        if (view == null) {
            view = inflater.inflate(R.layout.myjob_new_fragment, container, false);
            initializeComponents(view);
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void initializeComponents(View v) {
        NearJobsApp.tracker().setScreenName("My Jobs > All");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        lv_item = (ListView) v.findViewById(R.id.lstItem);
        out1 = (TextView) v.findViewById(R.id.out1);
        out2 = (TextView) v.findViewById(R.id.out2);
        btn_goto = (TextView) v.findViewById(R.id.goto_postjob);
        // Read once here, sent as UserId in the job list request and stored into every parsed
        // record.
        userID = CommonFunctions.getPreference(getActivity(), "UserID", "");
        // Without a network the fetch is skipped, so makeVisibleButton never runs and the empty
        // state is not shown.
        if (!CommonFunctions.isNetworkAvailable(getActivity()))
            CommonFunctions.showAlert(getActivity(), "Connection error",
                    "Please connect the device with internet");
        else
            new GetJobs().execute();
        btn_goto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Jobs > All").setAction("Click").setLabel(getString(R.string.goto_post_job_btn)).build());
                Intent i = new Intent(getActivity(),
                        PostActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Empty state: hides the list and shows the two message views and the post-job button.
     */
    public void makeVisibleButton() {
        lv_item.setVisibility(View.INVISIBLE);
        btn_goto.setVisibility(View.VISIBLE);
        out1.setVisibility(View.VISIBLE);
        out2.setVisibility(View.VISIBLE);
    }

    /**
     * Not a Fragment callback; when called, it sends the back event, asks for HomeActivity, then
     * passes the key on to the host activity's onKeyDown.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("My Jobs > All").setAction("Click").setLabel(getString(R.string.back_click)).build());
            CommonFunctions.changeactivity(getActivity(),
                    "HomeActivity");


        }

        return getActivity().onKeyDown(keyCode, event);
    }

    private class GetJobs extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The request body is {"HouseJob": {"UserId": userID}}, posted synchronously on the
            // background thread.
            String serverurl = NearJobsConfig.SERVICE_URL + "MyJobList_Ver1";

            JSONObject Obj = new JSONObject();
            JSONObject Obj1 = new JSONObject();
            try {

                Obj.put("UserId", userID);
                Obj1.put("HouseJob", Obj);

            } catch (JSONException e) {
                Log.i("jay", "dsvvdsva");
                e.printStackTrace();
            }
            // The response is also kept in the json field; onPostExecute parses that field rather
            // than its result argument.
            json = CommonFunctions.postJSON(serverurl, Obj1);
            Log.i("jay111", json.toString());
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            CommonFunctions.destroyProgressBar();
            JSONObject jsonObj = null;
            try {
                JSONArray landingPage_News;
                try {
                    // If the response is not a JSON object, the JSONException is caught below and
                    // names and the list stay unchanged.
                    jsonObj = new JSONObject(json);
                    names.clear();
                    landingPage_News = (JSONArray) jsonObj.get("HouseJobList");
                    // Every key is read with getString, so an entry missing any key throws. The
                    // loop stops there, earlier entries stay in names, and neither an adapter nor
                    // the empty state is set.
                    for (int i = 0; i < landingPage_News.length(); i++) {
                        JSONObject c = landingPage_News.getJSONObject(i);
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
                        // JobPlaceImage holds comma-separated image names, e.g. "a.jpg,b.jpg"
                        // gives two entries, while an empty value gives one empty entry.
                        for(String substring: postImages.split(",")){
                            Log.i("jay111", substring);
                            images.add(substring);
                        }
                        // This local currRecord shadows the static field, so loading the list does
                        // not change the record chosen for payment.
                        AssignedJobListItem currRecord = new AssignedJobListItem(posterimage, images,
                                name, title, km, amt, paymentype, houseJobId, tagFlaf, userID, ProposalId, JobStatus, Category,
                                EntryDateTime, BidderFullName, BidderImage, BidderPrice, NewProposal, NoOfProposal, AwardedJobId,JobSeekerUserId,PaymentMethod);

                        names.add(currRecord);
                    }
                    if (names.size() > 0) {
                        jladpter = new Myjob_all_joblist_adapter(
                                getActivity(), names, 1,MyjobsAllFragment.this);
                        lv_item.setAdapter(jladpter);
                    } else {
                        makeVisibleButton();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs even when parsing throws, so the progress dialog is dismissed on every path
                // through onPostExecute.
                CommonFunctions.destroyProgressBar();
            }
        }

    }

    /**
     * Stores the price, record and position statically, builds a PayPal configuration from the
     * stored "ProductionDeatil" preference and launches the payment screen. Any exception, such as
     * a preference that is not parseable JSON or a price that BigDecimal rejects, is printed and
     * the payment screen is not opened.
     */
    public void makePayment(String prc,AssignedJobListItem currRecords, int pos) {

        try {
            MyjobsAllFragment.price = prc;
            MyjobsAllFragment.currRecord = currRecords;
            MyjobsAllFragment.position = pos;
            JSONObject productiondetail = new JSONObject(CommonFunctions.getPreference(my_Activity, "ProductionDeatil", ""));
            // An IsEnableProduction value of "1" selects ProductionKey with the "live"
            // environment; any other value selects SandBoxKey with "sandbox". The choice is
            // written into the shared Constants fields that the configuration below reads.
            if (productiondetail.getJSONObject("PaymentDetail").getString("IsEnableProduction").equals("1")) {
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

            Intent intent = new Intent(getActivity(), PayPalService.class);

            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

            // The PayPal service is started before the network check, so it runs even when the
            // payment screen is then not opened.
            getActivity().startService(intent);

            PayPalPayment thingToBuy = getThingToBuy(
                    PayPalPayment.PAYMENT_INTENT_SALE,prc);

            Intent intent2 = new Intent(getActivity(), PaymentActivity.class);

            intent2.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

            intent2.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

            if (!CommonFunctions.isNetworkAvailable(getActivity())) {
                CommonFunctions.showAlert(getActivity(), "Connection error",
                        "Please connect the device with internet");
            } else {
                // Launched through the host activity, so the result is delivered to that
                // activity's onActivityResult with request code 5.
                getActivity().startActivityForResult(intent2, REQUEST_CODE_PAYMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Wraps the amount as a CAD sale, e.g. "25.50" becomes BigDecimal 25.50; a non-numeric amount
     * throws NumberFormatException into makePayment's catch.
     */
    private PayPalPayment getThingToBuy(String paymentIntent,String amt) {
        return new PayPalPayment(new BigDecimal(amt), "CAD", "Total payment (0% service fees)",
                paymentIntent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the sum of the two codes, e.g. request 5 plus RESULT_OK (-1) logs 4.
        Log.e("Paypal", ""+(requestCode+resultCode));
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result that carries a confirmation reaches ProcessAfterPayment;
                // cancelled payments and missing confirmations are ignored.
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i("MyPyment", confirm.toJSONObject().toString(4));

                        // The confirmation goes to the server as indented JSON text in the
                        // PaypalResponse field.
                        String paypalResponse = confirm.toJSONObject().toString(4);
                        ProcessAfterPayment(paypalResponse);
                    } catch (JSONException e) {
                        Log.e("", "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
        }
    }

    /**
     * Posts the payment record to PayJobAmount in the background using the static currRecord and
     * price, so makePayment must have run in this process first.
     */
    private void ProcessAfterPayment(final String paypalResult) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                CommonFunctions.createProgressBar(my_Activity, "", R.style.ProThemeOrange);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... arg0) {
                String SERVICE_URL = NearJobsConfig.SERVICE_URL + "PayJobAmount";
                JSONObject Obj = new JSONObject();
                // The current local time is formatted and then converted by convertLocaltoGMT. On
                // ParseException the value stays null, and putting null into a JSONObject removes
                // the key, so PayedDateTime is then left out of the request.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String CompletedDateTime = null;
                try {
                    CompletedDateTime = CommonFunctions.convertLocaltoGMT(dateFormat
                            .format(date).toString());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                JSONObject Obj1 = new JSONObject();
                try {

                    // ProposalAmount is the bidder's price from the record, while PaybalAmount is
                    // the price passed to makePayment; both are wrapped under ProposalPayment.
                    Obj.put("JobSeekerUserId", currRecord.getJobSeekerUserId());
                    Obj.put("ProposalAmount", currRecord.getBidderPrice());
                    Obj.put("PaybalAmount",price);
                    Obj.put("JobPosterUserId", currRecord.getUserID());
                    Obj.put("PaypalResponse", paypalResult);
                    Obj.put("PayedDateTime", CompletedDateTime);
                    Obj.put("ProposalID", currRecord.getProposalId());
                    Obj.put("HouseJobID", currRecord.getHouseJobId());

                    Obj1.put("ProposalPayment", Obj);

                } catch (JSONException e) {
                    Log.i("jay", "dsvvdsva");
                    e.printStackTrace();
                }

                json = CommonFunctions.postJSON(SERVICE_URL, Obj1);
                Log.i("json ", json);
                return json;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // The status is set to "4" without inspecting the server result, and the
                    // shared adapter is then told to redraw.
                    currRecord.setJobStatus("4");
                    jladpter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // progressbarclosing
                    CommonFunctions.destroyProgressBar();
                }
            }
        }.execute();
    }
}
