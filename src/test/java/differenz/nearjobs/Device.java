package differenz.nearjobs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the tests and the start: the web-service stand-in on this machine (started once,
 * emptied for each test), a location fix, and waits for the app's background work.
 */
public final class Device {
	public static final double LATITUDE = 40.7128, LONGITUDE = -74.0060;
	public static final String ADDRESS = "12 Main Street, New York", CITY = "New York";

	private static NearJobsServer server;

	private Device() {
	}

	/**
	 * The stand-in at the address the app is pointed at, emptied, the Facebook and PayPal stand-ins as new (the
	 * sandbox keeps their statics from test to test), the Facebook user's picture served, and a location fix on the
	 * device.
	 */
	public static NearJobsServer start() {
		if (server == null) {
			server = NearJobsServer.start(java.net.URI.create(
					differenz.nearjobs.config.NearJobsConfig.BASE).getPort());
		}
		server.reset();
		com.facebook.login.LoginManager.reset();
		com.facebook.ProfilePictures.serve();
		com.paypal.android.sdk.payments.PaymentActivity.confirmNextPaymentForTest(false);
		Context context = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(locationManager).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(LATITUDE);
			location.setLongitude(LONGITUDE);
			location.setTime(System.currentTimeMillis());
			shadowOf(locationManager).setLastKnownLocation(provider, location);
		}
		return server;
	}

	/** The user allows the run-time permissions that the app asks for: location, contacts and camera. */
	public static void allowPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
	}

	/** Runs the main looper until the condition holds, while the app's background threads work. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			SystemClock.sleep(10);
		}
	}

	/** The next screen the app started, waiting for it. */
	public static Intent nextStarted() {
		Intent[] found = new Intent[1];
		waitUntil("a started activity", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return found[0];
	}
}
