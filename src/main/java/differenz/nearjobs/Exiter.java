/*
 * Finishes itself as soon as it is created, logs an exit event to analytics, then ends the whole
 * process with System.exit(0).
 */
package differenz.nearjobs;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

public class Exiter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		finish();
		NearJobsApp.tracker().send(
				new HitBuilders.EventBuilder("Image gallery", "Click")
						.setLabel("Exit from app").build());
		System.exit(0);

	}

}
