/*
 * Shows a name-sorted, checkable list of contacts taken from a shared global list. It lets the
 * user clear or check every entry, then posts the whole list, each entry with its checked flag, to
 * the server's invite method. initializeComponents wires the views and listeners, then starts
 * getTheContactsAndEmails, which points myContacts at GlobalVaribale.myContactsForSMS before
 * FillListView sorts it and attaches the adapter. The selection count lives in the static
 * HomeActivity.smsCount and is shown in tvMatches. On the invite button, PrepareJson snapshots the
 * list into sendInvitees, then either a confirmation dialog or the POST plus a return to
 * HomeActivity follows.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.ContactSmsAdapter;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.GlobalVaribale;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.InviteFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsFragment extends Fragment {

	View view;
	String json = null;
	String res = null;
	String userID = null;
	/**
	 * Public static, so the match count text can be reached without a fragment reference; it holds
	 * the view from the most recently created instance.
	 */
	public static TextView tvMatches;
	TextView tvUnselectAll;
	ListView lvContactsAndEmails;
	Button btn_invite;
	ContactSmsAdapter adp;
	ArrayList<InviteFriend> myContacts= new ArrayList<InviteFriend>();
	/**
	 * 1 while the toggle reads "unselect all" and everything is checked, 0 after clearing; each
	 * click flips it.
	 */
	int  isUnSelect=1;
	/**
	 * Rebuilt by PrepareJson on every invite click and read later by the background task in
	 * SendInvitationNumbersAndEmails.
	 */
	JSONArray sendInvitees;
	String finalCode = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = null;
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_invite_sms, container,
					false);
			initializeComponents(view);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((MyPostedJobsActivity) getActivity()).ChangeFragment2();
	}

	public void initializeComponents(View v) {
		NearJobsApp.tracker().setScreenName("My Jobs > New");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		userID = CommonFunctions.getPreference(getActivity(), "UserID", "");
		// Only warns; setup continues and the list still loads, since contacts come from memory.
		if (!CommonFunctions.isNetworkAvailable(getActivity())) {
			CommonFunctions.showAlert(getActivity(), "Connection error",
					"Please connect the device with internet");
		} 
		
		lvContactsAndEmails = (ListView) v.findViewById(R.id.contactsAndEmails);
		tvMatches = (TextView) v.findViewById(R.id.matches);	
		tvUnselectAll = (TextView) v.findViewById(R.id.unselect);	
		
		tvUnselectAll.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				
				// adp stays null until FillListView runs, so a tap before the contacts load does
				// nothing.
				if(adp == null) return;
				if(isUnSelect == 1)
				{
					// Clearing unchecks every entry and resets the shared count, so 12 contacts
					// show "0 matches".
					for(int i=0;i<myContacts.size();i++){
					
						InviteFriend obj = myContacts.get(i);
						obj.setChecked(false);
						myContacts.set(i, obj);
					}
					
					adp.updateView(myContacts);
					isUnSelect = 0;
					tvUnselectAll.setText(getString(R.string.selectAll));
					HomeActivity.smsCount = 0;
					tvMatches.setText(HomeActivity.smsCount + " matches");
					
				}
				else
				{
					// Checking all sets the count to the list size, so 12 contacts show "12
					// matches".
					for(int i=0;i<myContacts.size();i++){
						
						InviteFriend obj = myContacts.get(i);
						obj.setChecked(true);
						myContacts.set(i, obj);
					}
					
					adp.updateView(myContacts);
					
					isUnSelect = 1;
					tvUnselectAll.setText(getString(R.string.unselectAll));
					HomeActivity.smsCount = myContacts.size();
					tvMatches.setText(HomeActivity.smsCount + " matches");
				}
			}
		});
		
		btn_invite = (Button) v.findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {

				// Runs before the network check so the snapshot reflects current check states;
				// unchecked entries are included with isChecked false.
				PrepareJson();
				if (!CommonFunctions.isNetworkAvailable(getActivity())) {
					CommonFunctions.showAlert(getActivity(),
							"Connection error",
							"Please connect the device with internet");
				} else {

					// With nothing selected the dialog replaces the POST; answering YES there goes
					// home without sending.
					if (HomeActivity.smsCount == 0) {
						PopUpValidationDialog();

					} else {

						Log.e("contacts : ", String.valueOf(sendInvitees));

						// The POST runs in the background while GotoHome immediately starts
						// HomeActivity and finishes the host.
						SendInvitationNumbersAndEmails();
						GotoHome();

					}
				}
			}
		});
		getTheContactsAndEmails();
	}

	public void GotoHome() {

		GlobalVaribale.myContacts = new ArrayList<>();
		Intent i = new Intent(getActivity(), HomeActivity.class);
		startActivity(i);
		getActivity().finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK )  
		 { 
			 NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("My Jobs > New")
				.setAction("Click")
				.setLabel(getString(R.string.back_click))				 
				.build()); 	   
			 CommonFunctions.changeactivity(getActivity(), "HomeActivity");
		 }
		// The key is passed on to the host activity in every case, and its result is returned.
		return getActivity().onKeyDown(keyCode, event);	  
	}

	public void FillListView() {


		// String.compareTo is case-sensitive, so "Zoe" sorts before "adam"; a null name throws
		// NullPointerException.
		Collections.sort(myContacts, new Comparator<InviteFriend>() {
			@Override
			public int compare(InviteFriend obj1, InviteFriend obj2) {
				return (obj1.getContactName()).compareTo(obj2.getContactName());
			}
		});

		// The adapter wraps the same list object the toggle handler edits.
		adp = new ContactSmsAdapter(getActivity(), (myContacts));
		lvContactsAndEmails.setAdapter(adp);
		tvMatches.setText(HomeActivity.smsCount + " matches");

	}

	// Function to fetch contacts.
	private void getTheContactsAndEmails() {

		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// Only copies the reference, so sorting and check changes also show in
				// GlobalVaribale.myContactsForSMS.
				myContacts = GlobalVaribale.myContactsForSMS; 
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				CommonFunctions.destroyProgressBar();
				FillListView();

			}

		}.execute();

	}


	public void PrepareJson() {
		sendInvitees = new JSONArray();

		try {

			// If any put throws, the loop stops and sendInvitees keeps only the entries added so
			// far.
			for (int i = 0; i < myContacts.size(); i++) {
				JSONObject obj = new JSONObject();

				obj.put("InvitedByUserId",
						myContacts.get(i).getInvitedByUserId());
				obj.put("ContactName", myContacts.get(i).getContactName());
				obj.put("Contact", myContacts.get(i).getContact());
				obj.put("isNumber", myContacts.get(i).isNumber());
				obj.put("isChecked", myContacts.get(i).isChecked());
				obj.put("IsInvited", myContacts.get(i).isInvited());
				obj.put("CountryCode", myContacts.get(i).getCountryCode());

				sendInvitees.put(obj);
			}
			Log.e("Contact Length", sendInvitees.length() + " Length");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void PopUpValidationDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				getActivity());
		myAlertDialog.setTitle("");
		myAlertDialog
				.setMessage("You haven't selected anyone. Are you sure you want to miss the opportunity to win an iWatch?");
		myAlertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						GotoHome();
					}
				});

		myAlertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

					}
				});
		myAlertDialog.show();

	}

	private void SendInvitationNumbersAndEmails()
	{
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL + "ImportContactAndInviteFriend";

				JSONObject js = new JSONObject();
				JSONObject Contact = new JSONObject();

				Log.i("contact length", sendInvitees.length() + " len");
				try {
					// The request body is {"listInviteFriend": [...]}.
					Contact.put("listInviteFriend", sendInvitees);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The response is stored in json and logged; onPostExecute does nothing with it.
				json = CommonFunctions.postJSON(serverurl, Contact);

				Log.e("Response", String.valueOf(json.toString()));

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}

		}.execute();
	}

}
