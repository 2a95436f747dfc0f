/*
 * Lets the user choose a location on a Google map and passes its address and coordinates on. A
 * start point comes from the saved address, forward-geocoded, or else from the GPS fix; the user
 * can then type an address, reverse-geocode the current position, click the map or drag the pin.
 * setMapLocation draws the single draggable pin, sets current_latitude/current_longitude and asks
 * LocationAddress to reverse-geocode the pin, with GeocoderHandler writing the answer into the
 * address field. Without intent extras the search button saves the point to preferences and opens
 * HomeActivity. With extras the search UI is hidden and back returns the point as an activity
 * result.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetLocationActivity extends SlidingFragmentActivity {
    TextView title;
    Intent intent;
    String UserID = null;
    Typeface tf_regular, tf_light;
    private GoogleMap googleMap;
    GPSTracker gt;
    boolean first = true;
    private Location mLastLocation;
    /**
     * The point the pin shows. getLocationFromAddress and the map click handler make mLastLocation
     * and this field refer to one shared Location object, so moving one moves the other.
     */
    private Location mSelectedLocation;
    /**
     * current_latitude/current_longitude are the chosen point that is saved and sent on, set
     * mainly by setMapLocation. latitude/longitude are the raw GPS fix read at the end of onCreate
     * and used by the reverse-geocode button.
     */
    double current_latitude, current_longitude, latitude, longitude;
    ImageView back, home, img_search;
    EditText et_address;
    Button btn_search;
    String str_address;
    String currentAddress;
    RelativeLayout rel_search;
    /**
     * Once set by a map click or pin drag, setMapLocation stops reading the stored coordinates.
     */
    boolean gmapclick = false;
    /**
     * Saved "CurrentLat"/"CurrentLon" strings, or both empty after a map click or pin drag so that
     * setMapLocation falls back to the pin position.
     */
    String lat, lon;
    /**
     * Taken from the "IsPostJobActivity" extra. When true, back returns the chosen point to the
     * caller instead of going to HomeActivity.
     */
    boolean IsPostJobActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setlocation);
        NearJobsApp.tracker().setScreenName("Set Location");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        setBehindContentView(R.layout.menu_list_slider);
        getSlidingMenu().setSlidingEnabled(false);
        getSlidingMenu().setMode(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setFadeDegree(0.25f);

        try {
            // Each visit lowers the stored proposal count by one. When no count has been stored,
            // the empty default fails parseInt and the catch hides the total badge.
            int counter = Integer.parseInt(CommonFunctions.getPreference(this, "ProposalNotificationCount", ""));
            if (counter > 0) {
                counter--;
                CommonFunctions.setPreference(this, "ProposalNotificationCount", counter + "");
                if (counter > 0) {
                    ((TextView) findViewById(R.id.jobdue_total_tv)).setText(counter + "");
                }

                int not_counter = Integer.parseInt(CommonFunctions.getPreference(this, "NotificationCount", ""));
                int proposal_counter = Integer.parseInt(CommonFunctions.getPreference(this, "ProposalNotificationCount", ""));
                int jobdue_counter = Integer.parseInt(CommonFunctions.getPreference(this, "NotificationListCount", ""));
                // The badge sums the three counts after the decrement. For example, notifications
                // 2, proposals 3 lowered to 2 and job-due 1 give a total of 5.
                int total = not_counter + proposal_counter + jobdue_counter;
                if (total > 0) {
                    ((TextView) findViewById(R.id.total_cnt)).setText(total + "");
                } else {
                    ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            ex.printStackTrace();
        }

        // Both typefaces must exist before initializeComponenets, which applies tf_light to the
        // button and the address field.
        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
        initializeComponenets();
        gt = new GPSTracker(getApplicationContext());
        if (!CommonFunctions.isNetworkAvailable(this)) {
            CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
        } else {

            // A saved address takes priority over GPS as the starting point.
            String add = CommonFunctions.getPreference(this, "CurrentLocation", "");
            if (!add.equalsIgnoreCase("")) {

                str_address = add;

                Logger.debugE("lat", CommonFunctions.getPreference(this, "setlat", ""));
                Logger.debugE("lon", CommonFunctions.getPreference(this, "setlon", ""));


                // Forward-geocodes the saved address into mSelectedLocation and
                // current_latitude/current_longitude. On failure these keep their earlier values.
                getLocationFromAddress(this, CommonFunctions.getPreference(this, "CurrentLocation", ""));

                // In the usual launch the map is not set up yet here, so this only computes
                // current_latitude/current_longitude. onResume later draws the pin.
                setMapLocation(mSelectedLocation);
            } else {

                // Fills current_latitude/current_longitude and str_address from the GPS fix before
                // the same fix becomes the selected point.
                getLocation();
                mLastLocation = gt.getLocation();
                if (mLastLocation != null) {
                    if (mSelectedLocation == null) {
                        mSelectedLocation = mLastLocation;
                    }
                    setMapLocation(mSelectedLocation);

                } else {
                    Log.e("", "mLastLocation is null");
                }
            }
        }

        // Any extras switch the screen into return-a-result mode: no search bar, a right arrow
        // instead of the menu icon, and no home button.
        if (getIntent().getExtras() != null) {
            IsPostJobActivity = getIntent().getBooleanExtra("IsPostJobActivity", false);
            back.setImageResource(R.drawable.rightarrow);
            home.setVisibility(View.INVISIBLE);
            rel_search = (RelativeLayout) findViewById(R.id.rel_search);
            rel_search.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);

            mSelectedLocation = new Location("");

            // Latitude and Longitude arrive as decimal strings, and an absent one is replaced by
            // an empty string before parsing. They replace whatever start point was resolved
            // above.
            mSelectedLocation.setLatitude(Double.valueOf((getIntent().getStringExtra("Latitude") != null) ? getIntent().getStringExtra("Latitude") : ""));
            mSelectedLocation.setLongitude(Double.valueOf((getIntent().getStringExtra("Longitude") != null) ? getIntent().getStringExtra("Longitude") : ""));

            mLastLocation = mSelectedLocation;

            // Map setup happens once here in this mode, because onResume only sets up the map when
            // there are no extras.
            initilizeMap();

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsPostJobActivity) {

                        // Result code 1234 carries the field text and
                        // current_latitude/current_longitude as doubles, whatever setMapLocation
                        // last computed.
                        setResult(1234, new Intent().putExtra("Address", et_address.getText().toString())
                                .putExtra("Latitude", current_latitude)
                                .putExtra("Longitude", current_longitude));
                        finish();
                    }
                }
            });

        } else {
            CommonFunctions.setsliderclick(SetLocationActivity.this, findViewById(R.id.slidingmenumain));

        }
        UserID = CommonFunctions.getPreference(this, "UserID", "");
        // Replaces the tracker made at the top of onCreate, now built on the activity context.
        // onDestroy stops this one.
        gt = new GPSTracker(this);

        // latitude/longitude are read only here, so the reverse-geocode button uses the fix taken
        // when the screen opened.
        if (gt.canGetLocation()) {
            latitude = gt.getLatitude();
            longitude = gt.getLongitude();

            Log.e("LAT/LNG: ", latitude + " , " + longitude);
        } else {
            gt.showSettingsAlert();
        }

    }

    /**
     * Finishes after starting HomeActivity so that back does not return to this screen.
     */
    public void callHome(View v) {
        try {
            Intent ii = new Intent(this, HomeActivity.class);
            startActivity(ii);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void slidemenu(View v)

    {
        try {

            //Add Google Analytics Code
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Awarded Jobs to Me")
                            .setAction("Click")
                            .setLabel(getString(R.string.menu_slider_click))
                            .build()
            );

            // Sliding is turned off in onCreate, so it has to be switched on before the menu can
            // be shown.
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().showMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initializeComponenets() {
        title = (TextView) findViewById(R.id.explore);
        title.setText(getResources().getString(R.string.setlocation));


        back = (ImageView) findViewById(R.id.menu);

        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //Add Google Analytics Code
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("My Account")
                                .setAction("Click")
                                .setLabel(getString(R.string.home_click))
                                .build()
                );

                // Resets the "ReturnToChat" preference to "0" before going home.
                CommonFunctions.setPreference(SetLocationActivity.this, "ReturnToChat", "0");
                Intent ii = new Intent(SetLocationActivity.this, HomeActivity.class);
                startActivity(ii);
                finish();
            }
        });


        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (CommonFunctions.isNetworkAvailable(SetLocationActivity.this)) {
                    // Reverse-geocodes the opening GPS fix through the web geocoder. Without a
                    // network the click does nothing.
                    new LocationAsyncTask(SetLocationActivity.this, latitude, longitude).execute();
                }
            }
        });

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setTypeface(tf_light);
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A typed address is forward-geocoded synchronously on the UI thread. If the field
                // is empty or geocoding fails, the coordinates from the last setMapLocation are
                // used instead.
                if (et_address.getText().toString() != null && !et_address.getText().toString().equals("")) {
                    CommonFunctions.setPreference(SetLocationActivity.this, "CurrentAddress", et_address.getText().toString());
                    CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLocation", et_address.getText().toString());

                    getLocationFromAddress(SetLocationActivity.this, et_address.getText().toString());

                }
                Log.e("current_latitude", "" + current_latitude);
                Log.e("current_longitude", "" + current_longitude);


                // The same point is stored under two key pairs: CurrentLat/CurrentLon, which
                // setMapLocation reads back, and setlat/setlon.
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLat", String.valueOf(current_latitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLon", String.valueOf(current_longitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "setlat", String.valueOf(current_latitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "setlon", String.valueOf(current_longitude));

                // HomeActivity receives the coordinates as string extras, and this activity is not
                // finished.
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("searchMap_latitude", String.valueOf(current_latitude));
                intent.putExtra("searchMap_longitude", String.valueOf(current_longitude));


                Logger.debugE(String.valueOf(current_latitude) + " " + String.valueOf(current_longitude));

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        // Prefills the address field with the saved address, if there is one.
        String add = CommonFunctions.getPreference(this, "CurrentLocation", "");
        str_address = add;

        et_address = (EditText) findViewById(R.id.et_address);
        et_address.setTypeface(tf_light);


        if (str_address != null && !str_address.equals("")) {
            et_address.setText(str_address);
        }
        et_address.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard search key only previews matches on the map through GeocoderTask.
                // It saves nothing and does not change current_latitude/current_longitude.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(et_address.getWindowToken(), 0);
                    // execute our method for searching
                    String location = et_address.getText().toString();
                    if (location != null && !location.equals("")) {
                        new GeocoderTask().execute(location);
                    }
                }
                return handled;
            }
        });

        try {

            if (!CommonFunctions.isNetworkAvailable(this)) {
                CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
            } else {
                if (getIntent() == null) {
                    initilizeMap();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the platform Geocoder for up to five matches and uses the first one. It sets
     * current_latitude/current_longitude and a new mSelectedLocation, which mLastLocation then
     * shares. A lookup error or an empty result list ends in the catch, leaving all these fields
     * unchanged.
     */
    public void getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            current_latitude = location.getLatitude();
            current_longitude = location.getLongitude();

            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());


            mSelectedLocation = new Location("");

            mSelectedLocation.setLatitude(location.getLatitude());
            mSelectedLocation.setLongitude(location.getLongitude());

            mLastLocation = mSelectedLocation;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the map fragment with gestures on, no zoom controls, compass, toolbar or my-location
     * layer. It draws the pin at the selected point if one exists and registers the drag and click
     * listeners. It runs from onResume on every resume in normal mode and once from onCreate in
     * result mode.
     */
    private void initilizeMap() {

        MapFragment myMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        googleMap = myMapFragment.getMap();
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        gt.getLocation();

        if (mSelectedLocation != null) {
            setMapLocation(mSelectedLocation);
            // Follows setMapLocation's plain pan with a zoom to level 13 on the same point.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSelectedLocation.getLatitude(), mSelectedLocation.getLongitude()), 13));
        }
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                getSlidingMenu().setSlidingEnabled(false);

                // Clearing lat/lon and setting gmapclick makes setMapLocation take
                // current_latitude/current_longitude from the dropped pin rather than from
                // preferences.
                if (mSelectedLocation != null) {
                    mSelectedLocation.setLatitude(marker.getPosition().latitude);
                    mSelectedLocation.setLongitude(marker.getPosition().longitude);
                    gmapclick = true;
                    lat = "";
                    lon = "";
                    setMapLocation(mSelectedLocation);
                } else {
                    Log.e("", "mSelectedLocation is null");
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }
        });

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng mLatLng) {
                // Clearing str_address, lat and lon makes the clicked point, not the saved address
                // or coordinates, the new selection.
                str_address = "";
                gmapclick = true;
                lat = "";
                lon = "";
                // With no known location object, a click cannot move the pin. It only checks
                // whether a position is available.
                if (mLastLocation == null) {
                    boolean isgps = gt.canGetLocation();
                    // The bitwise & evaluates all three checks. A prompt is shown when either
                    // coordinate is exactly 0.0 or GPS cannot supply a location.
                    if ((!String.valueOf(current_latitude).equalsIgnoreCase("0.0") & isgps & !String.valueOf(current_longitude).equalsIgnoreCase("0.0")) == false) {
                        try {
                            // The prompt depends on the platform: with location off, KitKat and
                            // later get the location-mode alert and older versions get the
                            // settings alert. With location on, high-accuracy mode gets the
                            // settings alert and any other mode gets the location-mode alert.
                            if (!gt.isLocationEnabled(getContext())) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    gt.showLocationModeAlert();
                                } else {
                                    gt.showSettingsAlert();
                                }
                            } else {
                                if (gt.getLocationMode(getContext()) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                    gt.showSettingsAlert();
                                } else {
                                    gt.showLocationModeAlert();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Moves the shared Location object in place, so mSelectedLocation and
                    // mLastLocation both end up at the clicked point.
                    mLastLocation.setLatitude(mLatLng.latitude);
                    mLastLocation.setLongitude(mLatLng.longitude);

                    mSelectedLocation = mLastLocation;
                    setMapLocation(mLastLocation);
                }
            }
        });

    }


    /**
     * The parameter shadows the field of the same name. Until a map click or pin drag, saved
     * CurrentLat/CurrentLon take priority for current_latitude/current_longitude, while the pin
     * always goes to the passed location. For example, saved lat "23.0" and a location at 22.5
     * give current_latitude 23.0 with the pin drawn at 22.5.
     */
    private void setMapLocation(Location mSelectedLocation) {

        if (!gmapclick) {
            lat = CommonFunctions.getPreference(this, "CurrentLat", "");
            lon = CommonFunctions.getPreference(this, "CurrentLon", "");
        }
        // Only when both saved strings are empty does the passed location supply the coordinates.
        if (lat.equalsIgnoreCase("") && lon.equalsIgnoreCase("")) {
            current_latitude = mSelectedLocation.getLatitude();
            current_longitude = mSelectedLocation.getLongitude();
        } else {
            current_latitude = Double.parseDouble(lat);
            current_longitude = Double.parseDouble(lon);

        }

        // The map is null until initilizeMap runs, and then only the coordinates above are
        // updated.
        if (googleMap != null) {
            // Clearing first keeps exactly one pin on the map, including after GeocoderTask has
            // added several.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions()
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation))
                    .position(new LatLng(mSelectedLocation.getLatitude(), mSelectedLocation.getLongitude())));
            googleMap.animateCamera(CameraUpdateFactory
                    .newLatLng(
                            new LatLng(mSelectedLocation.getLatitude(), mSelectedLocation.getLongitude())
                    ));


            new LocationAddress();
            // Reverse-geocodes the pin. GeocoderHandler puts the resulting address into the text
            // field.
            LocationAddress.getAddressFromLocation(mSelectedLocation.getLatitude(),
                    mSelectedLocation.getLongitude(), getContext(), new GeocoderHandler());


        } else {
            Log.e("", "GoogleMap is null");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In normal mode the map is rebuilt and the pin redrawn on every resume.
        if (getIntent().getExtras() == null) {
            initilizeMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker created last in onCreate.
        gt.stopUsingGPS();
        gt = null;
        System.gc();
    }

    private Context getContext() {
        return (SetLocationActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In result mode the hardware back key runs the back button's handler, which sets the
            // result and finishes. Otherwise it records an analytics event and switches to
            // HomeActivity.
            if (IsPostJobActivity) {
                back.performClick();
            } else {
                //Add Google Analytics Code
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Awarded Jobs to Me")
                                .setAction("Click")
                                .setLabel(getString(R.string.back_click))
                                .build()
                );
                CommonFunctions.changeactivity(getContext(), "HomeActivity");
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void getLocation() {
        try {
            current_latitude = gt.getLatitude();
            current_longitude = gt.getLongitude();
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.ENGLISH);
            try {

                addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
                if (addresses != null) {
                    Address returnedAddress = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    str_address = strReturnedAddress.toString();
                    Log.e("Address", str_address);
                } else {
                    str_address = "";

                }
            } catch (IOException e) {
                e.printStackTrace();
                str_address = "";
            }


        } catch (Exception e) {
            Logger.debugE("" + e);
        }
    }

    /**
     * Reverse-geocodes fixed coordinates through the web geocoding service while a dialog that
     * cannot be cancelled is shown. The answer is passed through the shared currentAddress field,
     * not through the task result.
     */
    public class LocationAsyncTask extends AsyncTask<String, String, String> {
        Activity activity;
        double latitude, longitude;
        ProgressDialog mDialog;

        public LocationAsyncTask(Activity activity, double latitude,
                                 double longitude) {
            this.activity = activity;
            this.latitude = latitude;
            this.longitude = longitude;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            currentAddress = null;
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // The coordinates were copied in the constructor, so later GPS changes do not
                // affect this request.
                String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";


                Log.e("Url :", url.toString());
                JSONObject jsonObj = CommonFunctions.getJsonFromurl(url);


                // Only a status of "OK" with at least one result sets the address, which is the
                // formatted_address of the first result. Any parse or network error leaves
                // currentAddress null.
                if (jsonObj.getString("status").equalsIgnoreCase("OK")) {

                    JSONArray Results = jsonObj.getJSONArray("results");
                    if (Results.length() != 0) {
                        for (int i = 0; i < Results.length(); i++) {

                            JSONObject data = Results.getJSONObject(0);


                            if (data != null) {

                                currentAddress = data.getString("formatted_address");
                            }
                        }
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog != null || mDialog.isShowing())
                mDialog.dismiss();


            // currentAddress is cleared before each lookup, so a lookup that finds nothing shows a
            // message instead of reusing the previous address.
            if (currentAddress != null && !currentAddress.equals("")) {
                et_address.setText(currentAddress.toString());
                // Puts the cursor at the end of the filled-in address.
                et_address.setSelection(et_address.getText().toString().length());
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentAddress", et_address.getText().toString());
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLocation", et_address.getText().toString());

                // Forward-geocodes the address text, setting current_latitude/current_longitude
                // and mSelectedLocation to that point if it succeeds.
                getLocationFromAddress(SetLocationActivity.this, et_address.getText().toString());

                // The saved coordinates are the original GPS ones, not the geocoded ones, so
                // setMapLocation reads them back unless a map touch has set gmapclick.
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLat", String.valueOf(latitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "CurrentLon", String.valueOf(longitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "setlat", String.valueOf(latitude));
                CommonFunctions.setPreference(SetLocationActivity.this, "setlon", String.valueOf(longitude));


                mSelectedLocation = new Location("");
                mSelectedLocation.setLatitude(latitude);
                mSelectedLocation.setLongitude(longitude);
                // Geocoding the saved address again replaces mSelectedLocation with the geocoded
                // point. When that lookup succeeds, the pin goes there, while the preferences keep
                // the GPS values.
                getLocationFromAddress(SetLocationActivity.this, CommonFunctions.getPreference(SetLocationActivity.this, "CurrentLocation", ""));
                setMapLocation(mSelectedLocation);


            } else {
                Toast.makeText(getContext(), "No Location found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Previews typed-address matches: up to three platform Geocoder results become plain,
     * non-draggable markers. An IOException yields null.
     */
    private class GeocoderTask extends AsyncTask<String, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(String... locationName) {
            // Creating an instance of Geocoder class
            Geocoder geocoder = new Geocoder(getBaseContext());
            List<Address> addresses = null;

            try {
                // Getting a maximum of 3 Address that matches the input text
                addresses = geocoder.getFromLocationName(locationName[0], 3);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {

            // Null and an empty list both show the toast. An empty list still clears the map,
            // leaving it with no markers.
            if (addresses == null || addresses.size() == 0) {
                Toast.makeText(getBaseContext(), "No Location found", Toast.LENGTH_SHORT).show();
            }
            googleMap.clear();
            if (addresses == null) {
                return;
            }
            for (int i = 0; i < addresses.size(); i++) {

                Address address = (Address) addresses.get(i);
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                String addressText = String.format("%s, %s",
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "", address.getCountryName());

                // Instantiating MarkerOptions class
                MarkerOptions markerOptions = new MarkerOptions();

                // Setting position for the MarkerOptions
                markerOptions.position(latLng);

                // Placing a marker on the touched position
                googleMap.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation));
                // The camera centres on the first match at zoom level 13.
                if (i == 0) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), 13));
                }

            }
        }
    }

    /**
     * Receives reverse-geocode results on the UI thread. Only message code 1 with a non-empty
     * "address" string changes the address field, and anything else leaves the field as it is.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    if (locationAddress != null && !locationAddress.equals("")) {

                        et_address.setText(locationAddress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
