/*
 * Displays the terms document in a WebView after sending a screen view to the analytics tracker.
 * The custom WebViewClient is installed, and the page loaded, only when a network connection is
 * detected. Otherwise an alert appears and the WebView stays empty. The header's back view is
 * hidden, home switches to the nearby-jobs screen, and the hardware back key logs an event before
 * leaving.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

public class TermsConditionsActivity extends Activity
{
	WebView web;
	ImageView back,home;
	TextView title;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_terms_conditions);
		
		NearJobsApp.tracker().setScreenName("Terms and Condition");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		web=(WebView)findViewById(R.id.loaddoc);
		
		if (!CommonFunctions.isNetworkAvailable(TermsConditionsActivity.this))
		{
			CommonFunctions.showAlert(TermsConditionsActivity.this, "Connection error", "Please connect the device with internet");
		}
		else
		{
			web.setWebViewClient(new myWebClient());
		}
		
		// JavaScript is enabled whatever the connectivity, before any page is loaded.
		web.getSettings().setJavaScriptEnabled(true);

		
		
		// Connectivity is checked a second time, so the page load follows the same condition that
		// installed myWebClient.
		if (CommonFunctions.isNetworkAvailable(TermsConditionsActivity.this))
		{
			// The terms document is rendered through the Google Docs viewer
			web.loadUrl("https://docs.google.com/gview?embedded=true&url=" + NearJobsConfig.IMAGE_URL + "Terms%20and%20Conditions.docx");	
		}
		

		back=(ImageView)findViewById(R.id.menu);
		
		back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));

		back.setVisibility(View.INVISIBLE);
		
		title=(TextView)findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.termcondition));
		
		home=(ImageView)findViewById(R.id.home);
		
		
		home.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Terms and Condition", "Click").setLabel(getString(R.string.home_click)).build());
				
				// Navigation is delegated to CommonFunctions, with the target activity named by a
				// string.
				CommonFunctions.changeactivity(TermsConditionsActivity.this, "NearByJobsActivity");
			}
		});
		 
		
		// This listener is attached to a view made invisible above, so it cannot receive taps; the
		// key handler below covers back.
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Terms and Condition", "Click").setLabel(getString(R.string.back_click)).build());
				
				finish();
				onBackPressed();
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Terms and Condition", "Click").setLabel(getString(R.string.back_click)).build());
			
			finish();
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
		}
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Every link followed inside the viewer loads in this same WebView, and returning true
			// keeps the system from handing the url to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
		}
	}
}
