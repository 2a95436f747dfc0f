/*
 * Shows a job's location on a map next to the device's own position. onCreate reads the job's
 * address and coordinates from the launching intent, and initilizeMap drops a red marker on the
 * job. getLocation then overwrites the lat, lon and address fields with the device's GPS position
 * and its geocoded address, which become a blue marker. The map handle is kept in googleMap so
 * markers are added only on the first successful setup. The back key and callBack both report
 * RESULT_OK with an empty intent.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapActivity extends Activity {
	Intent intent;
	TextView title;
	String address = null;
	/**
	 * These start as the job's values from the intent; getLocation replaces them with the
	 * device's, so after the first map setup they no longer describe the job.
	 */
	String lat,lon;
	ImageView ImageViewmap,home;
	GPSTracker gt;	
	/**
	 * Null until the fragment yields a map; a non-null value is what stops initilizeMap from
	 * adding markers again.
	 */
	private GoogleMap googleMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		NearJobsApp.tracker().setScreenName("Map");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());		
				
		this.intent = getIntent();
		this.address= this.intent.getStringExtra("Address");
		this.lat=this.intent.getStringExtra("lat");
		this.lon=this.intent.getStringExtra("lon");
		Logger.debugE("job lat lon : ", lat +" "+ lon);
		
		ImageViewmap = (ImageView) findViewById(R.id.menu);
		ImageViewmap.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		ImageViewmap.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.explore);
		title.setText(getResources().getString(R.string.jobLocation));
		home = (ImageView) findViewById(R.id.home);
		home.setClickable(false);
		home.setVisibility(View.INVISIBLE);
		gt = new GPSTracker(getApplicationContext());
		
		// A missing or non-numeric lat or lon extra makes Double.parseDouble throw inside
		// initilizeMap, and this catch prints it instead of ending the screen.
		try {				
			if (!CommonFunctions.isNetworkAvailable(MapActivity.this)) {
				CommonFunctions.showAlert(MapActivity.this,
						"Connection error","Please connect the device with internet");	
			}else{	
				initilizeMap();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageViewmap.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Map", "Click")
				.setLabel(getString(R.string.back_click))
				.build());
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);										
				finish();
			}
		});
		
		}
	/**
	 * Same result as the back key, an OK result with an empty intent, but without sending the
	 * analytics event.
	 */
	public void callBack(View v) {
		try {
			Intent returnIntent = new Intent();            
            setResult(RESULT_OK, returnIntent);
            finish(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("null")
	private void initilizeMap() {
		
		// Parsing happens before the null check, so it runs on every call, including the calls
		// from onResume after the map exists.
		Double latitude = Double.parseDouble(lat);
		Double longitude = Double.parseDouble(lon);
		// Markers are added only on the call that first obtains the map; later calls find
		// googleMap set and do nothing more.
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			
			// When getMap returns null the user gets a toast and googleMap stays null, so the next
			// onResume tries again.
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
				return;
			}
			
			MarkerOptions Jobmarker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			googleMap.addMarker(Jobmarker);
			
			// Replaces lat/lon (and address) with the device's current location
			getLocation();
			// lat and lon now hold String.valueOf of the tracker's doubles, e.g. "23.03" and
			// "72.58", so parsing again yields the device position; address is the geocoded text
			// if the lookup succeeded, otherwise still the job address from the intent.
			latitude = Double.parseDouble(lat);
			longitude = Double.parseDouble(lon);
			MarkerOptions currentMarker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
			CameraPosition cameraPosition2 = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();
			// Starting this animation interrupts the one toward the job marker, so the camera ends
			// centered on the device at zoom 12.
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));
			googleMap.addMarker(currentMarker);
			
			}
		}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on every resume without the network check, so the map setup is
		// attempted here even when onCreate skipped it.
		initilizeMap();
	}
	
	/**
	 * Sets lat and lon from the GPS tracker and, when the geocoder returns a result, replaces
	 * address with that result's lines.
	 */
	public void getLocation() {
		try {
			Log.d("Loc ", " kusdksjdb " );
			
			// Fetch current geo location 
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Log.d("Loc ", " kusdksjdb "+lat+" "+lon );
			
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			
			try {
				// Asks for at most one address; an IOException here leaves address unchanged while
				// lat and lon are already updated.
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
				Log.d("Loc ", "address2 " + gt.getLatitude()+" "+gt.getLongitude());

				if (addresses != null) {
					Log.d("Loc ",addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ","dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
					}
							
					address = strReturnedAddress.toString();
					Log.d("Loc ", "address3" + strReturnedAddress);
				}				

			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}catch(Exception e) {
			Logger.debugE("" + e);
			Log.i("Exception ", e.getMessage().toString());
		}
	}	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the tracker's location updates with the screen; gt is created again only in a
			// new onCreate.
			gt.stopUsingGPS();
			gt = null;
			System.gc();
		}
		
		@SuppressWarnings("static-access")
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back reports an OK result with an empty intent and finishes, and the event still
			// goes on to the superclass.
			if (keyCode == event.KEYCODE_BACK) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Map", "Click")
		        .setLabel(getString(R.string.back_click))
		        .build());
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);										
				finish();				
			}

			return super.onKeyDown(keyCode, event);
		}

}
