/*
 * Runs the signed-in home screen: a Jobs and Workers tab host, a left sliding menu and a
 * right-hand filter panel. onCreate builds the menus and tabs and registers for push messages only
 * while no device id is stored. It then runs initnprocess either at once or, while runtime
 * permissions are still missing, through the permission dialog's okclick callback. initnprocess
 * wires the post-job button, checks the location providers (again on every resume) and handles a
 * VIEW intent whose URI carries a userid by approving that account before re-validating the stored
 * login. The background tasks share the json, UserId, deviceId and Users fields, and static
 * helpers fill global invite lists from the phone's contacts.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.GlobalVaribale;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.InviteFriend;
import differenz.nearjobs.objects.JobChatMessages;
import differenz.nearjobs.utils.PermissionsHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission dialog listener so that okclick can repeat the permission check and
 * start initnprocess once permissions are granted.
 */
public class HomeActivity extends SlidingFragmentActivity implements PermissionsHelper.ondialogClickLisner {

    Typeface tf_regular;
    Typeface tf_light;
    String lat;
    String lon;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    TextView explore;
    ImageView imgAddJobPost;
    private static final String TAB_1_TAG = "Jobs";
    private static final String TAB_2_TAG = "Workers";

    private FragmentTabHost mTabHost;

    /**
     * Static reference to the most recently built instance, assigned in initialiseTabHost.
     */
    public static Activity act;
    /**
     * Sizes of the global SMS and e-mail invite lists; each is updated only when getContacts or
     * getNameEmailDetails actually loads its list, and stays 0 until then.
     */
    public static int smsCount = 0, emailCount = 0;
    /**
     * User id read from an incoming VIEW URI; it is non-null only while that account is being
     * approved, and then it suppresses the stored-login check in initnprocess.
     */
    String UserIdtoverify = null;
    /**
     * Push registration id, read from preferences in initComponents or set by Register;
     * validateUser sends it as both Udid and DeviceToken.
     */
    String deviceId = "";
    /**
     * Last location prompt shown, kept so checkLocationService does not open a second dialog over
     * one that is still visible.
     */
    AlertDialog locationDialog;

    PermissionsHelper.ondialogClickLisner ondialogclicklisner;

    /**
     * Static reference to the instance, set in onCreate and returned by getInstance.
     */
    public static SlidingFragmentActivity mContext;
    /**
     * Inflates a tab indicator from jobs_and_worker_bg and puts the given title into its title_tv
     * view.
     */
    private static View createTabView(final Context context,
                                      final String text) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.jobs_and_worker_bg, null);
        TextView tv = (TextView) view
                .findViewById(R.id.title_tv);
        tv.setText(text);
        return view;
    }

    /**
     * Request body for validateUser; created empty in onCreate and then given a SignUpUserInfo
     * object.
     */
    JSONObject Users;
    /**
     * Last raw server reply, written by whichever background task ran most recently and parsed
     * again in that task's onPostExecute.
     */
    String json = "", UserId;
    int splashdealay = 1;

    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String regid;
    String did = null;

    /**
     * Code stored in every InviteFriend created by getContacts and getNameEmailDetails.
     */
    static String finalCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        UserId = "";
        Users = new JSONObject();
        ondialogclicklisner = this;
        mContext = this;
        // Reports RESULT_OK to any caller that started this screen for a result.
        setResult(Activity.RESULT_OK);

        // The behind view is the left menu; the right filter panel is attached separately as the
        // secondary menu below.
        setBehindContentView(R.layout.menu_list_slider);
        getSlidingMenu().setSlidingEnabled(true);
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setFadeDegree(0.25f);

        getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);
        // Puts a fresh FilterFragment into the right panel container; slidemenu2 repeats this each
        // time the panel is opened.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout_right, new FilterFragment()).commit();

        // Mode LEFT makes a swipe open only the left menu; slidemenu2 switches to RIGHT to show
        // the filter panel.
        getSlidingMenu().setSlidingEnabled(true);
        getSlidingMenu().setMode(SlidingMenu.LEFT);

        // Sets the BuildTrustCounter preference back to "1" every time this screen is created.
        CommonFunctions.setPreference(HomeActivity.this, "BuildTrustCounter", "1");

        try {
            // Registration runs only while no device id is stored; once Register saves one, later
            // launches skip this whole block.
            if (CommonFunctions.getPreference(this, Constants.deviceid, "").equals("")) {
                if (checkPlayServices()) {

                    if (!CommonFunctions.isNetworkAvailable(this)) {
                        CommonFunctions.showAlert(HomeActivity.this, "Connection error", "Please connect the device with internet");
                    } else {
                        new Register().execute();
                    }


                } else {

                    Toast.makeText(getApplicationContext(), "This device is not supported", Toast.LENGTH_SHORT).show();
                }
                // Register runs on a background thread, so this read can happen before it has
                // saved the id, which leaves did empty.
                did = CommonFunctions.getPreference(this, Constants.deviceid, "");
            }
        } catch (Exception e) {
        }

        // Fonts are loaded before initnprocess can run, because initComponents applies tf_regular
        // to the header.
        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
        CommonFunctions.setsliderclick(this, findViewById(R.id.slidingmenumain));

        // Tabs are built here, before initnprocess reads the map coordinates from the intent
        // extras.
        initialiseTabHost();

        // Where runtime permissions are needed and missing, initnprocess waits until the dialog is
        // acknowledged and okclick finds them granted.
        if (PermissionsHelper.areExplicitPermissionsRequired() && !PermissionsHelper.isPermissionGranted(this))
            PermissionsHelper.show(HomeActivity.this, getResources().getString(R.string.requiredper), ondialogclicklisner);
        else
            initnprocess();
    }

    /**
     * Runs once permissions are settled: sets up the header, reads the map coordinates, then
     * either approves a user from a link or checks that someone is signed in, sending the user to
     * NearJobsActivity when nobody is.
     */
    public void initnprocess() {

        initComponents();

        Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();
        // Both coordinates stay null when the intent carries no extras.
        if (extras != null) {
            lat = extras.getString("searchMap_latitude");
            lon = extras.getString("searchMap_longitude");
        }

        String action = intent.getAction();
        // A VIEW intent means the screen was opened from a link whose URI query holds the account
        // id to approve.
        if (Intent.ACTION_VIEW.equals(action)) {
            String scheme = intent.getScheme();
            Bundle myBundle = intent.getExtras();
            if (myBundle != null && myBundle.containsKey("userid")) {
            }
            Uri myURI = intent.getData(); // the received URI
            if (myURI != null) {
                // read parameters from URI
                CommonFunctions.setPreference(HomeActivity.this, "JobList", "");
                UserIdtoverify = myURI.getQueryParameter("userid");
                Log.i("UserId", "" + UserIdtoverify);
                // A missing userid, or one equal to the fixed literal, is dropped, and the normal
                // signed-in check below runs instead.
                if (UserIdtoverify != null && !UserIdtoverify.equals("123456")) {
                    new ApproveUser().execute();
                } else {
                    UserIdtoverify = null;
                }
            }
        }

        Logger.debugE("UserIdtoverify", UserIdtoverify);
        // Skipped while an approval is pending, because ApproveUser makes the same signed-in check
        // after the server replies.
        if (UserIdtoverify == null) {
            UserId = CommonFunctions
                    .getPreference(HomeActivity.this, "UserID", "");
            if (UserId != null && UserId.length() > 0) {
                // All Ok
            } else {
                CommonFunctions.changeactivity(HomeActivity.this,
                        "NearJobsActivity");
            }
        }

    }

    /**
     * Binds the header views, loads the stored device id and checks the location providers;
     * tf_regular must already be loaded.
     */
    public void initComponents() {
        imgAddJobPost = (ImageView) findViewById(R.id.plus);
        explore = (TextView) findViewById(R.id.explore);
        deviceId = CommonFunctions.getPreference(this, Constants.deviceid, "");
        explore.setTypeface(tf_regular);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /**
         * Add job post
         */
        imgAddJobPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Google Analytics Event
                NearJobsApp.tracker().send(new
                        HitBuilders.EventBuilder("Home after Login", "Click").setLabel(getString(R.string.add_post_job)).build());
                Intent i = new Intent(HomeActivity.this, PostActivity.class);
                startActivity(i);
            }
        });
        checkLocationService();
    }

    /**
     * Prompts the user to open the location settings when neither GPS nor network location is on;
     * the check repeats on every resume.
     */
    public void checkLocationService() {
        LocationManager lm = null;
        boolean gps_enabled = false, network_enabled = false;
        if (lm == null)
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Any exception from a provider query leaves that provider counted as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Turn on Location Service to allow 'Nearjobs' to recommend jobs to you based on your location. \n\nGo to Settings -> Location Service, and Switch on the Service ");
            dialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.dismiss();
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Cancel finishes the home screen itself, not just the dialog.
                    finish();
                }
            });
            // The isShowing test stops onResume, which follows the first check made from onCreate,
            // from stacking a second dialog over one still open.
            if (!gps_enabled && !network_enabled
                    && (locationDialog == null || !locationDialog.isShowing())) {
                // notify user
                locationDialog = dialog.show();
            }
        }
    }

    /**
     * Also runs on return from the location settings screen, so the prompt comes back until a
     * provider is switched on.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Check", "Location");
        // check for location service
        checkLocationService();

    }


    /**
     * Builds two tabs: Jobs, which gets lat and lon as fragment arguments with the values they
     * hold at this moment, and Workers, which gets no arguments.
     */
    private void initialiseTabHost() {
        act = HomeActivity.this;
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(HomeActivity.this, getSupportFragmentManager(), android.R.id.tabcontent);

        Intent intent = new Intent().setClass(
                HomeActivity.this, JobsFragment.class);
        Bundle b = new Bundle();
        b.putString("searchMap_latitude", lat);
        b.putString("searchMap_longitude", lon);
        intent.putExtras(b);

        mTabHost.addTab(
                mTabHost.newTabSpec(TAB_1_TAG).setContent(intent)
                        .setIndicator(
                                createTabView(HomeActivity.this,
                                        getResources().getString(R.string.jobs)
                                )), JobsFragment.class, b);

        mTabHost
                .addTab(mTabHost
                                .newTabSpec(TAB_2_TAG)
                                .setIndicator(
                                        createTabView(
                                                HomeActivity.this,
                                                getResources().getString(R.string.workers)
                                        )),
                        WorkersFragment.class, null);

    }

    /**
     * Get data click
     */
    public void getData() {
        // Re-validates the stored login: the first call after sign-up only clears the
        // isUserFirstTimeLogin flag, and later calls fetch a session id for Facebook logins or
        // re-send email and password otherwise.
        if (!CommonFunctions.isNetworkAvailable(HomeActivity.this)) {
            CommonFunctions.showAlert(HomeActivity.this,
                    "Connection error",
                    "Please connect the device with internet");
        } else {
            String isUserFirstTimeLogin = "" + CommonFunctions.getPreference(HomeActivity.this, "isUserFirstTimeLogin", "");
            if (isUserFirstTimeLogin.equals("1")) {
                CommonFunctions.setPreference(HomeActivity.this, "isUserFirstTimeLogin", "0");
            } else {
                // IsFacebookLogin defaults to true, so a missing flag takes the session path.
                boolean isFb = CommonFunctions.getPreference(HomeActivity.this, "IsFacebookLogin", true);
                if (isFb) {
                    // get user session
                    getSessionId();
                } else {
                    validateUser();
                }
            }
        }
    }

    /**
     * nav drawer click
     *
     * @param v
     */
    public void slidemenu(View v) {
        // Logs the click and opens the left menu; the mode is set back to LEFT because slidemenu2
        // may have left it on RIGHT.
        try {


            // Google Analytics Event
            NearJobsApp.tracker().

                    send(new HitBuilders.
                            EventBuilder("Home after Login", "Click").

                            setLabel(getString(R.string.menu_slider_click)).

                            build());
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setMode(SlidingMenu.LEFT);

            getSlidingMenu().showMenu(true);
        } catch (Exception e) {
            Logger.debugE(e + "slidemenu");
        }
    }

    /**
     * Opens ChatActivity; overridePendingTransition has to follow startActivity to apply to that
     * transition.
     */
    public void chatting(View v) {
        Logger.debugE("hello");
        Intent i = new Intent(HomeActivity.this, ChatActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * right filter menu
     *
     * @param v
     */
    public void slidemenu2(View v) {
        // Switches the menu to RIGHT and installs a new FilterFragment before opening it, so the
        // filter panel starts fresh each time.
        try {

            // Google Analytics Event
            NearJobsApp.tracker().

                    send(new HitBuilders.
                            EventBuilder("Home after Login", "Click").

                            setLabel(getString(R.string.menu_slider_click)).

                            build());

            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setMode(SlidingMenu.RIGHT);
            getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout_right, new FilterFragment()).commit();
            getSlidingMenu().showMenu(true);
        } catch (Exception e) {
            Logger.debugE(e + "slidemenu");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to ask for confirmation; returning true stops the system from
        // finishing the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {

                // Google Analytics Event
                NearJobsApp.tracker().

                        send(new HitBuilders.
                                EventBuilder("Home after Login", "Click").

                                setLabel(getString(R.string.back_click)).

                                build());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("Do you want to exit?");

                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("InlinedApi")
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Starting Exiter with NEW_TASK and CLEAR_TASK removes the task's
                                // existing activities, and EXCLUDE_FROM_RECENTS keeps that task
                                // out of the recents list.
                                Intent relaunch = new Intent(HomeActivity.this,
                                        Exiter.class);
                                relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(relaunch);
                                finish();

                            }
                        });

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

            } catch (Exception e) {
                Logger.debugE("Login", "" + e);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the stored email, password and device id to SignUpUserInfoAndSetLoginTime and sends
     * the user to the Login screen when LoginInfo.Message is "1" or "0"; any other message leaves
     * this screen in place.
     */
    private void validateUser() {
        AsyncTask<String, String, String> validate = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                Log.i("Login ", "In Back");

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {

                String serverurl = NearJobsConfig.SERVICE_URL + "SignUpUserInfoAndSetLoginTime";
                JSONObject Obj = new JSONObject();
                try {
                    Obj.put("UserName", CommonFunctions.getPreference(HomeActivity.this, "Email", ""));
                    Obj.put("Password", CommonFunctions.getPreference(HomeActivity.this, "Password", ""));
                    Obj.put("Udid", deviceId);
                    Obj.put("DeviceToken", deviceId);
                    Obj.put("DeviceType", "0");
                    // Users is a field, so repeated calls overwrite the same SignUpUserInfo key
                    // instead of adding entries.
                    Users.put("SignUpUserInfo", Obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("Login ", "In proc");

                // The reply goes into the shared json field, and onPostExecute parses that field
                // rather than its result argument.
                json = CommonFunctions.postJSON(serverurl, Users);
                Log.e("Response", json.toString());

                return json;

            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                try {
                    try {
                        JSONObject jsonn = new JSONObject(json);
                        JSONObject Obj = jsonn.getJSONObject("LoginInfo");
                        String res = Obj.getString("Message");

                        if (res.equals("1")) {
                            // email not verified yet
                            CommonFunctions.changeactivity(HomeActivity.this, "Login");
                        } else if (res.equals("0")) {
                            // invalid credentials
                            CommonFunctions.changeactivity(HomeActivity.this, "Login");
                        }

                    } catch (Exception e) {
                        // A reply that fails to parse, such as one without LoginInfo, is only
                        // logged and the screen does not change.
                        e.printStackTrace();

                    }

                } finally {

                }

            }

        };
        validate.execute();
    }

    /**
     * Posts to InsertUSerSessionDetail with the stored email in the path and saves the returned
     * InsertUSerSessionDetail string as the UserSession preference.
     */
    private void getSessionId() {
        AsyncTask<String, String, String> validate = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                Log.i("Login ", "In Back");

                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {

                String serverurl = NearJobsConfig.SERVICE_URL + "InsertUSerSessionDetail/" + CommonFunctions.getPreference(HomeActivity.this, "Email", "");

                json = CommonFunctions.postJSON(serverurl, "");
                Log.i("Login ", "In proc" + json.toString());
                return json;

            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                try {
                    try {
                        JSONObject jsonn = new JSONObject(json);

                        // save session id
                        CommonFunctions.setPreference(HomeActivity.this, "UserSession", jsonn.getString("InsertUSerSessionDetail"));

                    } catch (Exception e) {
                        // When the reply cannot be parsed, UserSession keeps its previous value.
                        e.printStackTrace();

                    }

                } finally {

                }

            }

        };
        validate.execute();
    }

    /**
     * Returns the static mContext, which is the most recently created instance rather than
     * necessarily this one.
     */
    public SlidingFragmentActivity getInstance() {
        return mContext;
    }

    @Override
    public void okclick() {
        // Called when the permission dialog is acknowledged; it shows the dialog again until
        // permissions are granted, then continues with initnprocess.
        if (PermissionsHelper.areExplicitPermissionsRequired() && !PermissionsHelper.isPermissionGranted(this))
            PermissionsHelper.show(HomeActivity.this, getResources().getString(R.string.requiredper), ondialogclicklisner);
        else
            initnprocess();
    }

    /**
     * Calls ApproveUser for the id from the link and, on "success", runs the signed-in check that
     * initnprocess skipped.
     */
    private class ApproveUser extends AsyncTask<String, String, String> {

        ArrayList<JobChatMessages> obj = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Running on UI thread.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(
                String... params) {

            // The id from the link is appended to the path, and the request body is empty.
            String serverurl = NearJobsConfig.SERVICE_URL + "ApproveUser/" + UserIdtoverify;
            json = CommonFunctions.postJSON(serverurl, "");
            return json;

        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonn = null;
                try {
                    jsonn = new JSONObject(json);
                    // Any other Message value shows a failure alert; a reply without Message
                    // throws JSONException, which is only logged.
                    if (jsonn.getString("Message").equals("success")) {
                        // The link only approves its account: who is signed in stays the device's own user.
                        UserId = CommonFunctions.getPreference(HomeActivity.this, "UserID", "");
                        // A stored user id leads to getData for re-validation; an empty one sends
                        // the user to NearJobsActivity.
                        if (UserId.length() > 0)
                            getData();
                        else
                            CommonFunctions.changeactivity(HomeActivity.this, "NearJobsActivity");

                    } else {
                        // fails error dialog
                        CommonFunctions.showAlert(HomeActivity.this, "Approve User failed", "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {
            }

        }
    }

    private void getTheContactsAndEmails() {
        AsyncTask<String, String, String> validate = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                // Running on UI thread.
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                getContacts(HomeActivity.this, UserId);
                getNameEmailDetails(HomeActivity.this, UserId);
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        };
        validate.execute();
    }


    /**
     * Fills the SMS invite list only while GlobalVaribale.myContactsForSMS is empty, adding each
     * cleaned phone number once when it is longer than 8 characters.
     */
    public static void getContacts(Context context, String UserId) {
        if (GlobalVaribale.myContactsForSMS.size() <= 0) {
            ArrayList<String> Names = new ArrayList<>();
            ArrayList<String> contactsAndEmails = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            Cursor phones = cr
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, null, null, null);
            while (phones.moveToNext()) {
                String name = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Trims whitespace and removes - * ? ( ); for example " (555) 123-4567" becomes
                // "555 1234567", 11 characters, which passes the length test, while inner spaces
                // and a leading + remain.
                String newNumber = number.trim().replaceAll("[-*?()]", "");
                // Numbers of 8 characters or fewer after cleanup are skipped.
                if (newNumber.length() > 8) {
                    // Duplicates are found by cleaned number, so a number shared by two contacts
                    // keeps only the first name read.
                    if (!contactsAndEmails.contains(newNumber)) {
                        Names.add(name);
                        contactsAndEmails.add(newNumber);
                        InviteFriend obj = new InviteFriend(name, newNumber, UserId, true, true, false, finalCode);
                        GlobalVaribale.myContactsForSMS.add(obj);
                    }
                }
            }
            // Updated only when the list was empty on entry; otherwise smsCount keeps its last
            // value.
            smsCount = GlobalVaribale.myContactsForSMS.size();
            phones.close();
        }
    }

    /**
     * Fills the e-mail invite list only while GlobalVaribale.myContactsForEmail is empty, reading
     * every non-empty address with real names sorted before names that are themselves addresses.
     */
    public static void getNameEmailDetails(Context context, String UserId) {
        if (GlobalVaribale.myContactsForEmail.size() <= 0) {
            ArrayList<String> Names = new ArrayList<>();
            ArrayList<String> contactsAndEmails = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            final String[] PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Email._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            };
            // names that are not e-mail addresses come first
            final String order = "CASE WHEN " + ContactsContract.Contacts.DISPLAY_NAME
                    + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                    + ContactsContract.Contacts.DISPLAY_NAME + ", "
                    + ContactsContract.CommonDataKinds.Email.DATA
                    + " COLLATE NOCASE";
            // NOT LIKE '' leaves out rows whose address is an empty string.
            final String filter = ContactsContract.CommonDataKinds.Email.DATA
                    + " NOT LIKE ''";
            final Cursor cur = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    PROJECTION, filter, null, order);
            // moveToFirst returns false on an empty result, so the do-while body never runs in
            // that case.
            if (cur.moveToFirst()) {
                do {
                    // Get the field values
                    String name = cur.getString(1);
                    // Columns 1 and 3 are DISPLAY_NAME and Email.DATA from PROJECTION; addresses
                    // are compared after removing spaces and lowercasing, so two that differ only
                    // in case or spacing count as one.
                    String email = cur.getString(3).replace(" ", "").toLowerCase().toString();
                    if (!contactsAndEmails.contains(email)) {
                        Names.add(name);
                        contactsAndEmails.add(email);
                        if (email != null) {
                            InviteFriend obj = new InviteFriend(name, email, UserId,
                                    true, false, false, finalCode);

                            GlobalVaribale.myContactsForEmail.add(obj);
                        }
                    }
                } while (cur.moveToNext());
            }
            // Like smsCount, this is set only when this pass actually loaded the list.
            emailCount = GlobalVaribale.myContactsForEmail.size();
            cur.close();
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS; a recoverable error also shows the resolution dialog
        // under request code PLAY_SERVICES_RESOLUTION_REQUEST.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }

    /**
     * Registers with GoogleCloudMessaging on a background thread and saves the registration id in
     * preferences and in deviceId; on IOException it returns "Fails" and saves nothing.
     */
    private class Register extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... passing) {

            try {
                // Once gcm is set, later runs on this instance return the existing regid without
                // registering again.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(HomeActivity.this);
                    regid = gcm.register(SENDER_ID);

                    // Saving under Constants.deviceid makes onCreate skip registration on later
                    // launches.
                    CommonFunctions.setPreference(HomeActivity.this, Constants.deviceid, regid);
                    deviceId = regid;
                }
                return regid;
            } catch (IOException e) {
                Log.e("Error", e.getMessage());
                return "Fails";
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

        }

    }
}
