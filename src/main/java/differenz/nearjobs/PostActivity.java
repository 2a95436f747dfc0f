/*
 * Shows the choice between posting a job and posting a skill. initializeComponents must run before
 * the listeners are attached, because it fills the view fields they use. It also hides the
 * header's home and menu icons and sets the header title. Each button logs a click event to the
 * app's analytics tracker under one shared category, labelled with that button's text resource. It
 * then opens the first posting screen for that choice with a slide transition.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

public class PostActivity extends Activity 
{
	TextView postjob,postskill,explore;
	ImageView home,menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post);
		
		// The screen view is sent from onCreate, so each time Android recreates the activity, for
		// example on rotation, another view is logged.
		NearJobsApp.tracker().setScreenName("Post a Job or Skill");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		initializeComponents();
		
		postjob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a Job or Skill")
        				.setAction("Click")
        				.setLabel(getString(R.string.post_job_btn))
        				.build());

				Intent i = new Intent(PostActivity.this,PostNearJobsStep1Activity.class);
				startActivity(i);overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		postskill.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a Job or Skill")
        				.setAction("Click")
        				.setLabel(getString(R.string.post_skill_btn))
        				.build());
				
				Intent i = new Intent(PostActivity.this,PostSkillActivity.class);
				startActivity(i);overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
	}

	public void initializeComponents()
	{
		postjob = (TextView)findViewById(R.id.postjob);
		postskill = (TextView)findViewById(R.id.postskill);
		explore = (TextView)findViewById(R.id.explore);
		home = (ImageView)findViewById(R.id.home);
		menu = (ImageView)findViewById(R.id.menu);
		// The header icons stay in the layout but are hidden, so this screen has no header
		// navigation.
		menu.setVisibility(View.INVISIBLE);
		home.setVisibility(View.INVISIBLE);
		explore.setText(getResources().getString(R.string.job_skill));
	}
	
}
