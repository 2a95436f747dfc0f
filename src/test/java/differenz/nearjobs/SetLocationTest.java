/*
 * Opens SetLocationActivity in its two modes and checks the map, the address field and what the
 * screen passes on. Opened from the post-job screens with IsPostJobActivity and a start point, it
 * shows one marker there, hides the search button and returns the tapped point and its address as
 * a result. Opened bare from the menu, it shows a marker only when a last-known location exists.
 * On search it stores the typed address with the device's coordinates in preferences and starts
 * HomeActivity with them. setUp only starts the device and logs a user in; the tests share no
 * state.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Setting a location: a job's place from the post-job screens, and the search location from the menu. */
@RunWith(RobolectricTestRunner.class)
public class SetLocationTest {

	@Before
	public void setUp() throws Exception {
		Device.start();
		String user = Given.user("anna", "anna@example.com", "secret1");
		Given.loggedIn(user, "anna", "anna@example.com", "secret1");
	}

	/**
	 * Reads the live GoogleMap from the screen's MapFragment so tests can count markers and
	 * simulate taps on it.
	 */
	private static GoogleMap map(Activity screen) {
		return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String address(Activity screen) {
		return ((EditText) screen.findViewById(R.id.et_address)).getText().toString();
	}

	@Test
	public void aPointPickedOnTheMapGoesBackToThePostJobScreen() {
		// as PostNearJobsStep1Activity and PostNearJobsEdit1Activity open it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocationActivity.class)
				.putExtra("IsPostJobActivity", true).putExtra("Latitude", "40.70").putExtra("Longitude", "-74.01");
		// The start point is passed as strings; the marker is then checked at 40.70 as a double.
		SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
		GoogleMap map = map(screen);
		assertEquals(1, map.getMarkers().size());
		assertEquals(40.70, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_search).getVisibility());

		// A tap moves the single marker rather than adding a second one: index 0 now holds
		// longitude -73.98.
		map.click(new LatLng(40.75, -73.98));
		assertEquals(-73.98, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		// The tapped point's address comes from a lookup, so the test waits for the field instead
		// of asserting at once.
		Device.waitUntil("the picked point's address", () -> address(screen).equals("12 Main Street, New York"));

		// In this mode the menu view confirms the choice. The result carries the tapped point as
		// doubles, unlike the string extras the screen was opened with.
		screen.findViewById(R.id.menu).performClick();
		assertEquals(1234, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("12 Main Street, New York", result.getStringExtra("Address"));
		assertEquals(40.75, result.getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals(-73.98, result.getDoubleExtra("Longitude", 0), 1e-9);
	}

	@Test
	public void theMenuOpensWithoutALocationFix() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are cleared so no fix exists; the map then has no marker and the search
		// button stays visible.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class,
				new Intent(app, SetLocationActivity.class)).setup().get();
		assertEquals(0, map(screen).getMarkers().size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_search).getVisibility());
	}

	@Test
	public void theMenuSetsTheSearchLocationAndGoesHomeWithIt() {
		// as the menu opens it: CommonFunctions.changeactivity(act, "SetLocationActivity"), no extras
		Context app = RuntimeEnvironment.getApplication();
		SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class,
				new Intent(app, SetLocationActivity.class)).setup().get();
		assertEquals(1, map(screen).getMarkers().size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_search).getVisibility());

		((EditText) screen.findViewById(R.id.et_address)).setText("Fifth Avenue, New York");
		screen.findViewById(R.id.btn_search).performClick();

		// The typed text is stored under both CurrentLocation and CurrentAddress. The coordinates
		// stored are the device's own (Device.LATITUDE, Device.LONGITUDE), not a point derived
		// from the text.
		assertEquals("Fifth Avenue, New York", CommonFunctions.getPreference(app, "CurrentLocation", ""));
		assertEquals("Fifth Avenue, New York", CommonFunctions.getPreference(app, "CurrentAddress", ""));
		assertEquals(String.valueOf(Device.LATITUDE), CommonFunctions.getPreference(app, "CurrentLat", ""));
		assertEquals(String.valueOf(Device.LONGITUDE), CommonFunctions.getPreference(app, "CurrentLon", ""));
		assertEquals(String.valueOf(Device.LATITUDE), CommonFunctions.getPreference(app, "setlat", ""));
		// HomeActivity receives the same coordinates as strings made with String.valueOf, matching
		// the preferences.
		Intent home = Device.nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(String.valueOf(Device.LATITUDE), home.getStringExtra("searchMap_latitude"));
		assertEquals(String.valueOf(Device.LONGITUDE), home.getStringExtra("searchMap_longitude"));
	}
}
