/*
 * Shows the contact list stored in GlobalVaribale.myContactsForEmail sorted by name, lets the user
 * clear or re-select every entry, and posts the whole list to the server's
 * ImportContactAndInviteFriend service. initializeComponents wires the listeners and starts
 * getTheContactsAndEmails, whose background step only takes the shared list and whose post step
 * calls FillListView to sort it and bind the adapter. The selected count lives in the static
 * HomeActivity.emailCount, which this fragment resets on select/unselect-all and shows in the
 * static tvMatches label. The invite button serializes every contact with PrepareJson, checks
 * network and count, then posts and opens the home screen.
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

import differenz.nearjobs.adapter.ContactEmailAdapter;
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

public class EmailFragment extends Fragment {
    View view;
    /**
     * Static, so it always points to the label of the most recently initialized instance.
     */
    public static TextView tvMatches;
    ListView lvContactsAndEmails;

    /**
     * json receives the invite response body; the loading task returns it unchanged and that
     * result is ignored.
     */
    String json = null, res = null, userID = null, strlinkedin = null;
    ArrayList<InviteFriend> myContacts = new ArrayList<>();
    ContactEmailAdapter adp;
    TextView tvUnselectAll;
    /**
     * 1 while the toggle offers "unselect all" (list treated as fully selected), 0 after every
     * checkbox was cleared; starting at 1 means the first tap clears.
     */
    int isUnSelect = 1;
    String finalCode = "";
    Button btn_invite;
    /**
     * Rebuilt by PrepareJson on every invite tap and read by the background post, so it must be
     * prepared before SendInvitationNumbersAndEmails starts.
     */
    JSONArray sendInvitees;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the field first means a fresh layout is inflated and initialized on every call.
        view = null;

        if (view == null) {
            // Inflate and set up the XML view

            view = inflater.inflate(R.layout.fragment_invite_email, container, false);
            initializeComponents(view);

        } else {
            // When re-using the view, remove it from its parent so it can be re-added elsewhere
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    /**
     * Any returned result, whatever its codes, makes the host switch fragments; the cast requires
     * the host to be MyPostedJobsActivity.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((MyPostedJobsActivity)getActivity()).ChangeFragment2();
    }


    public void initializeComponents(View view) {
        NearJobsApp.tracker().setScreenName("My Jobs > New");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        userID = CommonFunctions.getPreference(getActivity(), "UserID", "");
        // Only warns; the list still loads because it comes from memory, not the network.
        if (!CommonFunctions.isNetworkAvailable(getActivity())) {
            CommonFunctions.showAlert(getActivity(), "Connection error",
                    "Please connect the device with internet");
        }

        lvContactsAndEmails = (ListView) view.findViewById(R.id.contactsAndEmails);

        tvMatches = (TextView) view.findViewById(R.id.matches);
        tvUnselectAll = (TextView) view.findViewById(R.id.unselect);
        tvUnselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before FillListView has created the adapter are ignored.
                if (adp == null) return;
                if (isUnSelect == 1) {

                    // Changes the InviteFriend objects in place, and those are the same objects
                    // held by GlobalVaribale.myContactsForEmail.
                    for (int i = 0; i < myContacts.size(); i++) {
                        InviteFriend obj = myContacts.get(i);
                        obj.setChecked(false);
                        myContacts.set(i, obj);
                    }

                    adp.updateView(myContacts);
                    isUnSelect = 0;
                    tvUnselectAll.setText(getString(R.string.selectAll));
                    HomeActivity.emailCount = 0;
                    tvMatches.setText(HomeActivity.emailCount + " matches");

                } else {

                    for (int i = 0; i < myContacts.size(); i++) {
                        InviteFriend obj = myContacts.get(i);
                        obj.setChecked(true);
                        myContacts.set(i, obj);
                    }

                    adp.updateView(myContacts);
                    isUnSelect = 1;
                    tvUnselectAll.setText(getString(R.string.unselectAll));
                    // Every contact counts as selected, e.g. 12 contacts give "12 matches".
                    HomeActivity.emailCount = myContacts.size();
                    tvMatches.setText(HomeActivity.emailCount + " matches");
                }
            }
        });

        btn_invite = (Button) view.findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Built before the checks, so sendInvitees is current whichever branch runs.
                PrepareJson();
                if (!CommonFunctions.isNetworkAvailable(getActivity()))
                    CommonFunctions.showAlert(getActivity(), "Connection error", "Please connect the device with internet");
                else if (HomeActivity.emailCount == 0) {
                    // With nothing selected the user must confirm; YES leaves without sending
                    // anything.
                    PopUpValidationDialog();
                } else {
                    Log.e("contacts : ", String.valueOf(sendInvitees));
                    // The post runs on its own task while GotoHome finishes the activity right
                    // away, without waiting for the server reply.
                    SendInvitationNumbersAndEmails();
                    GotoHome();
                }

            }
        });

        getTheContactsAndEmails();
    }

    /**
     * Opens HomeActivity and finishes the host activity so it is not returned to.
     */
    public void GotoHome() {

        Intent in = new Intent(getActivity(), HomeActivity.class);
        startActivity(in);
        getActivity().finish();
    }

    /**
     * On back, logs the click and switches to HomeActivity, then returns whatever the host
     * activity's onKeyDown returns.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Jobs > New", "Click").setLabel(getString(R.string.back_click)).build());
            CommonFunctions.changeactivity(getActivity(), "HomeActivity");
        }
        return getActivity().onKeyDown(keyCode, event);

    }

    public void FillListView() {

        // String.compareTo is case-sensitive, so uppercase initials sort first: "Zoe" comes before
        // "bob". Sorting in place also reorders the shared global list.
        Collections.sort(myContacts, new Comparator<InviteFriend>() {

            @Override
            public int compare(InviteFriend obj1, InviteFriend obj2) {
                return obj1.getContactName().compareTo(obj2.getContactName());
            }
        });


        adp = new ContactEmailAdapter(getActivity(), myContacts);
        lvContactsAndEmails.setAdapter(adp);
        // Shows HomeActivity.emailCount as it already stands; this method does not count checked
        // entries.
        tvMatches.setText(HomeActivity.emailCount + " matches");
    }

    private void getTheContactsAndEmails() {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // Assigns a reference, not a copy, so later edits and sorting act on the global
                // list.
                myContacts = GlobalVaribale.myContactsForEmail;

                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                CommonFunctions.destroyProgressBar();

                // Runs on the UI thread after the progress bar is removed, which is why the
                // adapter is created here.
                FillListView();

            }
        }.execute();
    }

    /**
     * Every contact is written, selected or not; the isChecked field carries the user's choice.
     */
    public void PrepareJson() {
        sendInvitees = new JSONArray();
        try {
            for (int i = 0; i < myContacts.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("InvitedByUserId", myContacts.get(i).getInvitedByUserId());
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

    /**
     * YES goes home without sending invites; NO only dismisses and leaves the list on screen.
     */
    private void PopUpValidationDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
        myAlertDialog.setTitle("");
        myAlertDialog.setMessage("You haven't selected anyone. Are you sure you want to miss the opportunity to win an iWatch?");
        myAlertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                GotoHome();
            }
        });

        myAlertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        myAlertDialog.show();
    }

    private void SendInvitationNumbersAndEmails() {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                String serverurl = NearJobsConfig.SERVICE_URL + "ImportContactAndInviteFriend";
                JSONObject Obj = new JSONObject();
                JSONObject Contact = new JSONObject();
                Log.i("contact length", sendInvitees.length() + " len");
                try {


                    // The server expects the array under the key listInviteFriend.
                    Contact.put("listInviteFriend", sendInvitees);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json = CommonFunctions.postJSON(serverurl, Contact);
                Log.e("Response", json.toString());
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                // The response is not inspected; success or failure is not shown to the user.
                super.onPostExecute(result);

            }
        }.execute();
    }


}
