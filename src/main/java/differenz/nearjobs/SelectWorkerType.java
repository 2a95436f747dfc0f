package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sign-up step between SignupActivity (or Login, for a new Facebook user) and
 * AdditionalSignUpActivity: the user says whether they post jobs or work. The choice goes on as
 * the extra "UserType" ("1" job poster, "0" worker; AdditionalSignUpActivity sends it as
 * IsJobPoster and sends a worker on to AdditionalSignUp1Activity), together with every extra this
 * screen was given (email, password, fname, lname, userid, isFacebook, profileimage,
 * facebookUserProfile).
 */
public class SelectWorkerType extends Activity {
	Button btnPoster, btnWorker;
	TextView title;
	Bundle SignUpData;
	Typeface tf_regular, tf_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_worker_type);
		NearJobsApp.tracker().setScreenName("SignUp");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		SignUpData = getIntent().getExtras();
		if (SignUpData == null)
			SignUpData = new Bundle();
		// The Facebook profile link AdditionalSignUpActivity sends as FacebookLink.
		if (SignUpData.getString("facebookUserProfile") != null)
			SignupActivity.fbLink = SignUpData.getString("facebookUserProfile");

		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
		title = (TextView) findViewById(R.id.title);
		btnPoster = (Button) findViewById(R.id.btn_poster);
		btnWorker = (Button) findViewById(R.id.btn_worker);
		title.setTypeface(tf_light);
		btnPoster.setTypeface(tf_regular);
		btnWorker.setTypeface(tf_regular);

		btnPoster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel("Job poster").build());
				gotoAdditionalSignUp("1");
			}
		});

		btnWorker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp", "Click").setLabel("Worker").build());
				gotoAdditionalSignUp("0");
			}
		});
	}

	public void gotoAdditionalSignUp(String userType) {
		Intent i = new Intent(SelectWorkerType.this, AdditionalSignUpActivity.class);
		i.putExtras(SignUpData);
		i.putExtra("UserType", userType);
		startActivity(i);
	}
}
