package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Shows a worker's social profile (Facebook, LinkedIn or Twitter link from
 * TaskerPortfolioActivity) in a WebView. The address comes from the "url" extra; an address without
 * a scheme is opened as http. An empty link (the portfolio attaches its listeners even when a link
 * is missing) closes the screen with a short message.
 */
public class WebActivity extends Activity {
	WebView webView;
	ProgressBar loading;
	ImageView back;
	String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		NearJobsApp.tracker().setScreenName("Web");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		url = getIntent().getStringExtra("url");
		if (url == null || url.trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "No link available", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		url = url.trim();
		if (!url.contains("://")) {
			url = "http://" + url;
		}

		loading = (ProgressBar) findViewById(R.id.loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Web", "Click").setLabel(getString(R.string.back_click)).build());
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of handing off to a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the pages opened here before it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
