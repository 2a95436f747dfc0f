/*
 * Handles taps in an activity's slide-out menu: onClick switches on the tapped view's id and
 * either opens a screen through CommonFunctions.changeactivity, toggles which group of menu rows
 * is visible, or logs the user out. Most navigation entries first check the stored UserID
 * preference and send a user without one to SignupActivity. The logout entry calls validateEmail,
 * which posts to the server's Logout endpoint on an AsyncTask while the stored user preferences
 * are cleared. After whichever branch runs, ReturnToChat is reset to "0".
 */
package differenz.nearjobs.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.GlobalVaribale;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderOnClickListener implements View.OnClickListener{
    View submenu;
	/**
	 * Written by the background step of validateEmail and read by its completion step, so it holds
	 * the latest Logout response.
	 */
	String json = "";
	/**
	 * The activity whose preferences are read and written and from which every screen change
	 * starts.
	 */
	Activity act;
    public SliderOnClickListener(Activity act) {
    	this.act=act;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup:
			// An empty UserID preference means no one is signed in; this entry then opens sign-up
			// and otherwise does nothing, and the login entry below follows the same rule.
			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			break;
            case R.id.profile_iv:
                CommonFunctions.changeactivity(act, "MyAccount");
                break;
		case R.id.login:
			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "Login");
			break;
		case R.id.profinfo:
			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "MyAccount");

			break;
            case R.id.btn_editProfile:
                CommonFunctions.changeactivity(act, "MyAccount");
                break;
		case R.id.flas:
			if(CommonFunctions.getPreference(act,"UserID","").equals("")) {
				CommonFunctions.changeactivity(act, "SignupActivity");
			}else {
				CommonFunctions.changeactivity(act, "NearJobNotificationListActivity");
			}
			break;
		case R.id.downarrow_iv:
			// Toggle between the jobs menu group and the account menu group
			RelativeLayout sub=(RelativeLayout)v.getParent();
			RelativeLayout subll=(RelativeLayout)sub.getParent();
			// The arrow sits three RelativeLayout levels below the menu container, and each cast
			// throws ClassCastException if that nesting changes; all menu rows are then looked up
			// from the container.
			RelativeLayout paLayout=(RelativeLayout)subll.getParent();

			RelativeLayout myjobs=(RelativeLayout)paLayout.findViewById(R.id.menulayout1_rl);
			RelativeLayout jobsdue=(RelativeLayout)paLayout.findViewById(R.id.menulayout2_rl);
			RelativeLayout near_worker=(RelativeLayout)paLayout.findViewById(R.id.menulayout3_rl);
			RelativeLayout verified=(RelativeLayout)paLayout.findViewById(R.id.menulayout4_rl);
			RelativeLayout job_filter=(RelativeLayout)paLayout.findViewById(R.id.menulayout5_rl);
			RelativeLayout set_location=(RelativeLayout)paLayout.findViewById(R.id.menulayout10_rl);
			RelativeLayout invite_friends=(RelativeLayout)paLayout.findViewById(R.id.menulayout11_rl);
			RelativeLayout myaccount=(RelativeLayout)paLayout.findViewById(R.id.menulayout6_rl);
			RelativeLayout contactus=(RelativeLayout)paLayout.findViewById(R.id.menulayout7_rl);
			RelativeLayout logout=(RelativeLayout)paLayout.findViewById(R.id.menulayout8_rl);
			ImageView downarrow_iv=(ImageView)sub.findViewById(R.id.downarrow_iv);
						// Which group is shown is read from myjobs alone. invite_friends is
						// hidden in both branches.
						if (myjobs.getVisibility() ==  View.VISIBLE)
							{
							// Jobs group showing: show myaccount, contactus and logout, hide the
							// jobs rows and switch to the reversed arrow image.
							downarrow_iv.setImageResource(R.drawable.downarrow_rev);
							myaccount.setVisibility(View.VISIBLE);
							contactus.setVisibility(View.VISIBLE);
							logout.setVisibility(View.VISIBLE);
							job_filter.setVisibility(View.GONE);
							set_location.setVisibility(View.GONE);
							invite_friends.setVisibility(View.GONE);
							myjobs.setVisibility(View.GONE);
							jobsdue.setVisibility(View.GONE);
							verified.setVisibility(View.GONE);
							near_worker.setVisibility(View.GONE);
							
						}
							else{
							// Otherwise, including a first tap while myjobs is hidden, restore the
							// six jobs rows and hide the account rows, so repeated taps alternate
							// between the two groups.
							downarrow_iv.setImageResource(R.drawable.downarrow);
							myjobs.setVisibility(View.VISIBLE);
							near_worker.setVisibility(View.VISIBLE);
							job_filter.setVisibility(View.VISIBLE);
							set_location.setVisibility(View.VISIBLE);
							invite_friends.setVisibility(View.GONE);
							jobsdue.setVisibility(View.VISIBLE);
							verified.setVisibility(View.VISIBLE);
							myaccount.setVisibility(View.GONE);
							contactus.setVisibility(View.GONE);
							logout.setVisibility(View.GONE);
						}
			
			
			
			break;
		case R.id.menulayout1_rl:

			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "MyPostedJobsActivity");
			break;
		case R.id.menulayout2_rl:

			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "AwardedJobsToPosterActivity");
			break;
		case R.id.menulayout3_rl:
			CommonFunctions.changeactivity(act, "WorkersActivity");
			break;
		case R.id.menulayout4_rl:
			if(CommonFunctions.getPreference(act,"UserID","").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
			{
				// Open the account screen with the verification section requested
				Intent i= new Intent();
				i.putExtra("clickVerified", "yes");
				i.setClassName(act.getPackageName(), act.getPackageName()+".MyAccount" );
				act.startActivityForResult(i,0);
				act.finish();
				// overridePendingTransition must follow the start and finish calls to take effect.
				// The flag alternates the direction: when it is true the slide-in-left animation
				// plays and the flag becomes false, so the next such tap slides the other way.
				if(GlobalVaribale.slide_out_right==true){
					act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					GlobalVaribale.slide_out_right=false;
				}else{
					act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					GlobalVaribale.slide_out_right=true;
				}
				
			}
			break;
		case R.id.menulayout10_rl:
			if(CommonFunctions.getPreference(act, "UserID", "").equals("")) {
				CommonFunctions.changeactivity(act, "SetLocationActivity");
			}else{
				CommonFunctions.changeactivity(act, "SetLocationActivity");
			}
			break;
		case R.id.menulayout11_rl:
			if(CommonFunctions.getPreference(act, "UserID", "").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "InviteByEmailAndSms");
			break;
		case R.id.menulayout5_rl:
				if(CommonFunctions.getPreference(act, "UserID", "").equals(""))
					CommonFunctions.changeactivity(act, "SignupActivity");
				else
					CommonFunctions.changeactivity(act, "ChatActivity");
			break;
		case R.id.menulayout6_rl:
			// Asks the parent and its ancestors to stop intercepting the current touch gesture
			// before the screen changes.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if(CommonFunctions.getPreference(act, "UserID", "").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "MyAccount");
			break;
		case R.id.menulayout7_rl:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			CommonFunctions.changeactivity(act, "ContactUs");
			break;
		case R.id.menulayout8_rl:
			Log.i("LOGG USER SESSIOn"," end");
			CommonFunctions.changeactivity(act, "LogoutActivity");


			break;
		case R.id.menulayout5_tv:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if(CommonFunctions.getPreference(act, "UserID", "").equals(""))
				CommonFunctions.changeactivity(act, "SignupActivity");
			else
				CommonFunctions.changeactivity(act, "MyAccount");
			break;

		case R.id.menulayout6_tv:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			CommonFunctions.changeactivity(act, "ContactUs");
			break;
		case R.id.menulayout7_tv:
			// Log out: notify the server and clear the stored user data
			validateEmail(act);
			v.getParent().requestDisallowInterceptTouchEvent(true);
			CommonFunctions.setPreference(act, "UserID", "");
			CommonFunctions.setPreference(act, "Password", "");
			CommonFunctions.setPreference(act, "Email", "");
			CommonFunctions.setPreference(act, "FirstName", "");
			CommonFunctions.setPreference(act, "LastName", "");
			CommonFunctions.setPreference(act, "ProfileImage", "");
			CommonFunctions.setPreference(act, "ProposalNotificationCount", "");
			CommonFunctions.setPreference(act, "NotificationCount", "");
			CommonFunctions.setPreference(act, "NotificationListCount", "");

			CommonFunctions.setPreference(act, "UserSession", "");
			CommonFunctions.setPreference(act, "JobList", "");
			// Unlike the other keys, this one is set to the boolean false, not an empty string.
			CommonFunctions.setPreference(act, "Remember Me",false);
			CommonFunctions.changeactivity(act, "NearJobsActivity");
			break;

		default:
			break;
		}
		// Runs after every case, including ids not handled above, so any tap routed here resets
		// ReturnToChat to "0".
		CommonFunctions.setPreference(act, "ReturnToChat","0");
	}

    private void validateEmail(Activity acts) {
        // Captured on the calling thread before execute(), so clearing UserSession afterwards does
        // not change the session that is sent.
        final String session = CommonFunctions.getPreference(act, "UserSession", "");
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                Log.i("Signup", "hoioioioioioioioioioioi --> ");
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // The session id is appended as the last path segment; with an empty session the
                // URL ends in "Logout/".
                String serverurl = NearJobsConfig.SERVICE_URL+"Logout/"+session;
                Log.i("Signup", NearJobsConfig.SERVICE_URL+"Logout/");
                // postJSON is called with an empty body, and its response is stored in the shared
                // json field as well as returned.
                json = CommonFunctions.postJSON(serverurl, "");
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
				String res =null;
                try {
                    // Parses the json field, which holds the same string doInBackground returned;
                    // a response that is not a JSON object or lacks logoutStatus throws
                    // JSONException, which is only printed, leaving res null.
                    JSONObject jsonobject = new JSONObject(json);
                    res = jsonobject.getString("logoutStatus");
                    // Reached only after logoutStatus was read, so the in-memory session id is
                    // cleared only on a well-formed reply, whatever its status value.
                    NearJobsApp.UserSessionId="";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("res", json + " " + res);

            }
        }.execute();
    }


}
