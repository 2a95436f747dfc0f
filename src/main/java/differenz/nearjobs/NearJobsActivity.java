/*
 * Signed-out home screen. It builds a left sliding menu with a filter menu on the right, adds two
 * tabs, and holds back the rest of setup until permissions are granted, either at once in onCreate
 * or later through okclick. initComponents then checks the location providers and reads GPS
 * coordinates. If no device id is stored, it registers with GCM once in the background. A stored
 * UserID hands off to CommonFunctions.changeactivity with "HomeActivity"; otherwise the plus
 * button is wired to signup. onResume checks location again each time the screen returns, and
 * onDestroy stops the GPSTracker that initComponents created.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.PermissionsHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements the PermissionsHelper dialog listener so the permission dialog can call okclick back
 * on this activity.
 */
public class NearJobsActivity extends SlidingFragmentActivity implements PermissionsHelper.ondialogClickLisner {
	
	/**
	 * Tab tags must differ from each other, because FragmentTabHost identifies each tab by its
	 * tag.
	 */
	private static final String TAB_1_TAG = "Jobs";
    private static final String TAB_2_TAG = "Workers";

    private FragmentTabHost mTabHost;
    
    /**
     * Assigned in initialiseTabHost on every onCreate, so it points at the most recently created
     * instance of this screen.
     */
    public static Activity act;
    
    String UserIdtoverify = null;
    
	TextView explore;

	GPSTracker gt;
	
	/**
	 * Set to this in onCreate before the permission check, so PermissionsHelper.show always gets a
	 * non-null listener.
	 */
	PermissionsHelper.ondialogClickLisner ondialogclicklisner;
	
	/**
	 * Request code passed to the Play Services error dialog so its result can be matched to this
	 * request.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	String deviceId;
	
	Typeface tf_light, tf_regular;
	
	ImageView imgAddJobPost;
	
	/**
	 * Stays null until Register runs; Register only registers while it is null.
	 */
	GoogleCloudMessaging gcm;

	String regid;

	// change sender id
    String SENDER_ID= "YOUR_GCM_SENDER_ID";
    
    /**
     * Filled as strings by getLocation from the GPSTracker; they stay empty until then.
     */
    String lat="",lon="";
    ImageView plus;
    /**
     * Kept so checkLocationService can see whether its dialog is already showing and not stack a
     * second one when onResume fires.
     */
    AlertDialog locationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_near_jobs);

        ondialogclicklisner = this;
        
        
		NearJobsApp.tracker().setScreenName("Home  before Login");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        
        setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(
				SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);
		// The secondary (right) menu is the container that the FilterFragment below is placed
		// into.
		getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);
		getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout_right, new FilterFragment()).commit();	
		getSlidingMenu().setSlidingEnabled(true);
		// Mode is set back to LEFT so a drag opens only the left menu; slidemenu2 switches to
		// RIGHT when the filter menu is wanted.
		getSlidingMenu().setMode(SlidingMenu.LEFT);

		// Tabs are built before the permission gate, so they appear even while the permission
		// dialog is waiting.
		initialiseTabHost();


		
		// On devices that need runtime permissions and lack them, initComponents is deferred;
		// okclick runs it once they are granted.
		if (PermissionsHelper.areExplicitPermissionsRequired() && !PermissionsHelper.isPermissionGranted(this)) {
			PermissionsHelper.show(this,getResources().getString(R.string.requiredper), ondialogclicklisner);
		}else{
			initComponents();
		}
    }
    
    /**
     * Must run only after permissions are granted, because it reads location. It stays on this
     * screen for signed-out users and hands off when a UserID is stored.
     */
    public void initComponents(){


		plus=(ImageView)findViewById(R.id.plus);

		checkLocationService();

		((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.mypostedjob_total_tv)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.jobdue_total_tv)).setVisibility(View.INVISIBLE);



		// getLocation reads gt, so the tracker has to exist before the call on the next line.
		gt=new GPSTracker(getApplicationContext());
		getLocation();


		CommonFunctions.setPreference(NearJobsActivity.this,"BuildTrustCounter","1");


		try {
			// An empty stored device id means this install has no GCM registration yet.
			String deviceid = CommonFunctions.getPreference(this, Constants.deviceid, "");

			if(deviceid.equals("")) {
				if (checkPlayServices()) {

					// Check Internet Connection
					if (CommonFunctions.isNetworkAvailable(this)) {
						// Register finishes on a background thread, so the id read back at the
						// line below may still be empty on this pass.
						new Register().execute();
					} else {
						CommonFunctions.showAlert(NearJobsActivity.this, "Connection error",
								"Please connect the device with internet");

					}
				} else {
					Toast.makeText(getApplicationContext(), "This device is not supported",
							Toast.LENGTH_SHORT).show();

				}

				 deviceId = CommonFunctions.getPreference(this, Constants.deviceid, "");

			}
		}catch (Exception e)
		{

		}



        // A non-empty stored UserID means someone is already signed in, so control leaves this
        // screen without wiring the plus button.
        if(!CommonFunctions.getPreference(this, "UserID", "").equals(""))
		{
			CommonFunctions.changeactivity(this, "HomeActivity");
		}else {
			// Check Internet Connection
			if (CommonFunctions.isNetworkAvailable(this)) {
				getLocation();
			} else {
				CommonFunctions.showAlert(NearJobsActivity.this, "Connection error",
						"Please connect the device with internet");
			}

			deviceId = CommonFunctions.getPreference(this, Constants.deviceid, "");


			// Same flow as chatting: it logs the click, calls changeActivity, opens SignupActivity
			// and closes this screen.
			plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//For google Analytics
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
							.setCategory("Home  before Login")
							.setAction("Click")
							.setLabel(getString(R.string.plus_btn))
							.build());
					changeActivity();
					Intent i = new Intent(NearJobsActivity.this, SignupActivity.class);
					startActivity(i);
					finish();
				}
			});
			CommonFunctions.setsliderclick(NearJobsActivity.this,findViewById(R.id.slidingmenumain));
		}
    }

	public void changeActivity()   {
		CommonFunctions.changeactivity(NearJobsActivity.this, "Login");
	}

	private void initialiseTabHost() {

    	act = this;
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mTabHost.addTab(mTabHost.newTabSpec(TAB_1_TAG).setIndicator(createTabView(this, getResources().getString(R.string.jobs))),
                Jobs2Fragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_2_TAG).setIndicator(createTabView(this, getResources().getString(R.string.workers))),
                WorkersFragment.class, null);
    }

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.jobs_and_worker_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.title_tv);
		tv.setText(text);
		return view;
	}

	/**
	 * Checks both the GPS and network providers. Each isProviderEnabled call has its own catch, so
	 * a provider that throws counts as disabled.
	 */
	public void checkLocationService(){


		LocationManager lm = null;
		boolean gps_enabled = false, network_enabled = false;
		if(lm==null)
			lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		try{
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){}
		try{
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){}
		// Example: the user returns from settings with both providers still off and the earlier
		// dialog dismissed, so onResume shows a fresh dialog. If either provider is on, nothing is
		// shown.
		if(!gps_enabled && !network_enabled && (locationDialog == null || !locationDialog.isShowing())){
			// notify user
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("Turn on Location Service to allow 'Nearjobs' to recommend jobs to you based on your location. \n" +
					" Go to Settings -> Location Service, and Switch on the Service ");
			dialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					paramDialogInterface.dismiss();
					Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Opens the system location settings; checking again on return is left to
					// onResume.
					startActivity(myIntent);
				}
			});
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					// Cancel closes the screen, because it cannot recommend jobs without location.
					finish();
				}
			});
			locationDialog = dialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Check", "Location");
		checkLocationService();
	}

	/**
	 * Stores the tracker's coordinates as strings, then reverse-geocodes them to at most one
	 * English address.
	 */
	public void getLocation()	{
		try {

			lat=String.valueOf(gt.getLatitude());
			lon=String.valueOf(gt.getLongitude());

			Geocoder geocoder;
			List<Address> addresses = null;
			geocoder = new Geocoder(this, Locale.ENGLISH);
			try {
				// An IOException here leaves addresses null, so the block below is skipped and
				// lat/lon keep their values.
				addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addresses != null ) {
				Log.d("Loc ", addresses.toString());
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				}
			}

		}catch (Exception e)
		{
			Logger.debugE("" + e);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// gt is only created once initComponents has run
		if (gt != null) {
			gt.stopUsingGPS();
		}
		gt = null;

		System.gc();
    }

	

	
	/**
	 * Returns true only when Play Services reports SUCCESS. For a recoverable error it also shows
	 * the resolution dialog, but still returns false for this pass.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        }
	        return false;
	    }
	    return true;
	}

	/**
	 * Runs on a background thread because gcm.register blocks on the network. onPostExecute
	 * ignores the result.
	 */
	private class Register extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(NearJobsActivity.this);
					regid = gcm.register(SENDER_ID);
					Log.e("RegId", regid);
					// using shared preferences
					CommonFunctions.setPreference(NearJobsActivity.this, Constants.deviceid,regid);
				}
				return regid;

			} catch (IOException ex) {
				Log.e("Error" ,ex.getMessage());
				// On an IOException nothing is stored, so the next launch tries to register again.
				return "Fails";
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}


    

   /**
    * Back shows an exit confirmation. Other keys are passed on to super.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           try {
			   //For Google Analytics
			   NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					   .setCategory("Home  before Login")
					   .setAction("Click")
					   .setLabel(getString(R.string.back_click))
					   .build());
			   AlertDialog.Builder alertDialog =  new AlertDialog.Builder(this);
               alertDialog.setTitle(getResources().getString(R.string.app_name));
               alertDialog.setMessage("Do you want to exit?");
               alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                   @SuppressLint("InlinedApi")
				public void onClick(DialogInterface dialog, int which) {
                       // CLEAR_TASK with NEW_TASK removes the whole task and starts Exiter as its
                       // only activity, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                       Intent i = new Intent(NearJobsActivity.this, Exiter.class)
                               .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                       | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                       | Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(i);
                       finish();
                   }
               });
               alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               });
               AlertDialog alert = alertDialog.create();
               alert.show();
           } catch (Exception e) {
               Logger.debugE("Login",""+e);
           }
           // Returning true consumes Back, so the activity closes only through the YES button.
           return true;
       }
       return super.onKeyDown(keyCode, event);
   }
    
	
	/**
	 * Its public void (View) signature fits a layout android:onClick handler. It enables sliding
	 * in LEFT mode and opens the menu with animation.
	 */
	public void slidemenu(View v) {
		try {
			//For google Analytics
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Home  before Login")
					.setAction("Click")
					.setLabel(getString(R.string.menu_slider_click))
					.build());
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setMode(
					SlidingMenu.LEFT);
			getSlidingMenu().showMenu(true);
		} catch (Exception e) {
			Logger.debugE("" + e + "slidemenu");
		}
	}
    
   
    /**
     * Same steps as the plus button listener, with the same analytics label.
     */
    public void chatting(View v){
		//For Google Analytics
		NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Home  before Login")
				.setAction("Click")
				.setLabel(getString(R.string.plus_btn))
				.build());
    	changeActivity();
    	Intent i = new Intent(NearJobsActivity.this, SignupActivity.class);
		startActivity(i);
		finish();
    }
    
    
    /**
     * Switches to RIGHT mode and places a new FilterFragment into the secondary menu on every call
     * before opening it.
     */
    public void slidemenu2(View v) {
		try {
			//For Google Analytics
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Home after Login")
					.setAction("Click")
					.setLabel(getString(R.string.menu_slider_click))
					.build());
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setMode(
					SlidingMenu.RIGHT);
			getSlidingMenu().setSecondaryMenu(R.layout.containerfragmentright);
			getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout_right, new FilterFragment()).commit();
			getSlidingMenu().showMenu(true);
		} catch (Exception e) {
			Logger.debugE("" + e + "slidemenu");
		}
	}

	/**
	 * Called from the permission dialog. While permissions are still missing it shows the dialog
	 * again, so setup waits until they are granted.
	 */
	@Override
	public void okclick() {
		if (PermissionsHelper.areExplicitPermissionsRequired() && !PermissionsHelper.isPermissionGranted(this)) {
			PermissionsHelper.show(this,getResources().getString(R.string.requiredper), ondialogclicklisner);
		}else{
			initComponents();
		}
	}
}
