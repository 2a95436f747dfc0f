/*
 * Shadows the Android Geocoder so the app's address lookups work without a network. The geocoder
 * reports itself present. A reverse lookup returns one address at the given point, and a forward
 * lookup of any typed name returns one address at Device's fixed coordinates. Both lookups build
 * the same single-entry list with Device's street line and city.
 */
package differenz.nearjobs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in tests and the start: every point and every typed address resolves to Device's place. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return place(latitude, longitude);
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		// The typed name and maxResults are ignored, so every search lands on Device's point.
		return place(Device.LATITUDE, Device.LONGITUDE);
	}

	private static List<Address> place(double latitude, double longitude) {
		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, Device.ADDRESS);
		address.setLocality(Device.CITY);
		address.setCountryName("United States");
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// A new list on each call, so no two callers share one.
		List<Address> list = new ArrayList<>();
		list.add(address);
		return list;
	}
}
