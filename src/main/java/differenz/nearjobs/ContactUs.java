/*
 * Shows the contact screen with a title, a notification badge and a left sliding menu. The home
 * button, callHome and the back key each send the user to another activity, choosing it by whether
 * a UserID preference is stored. Analytics screen and click events are sent under the "Contact Us"
 * category.
 */
package differenz.nearjobs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.config.CommonFunctions;

public class ContactUs extends SlidingFragmentActivity{
		
	ImageView home;
	TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature is called before setContentView, because the platform requires
		// window features to be requested before content is added.
		setContentView(R.layout.contactus); 
		
		NearJobsApp.tracker().setScreenName("Contact Us");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
        // customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);
		
		// Runs after the sliding menu is configured, so CommonFunctions.setsliderclick sees the
		// menu layout already set behind the content.
		initializeComponents();
		
		((ImageView)findViewById(R.id.home)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("Contact Us")
				.setAction("Click")
				.setLabel(getString(R.string.home_click))
				.build());
			
				// An empty stored UserID leads to NearJobsActivity and any other value to
				// HomeActivity.
				if(CommonFunctions.getPreference(ContactUs.this,"UserID","").equals(""))
				{
					CommonFunctions.changeactivity(ContactUs.this,"NearJobsActivity");
				}
				else
					CommonFunctions.changeactivity(ContactUs.this,"HomeActivity");				
			}
        });
	}
	/**
	 * Does the same routing as the home button but sends no analytics event, and any exception is
	 * only printed.
	 */
	public void callHome(View v)
	{
		try
		{
			  if(CommonFunctions.getPreference(ContactUs.this,"UserID","").equals(""))
			  {
				  CommonFunctions.changeactivity(ContactUs.this,"NearJobsActivity");
			  }
			  else
					CommonFunctions.changeactivity(ContactUs.this,"HomeActivity");
		 }
		 catch(Exception e)
		 {
			  e.printStackTrace();
		}
	}
	
	private void initializeComponents()
	{
		try
		{
			title = (TextView)findViewById(R.id.explore);
			title.setText(getResources().getString(R.string.contactus));
			CommonFunctions.setsliderclick(this, findViewById(R.id.slidingmenumain));
			// parseInt throws on a stored count that is not a number, including the empty default,
			// and the catch then hides the badge.
			int totalcnt = Integer.parseInt(CommonFunctions.getPreference(this,"ProposalNotificationCount",""))+Integer.parseInt(CommonFunctions.getPreference(this,"NotificationCount",""))+Integer.parseInt(CommonFunctions.getPreference(this,"NotificationListCount",""));
			
            if(totalcnt > 0)
            	((TextView)findViewById(R.id.total_cnt)).setText(""+totalcnt);
		    else
			((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
		    
        }
		catch(Exception ex)
		{
			((TextView)findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			ex.printStackTrace();
		}
	
        
	}
	public void slidemenu(View v)
	{
		try
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
			.setCategory("Contact Us")
			.setAction("Click")
			.setLabel(getString(R.string.menu_slider_click))
			.build());
			getSlidingMenu().showMenu(true);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
			.setCategory("Contact Us")
			.setAction("Click")
			.setLabel(getString(R.string.back_click))
			.build());
			if(CommonFunctions.getPreference(ContactUs.this,"UserID","").equals(""))
			{
				CommonFunctions.changeactivity(ContactUs.this,"NearByJobsActivity");
			}
			else
				CommonFunctions.changeactivity(ContactUs.this,"HomeActivity");
		}
	    // Passes the key on after navigating, so the default back handling still runs.
	    return super.onKeyDown(keyCode, event);
	}
	
	
}
