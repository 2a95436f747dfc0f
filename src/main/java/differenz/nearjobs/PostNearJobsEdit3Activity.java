/*
 * Third step of posting or editing a near-job. It shows the amount, the payment type and the
 * payment method, and it saves the user's edits back into the static fields of
 * PostNearJobsEdit1Activity, which all steps share. The screen is filled from those fields in
 * onCreate, and the device position is written into them. The submit button validates the fields
 * and passes them all to PostHouseJob. That method posts one JSON object from an AsyncTask and
 * reads a "Message" reply. The reply opens InviteWorkersActivity or shows a success dialog that
 * leads to HomeActivity.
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
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * The view fields are bound once in initializeComponents. The fields res and json are written by
 * the posting task and read later on the UI thread.
 */
@SuppressWarnings("ALL")
public class PostNearJobsEdit3Activity extends Activity implements View.OnClickListener {

    /**
     * Created in onCreate before getLocation reads it, and stopped and cleared in onDestroy.
     */
    GPSTracker gt;
    TextView explore, tv_currency, tv_amountType;
    ImageView menu, home;
    Typeface tf_regular, tf_light;
    /**
     * Rebuilt on each tap of the payment type row, just before popupWindow() hands it to
     * menuAdapter.
     */
    String[] popUpContents;
    PopupWindow popupWindowOptions;
    Button btn_submit;
    EditText et_amount;
    RelativeLayout rel_paymentType;
    RadioGroup rg_noOfPerson;
    RadioButton rb_paypal, rb_creditCard, rb_cash;
    LinearLayout lin__pay_paypal, lin__pay_cash;
    /**
     * json holds the raw server reply. res holds its "Message" value, which PopUpValidationDialog
     * also passes on.
     */
    String res = null,json = null;
    /**
     * Request body, rebuilt on each post as {"HouseJob": {...fields...}}.
     */
    JSONObject HouseJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_postnearjobs_step3);

        // The screen view hit is sent on every onCreate, including when the activity is recreated.
        NearJobsApp.tracker().setScreenName("Post a job");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

        // The user and device ids are copied into the shared statics, so PostHouseJob reads them
        // from the same place as the earlier steps' values.
        PostNearJobsEdit1Activity.str_UserId = CommonFunctions.getPreference(getContext(), "UserID", "");
        PostNearJobsEdit1Activity.str_deviceId = CommonFunctions.getPreference(PostNearJobsEdit3Activity.this, Constants.deviceid, "");

        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");

        gt = new GPSTracker(getApplicationContext());

        //Check for internet connection
        if (!CommonFunctions.isNetworkAvailable(PostNearJobsEdit3Activity.this)) {
            // Only a warning: setup goes on, and the network is checked again on submit.
            CommonFunctions.showAlert(PostNearJobsEdit3Activity.this, "Connection error", "Please connect the device with internet");
        }
        initializeComponents();
        // Overwrites the shared latitude and longitude with the tracker's current reading, so the
        // job is posted with the position taken when this screen opened.
        getLocation();

    }

    public void initializeComponents() {

        menu = (ImageView) findViewById(R.id.menu);
        menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
        menu.setVisibility(View.INVISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job").setAction("Click").setLabel(getString(R.string.back_click)).build());
                // Logs the back tap, then closes this step and returns to the previous one.
                finish();
                onBackPressed();
            }
        });

        explore = (TextView) findViewById(R.id.explore);
        explore.setText(getResources().getString(R.string.postjob));
        home = (ImageView) findViewById(R.id.home);
        home.setClickable(false);
        home.setVisibility(View.INVISIBLE);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        et_amount = (EditText) findViewById(R.id.et_amount);
        // Trailing ".0" is stripped: "100" becomes "100.0", shown as "100". "12.5" stays "12.5".
        // Text that is not a number, such as "." left by a rejected submit, is shown as it is; a
        // null str_amount still throws during onCreate.
        String value = PostNearJobsEdit1Activity.str_amount;
        try {
            value =""+(new Float(PostNearJobsEdit1Activity.str_amount).toString().replaceAll("\\.?0*$", ""));
        } catch (NumberFormatException e) {
        }
        et_amount.setText("" + value);

        rel_paymentType = (RelativeLayout) findViewById(R.id.rel_paymentType);
        rel_paymentType.setOnClickListener(this);

        tv_amountType = (TextView) findViewById(R.id.tv_amountType);
        // String concatenation turns a null payment type into the text "null".
        tv_amountType.setText("" + PostNearJobsEdit1Activity.str_paymentType);

        tv_currency = (TextView) findViewById(R.id.tv_currency);

        rg_noOfPerson = (RadioGroup) findViewById(R.id.rg_noOfPerson);
        rb_paypal = (RadioButton) findViewById(R.id.rb_paypal);
        rb_creditCard = (RadioButton) findViewById(R.id.rb_creditCard);
        rb_cash = (RadioButton) findViewById(R.id.rb_cash);
        lin__pay_paypal = (LinearLayout) findViewById(R.id.lin__pay_paypal);
        lin__pay_cash = (LinearLayout) findViewById(R.id.lin__pay_cash);


        // Default panel state before the listener is attached; the preselection below sets the
        // final state.
        lin__pay_paypal.setVisibility(View.VISIBLE);
        lin__pay_cash.setVisibility(View.GONE);

        // PayPal and credit card both show the PayPal panel. Any other checked id, cash included,
        // shows the cash panel.
        rg_noOfPerson.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) rg_noOfPerson.getChildAt(checkedId);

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

        // Restores the saved choice by exact label text, "Paypal" or "Credit card"; any other text
        // selects cash. A null saved method throws here. setChecked also fires the listener above,
        // so the explicit visibility calls give the same result.
        if (PostNearJobsEdit1Activity.str_paymentMethode.equals("Paypal")) {
            rb_paypal.setChecked(true);
            lin__pay_paypal.setVisibility(View.VISIBLE);
            lin__pay_cash.setVisibility(View.GONE);
        } else if (PostNearJobsEdit1Activity.str_paymentMethode.equals("Credit card")) {
            rb_creditCard.setChecked(true);
            lin__pay_paypal.setVisibility(View.VISIBLE);
            lin__pay_cash.setVisibility(View.GONE);
        } else {
            rb_cash.setChecked(true);
            lin__pay_cash.setVisibility(View.VISIBLE);
            lin__pay_paypal.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the tracker coordinates into the shared statics, then reverse-geocodes at most one
     * address only to log it; no address text is stored. Any failure is caught and logged, so the
     * screen still opens without a location.
     */
    public void getLocation() {
        try {
            PostNearJobsEdit1Activity.str_latitude = String.valueOf(gt.getLatitude());
            PostNearJobsEdit1Activity.str_longitude = String.valueOf(gt.getLongitude());

            Geocoder geocoder = new Geocoder(PostNearJobsEdit3Activity.this, Locale.ENGLISH);
            try {
                List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);

                if (addresses != null) {
                    Log.d("Loc ", addresses.toString());
                    Address returnedAddress = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder("");

                    for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                    }
                    String Address1 = strReturnedAddress.toString();
                    Log.e("Address", Address1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.debugE("" + e);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the payment type row and the submit button are wired to this listener.
        switch (v.getId()) {
            case R.id.rel_paymentType:
                // The options come from the paymentmethod string array. They are copied into
                // popUpContents because popupWindow() reads that field, not a parameter.
                String[] arr = getResources().getStringArray(R.array.paymentmethod);
                List<String> options = new ArrayList<String>(Arrays.asList(arr));
                popUpContents = new String[options.size()];
                options.toArray(popUpContents);
                popupWindowOptions = popupWindow();
                popupWindowOptions.showAsDropDown(tv_amountType, 0, -80);
                break;

            case R.id.btn_submit:

                NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job").setAction("Click").setLabel(getString(R.string.post_job_btn)).build());

                // Form values are written back to the statics before validation, so they survive a
                // rejected submit and refill the form if the screen is reopened.
                PostNearJobsEdit1Activity.str_amount = et_amount.getText().toString();
                PostNearJobsEdit1Activity.str_paymentType = tv_amountType.getText().toString();
                PostNearJobsEdit1Activity.str_currency = tv_currency.getText().toString();

                // The checked button's label becomes the stored method, and initializeComponents
                // matches that same text. Changing the labels changes which option is restored.
                RadioButton radioSexButton = (RadioButton) findViewById(rg_noOfPerson.getCheckedRadioButtonId());
                PostNearJobsEdit1Activity.str_paymentMethode = radioSexButton.getText().toString();

                // Only the integer part counts. "12.9" gives 12 and passes. "0.5" gives 0 and is
                // rejected by cost <= 0. Text that is not a number also gives 0.
                int cost = 0;
                if (PostNearJobsEdit1Activity.str_amount.length() > 0) {
                    try {
                        double value = Double.parseDouble(PostNearJobsEdit1Activity.str_amount);
                        cost = (int) value;
                    } catch (NumberFormatException e) {
                        cost = 0;
                    }
                }

                // Local time is formatted, then converted to GMT by CommonFunctions. On
                // ParseException the previous str_entryDateTime value is kept.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date datee = new Date();
                try {
                    PostNearJobsEdit1Activity.str_entryDateTime = CommonFunctions.convertLocaltoGMT(df.format(datee).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The checks run in order: an empty amount or payment type first, then a
                // non-positive cost, then the network. Only when all pass is the job posted.
                if(PostNearJobsEdit1Activity.str_amount.equals("") || PostNearJobsEdit1Activity.str_paymentType.equals("") ){
                    CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.job_cost_error));
                } else if (cost <= 0) {
                    CommonFunctions.showAlert(getContext(), "Validation Error", "Please enter valid value for cost");
                } else {
                    //Check for internet connection
                    if (!CommonFunctions.isNetworkAvailable(getContext())) {
                        CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
                    } else {
                        // Every field is read from the shared statics, including the values set by
                        // earlier steps and by getLocation.
                        PostHouseJob(PostNearJobsEdit1Activity.str_entryDateTime, PostNearJobsEdit1Activity.str_houseJobId, PostNearJobsEdit1Activity.str_UserId, PostNearJobsEdit1Activity.str_deviceId, PostNearJobsEdit1Activity.str_latitude, PostNearJobsEdit1Activity.str_longitude, PostNearJobsEdit1Activity.str_jobTitle, PostNearJobsEdit1Activity.str_jobDesc, PostNearJobsEdit1Activity.str_subCategory, PostNearJobsEdit1Activity.str_categoryId, PostNearJobsEdit1Activity.str_subCategoryId, PostNearJobsEdit1Activity.str_communicateVia, PostNearJobsEdit1Activity.str_address, PostNearJobsEdit1Activity.str_noOfPeopleCount, PostNearJobsEdit1Activity.imageArrayToSend, PostNearJobsEdit1Activity.str_amount, PostNearJobsEdit1Activity.str_paymentType, PostNearJobsEdit1Activity.str_currency, PostNearJobsEdit1Activity.str_paymentMethode);
                    }
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the screen is destroyed. gt is then cleared, so nothing may
        // use it afterwards.
        gt.stopUsingGPS();
        gt = null;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same tracking event as the arrow button before closing the step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job").setAction("Click").setLabel(getString(R.string.back_click)).build());
            finish();
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);

    }


    private Context getContext() {
        return this;
    }

    /**
     * Builds a popup holding a white ListView of popUpContents. Its width is half the display
     * width, so 1080 px gives 540 px. The caller stores the result in popupWindowOptions, which
     * the row clicks dismiss.
     */
    public PopupWindow popupWindow() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getContext());

        // the drop down list is a list view

        ListView listView = new ListView(getContext());


        listView.setAdapter(menuAdapter(popUpContents));
        // set our adapter and pass our pop up window contents

        listView.setPadding(10, 0, 10, 0);
        ViewGroup.LayoutParams params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(Color.WHITE);

        // some other visual settings
        popupWindow.setFocusable(true);
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated

        int dpWidthInPx = (int) (width * 0.5);
        popupWindow.setWidth(dpWidthInPx);
        popupWindow.showAtLocation(tv_amountType, Gravity.CENTER, 50, 0);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // set the list view as pop up window content
        popupWindow.setContentView(listView);

        return popupWindow;
    }

    /**
     * Each row is a new styled TextView, and convertView is not reused. Clicking a row copies its
     * text into tv_amountType and dismisses popupWindowOptions.
     */
    private ArrayAdapter<String> menuAdapter(String[] opsArray) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, opsArray) {

            @SuppressLint("NewApi")
            public View getView(final int position, View convertView, ViewGroup parent) {

                String text = getItem(position);

                // Only the text before "::" is shown: "Hourly::x" shows "Hourly". An item without
                // "::" is shown whole.
                text = text.split("::")[0];

                TextView listItem = new TextView(getContext());

                listItem.setBackgroundColor(getContext().getResources().getColor(R.color.white));


                listItem.setText(text);
                listItem.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                listItem.setTextSize(15);
                listItem.setBackground(getResources().getDrawable(R.drawable.slidermenu_bg));
                listItem.setTypeface(tf_regular);
                listItem.setPadding(5, (int) 15, 5, (int) 15);
                listItem.setTextColor(getResources().getColor(R.color.black));
                final TextView finalListItem = listItem;
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_amountType.setText(finalListItem.getText().toString());
                        // popupWindowOptions is assigned in onClick once popupWindow() returns.
                        // Row clicks come after that, so the field already points at this popup.
                        popupWindowOptions.dismiss();
                    }
                });

                return listItem;
            }
        };

        return adapter;

    }


    /**
     * Shows a progress bar, builds and posts the JSON in the background, then handles the reply on
     * the UI thread. The progress bar is removed in the finally block of onPostExecute.
     */
    private void PostHouseJob(final String EntryDateTime, final String HouseJobID, final String UserId, final String DeviceUDID, final String Latitude, final String Longitude, final String JobTitle,
                              final String Description, final String SubCategory, final String CategoryID, final String SubCategoryID, final String CommunicateVia, final String Address, final String NoOfPeople,
                              final ArrayList<String> Images, final String Amount, final String PaymentType, final String Currency, final String PaymentMethod) {
        new AsyncTask<String, String, String>() {

            protected void onPreExecute() {
                CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // The endpoint name is appended to the configured service base URL.
                String serverurl = NearJobsConfig.SERVICE_URL + "InsertHouseJobWithMultipleImages_New";
                JSONObject Obj = new JSONObject();

                HouseJob = new JSONObject();
                try {

                    // Create json obj for image
                    JSONArray imagesArray = new JSONArray(Images);

                    for (int m = 0; m < imagesArray.length(); m++) {
                        Log.e("imagesArray " + m, imagesArray.getString(m));
                    }
                    Obj.put("EntryDateTime", EntryDateTime);
                    Obj.put("HouseJobID", HouseJobID);
                    Obj.put("UserId", UserId);
                    Obj.put("DeviceUDID", DeviceUDID);
                    Obj.put("Latitude", Latitude);
                    Obj.put("Longitude", Longitude);
                    Obj.put("JobTitle", JobTitle);
                    Obj.put("Description", Description);
                    Obj.put("Category", SubCategory);
                    Obj.put("CategoryID", CategoryID);
                    Obj.put("SubCategoryID", SubCategoryID);
                    Obj.put("CommunicateVia", CommunicateVia);
                    Obj.put("Address", Address);
                    Obj.put("NoOfPeople", NoOfPeople);
                    Obj.put("Images", imagesArray);
                    Obj.put("Amount", Amount);
                    Obj.put("PaymentType", PaymentType);
                    Obj.put("Currency", Currency);
                    Obj.put("PaymentMethod", PaymentMethod);

                    HouseJob.put("HouseJob", Obj);
                    Log.e("json ", HouseJob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reply is kept in the json field, and onPostExecute parses that field, which
                // holds the same value as its result argument.
                json = CommonFunctions.postJSON(serverurl, HouseJob);
                Log.i("json ", json);
                return json;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // "Message" is either "failed" or "<jobId>_<workerCount>". For example, "57_3"
                    // opens the invite screen for job 57, and "57_0" shows the success dialog. A
                    // reply with a missing part or a non-numeric count throws and lands in the
                    // catch alert.
                    JSONObject jsonn = new JSONObject(json);
                    res = jsonn.getString("Message");
                    String[] messageArray = res.split("_");
                    Log.e("Result ", res);
                    if (res.equals("failed")) {
                        CommonFunctions.showAlert(getContext(), "Result", "Error While inserting house job");
                    } else {
                        // The selected images are cleared only after a successful post, so a
                        // failed post keeps them for a retry.
                        PostNearJobsEdit1Activity.imageArrayToSend = new ArrayList<String>();
                        String str_houseJobId = messageArray[0];
                        String str_noOfWorker = messageArray[1];

                        int int_noOfWorker = Integer.parseInt(str_noOfWorker);

                        if (int_noOfWorker > 0) {

                            Intent i = new Intent(getContext(), InviteWorkersActivity.class);
                            i.putExtra("houseJobId", str_houseJobId);
                            startActivity(i);
                            finish();
                        } else {
                            PopUpValidationDialog();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showAlert(getContext(), "Result", "Error While inserting house job");
                } finally {
                    // Runs on every path through onPostExecute, so the progress bar is always
                    // closed.
                    CommonFunctions.destroyProgressBar();
                }
            }

        }.execute();
    }

    /**
     * OK opens HomeActivity and closes this screen. The "houseJobId" extra carries the whole
     * message string, for example "57_0", not only the id.
     */
    private void PopUpValidationDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getContext());
        myAlertDialog.setTitle("Result");
        myAlertDialog.setMessage("Your job was posted successfully");
        myAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                Intent i = new Intent(getContext(), HomeActivity.class);
                i.putExtra("houseJobId",res);
                startActivity(i);
                finish();
            }
        });
        myAlertDialog.show();
    }

}
