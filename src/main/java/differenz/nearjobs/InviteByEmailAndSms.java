package differenz.nearjobs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;

/**
 * Invite friends: an "Email" tab (EmailFragment) and an "SMS" tab (SmsFragment) listing the phone's
 * contacts. Reached at the end of sign-up with the extra "userID", and from the menu. The
 * fragments read GlobalVaribale.myContactsForEmail / myContactsForSMS, which this screen fills
 * first from the contacts provider through HomeActivity's readers (each fills its list once, with
 * every contact checked, and sets HomeActivity.emailCount / smsCount).
 */
public class InviteByEmailAndSms extends FragmentActivity {
	/** Selected-contact count and its "N matches" label, as ContactAdapter keeps them. */
	public static int count = 0;
	public static TextView tvMatches;

	private FragmentTabHost mTabHost;
	private static final String TAB_1_TAG = "Email";
	private static final String TAB_2_TAG = "SMS";
	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_by_email_and_sms);
		NearJobsApp.tracker().setScreenName("Invite Friends");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		userID = getIntent().getStringExtra("userID");
		if (userID == null)
			userID = CommonFunctions.getPreference(this, "UserID", "");

		// execute() runs AsyncTasks one after another, so the fragments' own loading tasks,
		// started when the tabs attach, find the lists already filled.
		getTheContactsAndEmails();
		initialiseTabHost();
	}

	private void getTheContactsAndEmails() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// A missing contacts permission or provider leaves that list empty.
				try {
					HomeActivity.getContacts(InviteByEmailAndSms.this, userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					HomeActivity.getNameEmailDetails(InviteByEmailAndSms.this, userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	private void initialiseTabHost() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(InviteByEmailAndSms.this, getSupportFragmentManager(), android.R.id.tabcontent);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_1_TAG).setIndicator(createTabView(InviteByEmailAndSms.this, "Email")), EmailFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_2_TAG).setIndicator(createTabView(InviteByEmailAndSms.this, "SMS")), SmsFragment.class, null);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.jobs_and_worker_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.title_tv);
		tv.setText(text);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Invite Friends", "Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(InviteByEmailAndSms.this, "HomeActivity");
		}
		return super.onKeyDown(keyCode, event);
	}
}
