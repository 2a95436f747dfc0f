/*
 * Lets the user post a skill: fill in a title, description, address, cost and category, attach
 * photos, and submit them to the web service. onCreate builds the views, pre-fills the address
 * from the device location and wires the buttons. Photos go through camera or gallery, then the
 * crop screen, then onActivityResult, which shows each one in an image slot and stores it as
 * Base64 keyed by that slot's view id. On submit the address is geocoded and checked, uploadimage
 * sends each stored photo, and PostSkill then sends the skill with the returned image names. The
 * two background tasks share the json, HouseJob and imageArrayToSend fields.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PostSkillActivity interacts
 * with the UI defined within <code>activity_post_skill.xml</code>.</p>
 * <p/>
 * Aim is to give PostSkill activity feature to the application.<p/>
 */

public class PostSkillActivity extends Activity {
    public static final int SELECT_FILE = 2;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    //region Variables
    Typeface tf_regular, tf_light;
    /**
     * m1 is the anchor for the category drop-down; home and back are hidden in
     * initializeComponents.
     */
    ImageView m1, m2, m3, m4, home, back;
    EditText edTitle, edDesc, edAddress, edCost;
    TextView catgs, paymethod, paytype, paymCurrency, title;
    Button btnPostIt;
    RelativeLayout r1, r2, r3, r4;
    /**
     * Read by nothing shown here; the chosen payment method is read straight from the paymethod
     * view.
     */
    String PaymentMethod;
    /**
     * Set by selectImage to the slot that is waiting for a photo; onActivityResult writes the
     * cropped bitmap into it.
     */
    View currentImageView;
    /**
     * The DELETE label paired with currentImageView; it is made visible once that slot holds a
     * stored photo.
     */
    View currentTextView;
    Intent i;
    String UpImageName;
    TextView btnMap,btnPhoto;
    /**
     * Options for the next popup list; the click handlers refill it from a string array just
     * before popupWindow builds the adapter from it.
     */
    String[] popUpContents;
    /**
     * lat and lon are filled from GPSTracker in getLocation; Address holds the reverse-geocoded
     * text put into the address field.
     */
    String Address, lat, lon;


    PopupWindow popupWindowOptions;
    GPSTracker gt;
    int height, width;
    String deviceId;
    /**
     * Server-side image names returned by UploadImageToServer; cleared at the start of each upload
     * and sent as the Images array.
     */
    ArrayList<String> imageArrayToSend;
    /**
     * Highest slot id handed out by crerateSingleImageview; stays 0 until the first extra slot is
     * made, because crerateMultipleImageviews uses a local of the same name.
     */
    int cnt;
    HorizontalScrollView scrl_view;
    Handler mHandler = new Handler();
    /**
     * Count of slots holding a photo; the strip is shown when it goes above 0 and hidden when
     * deletes bring it to 0 or below.
     */
    int currImages = 0;
    /**
     * Slot ImageView id to Base64 JPEG; uploadimage sends every non-empty entry, and deleting a
     * slot removes its entry.
     */
    Map<Integer, String> ImageEncodings = new HashMap<Integer, String>();
    /**
     * Request codes let onActivityResult tell the gallery pick, camera capture and crop results
     * apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    /**
     * Single scratch file reused for every capture, gallery copy and crop, so each new pick
     * overwrites the previous one after its encoding is stored.
     */
    private File mFileTemp;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    LinearLayout layout, textviewLayout, innerLayout;
    public static final int REQUEST_MAP = 4;
    public static final int REQUEST_CAMERA = 1;
    String res = null;
    /**
     * Last raw response from postJSON; written by both background tasks and parsed by PostSkill's
     * onPostExecute.
     */
    String json = null;
    JSONObject HouseJob;
    int key;
    String value;
    ImageView imgview1, imgview2, imgview3, imgview4;
    /**
     * Counter for the ids of extra slot containers made by crerateSingleImageview.
     */
    int isPhotoClicked = 0, innerlayoutcounter = 1;
    /**
     * Which drop-down is open: 1 category, 2 payment method, 3 currency, 4 payment type;
     * menuAdapter writes the picked item to the matching view.
     */
    int currSelectedView = 0;
    String UserId = null;
    /**
     * Coordinates from the last successful geocode in getFromLocation; these, not lat and lon, are
     * what PostSkill sends.
     */
    double newlatitude = 0.0, newlongtitude = 0.0;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_post_skill);
        NearJobsApp.tracker().setScreenName("Post a Skill");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        UserId = CommonFunctions.getPreference(PostSkillActivity.this,"UserID","");

        // Must run first: it creates gt and finds the views that getLocation, the listeners and
        // the slot builder use.
        initializeComponents();
        if (!CommonFunctions.isNetworkAvailable(this)) {
            CommonFunctions.showAlert(this, "Connection error", "Please connect the device with internet");
        } else {
            // Only tries the reverse geocode when online; otherwise Address stays null when it is
            // put into edAddress below.
            getLocation();
        }

        deviceId = CommonFunctions.getPreference(PostSkillActivity.this, Constants.deviceid, "");
        edAddress.setText(Address);

        // Builds the four fixed photo slots with ids 1 to 4.
        crerateMultipleImageviews();
        String[] arr = getResources().getStringArray(R.array.categories);
        List<String> options = new ArrayList<>(Arrays.asList(arr));
        popUpContents = new String[options.size()];
        options.toArray(popUpContents);
        popupWindowOptions = popupWindow();

        r1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                String[] arr = getResources().getStringArray(R.array.categories);
                List<String> options = new ArrayList<>(Arrays.asList(arr));
                popUpContents = new String[options.size()];
                options.toArray(popUpContents);
                popupWindowOptions = popupWindow();
                // currSelectedView is set after popupWindow() runs, so its anchor choice there
                // sees the previous value; this line decides where the list item click writes.
                currSelectedView = 1;
                popupWindowOptions.showAsDropDown(m1, 0, -20);
            }
        });

        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] arr = getResources().getStringArray(R.array.paymentmethod);
                List<String> options = new ArrayList<>(Arrays.asList(arr));
                popUpContents = new String[options.size()];
                options.toArray(popUpContents);
                popupWindowOptions = popupWindow();
                // Payment method list; a pick lands in paymethod through menuAdapter.
                currSelectedView = 2;
                popupWindowOptions.showAsDropDown(paymethod, 0, -80);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] arr = getResources().getStringArray(R.array.currency);
                List<String> options = new ArrayList<String>(Arrays.asList(arr));
            }
        });

        btnPostIt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                // Log Event
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a Skill", "Click")
                        .setLabel(getString(R.string.post_skill_btn)).build());

                Log.i("Skill data", "Date  " + lat + " " + paymCurrency.getText().toString() + " " + imageArrayToSend + " " + lon + " " + edTitle.getText().toString() + " 0 " + UserId + " " + edDesc.getText().toString() + " " + edAddress.getText().toString() + " " + paymethod.getText().toString() + " " + catgs.getText().toString() + " " + deviceId + " " + edCost.getText().toString());
                // The cost is parsed as a double and truncated: "12.75" gives 12, "0.5" gives 0
                // and fails the check below, and non-numeric text gives 0.
                int cost = 0;
                if(edCost.length()>0) {
                    try {
                        double value = Double.parseDouble(edCost.getText().toString());
                        cost = (int) value;
                    } catch (NumberFormatException e) {
                        cost = 0;
                    }
                }
                // Checks run in order: title, cost and category non-empty, then the address must
                // geocode, then cost above 0, then network, and only then the upload begins.
                if (!(edTitle.getText().toString().equals("")) && !(edCost.getText().toString().equals("")) && !(catgs.getText().toString().equals(""))) {
                    // This call also updates newlatitude and newlongtitude, which PostSkill later
                    // sends.
                    if(!getFromLocation(edAddress.getText().toString()))
                    {
                        CommonFunctions.showAlert(PostSkillActivity.this, "Validation Error", "Please specify where the job must be done.");
                    }else if(edCost.getText().toString().equals("")){
                        CommonFunctions.showAlert(PostSkillActivity.this, "Validation Error", getString(R.string.post_job_error));
                    }else if(cost <= 0){
                        CommonFunctions.showAlert(PostSkillActivity.this, "Validation Error","Cost should be greter than 0.");
                    }else if (!CommonFunctions.isNetworkAvailable(PostSkillActivity.this)) {
                            CommonFunctions.showAlert(PostSkillActivity.this, "Connection error", "Please connect the device with internet");
                        } else {
                            Logger.debugE("cost : ", String.valueOf(cost));
                            uploadimage();
                        }
                } else {
                    CommonFunctions.showAlert(PostSkillActivity.this, "Validation Error", getString(R.string.post_job_error));
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log Event
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a Skill", "Click")
                        .setLabel(getString(R.string.back_click)).build());

                finish();
                onBackPressed();
            }
        });
        
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log Event
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job", "Click")
                        .setLabel(getString(R.string.browse_file_click)).build());

                takeMoreImages();

            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log Event
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job", "Click")
                        .setLabel(getString(R.string.map_click)).build());

                // The map opens only for an address that geocodes; its coordinates are passed as
                // strings for MapActivity to centre on.
                if(!getFromLocation(edAddress.getText().toString()))
                {
                    CommonFunctions.showAlert(PostSkillActivity.this, "Validation Error", "Please specify where the job must be done.");
                }else {
                    Intent i = new Intent(PostSkillActivity.this, MapActivity.class);
                    i.putExtra("Address", edAddress.getText().toString());
                    i.putExtra("lat", String.valueOf(newlatitude));
                    i.putExtra("lon", String.valueOf(newlongtitude));
                    startActivityForResult(i, REQUEST_MAP);
                }
            }
        });
    }


    /**
     * Forward-geocodes the typed text to at most one result and stores its coordinates in
     * newlatitude/newlongtitude, even when it then returns false. It returns false for no result,
     * for a latitude or longitude of exactly 0, or for any exception from the geocoder.
     */
    private boolean getFromLocation(String Location) {
        boolean isAddressCorrect = true;
        Geocoder coder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> address = coder.getFromLocationName(Location, 1);
            if (address.size() > 0) {
                newlatitude = address.get(0).getLatitude();
                newlongtitude = address.get(0).getLongitude();
                if(address.get(0).getLatitude() != 0 && address.get(0).getLongitude() != 0) {
                    isAddressCorrect = true;
                }else{
                    isAddressCorrect = false;
                }
            }else{
                isAddressCorrect = false;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            isAddressCorrect = false;
            Log.i("sdv", "dfb");
        }
        return isAddressCorrect;
    }
    /**
     * First stage of posting: uploads each stored photo, then hands the collected names to
     * PostSkill from onPostExecute, so the skill is sent only after every upload call has
     * returned.
     */
    public void uploadimage() {
        try {
            new AsyncTask<String, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Emptied on the UI thread before the loop, so a repeat submit does not send
                    // names from an earlier attempt.
                    imageArrayToSend.clear();
                    CommonFunctions.createProgressBar(PostSkillActivity.this, "", R.style.ProThemeOrange);
                }

                @Override
                protected Void doInBackground(String... params) {
                    // Iterates the HashMap, so upload order, and thus the order of names in
                    // imageArrayToSend, follows the map and not the slot order.
                    Set<Integer> keys = ImageEncodings.keySet();
                    Iterator<Integer> itr = keys.iterator();
                    while (itr.hasNext()) {
                        key = itr.next();
                        value = ImageEncodings.get(key);
                        if (!value.equals("") && (value != null)) {
                            String serverurl = NearJobsConfig.SERVICE_URL + "UploadImageToServer";
                            JSONObject Obj = new JSONObject();
                            HouseJob = new JSONObject();
                            try {
                                Obj.put("Image", value);
                                Obj.put("Directory", "HouseJobImages");
                                // Request body is {"HouseJobImages": {"Image": base64,
                                // "Directory": "HouseJobImages"}}.
                                HouseJob.put("HouseJobImages", Obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            json = CommonFunctions.postJSON(serverurl, HouseJob);
                            try {
                                JSONObject jsonn = new JSONObject(json);
                                // The response's Message is taken as the stored file name; a
                                // response that fails to parse skips that photo without stopping
                                // the others.
                                UpImageName = jsonn.getString("Message");
                                imageArrayToSend.add(UpImageName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The upload spinner is closed here and PostSkill opens its own.
                    CommonFunctions.destroyProgressBar();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String mydate = null;
                    try {
                        // Stamps the post with the current local time as yyyy-MM-dd HH:mm:ss
                        // passed through convertLocaltoGMT; if that throws ParseException, mydate
                        // stays null and is sent as such.
                        mydate = CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String currency = paymCurrency.getText().toString();
                    PostSkill(mydate, lat, currency, imageArrayToSend, lon, edTitle.getText().toString(), "0", UserId, edDesc.getText().toString(), edAddress.getText().toString(), paymethod.getText().toString(), catgs.getText().toString(), deviceId, edCost.getText().toString());
                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds and styles the views, hides the header's back and home icons, creates the GPS tracker,
     * and picks where the scratch photo file lives.
     */
    public void initializeComponents() {
        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();


        m1 = (ImageView) findViewById(R.id.im1);
        m2 = (ImageView) findViewById(R.id.im2);
        m3 = (ImageView) findViewById(R.id.im3);
        m4 = (ImageView) findViewById(R.id.im4);


        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");


        gt = new GPSTracker(getApplicationContext());
        r1 = (RelativeLayout) findViewById(R.id.rspcatgs);
        r2 = (RelativeLayout) findViewById(R.id.rspmethodtopay);
        r3 = (RelativeLayout) findViewById(R.id.rspcurrency);

        catgs = (TextView) findViewById(R.id.spcatgs);
        paymethod = (TextView) findViewById(R.id.spmethodtopay);
        paymCurrency = (TextView) findViewById(R.id.spcurrency);

        edTitle = (EditText) findViewById(R.id.jobtitle);
        edDesc = (EditText) findViewById(R.id.jobdescription);
        edAddress = (EditText) findViewById(R.id.address);

        edAddress.setTypeface(tf_light);
        edDesc.setTypeface(tf_light);
        edTitle.setTypeface(tf_light);

        edCost = (EditText) findViewById(R.id.cost);

        edCost.setTypeface(tf_light);

        btnPostIt = (Button) findViewById(R.id.postit);
        btnPostIt.setTypeface(tf_regular);
        btnMap = (TextView) findViewById(R.id.map);
        btnPhoto = (TextView) findViewById(R.id.photo);

        back = (ImageView) findViewById(R.id.menu);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
        back.setVisibility(ImageView.INVISIBLE);


        title = (TextView) findViewById(R.id.explore);
        title.setText(getResources().getString(R.string.postskill));

        home = (ImageView) findViewById(R.id.home);
        home.setClickable(false);
        home.setVisibility(ImageView.INVISIBLE);
        imageArrayToSend = new ArrayList<>();
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String state = Environment.getExternalStorageState();
        // The scratch file sits in external storage root when mounted, else in the app's private
        // files dir; selectImage makes the same choice for the camera output URI.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        }

    }

    /**
     * Fills lat and lon from GPSTracker, then reverse-geocodes them in English into Address by
     * joining every address line with a trailing newline, e.g. lines "12 Main St" and
     * "Springfield" give "12 Main St\nSpringfield\n". An IOException leaves Address empty; any
     * other exception is logged and leaves it as it was.
     */
    public void getLocation() {
        try {
            lat = String.valueOf(gt.getLatitude());
            lon = String.valueOf(gt.getLongitude());
            Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
            try {
                List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
                if (addresses != null) {
                    Log.d("Loc ", addresses.toString());
                    Address returnedAddress = addresses.get(0);
                    Log.d("Loc ", "dfvdvdvdfvf2");
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    Address = strReturnedAddress.toString();
                } else {
                    Address = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
                Address = "";
            }
        } catch (Exception e) {

            Logger.debugE("" + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and drops the tracker when the screen goes away.
        gt.stopUsingGPS();
        gt = null;
        System.gc();
    }

    /**
     * Adds four fixed slots to the strip, each a vertical pair of an ImageView and a DELETE label
     * that share the id 1 to 4. Both start invisible; the ImageView tag "UploadImage" marks a slot
     * as free and "Uploaded" as holding a photo, which is what takeMoreImages looks for.
     */
    public void crerateMultipleImageviews() {
        // Local counter; the field cnt is left as it was.
        int cnt = 0;
        scrl_view = (HorizontalScrollView) findViewById(R.id.scrlview);
        layout = (LinearLayout) findViewById(R.id.mulImageView);
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(10, 10, 10, 10);
        vp.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams vpp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vpp.setMargins(5, 5, 5, 5);

        innerLayout.setLayoutParams(vpp);
        for (int i = 0; i < 4; i++) {

            LinearLayout innerLayout1 = new LinearLayout(this);
            innerLayout1.setOrientation(LinearLayout.VERTICAL);

            ++cnt;
            final ImageView image = new ImageView(this);
            image.setId(cnt);
            image.setLayoutParams(vp);
            image.setMaxHeight(50);
            image.setMaxWidth(50);
            image.setVisibility(View.INVISIBLE);
            image.setTag("UploadImage");

            final TextView tv = new TextView(this);
            tv.setId(cnt);
            tv.setText("DELETE");
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setVisibility(View.INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.newgreen));
            tv.setLayoutParams(vp);
            // Delete empties the slot, marks it free again, drops its stored encoding and hides
            // the strip once no photos remain.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image.setImageDrawable(null);
                    image.setTag("UploadImage");
                    tv.setVisibility(View.INVISIBLE);
                    Log.i("Taag", tv.getText().toString() + " sd");
                    deleteUploadedImageName(image.getId());
                    currImages--;
                    image.setVisibility(View.INVISIBLE);
                    if (currImages <= 0)
                        layout.setVisibility(View.INVISIBLE);

                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a slot lets the user replace its photo; the result lands through
                    // onActivityResult.
                    selectImage(image, tv);
                }
            });

            innerLayout1.addView(image);
            innerLayout1.addView(tv);

            layout.addView(innerLayout1);


        }
    }

    /**
     * Shows a three-choice dialog and remembers the target slot and its label in
     * currentImageView/currentTextView, which onActivityResult uses when the photo comes back. The
     * camera writes to mFileTemp's URI when storage is mounted, else to the internal content
     * provider URI; the gallery uses an image pick.
     */
    private void selectImage(final ImageView id, TextView tv) {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Browse your photo");
        currentImageView = new ImageView(this);
        currentImageView = id;
        currentTextView = new TextView(this);
        currentTextView = tv;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        Uri mImageCaptureUri = null;
                        String state = Environment.getExternalStorageState();
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            mImageCaptureUri = Uri.fromFile(mFileTemp);
                        } else {
                            mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                        }
                        // The camera saves the full picture to this URI, which the crop step then
                        // reads as mFileTemp.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                    } catch (ActivityNotFoundException e) {
                        Log.d("Activity", "cannot take picture", e);
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap photo = null;

        // Cancelled or failed results change nothing, so the slot stays as it was.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_GALLERY:

                    try {

                        // The picked image is copied into mFileTemp because the crop screen is
                        // given a file path, not a content URI.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();

                        startCropImage();

                    } catch (Exception e) {

                        Log.e("Activity", "Error while creating temp file", e);
                    }

                    break;
                case REQUEST_CODE_TAKE_PICTURE:

                    startCropImage();
                    break;

                case REQUEST_CODE_CROP_IMAGE:

                    // A crop result without an image path ends here with no photo stored.
                    String path = data.getStringExtra("image-path");

                    if (path == null) {

                        return;
                    }

                    photo = BitmapFactory.decodeFile(mFileTemp.getPath());
                    Bitmap photoToDis = photo;

                    photoToDis = Bitmap.createScaledBitmap(photoToDis, 230, 230, true);
                    Logger.debugE("Photo Bit : ", String.valueOf(photoToDis));
                    ((ImageView) currentImageView).setImageBitmap(photoToDis);
                    ((ImageView) currentImageView).setVisibility(View.VISIBLE);

                    break;
            }
            // Only set by the crop branch, so gallery and camera results skip this block.
            if (photo != null) {
                currImages++;
                if (currImages > 0)
                    layout.setVisibility(View.VISIBLE);
                // Encodes the uncropped-size decode, not the 230 px preview, so the upload keeps
                // full resolution.
                String encodeImgString = encodeTobase64(photo);

                int id = ((ImageView) currentImageView).getId();
                // Re-picking into the same slot replaces its earlier encoding, since the id is the
                // same key.
                ImageEncodings.put(id, encodeImgString);
                ((ImageView) currentImageView).setTag("Uploaded");
                ((TextView) currentTextView).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Saves the bitmap to the media store to get a file path, reads that file's EXIF orientation
     * and rotates the bitmap to match: 6, 3 and 8 are the EXIF codes for 90, 180 and 270 degree
     * rotation. Any failure returns the bitmap as given.
     */
    public Bitmap rotatedImage(Bitmap bmp) {
        Bitmap bitmap = bmp;

        try {
            Uri tempUri = getImageUri(getApplicationContext(), bitmap);

            File imgFile = new File(getRealPathFromURI(tempUri));

            ExifInterface ei = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();

            if (orientation == 6) {
                matrix.postRotate(90);

            } else if (orientation == 3) {
                matrix.postRotate(180);

            } else if (orientation == 8) {
                matrix.postRotate(270);

            }
            // Creates a new bitmap with the matrix applied; for other orientations the matrix is
            // identity and the copy is unrotated.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (
                Exception e
                )

        {

        }
        return bitmap;

    }

    /**
     * Opens the crop screen on mFileTemp with aspect 2:2, so the crop frame is square; its result
     * returns as REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", false);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so callers do.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {

            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Inserts the bitmap into the media store under the title "Title" and returns the content URI
     * it gets.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path from the DATA column of the first row the URI returns.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Drops the slot's encoding so uploadimage skips it; a missing id leaves the map unchanged.
     */
    public void deleteUploadedImageName(int id) {
        ImageEncodings.remove(id);
    }

    /**
     * JPEG at quality 100, then Base64 with DEFAULT flags, which wraps the text in lines.
     */
    static public String encodeTobase64(Bitmap images) {
        Bitmap immagex = images;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return imageEncoded;
    }

    // Back Button press
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key logs the same event as the header back icon before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Log Event
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a Skill", "Click")
                    .setLabel(getString(R.string.back_click)).build());

            finish();
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a popup list from popUpContents, half the screen wide, white, focusable so a tap
     * outside closes it. The anchor is picked from currSelectedView; at the first build in
     * onCreate it is 0, so no branch matches and nothing is shown there.
     */
    public PopupWindow popupWindow() {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listView = new ListView(this);
        // set our adapter and pass our pop up window contents
        listView.setAdapter(menuAdapter(popUpContents));

        listView.setPadding(10, 0, 10, 0);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(Color.WHITE);

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); // deprecated
        popupWindow.setWidth((int) (width * 0.5));

        if (currSelectedView == 1) {
            popupWindow.showAtLocation(catgs, Gravity.CENTER, 0, 0);
        } else if (currSelectedView == 2) {
            popupWindow.showAtLocation(paymethod, Gravity.CENTER, 50, 0);
        } else if (currSelectedView == 3) {
            popupWindow.showAtLocation(paymCurrency, Gravity.CENTER, 50, 0);
        } else if (currSelectedView == 4) {
            popupWindow.showAtLocation(paytype, Gravity.CENTER, 0, 0);
        }
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    // adapter for menu
    private ArrayAdapter<String> menuAdapter(final String[] opsArray) {
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, opsArray) {

            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // setting the text for every item in the list
                String item = getItem(position);
                String[] itemArr = item.split("::");
                String text = itemArr[0];
                // visual settings for the list item
                final TextView listItem = new TextView(PostSkillActivity.this);
                listItem.setBackgroundColor(getResources().getColor(R.color.white));
                listItem.setText(text);
                listItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.setTextSize(15);
                listItem.setBackground(getResources().getDrawable(R.drawable.slidermenu_bg));
                listItem.setTypeface(tf_regular);
                listItem.setPadding(5, 15, 5, 15);
                listItem.setTextColor(getResources().getColor(R.color.black));

                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currSelectedView == 1)
                            catgs.setText(listItem.getText().toString());
                        else if (currSelectedView == 2)
                            paymethod.setText(listItem.getText().toString());
                        else if (currSelectedView == 3)
                            paymCurrency.setText(listItem.getText().toString());
                        else if (currSelectedView == 4)
                            paytype.setText(listItem.getText().toString());
                        popupWindowOptions.dismiss();
                    }
                });
                return listItem;
            }
        };
        return mAdapter;
    }

    /**
     * Second stage of posting: sends the skill to InsertUserSkill as {"HouseJob": {...}} on a
     * background thread, then reads Message from the reply. "failed" shows an error; any other
     * value shows a success dialog whose Ok goes to HomeActivity.
     */
    private void PostSkill(final String EntryDateTime, final String Latitude, final String Currency, final ArrayList<String> Images, final String Longitude, final String JobTitle, final String HouseJobID, final String UserId, final String Description, final String Address, final String PaymentType, final String Category, final String DeviceUDID, final String Amount) {


        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                CommonFunctions.createProgressBar(PostSkillActivity.this, "", R.style.ProThemeOrange);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                String serverurl = NearJobsConfig.SERVICE_URL + "InsertUserSkill";
                JSONObject Obj = new JSONObject();
                HouseJob = new JSONObject();
                JSONArray imagesArray = new JSONArray(Images);
                try {
                    Obj.put("EntryDateTime", EntryDateTime);
                    // Latitude and longitude come from the last geocode of the address field,
                    // checked on submit.
                    Obj.put("Latitude", newlatitude);
                    Obj.put("Currency", Currency);
                    Obj.put("Images", imagesArray);
                    Obj.put("Longitude", newlongtitude);
                    Obj.put("JobTitle", JobTitle);
                    // Always "0", as passed in from uploadimage.
                    Obj.put("HouseJobID", HouseJobID);
                    Obj.put("PaymentType", PaymentType);
                    Obj.put("UserId", UserId);
                    Obj.put("Description", Description);
                    Obj.put("Address", Address);
                    Obj.put("Category", Category);
                    Obj.put("DeviceUDID", DeviceUDID);
                    Obj.put("Amount", Amount);
                    HouseJob.put("HouseJob", Obj);
                    Log.i("json ", HouseJob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The reply is kept in the shared json field, which onPostExecute parses instead
                // of its result argument.
                json = CommonFunctions.postJSON(serverurl, HouseJob);
                Log.i("json ", json);

                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A reply that is not JSON or lacks Message is only logged; the finally block
                // still closes the spinner.
                try {
                    JSONObject jsonn = new JSONObject(json);
                    res = jsonn.getString("Message");
                    Log.i("Result ", res);
                    if (res.equals("failed"))
                        CommonFunctions.showAlert(PostSkillActivity.this, "Result", "Error While inserting house job");
                    else {

                        new AlertDialog.Builder(PostSkillActivity.this)
                                .setMessage("Your skill was posted successfully")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommonFunctions.changeactivity(PostSkillActivity.this, "HomeActivity");
                                    }
                                })
                                .show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CommonFunctions.destroyProgressBar();
                }

            }
        }.execute();


    }


    /**
     * Opens the chooser for the first free slot in the strip, walking the children in order. Each
     * child must be a LinearLayout whose child 0 is the ImageView and child 1 the DELETE label, as
     * both slot builders make them.
     */
    public void takeMoreImages() {
        int childcount = layout.getChildCount();
        int cnt = 0;
        for (int i = 0; i < childcount; i++) {
            LinearLayout innerLayout = new LinearLayout(this);
            View v = layout.getChildAt(i);
            ImageView imgv = new ImageView(this);
            View v1 = ((LinearLayout) v).getChildAt(0);
            String name = (String) ((ImageView) v1).getTag();

            TextView tv = new TextView(this);
            View v2 = ((LinearLayout) v).getChildAt(1);
            if (name != null && name.equals("UploadImage")) {
                cnt++;
                // Only the first free slot is used; the loop stops here.
                selectImage((ImageView) v1, (TextView) v2);
                break;
            }
        }
        // no free image slot: add one and pick into it
        if (cnt == 0) {
            // The new slot is tagged free, so the recursive call finds it and opens the chooser,
            // recursing only once.
            crerateSingleImageview(Math.max(childcount + 1, this.cnt));
            takeMoreImages();
        }


    }

    /**
     * Appends one extra slot to the image strip. cnt is set to count and then incremented, so the
     * slot's ImageView id is count + 1. takeMoreImages passes childcount + 1, or the last id given
     * (cnt) if higher, so the first extra slot gets id 6 and no slot ever reuses a live slot's id.
     * That id is the key under which its encoding is stored in ImageEncodings.
     */
    public void crerateSingleImageview(int count) {
        // Sets the last-id counter that takeMoreImages passes back in next time.
        cnt = count;
        layout = (LinearLayout) findViewById(R.id.mulImageView);
        innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(10, 10, 10, 10);
        vp.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams vpp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vpp.setMargins(5, 5, 5, 5);

        innerLayout.setLayoutParams(vpp);
        {


            innerLayout = new LinearLayout(this);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            // Container id from its own counter, separate from the slot ids below.
            innerLayout.setId(innerlayoutcounter);
            innerlayoutcounter++;

            // The ImageView and its DELETE label both take id count + 1, the key used in
            // ImageEncodings.
            ++cnt;
            final ImageView image = new ImageView(this);
            image.setId(cnt);
            image.setLayoutParams(vp);
            image.setMaxHeight(50);
            image.setMaxWidth(50);
            // Unlike the four fixed slots, this ImageView is left visible so it can be tapped at
            // once.
            image.setTag("UploadImage");

            final TextView tv = new TextView(this);
            tv.setId(cnt);
            tv.setText("DELETE");
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setVisibility(View.INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.newgreen));
            tv.setLayoutParams(vp);

            innerLayout.addView(image);
            innerLayout.addView(tv);

            layout.addView(innerLayout);

            // Delete removes the whole slot from the strip and drops its encoding; currImages is
            // left as it is.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup parent = (ViewGroup) tv.getParent();
                    layout.removeView(parent);
                    deleteUploadedImageName(image.getId());


                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chooser to replace this slot's photo and hides DELETE until a new
                    // crop result shows it again.
                    selectImage(image, tv);
                    tv.setVisibility(View.INVISIBLE);
                }
            });


        }
    }


}
