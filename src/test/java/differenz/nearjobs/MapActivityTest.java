/*
 * Builds a poster, a worker and a job, logs the worker in and taps the map entry on the job's
 * details. It then checks the started intent's "Address", "lat" and "lon" extras against the
 * device's place. Next it builds MapActivity with the job's own coordinates and checks both
 * markers, the camera and the result the menu button leaves.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map of a job, opened from its details: the job's marker and the device's. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() {
		// Runs before each test so every test gets a fresh device and service.
		Device.start();
	}

	@Test
	public void theMapShowsTheJobAndTheDevice() throws Exception {
		String poster = Given.user("anna", "anna@example.com", "secret1");
		String worker = Given.user("bob", "bob@example.com", "secret2");
		String jobId = Given.job(poster, "fix the sink", "2", "Plumbing", 40.75, -73.99, "45");
		Given.loggedIn(worker, "bob", "bob@example.com", "secret2");

		JobDescriptionTest.open(jobId).findViewById(R.id.map).performClick();
		Intent intent = Device.nextStarted();
		assertEquals(Device.ADDRESS, intent.getStringExtra("Address"));
		// the device's geocoder resolves every address to the device's place
		assertEquals(String.valueOf(Device.LATITUDE), intent.getStringExtra("lat"));
		assertEquals(String.valueOf(Device.LONGITUDE), intent.getStringExtra("lon"));

		// Overwrites "lat" and "lon" with the job's coordinates. The first marker then sits at the
		// job's latitude 40.75, and the second at the device's latitude.
		MapActivity screen = Robolectric.buildActivity(MapActivity.class,
				intent.putExtra("lat", "40.75").putExtra("lon", "-73.99")).setup().get();
		GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		assertEquals(40.75, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(Device.ADDRESS, markers.get(0).getTitle());
		// The two default-marker hues, 0.0 and 240.0, tell the job's marker apart from the
		// device's.
		assertEquals("defaultMarker:0.0", markers.get(0).getIcon().toString());
		assertEquals(Device.LATITUDE, markers.get(1).getPosition().latitude, 1e-9);
		// The device's marker carries the same address followed by a newline.
		assertEquals(Device.ADDRESS + "\n", markers.get(1).getTitle());
		assertEquals("defaultMarker:240.0", markers.get(1).getIcon().toString());
		// The camera is centred on the device at zoom 12, not on the job.
		assertEquals(Device.LONGITUDE, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(12f, map.getCameraPosition().zoom, 0f);

		screen.findViewById(R.id.menu).performClick();
		// The menu button closes the map with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
