/*
 * Hosts the poster's job list as a three-tab screen (New, Assigned, Completed) with a sliding side
 * menu, a header alert badge and back navigation to HomeActivity. onCreate fixes the order of
 * setup: the window feature before setContentView, then the behind view and menu settings, then
 * initialiseTabHost so the ChangeFragment methods have a tab host to act on, then the header.
 * onActivityResult reads the shared "isAwarded" preference to jump to the Assigned tab and passes
 * on payment results that carry request code 5. Back presses, the home icon and callHome all lead
 * to HomeActivity, and the tracked ones send an analytics event first.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;

public class MyPostedJobsActivity extends SlidingFragmentActivity {

    ImageView home;
    TextView title;
    /**
     * Built in initialiseTabHost; tab indexes follow the order the tabs are added there: 0 New, 1
     * Assigned, 2 Completed.
     */
    private FragmentTabHost mTabHost;
    private static final String TAB_1_TAG = "New";
    private static final String TAB_2_TAG = "Assigned";
    private static final String TAB_3_TAG = "Completed";
    private static final String TAB_4_TAG = "All";
    /**
     * Same request code the fragment uses to launch payment, so results from that launch can be
     * recognised here.
     */
    private static final int REQUEST_CODE_PAYMENT = 5;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, because Android rejects it
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_posted_jobs);
        NearJobsApp.tracker().setScreenName("My Jobs");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        setBehindContentView(R.layout.menu_list_slider);
        getSlidingMenu().setSlidingEnabled(true);
        getSlidingMenu().setMode(0);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setFadeDegree(0.25f);
        // Must run before anything calls ChangeFragment1-3, since mTabHost stays null until this
        // point.
        initialiseTabHost();
        initcomponets();
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Jobs").setAction("Click").setLabel(getString(R.string.back_click)).build());
                // Starts a new HomeActivity and finishes this one, so this screen does not remain
                // on the back stack.
                Intent ii = new Intent(MyPostedJobsActivity.this,HomeActivity.class);
                startActivity(ii);
                finish();

            }
        });
    }

    private void initcomponets() {
        try {
            CommonFunctions.setsliderclick(MyPostedJobsActivity.this,findViewById(R.id.slidingmenumain));
            title = (TextView) findViewById(R.id.explore);
            title.setText(getResources().getString(R.string.mypostedjobs));
            // Sums three stored counters for the header badge, e.g. 2 + 0 + 3 shows "5". Each
            // preference is read with an empty-string default, so a missing counter makes
            // Integer.parseInt throw, and the catch then hides the badge instead of showing a
            // partial sum.
            int total_alerts = Integer.parseInt(CommonFunctions.getPreference(
                    MyPostedJobsActivity.this, "ProposalNotificationCount", ""))
                    + Integer.parseInt(CommonFunctions.getPreference(MyPostedJobsActivity.this,
                            "NotificationCount", ""))+
                            Integer.parseInt(CommonFunctions.getPreference(MyPostedJobsActivity.this,
                                    "NotificationListCount", ""));
            if (total_alerts > 0) {
                ((TextView)findViewById(R.id.total_cnt)).setText(total_alerts + "");
            }else {
                ((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * Public with a View parameter so a layout onClick can bind to it; it does the same navigation
     * as the home icon but sends no analytics event.
     */
    public void callHome(View v) {

        try {
            Intent ii = new Intent(this, HomeActivity.class);
            MyPostedJobsActivity.this.startActivity(ii);
            MyPostedJobsActivity.this.finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Selects tab index 0 (New); the next two methods select index 1 (Assigned) and index 2
     * (Completed).
     */
    public void ChangeFragment1(){
        mTabHost.setCurrentTab(0);
    }
    public void ChangeFragment2(){
        mTabHost.setCurrentTab(1);
    }
    public void ChangeFragment3(){
        mTabHost.setCurrentTab(2);
    }
    private void initialiseTabHost() {
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must come before any addTab call; the framework tabcontent id names the container
        // that shows each tab's fragment.
        mTabHost.setup(MyPostedJobsActivity.this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_1_TAG).setIndicator(createTabView(MyPostedJobsActivity.this, getResources().getString(R.string.news))), MyjobsNewFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_2_TAG).setIndicator(createTabView(MyPostedJobsActivity.this, getResources().getString(R.string.assigned))), MyjobsAssignedFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_3_TAG).setIndicator(createTabView(MyPostedJobsActivity.this, getResources().getString(R.string.completed))), MyjobsCompletedFragment.class, null);
    }

    private static View createTabView(final Context context, final String text) {
        // Inflated with no parent so the view can be handed to setIndicator and attached by the
        // tab widget.
        View view = LayoutInflater.from(context).inflate(R.layout.mypostedjob_tabbg, null);
        TextView tv = (TextView) view.findViewById(R.id.title_tv);
        tv.setText(text);
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is reset to "0" before the tab switch, so the Assigned tab is forced once per
        // award and not on every later result.
        if(CommonFunctions.getPreference(MyPostedJobsActivity.this, "isAwarded", "").equals("1")){
            CommonFunctions.setPreference(MyPostedJobsActivity.this, "isAwarded", "0");
            ChangeFragment2();
        }
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The payment result is handed to a MyjobsCompletedFragment instance created right
                // here.
                MyjobsCompletedFragment frg = new MyjobsCompletedFragment();
                frg.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Layout-bound handler that logs an analytics click and then opens the sliding menu; any
     * failure is only logged.
     */
    public void slidemenu(View v) {
        try {
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("My Jobs").setAction("Click").setLabel(getString(R.string.menu_slider_click)).build());
            getSlidingMenu().showMenu(true);
        } catch (Exception e) {
            Logger.debugE(e + "slidemenu");
        }
    }
    /**
     * On back, sends the analytics event and asks CommonFunctions.changeactivity for HomeActivity,
     * then still passes the key to the superclass, so default back handling also runs.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("My Jobs").setAction("Click").setLabel(getString(R.string.back_click)).build());
            CommonFunctions.changeactivity(MyPostedJobsActivity.this,
                    "HomeActivity");


        }
        return super.onKeyDown(keyCode, event);
    }
}
