/*
 * Looks up a coordinate's address on a fresh thread per call. Whatever the lookup did, the finally
 * block sends one Message to the caller's handler, with what 0 when there is no match, no
 * geocoding service, or the coordinates are invalid.
 */
package differenz.nearjobs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding off the UI thread. The result goes to the caller's Handler as a Message with
 * what == 1 and the address text under "address".
 */
public class LocationAddress {

	private static final String TAG = "LocationAddress";

	public static void getAddressFromLocation(final double latitude, final double longitude,
			final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The default locale makes the address lines come back in the device's language.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					// Asks for at most one match.
					List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
					if (addressList != null && addressList.size() > 0) {
						Address address = addressList.get(0);
						StringBuilder sb = new StringBuilder();
						// When the address has no lines the max index is -1, so the loop is
						// skipped and result becomes "", which is still reported as what 1. With
						// lines L0 and L1 the result is "L0, L1".
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							if (sb.length() > 0)
								sb.append(", ");
							sb.append(address.getAddressLine(i));
						}
						result = sb.toString();
					}
				} catch (IOException e) {
					Log.e(TAG, "Unable to connect to Geocoder", e);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "Invalid coordinates " + latitude + "," + longitude, e);
				} finally {
					// Sent from finally, so the caller hears back even after an exception.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (result != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						message.setData(bundle);
					} else {
						message.what = 0;
					}
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}
}
