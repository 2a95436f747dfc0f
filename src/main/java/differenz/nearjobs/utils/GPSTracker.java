package differenz.nearjobs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

/**
 * The device position from the LocationManager (network and GPS providers). The position is
 * read at construction and kept up to date until stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

	private static final String TAG = "GPSTracker";

	/** Minimum distance (metres) and time (ms) between updates. */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

	private final Context mContext;

	protected LocationManager locationManager;

	private boolean canGetLocation = false;

	private Location location;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/** Reads the newest known position and asks for updates; null when none is known. */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null)
				return location;
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
				canGetLocation = false;
				return location;
			}
			canGetLocation = true;
			if (isNetworkEnabled)
				useProvider(LocationManager.NETWORK_PROVIDER);
			// GPS, when on, gives the finer position
			if (isGPSEnabled)
				useProvider(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			Log.e(TAG, "getLocation: " + e);
		}
		return location;
	}

	private void useProvider(String provider) {
		try {
			locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_CHANGE_FOR_UPDATES, this, mContext.getMainLooper());
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null)
				setLocation(last);
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission for " + provider);
		}
	}

	private void setLocation(Location newLocation) {
		location = newLocation;
		latitude = newLocation.getLatitude();
		longitude = newLocation.getLongitude();
	}

	/** Stops the location updates. */
	public void stopUsingGPS() {
		if (locationManager != null)
			locationManager.removeUpdates(GPSTracker.this);
	}

	public double getLatitude() {
		if (location != null)
			latitude = location.getLatitude();
		return latitude;
	}

	public double getLongitude() {
		if (location != null)
			longitude = location.getLongitude();
		return longitude;
	}

	/** True when the GPS or the network provider is on. */
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/** True when the device's location setting is on. */
	public boolean isLocationEnabled(Context context) {
		return getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
	}

	/** Settings.Secure.LOCATION_MODE (e.g. LOCATION_MODE_HIGH_ACCURACY); OFF if unreadable. */
	@SuppressWarnings("deprecation")
	public int getLocationMode(Context context) {
		try {
			return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			return Settings.Secure.LOCATION_MODE_OFF;
		}
	}

	/** Offers to open the location settings because GPS is off. */
	public void showSettingsAlert() {
		showSettingsDialog("GPS settings",
				"GPS is not enabled. Do you want to go to settings menu?");
	}

	/** Offers to open the location settings to switch the mode to high accuracy. */
	public void showLocationModeAlert() {
		showSettingsDialog("Location mode",
				"Please set the location mode to High accuracy. Do you want to go to settings menu?");
	}

	/**
	 * A dialog needs an Activity window; with another context (e.g. the application) the
	 * message is shown as a toast instead.
	 */
	private void showSettingsDialog(String title, String message) {
		if (!(mContext instanceof Activity)) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openLocationSettings();
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private void openLocationSettings() {
		mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onLocationChanged(Location location) {
		setLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
