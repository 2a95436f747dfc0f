package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.JobChatAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.JobChatMessages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation about one job between its poster and one worker (one proposal), where the
 * worker also places an offer. The callers pass houseJobId, and as far as they know them the
 * proposal ("pid", or "ProposalId" from the jobs list), the other user ("uid" from the chat list,
 * "NotficationFrom" from a notification), the other user's name ("posterName", "1" from the
 * poster's own screens), "isAwarded", "jobtitle" and "view" (the screen it was opened from). The
 * service finds the conversation from these; a worker who has not bid yet starts one with the
 * first message. The screen that started it for a result gets isChanged "1" once a message was
 * sent.
 */
public class ProposalChatActivity extends Activity implements View.OnClickListener {

	private static ProposalChatActivity instance = null;

	ImageView back, home;
	TextView title, tv_chatwith;
	ListView lv_jobchat;
	LinearLayout lin_offer;
	EditText et_chatmsg, et_offeramount;
	Button btn_send;
	ArrayList<JobChatMessages> messages = new ArrayList<JobChatMessages>();
	JobChatAdapter adapter;
	String houseJobId = null, proposalId = null, otherUserId = null, posterName = null, isAwarded = null, jobTitle = null, view = null;
	String userID = null;
	String json = null;
	/**
	 * "1" once a message was sent from this screen. It is returned as isChanged.
	 */
	String isChanged = "0";

	/**
	 * The chat screen that is open now, or null when there is none.
	 */
	public static ProposalChatActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_proposal_chat);

		NearJobsApp.tracker().setScreenName("Chat");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		instance = this;
		Intent i = getIntent();
		houseJobId = i.getStringExtra("houseJobId");
		// The chat list and the proposals list say "pid", the jobs list says "ProposalId".
		proposalId = i.getStringExtra("pid") != null ? i.getStringExtra("pid") : i.getStringExtra("ProposalId");
		// The chat list names the other user "uid", a notification names its sender
		// "NotficationFrom"; the other screens pass "" or nothing.
		otherUserId = i.getStringExtra("uid") != null ? i.getStringExtra("uid") : i.getStringExtra("NotficationFrom");
		posterName = i.getStringExtra("posterName");
		isAwarded = i.getStringExtra("isAwarded");
		jobTitle = i.getStringExtra("jobtitle");
		view = i.getStringExtra("view");
		userID = CommonFunctions.getPreference(ProposalChatActivity.this, "UserID", "");

		initializeComponents();
		setChangedResult();

		if (!CommonFunctions.isNetworkAvailable(this)) {
			CommonFunctions.showAlert(this, "Connection error",
					"Please connect the device with internet");
		} else {
			new GetChatMessages().execute();
		}
	}

	public void initializeComponents() {
		back = (ImageView) findViewById(R.id.menu);
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		back.setOnClickListener(this);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);
		title = (TextView) findViewById(R.id.explore);
		if (jobTitle != null && jobTitle.length() > 0) {
			title.setText(jobTitle);
		} else {
			title.setText("Chat");
		}
		// posterName carries the other user's name, except on the poster's own screens, which pass
		// "1".
		tv_chatwith = (TextView) findViewById(R.id.tv_chatwith);
		if (posterName != null && posterName.length() > 0 && !posterName.equals("1")) {
			tv_chatwith.setText("Chat with " + Character.toUpperCase(posterName.charAt(0)) + posterName.substring(1));
		} else {
			tv_chatwith.setVisibility(View.GONE);
		}
		lv_jobchat = (ListView) findViewById(R.id.lv_jobchat);
		adapter = new JobChatAdapter(ProposalChatActivity.this, messages, userID);
		lv_jobchat.setAdapter(adapter);
		et_chatmsg = (EditText) findViewById(R.id.et_chatmsg);
		et_offeramount = (EditText) findViewById(R.id.et_offeramount);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// Only a worker bidding on a job that is not awarded yet places an offer: the job details
		// and the jobs list, and the notification of the poster's answer to a bid. The poster's
		// screens, the chat list, the awarded jobs and the other notifications chat only.
		lin_offer = (LinearLayout) findViewById(R.id.lin_offer);
		boolean canOffer = ("fromJobDescription".equals(view) || "fromHome".equals(view) || "BidItPraposalJobSeeker".equals(view))
				&& !"1".equals(posterName) && !"1".equals(isAwarded);
		lin_offer.setVisibility(canOffer ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Chat", "Click").setLabel(getString(R.string.back_click)).build());
			finish();
			break;
		case R.id.home:
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Chat", "Click").setLabel(getString(R.string.home_click)).build());
			Intent ii = new Intent(this, HomeActivity.class);
			startActivity(ii);
			finish();
			break;
		case R.id.btn_send:
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Chat", "Click").setLabel(getString(R.string.chat_click)).build());
			String msg = et_chatmsg.getText().toString().trim();
			String amount = lin_offer.getVisibility() == View.VISIBLE ? et_offeramount.getText().toString().trim() : "";
			double value = 0;
			if (amount.length() > 0) {
				try {
					value = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					value = 0;
				}
			}
			if (msg.length() == 0) {
				CommonFunctions.showAlert(this, "Validation Error", "Please enter your message.");
			} else if (amount.length() > 0 && value <= 0) {
				CommonFunctions.showAlert(this, "Validation Error", "Please enter valid value for cost");
			} else if (!CommonFunctions.isNetworkAvailable(this)) {
				CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
			} else {
				new SendChatMessage(msg, amount).execute();
			}
			break;
		}
	}

	/**
	 * The result for the screen that started this one for a result, set again whenever isChanged
	 * changes, so that every way of leaving returns it.
	 */
	private void setChangedResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("isChanged", isChanged);
		setResult(RESULT_OK, returnIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Chat", "Click").setLabel(getString(R.string.back_click)).build());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the conversation again, e.g. after a review added a line to it.
	 */
	public void Refresh() {
		if (CommonFunctions.isNetworkAvailable(this)) {
			new GetChatMessages().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The request that names the conversation: the job, the proposal if known, me, and the other
	 * user if known.
	 */
	private JSONObject chatKeys() throws JSONException {
		JSONObject Obj = new JSONObject();
		Obj.put("HouseJobId", houseJobId);
		Obj.put("ProposalId", proposalId == null ? "" : proposalId);
		Obj.put("UserId", userID);
		Obj.put("OtherUserId", otherUserId == null ? "" : otherUserId);
		return Obj;
	}

	/**
	 * One message as the service sends it, with the keys of JobChatMessages. A message without
	 * an offer amount gets view 4, so no price shows on it.
	 */
	private static JobChatMessages toMessage(JSONObject c) throws JSONException {
		String jobAmt = c.getString("JobAmt");
		String pid = c.getString("ProposalId");
		int proposalid = 0;
		try {
			proposalid = Integer.parseInt(pid);
		} catch (NumberFormatException e) {
			proposalid = 0;
		}
		int view = (jobAmt.length() == 0 || jobAmt.equals("null")) ? 4 : 0;
		return new JobChatMessages(jobAmt, c.getString("ProfileImage"), pid, c.getString("TxtMsg"),
				c.getString("MsgDateTime"), c.getString("MsgId"), c.getString("UserFirstName"),
				c.getString("UserId"), c.getString("UserEmail"), view, proposalid, c.getString("MessageType"));
	}

	private class GetChatMessages extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(ProposalChatActivity.this, "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "GetJobChatMessages";
			JSONObject Obj1 = new JSONObject();
			try {
				Obj1.put("JobChat", chatKeys());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String reply = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("JobChat", reply);
			return reply;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONArray list = new JSONObject(result).getJSONArray("JobChatMessages");
				messages.clear();
				for (int i = 0; i < list.length(); i++) {
					JobChatMessages item = toMessage(list.getJSONObject(i));
					messages.add(item);
					// The conversation is known by its proposal from now on.
					if (item.getProposalId() != null && item.getProposalId().length() > 0) {
						proposalId = item.getProposalId();
					}
				}
				adapter.notifyDataSetChanged();
				if (messages.size() > 0) {
					lv_jobchat.setSelection(messages.size() - 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}

	private class SendChatMessage extends AsyncTask<String, String, String> {
		String msg, amount;

		SendChatMessage(String msg, String amount) {
			this.msg = msg;
			this.amount = amount;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(ProposalChatActivity.this, "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "SendJobChatMessage";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String MsgDateTime = null;
			try {
				MsgDateTime = CommonFunctions.convertLocaltoGMT(dateFormat.format(new Date()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			JSONObject Obj1 = new JSONObject();
			try {
				JSONObject Obj = chatKeys();
				Obj.put("TxtMsg", msg);
				Obj.put("JobAmt", amount);
				Obj.put("MsgDateTime", MsgDateTime);
				Obj1.put("JobChatMessage", Obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String reply = CommonFunctions.postJSON(serverurl, Obj1);
			Log.i("JobChat", reply);
			return reply;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CommonFunctions.destroyProgressBar();
			try {
				// The reply is the stored message.
				JobChatMessages sent = toMessage(new JSONObject(result).getJSONObject("JobChatMessage"));
				proposalId = sent.getProposalId();
				isChanged = "1";
				setChangedResult();
				et_chatmsg.setText("");
				et_offeramount.setText("");
				new GetChatMessages().execute();
			} catch (JSONException e) {
				e.printStackTrace();
				CommonFunctions.showAlert(ProposalChatActivity.this, "Result", "Your message could not be sent.");
			}
		}
	}
}
