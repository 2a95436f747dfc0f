/*
 * Opens the terms screen on its own and checks that its WebView loads the terms .docx through the
 * Google Docs viewer, and that its home button starts NearByJobsActivity.
 */
package differenz.nearjobs;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import differenz.nearjobs.config.NearJobsConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The terms, opened on their own (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class TermsConditionsTest {

	@Before
	public void setUp() {
		Device.start();
	}

	@Test
	public void theTermsDocumentIsLoadedAndHomeLeadsToTheJobs() {
		TermsConditionsActivity screen = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
		// The document's URL goes into the viewer's url parameter unencoded, except that the
		// spaces in the file name appear as %20.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + NearJobsConfig.IMAGE_URL
				+ "Terms%20and%20Conditions.docx", shadowOf((WebView) screen.findViewById(R.id.loaddoc)).getLastLoadedUrl());
		screen.findViewById(R.id.home).performClick();
		assertEquals(NearByJobsActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}
}
