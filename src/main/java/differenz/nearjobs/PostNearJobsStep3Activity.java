/*
 * Final step of posting a job. It collects the cost, payment type and payment method on this
 * screen, merges them with values that the step 1 and step 2 activities keep in static fields, and
 * sends the whole job to the server as one JSON object. onCreate reads the stored user and device
 * ids and, when online, geocodes the step 1 address into str_latitude and str_longitude. It then
 * wires the views and prefills the amount and job id from the intent. Submitting validates the
 * amount, stamps the entry time in GMT and runs PostHouseJob on a background task. The server
 * reply decides between the invite-workers screen and a confirmation dialog that leads home.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNearJobsStep3Activity extends Activity implements OnClickListener {
    EditText et_amount;
    TextView tv_currency, explore;
    TextView tv_amountType;
    Button btn_submit;
    /**
     * Holds the server's Message text after a post; PopUpValidationDialog later forwards it
     * unchanged to the home screen.
     */
    String res = null;
    /**
     * Raw server response written by doInBackground and parsed again in onPostExecute.
     */
    String json = null;
    String str_entryDateTime = null;
    /**
     * "0" marks a new job; onCreate replaces it only when the intent carries a non-zero
     * HouseJobId.
     */
    String str_houseJobId = "0";
    JSONObject HouseJob;
    String str_UserId = null;
    String str_deviceId = null;
    GPSTracker gt;
    /**
     * Filled only by getLocationFromAddress; stays null when the device is offline or geocoding
     * fails, and is then posted as null.
     */
    String str_latitude = null;
    String str_longitude = null;

    RadioGroup rg_noOfPerson;
    RadioButton rb_paypal;
    RadioButton rb_creditCard;
    RadioButton rb_cash;

    LinearLayout lin__pay_paypal;
    LinearLayout lin__pay_cash;

    String str_amount = null;
    String str_paymentType = null;
    String str_currency = null;
    String str_paymentMethode = null;

    RelativeLayout rel_paymentType;
    Typeface tf_regular, tf_light;
    PopupWindow popupWindowOptions;
    String[] popUpContents;
    ImageView menu;
    ImageView home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_postnearjobs_step3);
		
		// Reports this screen to the analytics tracker once per creation.
		NearJobsApp.tracker().setScreenName("Post a job");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
        str_UserId = CommonFunctions.getPreference(getContext(), "UserID", "");
        str_deviceId = CommonFunctions.getPreference(PostNearJobsStep3Activity.this, Constants.deviceid, "");
        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
        gt = new GPSTracker(getApplicationContext());
        // When offline, an alert is shown and no geocoding runs, so the coordinates stay null for
        // this screen's lifetime.
        if (!CommonFunctions.isNetworkAvailable(getContext())) {
            CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
        } else
            getLocation();
        initializeComponents();
        if (getIntent() != null) {
            et_amount.setText(getIntent().getStringExtra("CostPerHour"));
            // 0 is both the default for a missing extra and the new-job value, so only a real id
            // replaces "0"; for example, an extra of 42 becomes "42".
            if (getIntent().getIntExtra("HouseJobId", 0) != 0)
                str_houseJobId = getIntent().getIntExtra("HouseJobId", 0) + "";
        }

    }

    public void initializeComponents() {

        // The header arrow acts as a back control, but it is hidden, so in practice back is
        // handled by onKeyDown.
        menu = (ImageView) findViewById(R.id.menu);
        menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
        menu.setVisibility(View.INVISIBLE);
        // Logs a back-click event, then closes this screen.
        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Post a job")
                        .setAction("Click")
                        .setLabel(getString(R.string.back_click))
                        .build());
				
                PostNearJobsStep3Activity.this.finish();
                PostNearJobsStep3Activity.this.onBackPressed();
            }
        });
        explore = (TextView) findViewById(R.id.explore);
        explore.setText(getResources().getString(R.string.postjob));
        // The home icon is hidden and made non-clickable on this step.
        home = (ImageView) findViewById(R.id.home);
        home.setClickable(false);
        home.setVisibility(View.INVISIBLE);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        et_amount = (EditText) findViewById(R.id.et_amount);
        // Tapping the payment-type row opens the options popup through onClick.
        rel_paymentType = (RelativeLayout) findViewById(R.id.rel_paymentType);
        rel_paymentType.setOnClickListener(this);

        // Shows the payment type picked in the popup; submit rejects the form while it is empty.
        tv_amountType = (TextView) findViewById(R.id.tv_amountType);
        tv_currency = (TextView) findViewById(R.id.tv_currency);


        rg_noOfPerson = (RadioGroup) findViewById(R.id.rg_noOfPerson);
        rb_paypal = (RadioButton) findViewById(R.id.rb_paypal);
        rb_creditCard = (RadioButton) findViewById(R.id.rb_creditCard);
        rb_cash = (RadioButton) findViewById(R.id.rb_cash);

        rg_noOfPerson
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb = (RadioButton) rg_noOfPerson
                                .getChildAt(checkedId);
                        // PayPal and credit card both show the PayPal panel; any other checked id,
                        // such as cash, shows the cash panel instead.
                        if (checkedId == R.id.rb_paypal) {
                            lin__pay_paypal.setVisibility(View.VISIBLE);
                            lin__pay_cash.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_creditCard) {
                            lin__pay_paypal.setVisibility(View.VISIBLE);
                            lin__pay_cash.setVisibility(View.GONE);
                        } else {
                            lin__pay_cash.setVisibility(View.VISIBLE);
                            lin__pay_paypal.setVisibility(View.GONE);
                        }

                    }
                });
        lin__pay_paypal = (LinearLayout) findViewById(R.id.lin__pay_paypal);
        lin__pay_cash = (LinearLayout) findViewById(R.id.lin__pay_cash);
        // Starting state matches the PayPal choice: PayPal panel visible, cash panel gone.
        lin__pay_paypal.setVisibility(View.VISIBLE);
        lin__pay_cash.setVisibility(View.GONE);
    }

    /**
     * Runs only when a network is available. It first sets the coordinates from the step 1
     * address; the reverse lookup of the GPS position that follows is only logged.
     */
    public void getLocation() {
        try {
            getLocationFromAddress(PostNearJobsStep3Activity.this, PostNearJobsStep1Activity.str_address);
            Geocoder geocoder = new Geocoder(PostNearJobsStep3Activity.this, Locale.ENGLISH);
            List<Address> addresses = null;
            try {
                // Asks for at most one address for the current GPS position. An empty result makes
                // get(0) throw, and the outer catch logs that.
                addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
                if (addresses != null) {
                    Log.d("Loc ", addresses.toString());
                    Address returnedAddress = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    // Joins the address lines, each followed by a newline, into one string for the
                    // log.
                    for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    String Address = strReturnedAddress.toString();
                    Log.e("Address", Address);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception o) {
            Logger.debugE("" + o);
        }
    }

    /**
     * Forward-geocodes strAddress and stores the first match's coordinates as strings in
     * str_latitude and str_longitude.
     */
    public void getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        Address location;

        try {
            // Requests up to 5 candidates but uses only the first. An empty list throws at get(0),
            // which is caught, so the previous coordinates are kept.
            address = coder.getFromLocationName(strAddress, 5);
            location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            str_latitude = String.valueOf(location.getLatitude());
            str_longitude = String.valueOf(location.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
			
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("Post a job")
						.setAction("Click")
						.setLabel(getString(R.string.post_job_btn))
						.build());
			
                // The amount, type and currency are read as displayed text and sent as strings.
                str_amount = et_amount.getText().toString();
                str_paymentType = tv_amountType.getText().toString();
                str_currency = tv_currency.getText().toString();
                // A radio button must be checked here, because its label becomes the payment
                // method.
                str_paymentMethode = ((RadioButton) findViewById(rg_noOfPerson.getCheckedRadioButtonId())).getText().toString();
                int cost = 0;
                if (str_amount.length() > 0) {
                    try {
                        // Parses only to validate: "12.75" gives cost 12 and passes, "0.5" gives 0
                        // and fails, and "abc" falls to 0 and fails. The raw text str_amount is
                        // what gets posted.
                        double value = Double.parseDouble(str_amount);
                        cost = (int) value;
                    } catch (NumberFormatException e) {
                        cost = 0;
                    }
                }
                DateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    // Formats the local time and converts it to GMT through CommonFunctions. On a
                    // ParseException the field keeps its earlier value, which is null on the first
                    // submit.
                    str_entryDateTime = CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Empty amount or payment type is checked first, then a positive whole cost, then
                // connectivity; only when all three pass is the job posted.
                if (str_amount.equals("") || str_paymentType.equals("")) {
                    CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.job_cost_error));
                } else if (cost <= 0) {
                    CommonFunctions.showAlert(getContext(), "Validation Error", "Please enter valid value for cost");

                } else {
                    if (!CommonFunctions.isNetworkAvailable(getContext())) {
                        CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
                    } else {
                        Logger.debugE("cost is : ", cost+"");
                        // Reads title, description, categories, address, people count and images
                        // from the static fields of the step 1 and step 2 activities, so those
                        // steps must have filled them earlier.
                        PostHouseJob(str_entryDateTime, str_houseJobId, str_UserId, str_deviceId, str_latitude, str_longitude, PostNearJobsStep1Activity.str_jobTitle, PostNearJobsStep1Activity.str_jobDesc, PostNearJobsStep1Activity.str_subCategory, PostNearJobsStep1Activity.str_categoryId, PostNearJobsStep1Activity.str_subCategoryId, PostNearJobsStep1Activity.str_communicateVia, PostNearJobsStep1Activity.str_address, PostNearJobsStep2Activity.str_noOfPeopleCount, PostNearJobsStep2Activity.imageArrayToSend, str_amount, str_paymentType, str_currency, str_paymentMethode);
                    }
                }
                break;

            case R.id.rel_paymentType:

                // Copies the payment-method string array into popUpContents, which popupWindow()
                // and menuAdapter read, so it must be set before popupWindow() is called.
                String[] arr = getResources().getStringArray(R.array.paymentmethod);
                List<String> options = new ArrayList<>(Arrays.asList(arr));
                popUpContents = new String[options.size()];
                options.toArray(popUpContents);
                popupWindowOptions = popupWindow();
                // Anchors the popup under the payment-type label, raised by 80 pixels.
                popupWindowOptions.showAsDropDown(tv_amountType, 0, -80);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GPS tracker's updates when the screen is destroyed and drops its reference.
        gt.stopUsingGPS();
        gt = null;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key logs an analytics event and closes this screen; other keys go straight to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
					.setCategory("Post a job")
					.setAction("Click")
					.setLabel(getString(R.string.back_click))
					.build());
			
            finish();
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    private Context getContext() {
        return this;
    }

    /**
     * Builds a focusable popup holding a white ListView of popUpContents, sized to half the
     * display width. For example, a 1080-pixel-wide display gives a 540-pixel popup.
     */
    public PopupWindow popupWindow() {
        PopupWindow popupWindow = new PopupWindow(getContext());
        ListView listView = new ListView(getContext());
        listView.setAdapter(menuAdapter(popUpContents));
        listView.setPadding(10, 0, 10, 0);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        listView.setLayoutParams(params);
        listView.setBackgroundColor(Color.WHITE);
        popupWindow.setFocusable(true);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        double d = 0.5;
        popupWindow.setWidth((int) (width * d));
        // Shows the popup centered, shifted 50 pixels right of the label, before its height and
        // content view are set; the caller then shows it again as a dropdown.
        popupWindow.showAtLocation(tv_amountType, Gravity.CENTER, 50, 0);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Each row is a fresh styled TextView; tapping a row copies its text into tv_amountType.
     */
    private ArrayAdapter<String> menuAdapter(String[] opsArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, opsArray) {

            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // Shows only the text before the first "::"; for example, "Per hour::1" is
                // displayed as "Per hour", and an entry without "::" is shown whole.
                String text = this.getItem(position).split("::")[0];
                TextView listItem = new TextView(getContext());
                listItem.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                listItem.setText(text);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(params);
                listItem.setTextSize(15);
                listItem.setBackground(getResources().getDrawable(R.drawable.slidermenu_bg));
                listItem.setTypeface(tf_regular);
                listItem.setPadding(5, 15, 5, 15);
                listItem.setTextColor(getResources().getColor(R.color.black));
                listItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_amountType.setText(listItem.getText().toString());
                        // Closes the popup through the field that onClick assigned when it opened
                        // the popup.
                        popupWindowOptions.dismiss();
                    }
                });

                return listItem;
            }
        };

        return adapter;
    }

////////////////////////////////////////////////////Post job to server/////////////////////////////////////////////

    private void PostHouseJob(
            final String str_entryDateTime, final String str_houseJobId, final String str_UserId, final String str_deviceId, final String str_latitude, final String str_longitude, final String str_jobTitle, final String str_jobDesc, final String str_subCategory, final String str_categoryId, final String str_subCategoryId, final String str_communicateVia, final String str_address, final String str_noOfPeopleCount, final ArrayList<String> imageArrayToSend, final String str_amount, final String str_paymentType, final String str_currency, final String str_paymentMethode) {


        // The progress bar opens on the UI thread, the HTTP post runs in doInBackground, and
        // onPostExecute handles the reply back on the UI thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {

                CommonFunctions.createProgressBar(getContext(),"", R.style.ProThemeOrange);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                String serverurl = NearJobsConfig.SERVICE_URL + "InsertHouseJobWithMultipleImages_New";
                JSONObject Obj = new JSONObject();
                // The job fields are nested under a single "HouseJob" key in the request body.
                HouseJob = new JSONObject();
                // Turns the step 2 image list into a JSON array placed under "Images".
                JSONArray imagesArray = new JSONArray(imageArrayToSend);
                try {
                    Obj.put("EntryDateTime", str_entryDateTime);
                    Obj.put("HouseJobID", str_houseJobId);
                    Obj.put("UserId", str_UserId);
                    Obj.put("DeviceUDID", str_deviceId);
                    Obj.put("Latitude", str_latitude);
                    Obj.put("Longitude", str_longitude);
                    Obj.put("JobTitle", str_jobTitle);
                    Obj.put("Description", str_jobDesc);
                    Obj.put("Category", str_subCategory);
                    Obj.put("CategoryID", str_categoryId);
                    Obj.put("SubCategoryID", str_subCategoryId);
                    Obj.put("CommunicateVia", str_communicateVia);
                    Obj.put("Address", str_address);
                    Obj.put("NoOfPeople", str_noOfPeopleCount);
                    Obj.put("Images", imagesArray);
                    Obj.put("Amount", str_amount);
                    Obj.put("PaymentType", str_paymentType);
                    Obj.put("Currency", str_currency);
                    Obj.put("PaymentMethod", str_paymentMethode);
                    HouseJob.put("HouseJob", Obj);
                    Log.e("json ", HouseJob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The response is stored in the json field, and onPostExecute parses that field
                // rather than its result argument; both hold the same string.
                json = CommonFunctions.postJSON(serverurl, HouseJob);
                Log.e("Response", json);
                return json;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject jsonn = new JSONObject(json);
                    res = jsonn.getString("Message");
                    // On success the message is "<houseJobId>_<number of workers>"
                    String[] messageArray = res.split("_");
                    Log.e("Result ", res);
                    // The literal "failed" is the server's error signal.
                    if (res.equals("failed")) {
                        CommonFunctions.showAlert(getContext(), "Result", "Error While inserting house job");

                    } else {
                        // For a reply of "123_4", the job id is "123" and there are 4 workers, so
                        // the invite screen opens. A reply without "_" makes messageArray[1]
                        // throw, and the catch shows the error alert.
                        String str_houseJobId = messageArray[0];
                        String str_noOfWorker = messageArray[1];
                        int int_noOfWorker = Integer.parseInt(str_noOfWorker);
                        if (int_noOfWorker > 0) {
                            Intent i = new Intent(getContext(), InviteWorkersActivity.class);
                            i.putExtra("houseJobId", str_houseJobId);
                            startActivity(i);
                            finish();
                        } else {
                            // A zero or negative worker count still counts as a successful post,
                            // so the user gets a confirmation instead of the invite screen.
                            PopUpValidationDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showAlert(getContext(), "Result", "Error While inserting house job");
                } finally {
                	// Runs on every path, so the progress bar is always removed once the reply is
                	// handled.
                	CommonFunctions.destroyProgressBar();
                }

            }
        }.execute();
    }

    /**
     * Confirms the post; pressing Ok opens HomeActivity with the whole server message in
     * "houseJobId" (for example "123_0") and closes this screen.
     */
    private void PopUpValidationDialog() {

        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                getContext());
        myAlertDialog.setTitle("Result");
        myAlertDialog
                .setMessage("Your job was posted successfully");
        myAlertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent i = new Intent(getContext(), HomeActivity.class);
                        i.putExtra("houseJobId", res);
                        startActivity(i);
                        finish();
                    }
                });
        myAlertDialog.show();
    }

}
