/*
 * Lets the user edit an existing job posting as the first of two steps: it loads the job by id
 * from the web service, fills the form, offers category and subcategory popups backed by further
 * service calls, and after validation starts PostNearJobsEdit2Activity. onCreate reads the job id
 * extra and the stored user and device ids, reverse-geocodes the GPS position when online, then
 * starts GetJobDescription. When that task parses its response, it starts GetCategoryAsyncTask,
 * and picking a category starts GetSubCategoryAsyncTask. The tasks and the next button write
 * public static lists and job fields, so these values outlive this instance and any class can read
 * them. getLocation must run before GetJobDescription because the detail URL carries the
 * coordinates it sets.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch serves the category rows, the location button and the next button,
 * because the activity registers itself as their click listener.
 */
@SuppressWarnings("deprecation")
public class PostNearJobsEdit1Activity extends Activity implements View.OnClickListener {
	Intent intent;
	RadioGroup rg_noOfPerson;
	RadioButton rb_noOfPerson1, rb_noOfPerson2;
	EditText et_addressOfTask, et_jobDesc, et_jobTitle;
	LinearLayout lin_addressOfTask;
	RelativeLayout rel_category, rel_subCategory;
	TextView tv_category, tv_subCategory;
	Button btn_nextpage1, btn_location;
	Typeface tf_regular, tf_light;
	/**
	 * Created in onCreate and stopped and released in onDestroy.
	 */
	GPSTracker gt;
	/**
	 * Both popups are built once in onCreate, and their list adapters are given the static
	 * category lists that the async tasks later clear and refill.
	 */
	PopupWindow popupCategory, popupSubCategory;
	/**
	 * Set by getFromLocation to the first geocoder match for the address it checks.
	 */
	double newlatitude = 0, newlongtitude = 0;
	/**
	 * Filled by GetCategoryAsyncTask and GetSubCategoryAsyncTask. Each task clears its list before
	 * parsing, so a failed response leaves that list empty.
	 */
	public static ArrayList<ModelCategory> categoryArrayList = new ArrayList<>();
	public static ArrayList<ModelCategory> subCategoryArrayList = new ArrayList<>();
	/**
	 * Ids of the chosen category and subcategory, taken from the loaded job or a popup pick. An
	 * empty string means nothing is chosen, and the next button rejects that.
	 */
	String selectedCategoryId = "", selectedSubCategoryId = "";
	/**
	 * Job values shared as public statics. GetJobDescription fills them from the service response,
	 * and the next button overwrites the text fields with the current form contents.
	 */
	public static String str_jobTitle = null, str_jobDesc = null, str_category = null, str_subCategory = null, str_categoryId = null, str_subCategoryId = null;
	/**
	 * str_latitude and str_longitude hold coordinates as text. getLocation, getLocationFromAddress
	 * and onActivityResult set them. onCreate replaces str_houseJobId with the intent extra.
	 */
	public static String str_address = null, str_communicateVia = null, str_noOfPeopleCount = null, str_JobPlaceImage = null, str_entryDateTime = null, str_houseJobId = "0", str_UserId = null, str_deviceId = null, str_latitude = null, str_longitude = null;
	public static String str_amount = null, str_paymentType = null, str_currency = null, str_paymentMethode = null;
	public static ArrayList<String> imageArrayToSend = new ArrayList<>();
	/**
	 * Reverse-geocoded text of the current GPS position, with each address line followed by "\n".
	 * It is used as the address when the job is not In-Person, and it stays null if getLocation
	 * never set it.
	 */
	String Address;
	boolean flag_subCategory = true;
	ImageView menu, home;
	TextView explore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView, or the window feature call is
		// rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_postnearjobs_step1);
		// Tracker
		NearJobsApp.tracker().setScreenName("My job edit");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");

		intent = getIntent();

		// The job id arrives as the "houseJobId" extra. It is later placed in the detail URL and
		// passed on as the HouseJobId extra.
		str_houseJobId = intent.getStringExtra("houseJobId");
		// Both ids default to "" when nothing is stored in preferences.
		str_UserId = CommonFunctions.getPreference(PostNearJobsEdit1Activity.this, "UserID", "");
		str_deviceId = CommonFunctions.getPreference(PostNearJobsEdit1Activity.this, Constants.deviceid, "");

		Log.e("str_houseJobId", str_houseJobId);
		Log.e("str_UserId", str_UserId);
		Log.e("str_deviceId", str_deviceId);

		gt = new GPSTracker(getApplicationContext());
		if (!CommonFunctions.isNetworkAvailable(getContext())) {
			CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
		} else {
			// Runs before GetJobDescription starts, so str_latitude and str_longitude are set when
			// the detail URL is built.
			getLocation();
		}

		if (!CommonFunctions.isNetworkAvailable(getContext())) {
			CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
		} else {
			// onPostExecute runs on the main thread after onCreate returns, so the views looked up
			// in initializeComponents exist by the time the task fills them.
			new GetJobDescription().execute();
		}

		// The popups are built before the views are looked up. Their click handlers touch
		// tv_category and tv_subCategory only when an item is picked, and those views are assigned
		// by then.
		popupCategory = popupWindowCategory();
		popupSubCategory = popupWindowSubCategory();

		initializeComponents();
	}

	public void initializeComponents() {
		menu = (ImageView) findViewById(R.id.menu);

		// The menu icon is swapped to a right arrow but hidden. Its click handler stays attached
		// and would log a back click and end the activity.
		menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		menu.setVisibility(View.INVISIBLE);

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tracker
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job", "Click").setLabel(getString(R.string.back_click)).build());
				finish();
				onBackPressed();
			}
		});

		// ###################################Set Activity Header Bar
		// Details#########################################
		explore = (TextView) findViewById(R.id.explore);
		// Sets the header title to the post-job text and hides the home icon so that it cannot be
		// tapped.
		explore.setText(getResources().getString(R.string.postjob));
		home = (ImageView) findViewById(R.id.home);
		home.setClickable(false);
		home.setVisibility(View.INVISIBLE);

		// ###################################Set Activity Header Bar
		// Details#########################################

		btn_nextpage1 = (Button) findViewById(R.id.btn_nextpage1);
		btn_nextpage1.setOnClickListener(this);

		btn_location = (Button) findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);

		et_jobTitle = (EditText) findViewById(R.id.et_jobTitle);
		et_jobDesc = (EditText) findViewById(R.id.et_jobDesc);

		rel_category = (RelativeLayout) findViewById(R.id.rel_category);
		rel_category.setOnClickListener(this);

		rel_subCategory = (RelativeLayout) findViewById(R.id.rel_subCategory);
		rel_subCategory.setOnClickListener(this);

		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_subCategory = (TextView) findViewById(R.id.tv_subCategory);

		rg_noOfPerson = (RadioGroup) findViewById(R.id.rg_noOfPerson);
		rb_noOfPerson1 = (RadioButton) findViewById(R.id.rb_noOfPerson1);
		rb_noOfPerson2 = (RadioButton) findViewById(R.id.rb_noOfPerson2);

		// The group listener is registered before lin_addressOfTask is looked up below. This works
		// because it first fires later, for example when GetJobDescription checks a button.
		rg_noOfPerson.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton btn = (RadioButton) rg_noOfPerson.getChildAt(checkedId);
				// The first button shows the address input, and any other checked id hides it.
				if (checkedId == R.id.rb_noOfPerson1) {
					lin_addressOfTask.setVisibility(View.VISIBLE);
				} else {
					lin_addressOfTask.setVisibility(View.GONE);
				}
			}
		});

		lin_addressOfTask = (LinearLayout) findViewById(R.id.lin_addressOfTask);
		et_addressOfTask = (EditText) findViewById(R.id.et_addressOfTask);

	}

	@Override
	public void onClick(View v) {
		RadioButton rb = null;
		switch (v.getId()) {
		case R.id.rel_category:
			// Drops the popup below the tapped row, shifted 17 pixels left and 20 pixels down.
			popupCategory.showAsDropDown(v, -17, 20);
			break;

		case R.id.rel_subCategory:
			popupSubCategory.showAsDropDown(v, -17, 20);
			break;

		// Checks that the typed address geocodes to a non-zero point, then opens the map picker
		// with request code 1234, which onActivityResult handles.
		case R.id.btn_location:
			if (!getFromLocation(et_addressOfTask.getText().toString())) {
				CommonFunctions.showAlert(getContext(), "Validation Error", "Please fill proper address we are not getting your Loacation.");
			} else {
				// Runs before the intent is built so that its Latitude and Longitude extras carry
				// the geocoded point. If geocoding throws, the previous coordinates are sent.
				getLocationFromAddress(this, et_addressOfTask.getText().toString());
				startActivityForResult(new Intent(this, SetLocationActivity.class).putExtra("IsPostJobActivity", true).putExtra("Latitude", str_latitude).putExtra("Longitude", str_longitude), 1234);
			}
			break;

		// Copies the form into the static fields, then validates in this order: title,
		// description, description length, category ids, person choice, and address.
		case R.id.btn_nextpage1:
			// Tracker
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job", "Click").setLabel(getString(R.string.post_job_btn)).build());
			str_jobTitle = et_jobTitle.getText().toString();
			str_jobDesc = et_jobDesc.getText().toString();
			str_category = tv_category.getText().toString();
			str_subCategory = tv_subCategory.getText().toString();
			str_categoryId = selectedCategoryId;
			str_subCategoryId = selectedSubCategoryId;

			if (str_jobTitle.equals("")) {
				CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.job_title_error));
			} else if ((et_jobDesc.getText().toString().length() == 0) || (et_jobDesc.getText().toString().equals("")) || (et_jobDesc.getText().toString() == null)) {
				CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.post_job_error));
			} else if (str_jobDesc.replace(" ", "").length() < 50) {
				CommonFunctions.showAlert(getContext(), "Validation Error", "Please describe your job with not less than 50 characters. Be descriptive.");
			} else if (str_subCategory.equals("") || str_categoryId.equals("") || str_subCategoryId.equals("")) {
				CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.job_catagory_error));
			} else if ((!rb_noOfPerson1.isChecked()) && (!rb_noOfPerson2.isChecked())) {
				CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.job_type_error));
			} else {

				// The previous branch already rejected the case where neither button is checked,
				// so one of them is checked here.
				if (rb_noOfPerson1.isChecked() || rb_noOfPerson2.isChecked()) {
					int radioButtonID = rg_noOfPerson.getCheckedRadioButtonId();
					rb = (RadioButton) findViewById(radioButtonID);
					// The mode is the checked button's label text, so the layout label must read
					// exactly "In-Person" for the typed address to be used.
					str_communicateVia = rb.getText().toString();

					if (str_communicateVia.equals("In-Person")) {
						str_address = et_addressOfTask.getText().toString();
					} else {
						// For the other mode, the GPS-derived address is used, or "" if
						// getLocation never produced one.
						str_address = Address != null ? Address : "";
					}
				}
				// When online, the address must be non-empty and geocodable before moving on. When
				// offline, the In-Person mode stops with an alert, while the other mode moves on
				// without any geocoding.
				if (CommonFunctions.isNetworkAvailable(getContext())) {
					if (str_address.equalsIgnoreCase("")) {
						CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.post_job_error));
					} else if (!getFromLocation(str_address)) {
						CommonFunctions.showAlert(getContext(), "Validation Error", "Please fill proper address we are not getting your Loacation.");
					} else {
						Log.e("desc", str_jobDesc);
						Intent intent = new Intent(getContext(), PostNearJobsEdit2Activity.class);
						// Extras are added only for non-empty values loaded by GetJobDescription,
						// so editing keeps the worker count, rate and image for the second step.
						if (!str_noOfPeopleCount.isEmpty()) {
							intent.putExtra("NumberOfWorkers", str_noOfPeopleCount);
						}
						if (!str_amount.isEmpty()) {
							intent.putExtra("CostPerHour", str_amount);
						}
						if (!str_JobPlaceImage.isEmpty()) {
							intent.putExtra("JobPlaceImage", str_JobPlaceImage);
						}
						if ((!str_houseJobId.isEmpty()) && str_houseJobId != null) {
							// Sent as an Integer, so the id text must be a valid int. For example,
							// "42" becomes 42, while "abc" throws NumberFormatException.
							intent.putExtra("HouseJobId", Integer.valueOf(str_houseJobId));
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				} else {
					// Offline handling: In-Person jobs need a network to geocode the typed
					// address, so they show either the empty-address error or the connection
					// alert.
					if (str_communicateVia.equals("In-Person")) {
						if (str_address.equalsIgnoreCase("")) {
							CommonFunctions.showAlert(getContext(), "Validation Error", getString(R.string.post_job_error));
						} else {
							CommonFunctions.showAlert(getContext(), "Connection error", "Please connect the device with internet");
						}
					} else {
						Log.e("desc", str_jobDesc);
						Intent intent = new Intent(getContext(), PostNearJobsEdit2Activity.class);
						if (!str_noOfPeopleCount.isEmpty()) {
							intent.putExtra("NumberOfWorkers", str_noOfPeopleCount);
						}
						if (!str_amount.isEmpty()) {
							intent.putExtra("CostPerHour", str_amount);
						}
						if (!str_JobPlaceImage.isEmpty()) {
							intent.putExtra("JobPlaceImage", str_JobPlaceImage);
						}
						if ((!str_houseJobId.isEmpty()) && str_houseJobId != null) {
							intent.putExtra("HouseJobId", Integer.valueOf(str_houseJobId));
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			}
			break;
		}
	}

	/**
	 * Forward-geocodes the text, asks for up to 5 matches and keeps the first. An empty result
	 * makes get(0) throw, and the catch leaves str_latitude and str_longitude unchanged.
	 */
	public void getLocationFromAddress(Context context, String strAddress) {

		Geocoder coder = new Geocoder(context);
		List<Address> address;

		try {

			address = coder.getFromLocationName(strAddress, 5);
			Address location = address.get(0);
			// Doubles become text through concatenation. For example, 12.5 becomes "12.5".
			str_latitude = "" + location.getLatitude();
			str_longitude = "" + location.getLongitude();
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return that carries data is applied.
		if (requestCode == 1234 && data != null) {

			// Any result for 1234 that carries data replaces the address text. A missing address becomes "", and
			// missing coordinates become "0.0".
			et_addressOfTask.setText(data.getStringExtra("Address") != null ? data.getStringExtra("Address") : "");

			str_latitude = "" + data.getDoubleExtra("Latitude", 0.0);
			str_longitude = "" + data.getDoubleExtra("Longitude", 0.0);
		}

	}

	// Checks whether the given address resolves to a non-zero location
	private boolean getFromLocation(String et_address2) {
		Boolean flag = false;
		Geocoder coder = new Geocoder(this, Locale.getDefault());
		List<Address> address;

		try {
			// Asks for one match only. Any geocoder exception, such as a network failure, makes
			// the method return false.
			address = coder.getFromLocationName(et_address2, 1);
			if (address.size() > 0) {
				newlatitude = address.get(0).getLatitude();
				newlongtitude = address.get(0).getLongitude();

				// Both coordinates must be non-zero. For example, a match at (0.0, 32.5) returns
				// false even though a place was found.
				if ((address.get(0).getLatitude() != 0) && (address.get(0).getLongitude() != 0)) {
					flag = true;
				} else {
					flag = false;
				}

			}

		} catch (Exception ee) {
			ee.printStackTrace();
			Log.i("sdv", "dfb");
		}
		return flag;
	}

	/**
	 * Stops the tracker's location updates and drops the reference before requesting garbage
	 * collection.
	 */
	protected void onDestroy() {
		super.onDestroy();
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}

	/**
	 * For the back key, logs a back-click event and ends the activity, then still passes the key
	 * to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tracker
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job", "Click").setLabel(getString(R.string.back_click)).build());
			finish();
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the activity itself, which serves as the context for dialogs, progress bars and
	 * intents.
	 */
	private Context getContext() {
		return this;
	}

	// Resolves the current GPS position into a text address
	public void getLocation() {

		try {
			// The coordinates are stored before geocoding, so the detail URL gets them even when
			// address lookup fails.
			str_latitude = String.valueOf(gt.getLatitude());
			str_longitude = String.valueOf(gt.getLongitude());
			// An English locale makes the returned address lines English whatever the device
			// language.
			Geocoder geocoder = new Geocoder(PostNearJobsEdit1Activity.this, Locale.ENGLISH);

			try {
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);

				// Only null is checked. An empty list makes get(0) throw, which the outer catch
				// logs, leaving Address as it was (null on first use).
				if (addresses != null) {
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");

					// The loop bound is inclusive. For example, a max index of 1 appends two
					// lines, giving "A\nB\n".
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
					}
					Address = strReturnedAddress.toString();
					Log.e("Address", Address);
				} else {
					Address = "";
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure from the geocoder sets an empty address.
				Address = "";
			}
		} catch (Exception e) {
			// Any other failure is only logged, and Address keeps its previous value.
			Logger.debugE("" + e);
		}

	}

	// Getting job details from webservice
	private class GetJobDescription extends AsyncTask<String, String, String> {

		String json = null, jobPoster = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar stays up until onPostExecute destroys it.
			CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// The job id and coordinates become path segments. For example, id 42 at 12.5/77.6
			// gives ".../GetHouseJobDetailByJobId_New/42/12.5/77.6", which is posted with an empty
			// body.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetHouseJobDetailByJobId_New/" + str_houseJobId + "/" + str_latitude + "/" + str_longitude;

			Log.e("Url", serverurl.toString());
			// Calling post method and getting response as json string.
			json = CommonFunctions.postJSON(serverurl, "");
			Log.e("Response", json.toString());
			return json;

		}

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			CommonFunctions.destroyProgressBar();
			try {
				// Any missing key throws JSONException. The fields read so far stay assigned, the
				// views are not filled, and categories are not loaded.
				JSONObject object = new JSONObject(json);
				JSONObject objects = object.getJSONObject("HouseJobDetail");
				str_jobTitle = objects.getString("JobTitle");
				str_jobDesc = objects.getString("Description");
				str_category = objects.getString("CategoryName");
				str_subCategory = objects.getString("SubCategoryName");
				str_categoryId = objects.getString("CategoryID");
				str_subCategoryId = objects.getString("SubCategoryID");
				str_communicateVia = objects.getString("CommunicateVia");
				str_address = objects.getString("Address");
				str_noOfPeopleCount = objects.getString("NoOfPeople");
				str_JobPlaceImage = objects.getString("JobPlaceImage");
				str_amount = objects.getString("Amount");
				str_paymentType = objects.getString("PaymentType");
				str_currency = objects.getString("Currency");
				str_paymentMethode = objects.getString("PaymentMethod");
				Log.e("str_jobTitle", str_jobTitle);
				Log.e("str_jobDesc", str_jobDesc);
				Log.e("str_category", str_category);
				Log.e("str_subCategory", str_subCategory);
				Log.e("str_categoryId", str_categoryId);
				Log.e("str_subCategoryId", str_subCategoryId);
				Log.e("str_communicateVia", str_communicateVia);
				Log.e("str_address", str_address);
				Log.e("str_noOfPeopleCount", str_noOfPeopleCount);
				Log.e("str_JobPlaceImage", str_JobPlaceImage);
				Log.e("str_amount", str_amount);
				Log.e("str_paymentType", str_paymentType);
				Log.e("str_currency", str_currency);
				Log.e("str_paymentMethode", str_paymentMethode);
				et_jobTitle.setText(str_jobTitle);
				et_jobDesc.setText(str_jobDesc);
				et_addressOfTask.setText(str_address);
				// "In-Person" checks the first button and any other value checks the second.
				// Checking fires the group listener, which shows or hides the address row.
				if (str_communicateVia.equals("In-Person")) {
					rb_noOfPerson1.setChecked(true);
				} else {
					rb_noOfPerson2.setChecked(true);
				}
				tv_category.setText("" + str_category);
				tv_subCategory.setText("" + str_subCategory);
				// Seeds the selected ids from the loaded job, so the next button passes without
				// the user picking again.
				selectedCategoryId = str_categoryId;
				selectedSubCategoryId = str_subCategoryId;

				// Categories are fetched only after the job details parse successfully.
				new GetCategoryAsyncTask().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Getting Subcategory details from webservice
	private class GetSubCategoryAsyncTask extends AsyncTask<String, String, String> {

		String json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// Reads selectedCategoryId when the task runs, so the request uses the category picked
			// just before execute.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetSubCategoriesByCategory";

			JSONObject Obj = new JSONObject();
			try {
				Obj.put("Id", (selectedCategoryId).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Calling post method and getting response as json string.
			json = CommonFunctions.postJSON(serverurl, Obj);
			return json;

		}

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			CommonFunctions.destroyProgressBar();

			// Clears the list before parsing, so subcategories of the previous category vanish
			// even when the request fails.
			subCategoryArrayList.clear();

			try {
				final JSONObject object = new JSONObject(json);
				final JSONArray jsonArray = object.getJSONArray("SubCategories");
				// An empty "SubCategories" array shows a "Failed." alert and leaves the list
				// empty.
				if (jsonArray == null || jsonArray.equals("") || jsonArray.length() <= 0) {
					CommonFunctions.showAlert(getContext(), "Validation Error", "Failed.");
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						final JSONObject data = jsonArray.getJSONObject(i);
						// Subcategory entries use the keys "Id" and "SubCategoryName".
						final String id = data.getString("Id");
						final String name = data.getString("SubCategoryName");
						final ModelCategory obj = new ModelCategory();
						obj.setId(id);
						obj.setName(name);
						subCategoryArrayList.add(obj);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@SuppressWarnings("deprecation")
	public PopupWindow popupWindowCategory() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;

		final PopupWindow popupWindow = new PopupWindow(this);

		ListView listViewDogs = new ListView(this);
		listViewDogs.setVerticalScrollBarEnabled(false);

		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.gray));
		listViewDogs.setDivider(divider);
		listViewDogs.setDividerHeight(1);
		listViewDogs.setPadding(10, 10, 10, 10);
		listViewDogs.setAdapter(new CategoryAdapter(getContext(), R.layout.list_category, categoryArrayList));

		listViewDogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A 10 ms fade gives brief feedback on the tapped list.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(parent.getContext(), android.R.anim.fade_in);
				fadeInAnimation.setDuration(10);
				parent.startAnimation(fadeInAnimation);

				ModelCategory obj = new ModelCategory();

				obj = categoryArrayList.get(position);
				tv_category.setText(obj.getName());
				// Choosing a category clears the subcategory text, so the user must pick a
				// subcategory again from the list fetched for the new id.
				tv_subCategory.setText("");
				popupWindow.dismiss();
				selectedCategoryId = obj.getId();
				Log.e("Selected Id", obj.getId());
				// The subcategory fetch starts only for a non-empty category id.
				if (selectedCategoryId != null && !(selectedCategoryId.equals(""))) {
					new GetSubCategoryAsyncTask().execute();
				}
			}
		});

		// some other visual settings for popup window
		popupWindow.setFocusable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the listview as popup content
		popupWindow.setContentView(listViewDogs);

		Drawable drawable = getResources().getDrawable(R.drawable.bg_popup);

		popupWindow.setBackgroundDrawable(drawable);
		return popupWindow;
	}

	@SuppressWarnings("deprecation")
	public PopupWindow popupWindowSubCategory() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;

		final PopupWindow popupWindow = new PopupWindow(this);

		ListView listViewDogs = new ListView(this);
		listViewDogs.setVerticalScrollBarEnabled(false);

		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.gray));
		listViewDogs.setDivider(divider);
		listViewDogs.setDividerHeight(1);
		listViewDogs.setPadding(10, 10, 10, 10);
		listViewDogs.setAdapter(new CategoryAdapter(getContext(), R.layout.list_category, subCategoryArrayList));

		listViewDogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Animation fadeInAnimation = AnimationUtils.loadAnimation(parent.getContext(), android.R.anim.fade_in);
				fadeInAnimation.setDuration(10);
				parent.startAnimation(fadeInAnimation);

				ModelCategory obj = new ModelCategory();

				obj = subCategoryArrayList.get(position);
				tv_subCategory.setText(obj.getName());

				popupWindow.dismiss();
				selectedSubCategoryId = obj.getId();
				Log.e("Selected Id", obj.getId());
			}
		});

		// some other visual settings for popup window
		popupWindow.setFocusable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the listview as popup content
		popupWindow.setContentView(listViewDogs);

		Drawable drawable = getResources().getDrawable(R.drawable.bg_popup);

		popupWindow.setBackgroundDrawable(drawable);
		return popupWindow;
	}

	// Getting Category details from webservice
	private class GetCategoryAsyncTask extends AsyncTask<String, String, String> {

		String json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// Asks for all categories by posting an Id of "0".
			String serverurl = NearJobsConfig.SERVICE_URL + "GetCategories";

			JSONObject Obj = new JSONObject();
			try {
				Obj.put("Id", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Calling post method and getting response as json string.
			json = CommonFunctions.postJSON(serverurl, Obj);
			return json;

		}

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			CommonFunctions.destroyProgressBar();

			// Cleared first, so a failed request leaves the category popup empty.
			categoryArrayList.clear();

			try {
				final JSONObject object = new JSONObject(json);
				final JSONArray jsonArray = object.getJSONArray("Categories");
				if (jsonArray == null || jsonArray.equals("") || jsonArray.length() <= 0) {
					CommonFunctions.showAlert(getContext(), "Validation Error", "Failed.");
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						final JSONObject data = jsonArray.getJSONObject(i);
						// Category entries use the key "ID", unlike the "Id" key used for
						// subcategories.
						final String id = data.getString("ID");
						final String name = data.getString("CategoryName");
						final ModelCategory obj = new ModelCategory();
						obj.setId(id);
						obj.setName(name);
						categoryArrayList.add(obj);
					}
				}

			} catch (Exception e) {
				// Any failure, including a null or malformed response, is only logged.
				e.printStackTrace();
			}

		}
	}

}
