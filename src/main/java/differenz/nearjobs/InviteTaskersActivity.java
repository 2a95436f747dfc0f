/*
 * Shows nearby freelancers for one house job as a paged grid of two cards per row, and sends email
 * invitations either to all of them or to the ones the user selects. onCreate reads the job id and
 * the stored user id. initializeComponents then starts the first freelancer page, reads the device
 * location and fetches the job details that every invitation request carries. Each page from
 * GetFreeLancersList is appended to objs and list and laid out by createGridOfInviters. Scrolling
 * to the bottom asks for the next page at an offset 20 higher. Card buttons toggle flags in
 * selectedTaskers, indexed by a tasker's position in objs. getTaskers turns the list or the
 * flagged entries into TaskerList, which the two invite tasks post and, on success, record in
 * listOfMailSentUser before greying out the invited cards.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.ScrollViewExt;
import differenz.nearjobs.objects.ScrollViewListener;
import differenz.nearjobs.objects.Taskers;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScrollViewListener so that workerSCrollView reports every scroll to onScrollChanged,
 * which is what loads further pages.
 */
@SuppressLint("InlinedApi")
public class InviteTaskersActivity extends Activity implements ScrollViewListener {
    Button btnInviteAll, btnInviteSelected;
    LinearLayout lv,footer;
    Typeface tf_regular, tf_light;
    ImageView home, share, menu;
    TextView title_top, tvamt;
    /**
     * Raw response bodies and request keys; workerJson is reset to an empty string after each
     * freelancer page has been parsed, and housejobid goes into every server URL this activity
     * builds.
     */
    String json = null, workerJson = null, inviteJson = null, inviteAllJson = null, housejobid = null, userID = null, amt = null;
    /**
     * Usernames to invite, rebuilt by getTaskers right before each invite request and replaced
     * with an empty array after a successful one.
     */
    JSONArray TaskerList;
    ImageLoader imageloader;
    /**
     * 1 after the invite all button was tapped, 0 after invite selected; both invite result
     * handlers and the card builder branch on it.
     */
    int isInviteAllClicked = 0;
    ArrayList<Integer> buttonList = new ArrayList<>();
    int isLoading = 0;
    /**
     * Usernames of loaded taskers in load order; getTaskers(0) removes already-mailed names from
     * it in place, so they never come back.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Usernames from every successful invitation; while it is non-empty, deselecting the last card
     * no longer hides the invite selected button.
     */
    ArrayList<String> listOfMailSentUser = new ArrayList<>();
    /**
     * Text forms of the tracker's coordinates, inserted as-is into the job detail URL.
     */
    String lat, lon;
    int height1 =0;
    ScrollViewExt workerSCrollView;
    Intent i;
    /**
     * The card button most recently switched to selected; cleared when that same button is
     * deselected, and marked "Selected" after a successful invitation.
     */
    Button currButton;
    GPSTracker gt;
    /**
     * showInviteSelected is 1 while the invite selected button is shown and invite all is shifted
     * beside it; recFrom is the offset sent for the next freelancer page, advanced by 20 per
     * response.
     */
    int showInviteSelected = 0,recFrom = 0;
    /**
     * True from a page request's start until its result is laid out, so scrolling cannot start a
     * second overlapping page load.
     */
    boolean loadmore = false;
    /**
     * TotalRecords from the latest freelancer page; paging stops once recFrom reaches it.
     */
    int total = 0;
    /**
     * Position in objs of the next tasker still without a card; it doubles as the id of that
     * card's views and as its selectedTaskers index.
     */
    int taskercounter = 0;
    /**
     * Keeps the full-screen progress bar to the first page only; later pages show the footer
     * instead.
     */
    int isFirstTime = 0;
    ImageView mail, gplus, fb, twitter, pintrest;
    View view;
    /**
     * All kept taskers from every page, in the order their cards appear in the grid.
     */
    ArrayList<Taskers> objs = new ArrayList<>();
    /**
     * One flag per entry of objs: 1 means the card is selected for invitation, 0 means it is not.
     */
    int[] selectedTaskers;
    /**
     * Job details filled in by GetJobDescription; they stay null until that task succeeds and are
     * put into invite requests as they are.
     */
    String jobPoster = null, title = null, desc = null, images = null, amount = null, address = null,payType=null;
    /**
     * Image names from the job's JobPosterImage value; only the first is sent, as JobImage.
     */
    String[] bannerimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_taskers);
        i = getIntent();
        // The job id must be passed by the caller under "houseJobId"; every server request here is
        // built from it.
        housejobid = i.getStringExtra("houseJobId");
        Log.i("housejobid", housejobid);
        userID = CommonFunctions.getPreference(this, "UserID", "");
        // Must run before the listeners below, because it is what binds btnInviteAll,
        // btnInviteSelected, home and share to their views.
        initializeComponents();

        btnInviteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // TaskerList is built before the network check, and the flag is set before the
                // task starts so that its result handler takes the invite-all branch.
                getTaskers(0);
                isInviteAllClicked = 1;
                if (!CommonFunctions.isNetworkAvailable(InviteTaskersActivity.this)) {
                    CommonFunctions.showAlert(InviteTaskersActivity.this, "Connection error", "Please connect the device with internet");
                } else {
                    new InviteAllFreelancersByEmail().execute();
                }
            }
        });

        btnInviteSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With the flag at 0 the result handler marks only the cards flagged in
                // selectedTaskers instead of every card.
                isInviteAllClicked = 0;
                getTaskers(1);
                if (!CommonFunctions.isNetworkAvailable(InviteTaskersActivity.this)) {
                    CommonFunctions.showAlert(InviteTaskersActivity.this, "Connection error", "Please connect the device with internet");
                } else {
                    new InviteFreelancersByEmail().execute();
                }
            }
        });

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Goes to HomeActivity and finishes this screen, so it is not left behind on the
                // back stack.
                Intent ii = new Intent(InviteTaskersActivity.this, HomeActivity.class);
                startActivity(ii);
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                Display display = getWindowManager().getDefaultDisplay();
                int w1 = display.getWidth();
                // The popup fills the screen height minus the layout_height dimension; on a 1920
                // px tall display with that dimension at 150 px, the popup is 1770 px tall and
                // full width.
                int h1 = (int) getResources().getDimension(R.dimen.layout_height);
                int h2 = display.getHeight();

                LayoutInflater inflater = (LayoutInflater) InviteTaskersActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.show_social_content, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, h2 - h1);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupWindow.dismiss();

                ImageView fb = (ImageView) popupView.findViewById(R.id.fb_so);
                ImageView twitter = (ImageView) popupView.findViewById(R.id.twitter_so);
                ImageView close = (ImageView) popupView.findViewById(R.id.cls);

                // Shown against the bottom of the window that holds the card container.
                popupWindow.showAtLocation(lv, Gravity.BOTTOM, 0, 0);

                fb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Both social icons only show a "Coming soon..." alert; the close icon is
                        // the only thing that dismisses the popup.
                        CommonFunctions.showAlert(InviteTaskersActivity.this, "", "Coming soon...");
                    }
                });

                close.setOnClickListener(new View.OnClickListener()

                {
                    public void onClick(View view1) {
                        popupWindow.dismiss();
                    }
                });

                twitter.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        CommonFunctions.showAlert(InviteTaskersActivity.this, "", "Coming soon...");
                    }
                });

            }
        });

    }

    /**
     * Same action as the home icon's listener, taking a View so it can serve as a click handler;
     * any exception is only printed.
     */
    public void callHome(View v) {
        try {
            Intent ii = new Intent(InviteTaskersActivity.this, HomeActivity.class);
            startActivity(ii);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flag 0 takes every loaded username not yet mailed: with list [a, b, c] and [b] already
     * mailed, list becomes [a, c] and so does TaskerList. Any other flag walks objs in grid order
     * and keeps only usernames whose selectedTaskers entry is 1, which needs selectedTaskers to be
     * at least as long as objs, as createGridOfInviters ensures after each page.
     */
    public void getTaskers(int flag) {
        if (flag == 0) {
            list.removeAll(listOfMailSentUser);
            TaskerList = new JSONArray(list);
        } else {
            TaskerList = new JSONArray();
            for (int i = 0; i < objs.size(); i++) {
                Taskers obj = objs.get(i);
                if (selectedTaskers[i] == 1) {
                    TaskerList.put(obj.getUserName());
                }
            }
        }
    }

    /**
     * Binds views and fonts, hides the menu icon and the total count label, and starts the first
     * data loads, or shows a connection alert when there is no network.
     */
    public void initializeComponents() {
        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
        lv = (LinearLayout) findViewById(R.id.inviters);
        gt = new GPSTracker(getApplicationContext());
        home = (ImageView) findViewById(R.id.home);
        share = (ImageView) findViewById(R.id.share);
        title_top = (TextView) findViewById(R.id.explore);
        title_top.setText(getResources().getString(R.string.invitetojob));
        menu = (ImageView) findViewById(R.id.menu);
        menu.setClickable(false);
        workerSCrollView = (ScrollViewExt) findViewById(R.id.workerscroll);
        workerSCrollView.setScrollViewListener(this);
        menu.setVisibility(View.INVISIBLE);
        footer = (LinearLayout) findViewById(R.id.footer);
        btnInviteAll = (Button) findViewById(R.id.inviteall);
        btnInviteSelected = (Button) findViewById(R.id.inviteselected);
        TextView tvamt = (TextView)findViewById(R.id.total_cnt);
        tvamt.setVisibility(View.INVISIBLE);
        btnInviteAll.setTypeface(tf_regular);
        btnInviteSelected.setTypeface(tf_regular);


        imageloader = new ImageLoader(this);
        if (!CommonFunctions.isNetworkAvailable(InviteTaskersActivity.this)) {
            CommonFunctions.showAlert(InviteTaskersActivity.this, "Connection error", "Please connect the device with internet");
        } else {
            // getLocation runs synchronously between the two executes, so lat and lon are already
            // set when GetJobDescription builds its URL in the background.
            new GetFreeLancersList().execute();
            getLocation();
            new GetJobDescription().execute();
        }

    }

    /**
     * Appends cards for the taskers added to objs since the last call, two per row, into the
     * vertical container lv; earlier rows stay in place. It then closes the progress bar, even
     * when building a card threw.
     */
    @SuppressLint("NewApi")
    public void createGridOfInviters() {
        try {

            lv.setOrientation(LinearLayout.VERTICAL);
            Display disp = getWindowManager().getDefaultDisplay();
            int screenWidth = disp.getWidth();//px
            int screenHeight = disp.getHeight();//px
            // The image loader's cache is emptied on every page, so earlier pages' pictures may be
            // fetched again.
            imageloader.clearCache();
            int cnt = 0;
            Log.i("OBJSAGAIN", objs.toString());
            // This array is grown to the full size of objs on every page load. Any selection
            // made before the new page arrived is kept.
            selectedTaskers = selectedTaskers == null ? new int[objs.size()] : Arrays.copyOf(selectedTaskers, objs.size());
            // Halving, rounded up: 5 taskers give 3 rows, 1 tasker gives 1, and 0 taskers give 0.
            // In that case only the "No record available" toast is shown.
            int totalinviters = (int) (objs.size() + 1) / 2;
            if (totalinviters > 0) {
                // Each call adds rows of two cards, starting at taskercounter and reading objs
                // from there until every loaded tasker is laid out. The last row may hold a
                // single card.
                for (int i = 0; taskercounter < objs.size(); i++) {


                    // One horizontal row per pass of the outer loop; a row with only one card is
                    // still added.
                    LinearLayout row = new LinearLayout(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    for (int j = 0; j < 2 && taskercounter < objs.size(); j++) {
                        Taskers obj = objs.get(taskercounter);
                        final RoundedImageView profile_iv = new RoundedImageView(this);
                        final TextView tasker_name = new TextView(this);
                        final Button invite = new Button(this);
                        final TextView about = new TextView(this);
                        final TextView km = new TextView(this);

                        // Each card stacks, in order, the profile picture, the name, the select
                        // button and a line with "About" and the distance; the invite handlers
                        // find the button as child 2 of a card.
                        final LinearLayout column = new LinearLayout(this);
                        column.setOrientation(LinearLayout.VERTICAL);
                        column.setWeightSum(1f);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params1.weight = 1.0f;

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(160, 160);

                        params.weight = 1.0f;
                        // Card border: 3 px stroke in the light invite green with a 2 px corner
                        // radius.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(2f);
                        gd.setStroke(3, getResources().getColor(R.color.invitegreenlight));
                        params1.setMargins(10, 10, 10, 10);

                        column.setLayoutParams(params1);
                        column.setGravity(Gravity.START);
                        column.setBackgroundDrawable(gd);

                        params1.setMargins(10, 10, 10, 10);

                        params1.gravity = Gravity.CENTER_HORIZONTAL;
                        params2.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(10, 10, 10, 10);
                        params.weight = 1.0f;

                        LinearLayout.LayoutParams subparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        subparams.setMargins(0, 15, 0, 0);

                        LinearLayout inner = new LinearLayout(this);
                        inner.setLayoutParams(subparams);
                        inner.setGravity(Gravity.CENTER);
                        inner.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout.LayoutParams lp_invite = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp_invite.setMargins(0, 15, 0, 0);
                        lp_invite.gravity = Gravity.CENTER_HORIZONTAL;
                        invite.setLayoutParams(lp_invite);
                        // The button's id is the tasker's position in objs, and its click handler
                        // reads it back as the selectedTaskers index: the third tasker in objs
                        // gets id 2.
                        invite.setId(taskercounter);
                        invite.setTextSize(15);
                        invite.setText("+ Select");
                        invite.setTypeface(tf_regular);
                        invite.setPadding(30, 20, 35, 20);
                        invite.setTextColor(getResources().getColor(R.color.black));
                        invite.setBackgroundColor(getResources().getColor(R.color.invitegreenlight));

                        // Cards built after invite all has succeeded start out marked and
                        // disabled.
                        if (isInviteAllClicked == 1 && !btnInviteAll.isEnabled()) {
                            invite.setText("Selected");
                            invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                            invite.setClickable(false);
                            invite.setEnabled(false);
                        }

                        // Getting the screen resolution into Point object
                        Display dis = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        dis.getSize(size);
                        int x = size.x;
                        int y = size.y;

                        LinearLayout.LayoutParams lp_profile = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp_profile.setMargins(0, 15, 0, 0);
                        lp_profile.gravity = Gravity.CENTER_HORIZONTAL;
                        profile_iv.setLayoutParams(lp_profile);
                        profile_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        profile_iv.setId(taskercounter);
                        profile_iv.setAdjustViewBounds(true);
                        profile_iv.setImageResource(R.drawable.rsz_290);


                        LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp_name.setMargins(0, 15, 0, 0);
                        lp_name.gravity = Gravity.CENTER_HORIZONTAL;
                        tasker_name.setLayoutParams(lp_name);
                        tasker_name.setId(taskercounter);
                        tasker_name.setTypeface(tf_regular, Typeface.BOLD);
                        tasker_name.setPadding(5, 0, 0, 0);
                        tasker_name.setTextSize(15);
                        tasker_name.setLines(1);
                        tasker_name.setEllipsize(TextUtils.TruncateAt.END);
                        tasker_name.setTextColor(getResources().getColor(R.color.black));

                        about.setLayoutParams(params1);
                        about.setId(taskercounter);
                        about.setTextSize(15);
                        about.setText("About");
                        about.setPadding(5, 10, 10, 10);
                        about.setTypeface(tf_regular);
                        about.setTextColor(getResources().getColor(R.color.invitegreenlight));
                        // The tag keeps the tasker's user id for the portfolio screen opened from
                        // "About".
                        about.setTag(obj.getUserID());


                        LinearLayout.LayoutParams lp_km = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp_km.gravity = Gravity.END;
                        km.setLayoutParams(lp_km);
                        km.setId(taskercounter);
                        km.setTextSize(15);
                        km.setPadding(5, 10, 10, 10);
                        km.setTypeface(tf_regular);
                        km.setTextColor(getResources().getColor(R.color.gray));
                        km.setTextColor(getResources().getColor(R.color.black));


                        cnt++;

                        // A picture is requested only for a non-empty image name; otherwise the
                        // bundled default image stays and no fixed size is applied.
                        if (obj.getProfileImage() != null && !obj.getProfileImage().equals("")) {
                            imageloader.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + obj.getProfileImage(), R.drawable.rsz_290,
                                    profile_iv);

                            profile_iv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview1_height);
                            profile_iv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview1_width);


                        }
                        // Upper-cases only the first letter of the first name: "anna" and "Lee"
                        // give "Anna Lee".
                        tasker_name.setText(Character.toUpperCase(obj.getFname().charAt(0)) + obj.getFname().substring(1) + " " + obj.getLname());
                        // The distance text comes straight from the server's LocationDistance,
                        // with " km" appended.
                        km.setText(obj.getDistance() + " km");
                        inner.addView(about);
                        subparams.gravity = Gravity.RIGHT;
                        inner.setLayoutParams(subparams);
                        inner.addView(km);


                        column.addView(profile_iv);
                        column.addView(tasker_name);
                        column.addView(invite);
                        column.addView(inner);
                        row.addView(column);

                        about.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Opens the tasker's portfolio, passing the user id stored in the
                                // tag under "userId".
                                Intent in = new Intent(InviteTaskersActivity.this, TaskerPortfolioActivity.class);
                                in.putExtra("userId", about.getTag().toString());
                                Log.i("Tag", about.getTag().toString());
                                startActivity(in);

                            }
                        });

                        invite.setOnClickListener(new View.OnClickListener()

                        {
                            @SuppressLint("NewApi")
                            public void onClick(View arg0) {

                                // Each tap toggles the flag: 0 becomes 1 and the button turns
                                // gray, 1 becomes 0 and it turns green again.
                                int id = invite.getId();

                                if (selectedTaskers[id] == 0) {
                                    invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                                    selectedTaskers[id] = 1;
                                    currButton = invite;
                                    Log.i("selected", id + " " + selectedTaskers[id]);
                                } else {

                                    invite.setBackgroundColor(getResources().getColor(R.color.invitegreenlight));
                                    selectedTaskers[id] = 0;
                                    if (currButton == invite) currButton = null;
                                    Log.i("selected", id + " " + selectedTaskers[id]);
                                }

                                // On the first toggle the invite selected button appears and
                                // invite all moves to its left with a right margin of a fifteenth
                                // of the screen width, such as 72 px on a 1080 px wide display.
                                if (showInviteSelected == 0) {
                                    showInviteSelected = 1;
                                    btnInviteSelected.setVisibility(View.VISIBLE);

                                    Display display = getWindowManager().getDefaultDisplay();
                                    int width = display.getWidth();
                                    width = width / 15;
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnInviteAll.getLayoutParams();
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                                    params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
                                    params.setMargins(0, 0, width, 0);
                                    btnInviteAll.setLayoutParams(params);


                                } else if (showInviteSelected == 1) {

                                    // Counts the taskers still selected after this toggle.
                                    int cnt = 0;
                                    for (int i = 0; i < selectedTaskers.length; i++) {
                                        if (selectedTaskers[i] == 1) {
                                            cnt++;
                                        }
                                    }
                                    // The layout is restored only when nothing is selected and no
                                    // invitation has succeeded yet; after any success, invite
                                    // selected stays visible.
                                    if (cnt == 0 && listOfMailSentUser.size() <= 0) {
                                        showInviteSelected = 0;
                                        btnInviteSelected.setVisibility(View.INVISIBLE);
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnInviteAll.getLayoutParams();
                                        params.addRule(RelativeLayout.LEFT_OF, 0);
                                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        btnInviteAll.setLayoutParams(params);

                                    }

                                }
                            }
                        });
                        Log.i("sdvsd", obj.getUserName());
                        // Advancing here lets the next call resume with the first tasker of the
                        // next page.
                        taskercounter++;
                    }
                    lv.addView(row);
                }
            } else {
                // Reached only when objs is still empty.
                Toast.makeText(this, "No record available", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Runs after both success and failure, closing the bar opened by the first page request.
        CommonFunctions.destroyProgressBar();
    }

    @SuppressWarnings("static-access")
    public void getLocation() {

        try {

            lat = String.valueOf(gt.getLatitude());
            lon = String.valueOf(gt.getLongitude());

            Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);

            try {
                List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);

                if (addresses != null) {
                    Log.d("Loc ", addresses.toString());
                    Address returnedAddress = addresses.get(0);
                    Log.d("Loc ", "dfvdvdvdfvf2");
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Logger.debugE("" + e);



        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        gt.stopUsingGPS();
        gt = null;
        System.gc();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonFunctions.changeactivity(this, "HomeActivity");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads one page of freelancers for this job at offset recFrom, adds the kept ones to objs and
     * list, and appends their cards.
     */
    private class GetFreeLancersList extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Set on the UI thread before the background request starts, so scroll events in
            // between already see a load in progress.
            loadmore = true;
            if (isFirstTime == 0) {
                isFirstTime = 1;
                CommonFunctions.createProgressBar(InviteTaskersActivity.this, "", R.style.ProThemeOrange);
            }
        }

        @Override
        protected String doInBackground(final String... args) {
            // When no user id is stored, a fixed id string is written into the field, so later
            // invite requests send that same value.
            if (userID == null || userID.equals("")) {
                userID = "00000000-0000-0000-0000-000000000000";
            }
            // The path carries the user id, the job id and the current offset, such as
            // .../ListAllFreelancers_Improved/{user}/{job}/0 for the first page and /20 for the
            // second.
            String serverurl = NearJobsConfig.SERVICE_URL + "ListAllFreelancers_Improved/" + userID + "/" + housejobid + "/" + recFrom;
            workerJson = CommonFunctions.postJSON(serverurl, "");
            return workerJson;

        }


        @Override
        protected void onPostExecute(String result) {

            JSONObject jsonObj;

            try {
                // The response holds a FreelancersList object that contains the FreelancersList
                // array and TotalRecords.
                jsonObj = new JSONObject(workerJson);
                JSONObject obj1 = jsonObj.getJSONObject("FreelancersList");


                JSONArray jobs = (JSONArray) obj1.get("FreelancersList");
                total = obj1.getInt("TotalRecords");
                for (int i = 0; i < jobs.length(); i++) {
                    JSONObject objects = jobs.getJSONObject(i);
                    String profileImage = objects.getString("ProfileImage");
                    String lname = objects.getString("LastName");
                    String fname = objects.getString("FirstName");
                    String distance = objects.getString("LocationDistance");
                    String UserID = objects.getString("UserID");
                    String UserName = objects.getString("UserName");
                    String Bio = objects.getString("Bio");
                    String Certification = objects.getString("Certification");
                    String Expertise = objects.getString("Expertise");


                    // Skips entries whose first or last name, once trimmed, is the text "null" or
                    // "Null"; their usernames are not added to list either.
                    if (!fname.trim().equals("null") && !fname.trim().equals("Null") && !lname.trim().equals("null") && !lname.trim().equals("Null")) {
                        if (lname != null && fname != null) {
                            list.add(UserName);
                            Taskers obj = new Taskers(fname, lname, distance, profileImage, UserID, UserName,Bio,Certification,Expertise,"0","0",i);
                            objs.add(obj);

                        }
                    }

                }

                Log.i("OBJS", objs.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                workerJson = "";
                footer.setVisibility(View.INVISIBLE);
                recFrom += 20;
                createGridOfInviters();
                loadmore = false;
            }

        }

    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // We take the last son in the scrollview
        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
        Log.i("CC", " dv " + (scrollView.getChildCount() - 1));
        // Distance from the visible bottom to the content's bottom: a 3000 px tall child in a 1800
        // px tall view scrolled to 1200 gives 0.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        // if diff is zero, then the bottom has been reached
        if (diff == 0) {
            // With total at 45, offsets 20 and 40 still load, but at 60 loading stops; the footer
            // stays visible until the page's result arrives.
            if (total > recFrom && loadmore == false) {
                footer.setVisibility(View.VISIBLE);
                new GetFreeLancersList().execute();
            }
        }
    }


    /**
     * Posts an invitation for this job to every username in TaskerList and, on success, records
     * them and disables the invite buttons and cards.
     */
    private class InviteAllFreelancersByEmail extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            CommonFunctions.createProgressBar(InviteTaskersActivity.this, "", R.style.ProThemeOrange);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... args) {

            // The body has the form {"FreelancerInvitation": {job fields, "Invitees":
            // [usernames]}}.
            String serverurl = NearJobsConfig.SERVICE_URL + "AllFreelancerInvitationImproved";
            JSONObject Obj = new JSONObject();

            JSONObject Users = new JSONObject();
            try {
                // org.json removes a key when put is given null, so job fields not yet loaded by
                // GetJobDescription are left out of the body.
                Obj.put("JobTitle", title);
                Obj.put("JobAmount", amount);
                Obj.put("JobLocation", address);
                Obj.put("JobDescription", desc);
                Obj.put("PaymentType",payType);
                Obj.put("JobId", housejobid);
                Obj.put("UserId", userID);
                // bannerimage is only set once GetJobDescription has parsed the job detail. The
                // first image name is sent as the job image, and the placeholder name until then.
                Obj.put("JobImage", bannerimage != null ? bannerimage[0] : "Placeholder.png");
                Obj.put("Invitees", TaskerList);
                Users.put("FreelancerInvitation", Obj);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.i("Login ", Users.toString());

            // The progress bar is closed as soon as the response arrives, before it is parsed.
            inviteAllJson = CommonFunctions.postJSON(serverurl, Users);
            CommonFunctions.destroyProgressBar();
            return inviteAllJson;

        }


        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                // Only a Message of exactly "Success" counts; any other message shows an alert,
                // and a parse failure is only printed.
                JSONObject jsonObj = new JSONObject(inviteAllJson);
                String message = jsonObj.getString("Message");
                if (message.equals("Success")) {

                    // Every invited username is kept, so a later invite all leaves them out.
                    for (int i = 0; i < TaskerList.length(); i++) {
                        listOfMailSentUser.add(TaskerList.getString(i));
                    }
                    // In the invite-all case both buttons are greyed and disabled, and invite
                    // selected is made visible so that invite all can sit to its left.
                    if (isInviteAllClicked == 1) {
                        btnInviteAll.setBackgroundColor(getResources().getColor(R.color.invitegray));
                        btnInviteAll.setTextColor(getResources().getColor(R.color.black));
                        btnInviteAll.setClickable(false);
                        btnInviteAll.setEnabled(false);

                        btnInviteSelected.setBackgroundColor(getResources().getColor(R.color.invitegray));
                        btnInviteSelected.setTextColor(getResources().getColor(R.color.black));
                        btnInviteSelected.setClickable(false);
                        btnInviteSelected.setEnabled(false);
                        btnInviteSelected.setVisibility(View.VISIBLE);

                        Display display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();
                        width = width / 15;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnInviteAll.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
                        params.setMargins(0, 0, width, 0);
                        btnInviteAll.setLayoutParams(params);

                        // Each row holds one or two columns, as createGridOfInviters
                        // builds them.
                        for (int i = 0; i < lv.getChildCount(); i++) {
                            LinearLayout main_lv = (LinearLayout) lv.getChildAt(i);

                            for (int j = 0; j < main_lv.getChildCount(); j++) {

                                LinearLayout sub_lv = (LinearLayout) main_lv.getChildAt(j);
                                // Child 2 of a card is its select button, as createGridOfInviters
                                // orders them.
                                Button invite = (Button) sub_lv.getChildAt(2);
                                invite.setText("Selected");
                                invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                                invite.setClickable(false);
                                invite.setEnabled(false);
                            }

                        }
                        // Selections and the invitee list start over after a successful
                        // invitation.
                        selectedTaskers = new int[objs.size()];
                        TaskerList = new JSONArray();
                        share.setVisibility(View.VISIBLE);
                    } else {
                        // Walking rows and then columns gives the same order the cards were built
                        // in, so the card in row r, column c maps to index 2r + c: row 1, column 0
                        // is index 2.
                        int selCounter = -1;
                        for (int i = 0; i < lv.getChildCount(); i++) {
                            LinearLayout main_lv = (LinearLayout) lv.getChildAt(i);

                            for (int j = 0; j < main_lv.getChildCount(); j++) {
                                selCounter++;
                                if (selectedTaskers[selCounter] == 1) {
                                    LinearLayout sub_lv = (LinearLayout) main_lv.getChildAt(j);
                                    Button invite = (Button) sub_lv.getChildAt(2);
                                    invite.setText("Selected");
                                    invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                                    invite.setClickable(false);
                                    invite.setEnabled(false);

                                }
                            }
                        }
                        Toast.makeText(InviteTaskersActivity.this, "Worker (s) invited", Toast.LENGTH_SHORT).show();

                        selectedTaskers = new int[objs.size()];
                        TaskerList = new JSONArray();
                        share.setVisibility(View.VISIBLE);
                    }

                    // Runs after either branch; currButton is the card most recently switched to
                    // selected.
                    currButton.setText("Selected");
                    currButton.setClickable(false);
                    currButton.setEnabled(false);

                    selectedTaskers = new int[objs.size()];
                    TaskerList = new JSONArray();
                    share.setVisibility(View.VISIBLE);
                } else {


                    // Shown for any Message other than "Success".
                    CommonFunctions.showAlert(InviteTaskersActivity.this, "Error!  ", "try again later");

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same request body as InviteAllFreelancersByEmail to the
     * FreelancerInvitationImproved endpoint and handles the result the same way, including the
     * branch on isInviteAllClicked.
     */
    private class InviteFreelancersByEmail extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            CommonFunctions.createProgressBar(InviteTaskersActivity.this, "", R.style.ProThemeOrange);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... args) {

            // Invitees here are whatever getTaskers(1) picked from the flagged cards.
            String serverurl = NearJobsConfig.SERVICE_URL + "FreelancerInvitationImproved";
            JSONObject Obj = new JSONObject();
            JSONObject Users = new JSONObject();
            try {
                Obj.put("JobTitle", title);
                Obj.put("JobAmount", amount);
                Obj.put("JobLocation", address);
                Obj.put("JobDescription", desc);
                Obj.put("PaymentType",payType);
                Obj.put("JobId", housejobid);
                Obj.put("UserId", userID);
                Obj.put("JobImage", bannerimage != null ? bannerimage[0] : "Placeholder.png");
                Obj.put("Invitees", TaskerList);

                Users.put("FreelancerInvitation", Obj);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.i("Login ", Users.toString());
            inviteJson = CommonFunctions.postJSON(serverurl, Users);
            CommonFunctions.destroyProgressBar();
            return inviteJson;

        }


        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                // A Message of "Success" leads to the same bookkeeping and button changes as in
                // the invite-all task.
                JSONObject jsonObj = new JSONObject(inviteJson);
                String message = jsonObj.getString("Message");
                if (message.equals("Success")) {

                    for (int i = 0; i < TaskerList.length(); i++) {
                        listOfMailSentUser.add(TaskerList.getString(i));
                    }
                    if (isInviteAllClicked == 1) {
                        btnInviteAll.setBackgroundColor(getResources().getColor(R.color.invitegray));
                        btnInviteAll.setTextColor(getResources().getColor(R.color.black));
                        btnInviteAll.setClickable(false);
                        btnInviteAll.setEnabled(false);

                        btnInviteSelected.setBackgroundColor(getResources().getColor(R.color.invitegray));
                        btnInviteSelected.setTextColor(getResources().getColor(R.color.black));
                        btnInviteSelected.setClickable(false);
                        btnInviteSelected.setEnabled(false);
                        btnInviteSelected.setVisibility(View.VISIBLE);

                        Display display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();
                        width = width / 15;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnInviteAll.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.inviteselected);
                        params.setMargins(0, 0, width, 0);
                        btnInviteAll.setLayoutParams(params);

                        for (int i = 0; i < lv.getChildCount(); i++) {
                            LinearLayout main_lv = (LinearLayout) lv.getChildAt(i);

                            for (int j = 0; j < main_lv.getChildCount(); j++) {

                                LinearLayout sub_lv = (LinearLayout) main_lv.getChildAt(j);
                                Button invite = (Button) sub_lv.getChildAt(2);
                                invite.setText("Selected");
                                invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                                invite.setClickable(false);
                                invite.setEnabled(false);
                            }

                        }
                        selectedTaskers = new int[objs.size()];
                        TaskerList = new JSONArray();
                        share.setVisibility(View.VISIBLE);
                    } else {
                        // Card order maps to objs index 2r + c, so each flagged entry finds its
                        // own card's button.
                        int selCounter = -1;
                        for (int i = 0; i < lv.getChildCount(); i++) {
                            LinearLayout main_lv = (LinearLayout) lv.getChildAt(i);

                            for (int j = 0; j < main_lv.getChildCount(); j++) {
                                selCounter++;
                                if (selectedTaskers[selCounter] == 1) {
                                    LinearLayout sub_lv = (LinearLayout) main_lv.getChildAt(j);
                                    Button invite = (Button) sub_lv.getChildAt(2);
                                    invite.setText("Selected");
                                    invite.setBackgroundColor(getResources().getColor(R.color.invitegray));
                                    invite.setClickable(false);
                                    invite.setEnabled(false);

                                }
                            }
                        }
                        Toast.makeText(InviteTaskersActivity.this, "Worker (s) invited", Toast.LENGTH_SHORT).show();

                        selectedTaskers = new int[objs.size()];
                        TaskerList = new JSONArray();
                        share.setVisibility(View.VISIBLE);
                    }

                    currButton.setText("Selected");
                    currButton.setClickable(false);
                    currButton.setEnabled(false);

                    selectedTaskers = new int[objs.size()];
                    TaskerList = new JSONArray();
                    share.setVisibility(View.VISIBLE);
                } else {


                    CommonFunctions.showAlert(InviteTaskersActivity.this, "Error!  ", "try again later");

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which only the oval inscribed in the
     * image stays opaque; a 200 x 100 input gives a 200 px wide, 100 px tall ellipse with
     * transparent corners. The input bitmap is recycled, so callers must not use it afterwards.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		
		/* Creating the new bitmap with the specified sizes */
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		/*
         * Getting the canvas so we can paint the bitmap on it. Then we create the
		 * paint object and the rect
		 */
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		/*
		 * We create the rect float (for the drawOval) and set the paint
		 * anti aliasing
		 */
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so everything outside the oval stays clear.
        canvas.drawARGB(0, 0, 0, 0);

		/*
		 * The color only serves as the mask for the oval, here it is red
		 */
        paint.setColor(0xffff0000);

		/*
		 * The oval drawn here is the circular mask the bitmap is clipped to
		 */
        canvas.drawOval(rectF, paint);

		/*
		 * With SRC_IN the source bitmap is only kept where the oval was painted
		 */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are the same, so the image is drawn unscaled.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        /*
		 * Now we must recycle the bitmap because it's not going to be used
		 * anymore
		 */
        bitmap.recycle();

        return output;
    }


    /**
     * Fetches the job's title, description, amount, payment type, address and images, which both
     * invite tasks put into their request bodies.
     */
    private class GetJobDescription extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... args) {
            // Built from the job id and the coordinates that getLocation set just before this task
            // started.
            String serverurl = NearJobsConfig.SERVICE_URL + "GetHouseJobDetailByJobId/" + housejobid + "/" + lat + "/" + lon;
            json = CommonFunctions.postJSON(serverurl, "");
            Log.i("jay111", json.toString());
            return json;

        }


        @Override
        protected void onPostExecute(String result) {

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(json);
                JSONObject objects = jsonObj.getJSONObject("HouseJobDetail");


                images = objects.getString("JobPosterImage");

                // A comma-separated value such as "a.png,b.png" gives "a.png" as the first image,
                // which is sent as JobImage.
                bannerimage = images.split(",");
                // Splitting an empty string yields one empty element, which the second test
                // catches, leaving the placeholder image name.
                if(bannerimage.length <= 0 || bannerimage[0].length() == 0) {
                    bannerimage = new String[] { "Placeholder.png" };
                }

                desc = objects.getString("Description");
                payType = objects.getString("PaymentType");
                title = objects.getString("JobTitle");
                amount = objects.getString("Amount");
                // Drops everything from the first dot, so "150.75" becomes "150" without rounding,
                // and "150" stays as it is.
                if (amount.indexOf(".") >= 0) {
                    amount = amount.substring(0, amount.indexOf("."));
                }
                address = objects.getString("Address");


            } catch (JSONException e) {
                // Fields are set in order, so a missing key leaves the fields after it unchanged,
                // and the invite requests go out without them.
                e.printStackTrace();
            }

        }

    }
}
