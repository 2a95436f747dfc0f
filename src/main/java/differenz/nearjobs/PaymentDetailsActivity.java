/*
 * Shows the payment details of one awarded job, whose id comes from the "houseJobId" intent extra,
 * and lets the user ask for the receipt by email. onCreate binds the views first, then starts
 * GetPaymentDescription if a network is available. That task fetches
 * GetAwardedJobPaymentDetail/<id> off the main thread and fills the TextViews from the
 * "PaymentDetail" object. The email button runs SendMailToUser, which posts to
 * SendReceiptOnMyEmail/<id> and reports the outcome from the "Message" field. Each task opens the
 * shared progress bar in onPreExecute and closes it in finally.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsActivity extends Activity{

	Intent i;
	
	/**
	 * If the extra is absent this stays null, and string concatenation then puts the text "null"
	 * into both request URLs.
	 */
	String housejobid = null;
	
	TextView jobtitle,comp_by,date,fee_to_seeker,service_fee,sub_total,status,date_paid,by,receipt;
	
	Button emailtome;
	
	/**
	 * res holds the "Message" value of the latest email response.
	 */
	String json = null,res=null;

	ImageView back,home;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_details);
		NearJobsApp.tracker().setScreenName("Payment details");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		back=(ImageView)findViewById(R.id.menu);
		// The menu icon is reused as the back button, shown with the right-arrow drawable.
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));

		home=(ImageView)findViewById(R.id.home);
		// The home icon is hidden and made non-clickable, so this screen shows back only.
		home.setClickable(false);
		home.setVisibility(View.INVISIBLE);

		title = (TextView)findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.paydetail));

		i = getIntent();
		
		housejobid = i.getStringExtra("houseJobId");

		// Must come before the emailtome listener below, because emailtome is assigned here and
		// would otherwise be null.
		initializeComponents();

		// Without a network the details request is never sent, and the labels keep their layout
		// text.
		if(!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
		}else{
			new GetPaymentDescription().execute();
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//For google Analytics
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("Payment details")
						.setAction("Click")
						.setLabel(getString(R.string.back_click))
						.build());
				finish();
				onBackPressed();
			}
		});
		emailtome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//For google Analytics
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("Payment details")
						.setAction("Click")
						.setLabel(getString(R.string.email_to_me))
						.build());
				new SendMailToUser().execute();
			}
		});

	}
	
	/**
	 * Matches a layout onClick handler and closes this screen.
	 */
	public void callBack(View v) {
		try {
			finish();
			onBackPressed();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initializeComponents(){
		
		jobtitle=(TextView)findViewById(R.id.act_title);
		comp_by=(TextView)findViewById(R.id.act_comp);
		date=(TextView)findViewById(R.id.act_date);
		fee_to_seeker=(TextView)findViewById(R.id.act_feetoseeker);
		service_fee=(TextView)findViewById(R.id.act_servicefee);
		sub_total=(TextView)findViewById(R.id.act_subtotal);
		status=(TextView)findViewById(R.id.act_status);
		date_paid=(TextView)findViewById(R.id.act_datepaid);
		by=(TextView)findViewById(R.id.act_by);
		receipt=(TextView)findViewById(R.id.act_receipt);
		emailtome=(Button)findViewById(R.id.emailtome);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//For google Analytics
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Payment details")
					.setAction("Click")
					.setLabel(getString(R.string.back_click))
					.build());
			finish();
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetPaymentDescription extends AsyncTask<String, String, String> {
		String jobPoster = null;

		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is closed in onPostExecute's finally block.
			CommonFunctions.createProgressBar(PaymentDetailsActivity.this, "",R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The job id is appended as a path segment, and the request is posted with an empty
			// body.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetAwardedJobPaymentDetail/" +
					housejobid;
			// Each task keeps its own response, and onPostExecute parses result.
			String json = CommonFunctions.postJSON(serverurl, "");
			Log.i("jay111", json.toString());
			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			// Fields are set one by one, so a missing key throws partway and leaves the labels set
			// so far filled.
			try {
				JSONObject jsn = new JSONObject(result);
				JSONObject jsn1 = jsn.getJSONObject("PaymentDetail");
				jobtitle.setText(jsn1.getString("JobTitle"));
				comp_by.setText(jsn1.getString("CompletedBy"));
				// convertGMTtoLocal is the only call here that can raise the checked
				// ParseException caught below.
				date.setText(CommonFunctions.convertGMTtoLocal(jsn1.getString("CompletedDate")));
				fee_to_seeker.setText("$"+jsn1.getString("Fee"));
				// org.json returns a JSON null as the text "null". Example: a null ServiceFee
				// shows "$0", while 12.5 shows "$12.5".
				if(jsn1.getString("ServiceFee").equals("null")) {
					service_fee.setText("$" + "0");
				}else{
					service_fee.setText("$"+jsn1.getString("ServiceFee"));
				}
				sub_total.setText("$"+jsn1.getString("SubTotal"));
				status.setText(jsn1.getString("Status"));
				date_paid.setText(jsn1.getString("PaidDate"));
				by.setText(jsn1.getString("PaidBy"));
				receipt.setText(jsn1.getString("ReceiptNo"));
			}catch(JSONException e) {
				e.printStackTrace();
				CommonFunctions.showAlert(PaymentDetailsActivity.this, "Payment Detail", "Unable to load payment details.");
			} catch (ParseException e) {
				e.printStackTrace();
				CommonFunctions.showAlert(PaymentDetailsActivity.this, "Payment Detail", "Unable to load payment details.");
			} finally {
				// Runs on success and on both caught failures, so the progress bar never stays
				// open after a parse.
				CommonFunctions.destroyProgressBar();
			}
		}
	}

	/**
	 * The server sends the receipt; this task only reports the outcome.
	 */
	private class SendMailToUser extends AsyncTask<String, String, String> {
		String jobPoster = null;

		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(PaymentDetailsActivity.this, "",R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String serverurl = NearJobsConfig.SERVICE_URL + "SendReceiptOnMyEmail/" +
					housejobid;
			String json = CommonFunctions.postJSON(serverurl, "");
			Log.i("jay111", json.toString());
			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsn = new JSONObject(result);
				res = jsn.getString("Message");
				// Only the exact text "success" counts as sent; any other message shows the
				// connection error text.
				if(res.equals("success")) {
					CommonFunctions.showAlert(PaymentDetailsActivity.this, "Payment Detail", "Email has been sent successfully.");
				}else{
					CommonFunctions.showAlert(PaymentDetailsActivity.this, "Payment Detail", "Error !  Please connect the device with internet");
				}
			}catch(JSONException e) {
				e.printStackTrace();
				CommonFunctions.showAlert(PaymentDetailsActivity.this, "Payment Detail", "Unable to send the email. Please try again.");
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}

}
