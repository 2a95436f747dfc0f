/*
 * Lets a user ask for a password reset by email. onCreate applies the layout and fonts through
 * initializeComponents, then wires four views. The sign-up text goes to Login, the near-jobs
 * button goes to NearJobsActivity, the fp text reopens this screen, and send validates the
 * address, checks the network and calls SendPasswordResetRequest. That request runs on an
 * AsyncTask: a progress bar shows first, the service call runs in the background, and the reply
 * decides whether to move on to NearJobsActivity or show an alert.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity
{
	EditText txtEmail;
	Button btnSend,btnNearJobs;
	/**
	 * Holds the raw reply from the reset service; it is set on the background thread and parsed in
	 * onPostExecute.
	 */
	String json=null;
	TextView ed2,edSignup,desc;
	Typeface tf_regular,tf_light;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);
		NearJobsApp.tracker().setScreenName("Forgot Password");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		initializeComponents();
		edSignup.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Forgot Password", "Click").setLabel(getString(R.string.signup_click)).build());
				Intent i=new Intent(ForgotPasswordActivity.this,Login.class);
				startActivity(i);
				finish();
			}
		});
		btnSend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Forgot Password", "Click").setLabel(getString(R.string.send_pwd_click)).build());
				String name = txtEmail.getText().toString();
				// An empty address, or one that fails the platform email pattern, only shows a
				// toast and sends no request.
				if (name == null || name.equals("") || !Patterns.EMAIL_ADDRESS.matcher(name).matches())
				{
					Toast.makeText(getApplicationContext(), "Enter valid email address", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The network check comes after validation, so an offline device with a bad
					// address sees the toast, not the connection alert.
					if(CommonFunctions.isNetworkAvailable(ForgotPasswordActivity.this)==false)
					{
						CommonFunctions.showAlert(ForgotPasswordActivity.this,"Connection error","Please connect the device with internet");
					}
					else
					{
						SendPasswordResetRequest(name);
					}
				}
			}
		});
		btnNearJobs.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Forgot Password", "Click").setLabel(getString(R.string.nearjob_btn_click)).build());
				Intent i=new Intent(ForgotPasswordActivity.this,NearJobsActivity.class);
				startActivity(i);
				finish();
			}
		});
		ed2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens a fresh copy of this screen on top of the current one, which is not
				// finished.
				Intent i = new Intent(ForgotPasswordActivity.this, ForgotPasswordActivity.class);
				startActivity(i);
			}
		});
	}
	public void initializeComponents()	
	{
		// Both fonts load from the app's assets; the light one goes on text views and the field,
		// the regular one on the two buttons.
		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		txtEmail=(EditText)findViewById(R.id.emailtoreset);
		btnSend=(Button)findViewById(R.id.btnsend);
		btnNearJobs=(Button)findViewById(R.id.nearjobs);
		edSignup=(TextView)findViewById(R.id.signup);
		ed2=(TextView)findViewById(R.id.fp);
		desc=(TextView)findViewById(R.id.desc);
		desc.setTypeface(tf_light);
		btnSend.setTypeface(tf_regular);
		btnNearJobs.setTypeface(tf_regular);
		edSignup.setTypeface(tf_light);
		ed2.setTypeface(tf_light);
		txtEmail.setTypeface(tf_light);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	private void SendPasswordResetRequest(final String email)
	{
		new AsyncTask<String, String, String>()
		{
			@Override
			protected void onPreExecute()
			{
				// The progress bar is shown on the UI thread before the call; the finally block in
				// onPostExecute removes it on success and on failure alike.
				CommonFunctions.createProgressBar(ForgotPasswordActivity.this, "", R.style.ProThemeOrange);
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(String... params)
			{
				// The address goes into the query string escaped by Uri.encode, and postJSON gets
				// an empty second argument.
				String serverurl = NearJobsConfig.SERVICE_URL + "SendForgotPasswordRequest?EmailId="+Uri.encode(email);
				json = CommonFunctions.postJSON(serverurl,"");
				return json;
			}
			@Override
			protected void onPostExecute(String resu)
			{
				super.onPostExecute(resu);
				try
				{
					// A null or malformed response, or a missing "Message", lands in the catch. It
					// is printed and an alert is shown.
					JSONObject jObject = new JSONObject(json);
					String res = jObject.getString("Message");
					// Only the exact text "success" moves on; any other Message is shown to the
					// user as a validation error.
					if (res.equals("success"))
					{
						Intent i = new Intent(ForgotPasswordActivity.this, NearJobsActivity.class);
						startActivity(i);
						finish();
					}
					else
					{
						CommonFunctions.showAlert(ForgotPasswordActivity.this,"Validation Error",res.toString());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					CommonFunctions.showAlert(ForgotPasswordActivity.this,"Error","Could not send the password reset request. Please try again.");
				}
				finally
				{
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to Login through the shared helper, and the key still reaches the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Forgot Password", "Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(ForgotPasswordActivity.this,"Login");
		}
		return super.onKeyDown(keyCode, event);
	}
}
