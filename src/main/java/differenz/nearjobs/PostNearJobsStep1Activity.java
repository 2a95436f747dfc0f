/*
 * Collects the first page of a job post (title, description, category, subcategory, whether the
 * job is done in person, and a task address) and hands it to the second step through public static
 * fields. On creation it reverse-geocodes the GPS position into Address when a network is
 * available. It also builds two drop-down popups over the shared category and subcategory lists,
 * and starts a background request that refills the category list. Picking a category clears the
 * subcategory text and requests that category's subcategories; picking a subcategory records its
 * id. The next button copies the inputs into the static fields, validates them in a fixed order,
 * and only then opens PostNearJobsStep2Activity. The location button geocodes the typed address
 * and opens SetLocationActivity, whose result is written back into the address field and lat/lon.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
	 * This activity used to post your job information like job title, job description, job category and subcategory
	 *
	 */

public class PostNearJobsStep1Activity extends Activity implements View.OnClickListener
{
	TextView explore, tv_category, tv_subCategory;
	ImageView home, menu;
	/**
	 * Given to the category popup's adapter in onCreate; GetCategoryAsyncTask clears and refills
	 * this same list object rather than replacing it.
	 */
	public static ArrayList<ModelCategory> categoryArrayList = new ArrayList<ModelCategory>();
	/**
	 * Given to the subcategory popup's adapter; GetSubCategoryAsyncTask clears and refills this
	 * same list object on every category pick.
	 */
	public static ArrayList<ModelCategory> subCategoryArrayList = new ArrayList<ModelCategory>();
	Button btn_nextpage1;
	/**
	 * Step results read by static access; they are assigned only when the next button is pressed,
	 * so str_jobDesc holds "Describe it" until then.
	 */
	public static String str_jobTitle = null, str_jobDesc = "Describe it", str_subCategory = null;
	/**
	 * Copied from selectedCategoryId and selectedSubCategoryId on the next press; an empty string
	 * means nothing was picked.
	 */
	public static  String str_categoryId = null, str_subCategoryId = null;
	RadioGroup rg_noOfPerson;
	RadioButton rb_noOfPerson1, rb_noOfPerson2;
	GPSTracker gt;
	EditText et_jobTitle, et_jobDesc, et_addressOfTask;
	RelativeLayout rel_category, rel_subCategory;
	PopupWindow popupCategory, popupSubCategory;
	Typeface tf_light, tf_regular;
	/**
	 * str_communicateVia holds the checked radio button's label; str_address is the typed address
	 * for "In-Person" and the GPS-derived Address otherwise.
	 */
	public static String str_address = null,str_communicateVia = null;
	LinearLayout lin_addressOfTask;
	/**
	 * Address comes from getLocation; lat and lon are strings overwritten by getLocation,
	 * getLocationFromAddress and the SetLocationActivity result.
	 */
	String Address,lat,lon;
	Button btn_location;
	/**
	 * Overwritten by getFromLocation with the first geocoder match, even when that match is then
	 * rejected.
	 */
	double newlatitude =0.0;
	double newlongtitude = 0.0;
	/**
	 * Empty until the user picks from a popup, and validation treats empty as no choice.
	 */
	String selectedCategoryId = "";
	String selectedSubCategoryId = "";
	boolean flag_subCategory = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_postnearjobs_step1);

		//////////////Google analitics code
		NearJobsApp.tracker().setScreenName("Post a job");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		tf_regular = Typeface.createFromAsset(getAssets(),"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(),"opensans_light.otf");
		// The popups are built before the category request starts, so their adapters hold the list
		// that the request fills in later.
		popupCategory = popupWindowCategory();
		popupSubCategory = popupWindowSubCategory();
		// getLocation reads from gt, so the tracker must exist before it is called.
		gt = new GPSTracker(getApplicationContext());
		// Without a network, the lookup is skipped and Address stays null, so the address field is
		// not prefilled.
		if(!CommonFunctions.isNetworkAvailable(getContext()))
		{
			CommonFunctions.showAlert(getContext(),"Connection error", "Please connect the device with internet"); //Alert Dialog for networkavailablity
		}
		else
			getLocation(); // function call to get location based on latitude and longitude of current location
		// Runs after getLocation so that a found Address can be put into the address field.
		initializeComponents(); //function call to initializeComponents like initialization of component id's
		new GetCategoryAsyncTask().execute(); // function call for get category from service
	}


	/**
	 * This method is used for find the id's of components
	 **/
	public void initializeComponents()
	{
		menu = (ImageView) findViewById(R.id.menu); // Id of Right Arrow component
		menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow)); // set the icon to Right Arrow component
		menu.setVisibility(View.INVISIBLE);// set the visibility to invisible of Right Arrow component
		menu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job","Click").setLabel(getString(R.string.back_click)).build());// Google Analytics Code

				finish(); // kill the activity
				onBackPressed(); //Goto to previous screen
			}
		});
		explore=(TextView)findViewById(R.id.explore);
		explore.setText(getResources().getString(R.string.postjob));
		home=(ImageView)findViewById(R.id.home);
		home.setClickable(false); //set the clickable property false
		home.setVisibility(View.INVISIBLE); //set the visibility of component invisible
		btn_nextpage1 = (Button)findViewById(R.id.btn_nextpage1);
		btn_nextpage1.setOnClickListener(this);
		btn_location = (Button)findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);

		et_jobTitle = (EditText)findViewById(R.id.et_jobTitle);

		et_jobDesc = (EditText)findViewById(R.id.et_jobDesc);
		rel_category = (RelativeLayout)findViewById(R.id.rel_category);
		rel_category.setOnClickListener(this);
		rel_subCategory = (RelativeLayout)findViewById(R.id.rel_subCategory);
		rel_subCategory.setOnClickListener(this);
		tv_category = (TextView)findViewById(R.id.tv_category);
		tv_subCategory = (TextView)findViewById(R.id.tv_subCategory);

		rg_noOfPerson = (RadioGroup)findViewById(R.id.rg_noOfPerson);
		rb_noOfPerson1 = (RadioButton)findViewById(R.id.rb_noOfPerson1);
		rb_noOfPerson2 = (RadioButton)findViewById(R.id.rb_noOfPerson2);


		// The listener reads lin_addressOfTask, which is looked up further down; this works
		// because it only fires on later user taps.
		rg_noOfPerson.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton rd = (RadioButton) rg_noOfPerson.getChildAt(checkedId);
				
				// Only the first radio button shows the address row; any other choice hides it.
				if(checkedId == R.id.rb_noOfPerson1)
				{
					lin_addressOfTask.setVisibility(View.VISIBLE);
				}
				else
				{
					lin_addressOfTask.setVisibility(View.GONE);
				}
			}
		});

		lin_addressOfTask = (LinearLayout)findViewById(R.id.lin_addressOfTask);
		et_addressOfTask = (EditText)findViewById(R.id.et_addressOfTask);
		// Address is null when no lookup ran or it failed outside IOException; it is empty when
		// the geocoder returned null or threw IOException.
		if(Address!=null && !Address.equals(""))
		{
			et_addressOfTask.setText(Address);  // Set the address which get from service of Latitude and Longitude
		}
	}


	/**
	 * This method used for set the action to the Buttons
	 **/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rel_category:
			// Both popups open under the tapped row, shifted 17 px left and 20 px down.
			popupCategory.showAsDropDown(v,-17,20);  //  Shows the popup

			break;
		case R.id.rel_subCategory:

			popupSubCategory.showAsDropDown(v,-17,20);  //  Shows the popup
			break;
			
		case R.id.btn_location:
			// Opens the map screen only when the typed address geocodes to a match with nonzero
			// latitude and longitude.
			if(getFromLocation(et_addressOfTask.getText().toString()))
			{
				// A second lookup stores the match as lat/lon strings for the extras; if it fails,
				// lat and lon keep their earlier values.
				getLocationFromAddress(this, et_addressOfTask.getText().toString());
				Intent intent = new Intent(PostNearJobsStep1Activity.this, SetLocationActivity.class);
				intent.putExtra("IsPostJobActivity", true);
				intent.putExtra("Latitude",lat);
				intent.putExtra("Longitude",lon);
				// Request code 1234 is the one onActivityResult matches.
				startActivityForResult(intent, 1234);
			}
			else
			{
				CommonFunctions.showAlert(getContext(),"Validation Error","Please fill proper address we are not getting your Loacation."); //Alert Dialog  for proper address

			}
			break;
		case R.id.btn_nextpage1:
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job","Click").setLabel(getString(R.string.post_job_btn)).build());// Google Analytics Code
			// Values are copied to the static fields before validation, so they are updated even
			// when a check below fails.
			str_jobTitle = et_jobTitle.getText().toString(); // get the String value of jobTitle
			str_jobDesc = et_jobDesc.getText().toString(); // get the String value of jobDesc
			str_subCategory = tv_subCategory.getText().toString(); // get the String value of subCategory
			str_categoryId = selectedCategoryId; // get the String value of Category Id
			str_subCategoryId = selectedSubCategoryId; // get the String value of Subcategory Id

			// The checks run in order (title, description present, description length, category
			// pick, radio choice), and the first failure shows its alert and stops.
			if(str_jobTitle.equals(""))
			{
				CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.job_title_error));// Alert Dialog for proper job title
			}

			else if(et_jobDesc.getText().toString().length()==0 || et_jobDesc.getText().toString().equals("") || et_jobDesc.getText().toString()==null)
			{
				CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.post_job_error)); // Alert Dialog  for proper job description
				
			}else if (str_jobDesc.replace(" ", "").length() <50){
				CommonFunctions.showAlert(getContext(),"Validation Error","Please describe your job with not less than 50 characters. Be descriptive.");
				
			}

			else if(str_subCategory.equals("") || str_categoryId.equals("") || str_subCategoryId.equals(""))
			{
				CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.job_catagory_error)); // Alert Dialog  for proper job category
			}
			else if(!rb_noOfPerson1.isChecked() && !rb_noOfPerson2.isChecked())
			{
				CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.job_type_error)); // Alert Dialog  for proper Job type
			}
			else
			{
				if(rb_noOfPerson1.isChecked() || rb_noOfPerson2.isChecked())
				{
					// This branch is reached only with one radio button checked, so the group's
					// checked id names one of them.
					RadioButton radiobutton = (RadioButton)findViewById(rg_noOfPerson.getCheckedRadioButtonId());
					str_communicateVia = radiobutton.getText().toString();
					// The mode is chosen by the button's label text, so the label must stay
					// exactly "In-Person" for this branch.
					if(str_communicateVia.equals("In-Person"))
					{
						str_address = et_addressOfTask.getText().toString();
					}
					else
					{
						// For the other mode, the address comes from the start-up GPS lookup and
						// may be null.
						str_address = Address;
					}
				}
				// Offline, "In-Person" posts are stopped: an empty address shows the
				// post_job_error alert and a filled one shows the connection alert. Other modes go
				// to step 2 without geocoding.
				if(!CommonFunctions.isNetworkAvailable(getContext()))
				{
						if(str_communicateVia.equals("In-Person"))
						{
							if(str_address.equalsIgnoreCase("")){
								CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.post_job_error));// Alert Dialog  for proper job description
							}else{
								CommonFunctions.showAlert(getContext(),"Connection error", "Please connect the device with internet"); //Alert Dialog for networkavailablity

							}

						}
						else{
							Log.e("desc",str_jobDesc);
							Intent intent = new Intent(PostNearJobsStep1Activity.this, PostNearJobsStep2Activity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					
				}
				else{
					// Online, an "In-Person" address must also pass getFromLocation before step 2
					// opens; other modes go straight through.
					if(rb_noOfPerson1.isChecked() || rb_noOfPerson2.isChecked())
					{
						if(str_communicateVia.equals("In-Person"))
						{
							if(str_address.equalsIgnoreCase("")){
								CommonFunctions.showAlert(getContext(),"Validation Error",getString(R.string.post_job_error));// Alert Dialog  for proper job description
							}else{
								// This lookup also overwrites newlatitude and newlongtitude with
								// the match.
								if(getFromLocation(str_address)){
									Log.e("desc",str_jobDesc);
									Intent intent = new Intent(PostNearJobsStep1Activity.this, PostNearJobsStep2Activity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
								else{
									CommonFunctions.showAlert(getContext(),"Validation Error","Please fill proper address we are not getting your Loacation."); //Alert Dialog  for proper address
								}

							}

						}
						else{
							Log.e("desc",str_jobDesc);
							Intent intent = new Intent(PostNearJobsStep1Activity.this, PostNearJobsStep2Activity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}
				}

			}
			break;
		}
	}

	/**
	 * Geocodes with up to 5 results and keeps the first as lat/lon strings. Any failure, including
	 * an empty result list at get(0), is printed and leaves lat and lon unchanged.
	 */
	public void getLocationFromAddress(Context context,String strAddress)  
	{  

		Geocoder coder = new Geocoder(context);  
		List<android.location.Address> address;  

		try   
		{  
			address = coder.getFromLocationName(strAddress,5); 
			android.location.Address location=address.get(0);
			lat = ""+location.getLatitude();
			lon = ""+location.getLongitude();
		}   
		catch (Exception ex)  
		{  
			ex.printStackTrace();  
		}  
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the SetLocationActivity request with returned data is handled. A missing Address
		// extra gives an empty field, and missing coordinates become "0.0"; a returned 12.5
		// becomes "12.5".
		if (requestCode ==1234 && data != null){  // result of SetLocationActivity
			et_addressOfTask.setText(data.getStringExtra("Address") != null ? data.getStringExtra("Address") : "");
			lat = ""+data.getDoubleExtra("Latitude", 0);
			lon = ""+data.getDoubleExtra("Longitude", 0);
			
		}
		
		
	}

	/**This function Checks whether the entered address is valid or not  
	 * @param locationName(Which is enter in address field) 
	 * @return true if valid,else false
	 */
	private boolean getFromLocation(String locationName)
	{
		// The result is true only when the first match has both latitude and longitude nonzero, so
		// a point exactly on the equator or prime meridian counts as invalid. No match, or any
		// exception from the geocoder, gives false.
		boolean flag;

		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<android.location.Address> addresses = geocoder.getFromLocationName(locationName,1);
			if(addresses.size() > 0) 
			{
				
				newlatitude=(double) (addresses.get(0).getLatitude());
				newlongtitude=(double) (addresses.get(0).getLongitude());
				
				// The coordinates are stored above before this check, so a rejected match still
				// changes newlatitude and newlongtitude.
				if(addresses.get(0).getLatitude() != 0 && addresses.get(0).getLongitude() != 0)
				{
					return flag = true;
				}
				else
				{
					return flag = false;
				}

			}
		} catch (Exception ee) {
			ee.printStackTrace();
			Log.i("sdv","dfb");
		}

		return flag = false;
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the tracker that getLocation read from; gt is not used after this.
		gt.stopUsingGPS();		// stop to using GPS to get the latitude and longitude of current location
		gt = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key sends the analytics event and finishes. The event is still passed on to
		// super, which reports whether it was handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Post a job","Click").setLabel(getString(R.string.back_click)).build());// Google Analytics Code
			finish(); // kill the activity
			onBackPressed(); //Goto to previous screen
		}
		return super.onKeyDown(keyCode, event);
	}
	private Context getContext()
	{
		return this;
	}

	/**This function calculate the address based on latitude and longitude
	 * of the current location
	 */
	public void getLocation()
	{
		try
		{
			// Stores the tracker's current coordinates as strings before geocoding, so lat and lon
			// are set even if the lookup below fails.
			lat = String.valueOf(gt.getLatitude()); // get the latitude of current location
			lon = String.valueOf(gt.getLongitude()); // get the longitude of current location

			// English locale makes the address lines come back in English whatever the device
			// language is.
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			try 
			{
				List<android.location.Address> addresses = geocoder.getFromLocation(gt.getLatitude(),gt.getLongitude(), 1); // get address on the base of latitude and langitude
				if (addresses != null) 
				{
					Log.d("Loc ", addresses.toString());
					android.location.Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");
					// Joins every address line with a trailing newline, so two lines give
					// "line0\nline1\n".
					for (int j = 0; j <= returnedAddress.getMaxAddressLineIndex(); j++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
					}
					Address = strReturnedAddress.toString(); // set the address in string
					Log.e("Address",Address);
				}
				else 
				{
					Address = "";
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Address = "";

			}
		}

		catch(Exception e)
		{
			// Other exceptions, such as an empty result list at get(0), are only logged, and
			// Address keeps its previous value.
			Logger.debugE(""+e);
		}

	}

	/// popup window of Category
	public PopupWindow popupWindowCategory()
	{
		// initialize a pop up window type
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each popup spans the full screen width, in pixels.
		int widthnew = metrics.widthPixels;

		final PopupWindow popupWindow = new PopupWindow(this);

		ListView listViewDogs = new ListView(this);
		listViewDogs.setVerticalScrollBarEnabled(false);
		ColorDrawable colorForTransparent = new ColorDrawable(getResources().getColor(R.color.gray));
		listViewDogs.setDivider(colorForTransparent);
		listViewDogs.setDividerHeight(1);
		listViewDogs.setPadding(5, 5, 5, 5);
		// The adapter is bound to the static category list, which GetCategoryAsyncTask fills after
		// this popup is built.
		listViewDogs.setAdapter(new CategoryAdapter(getContext(),R.layout.list_category, categoryArrayList));

		// set our adapter and pass our pop up window contents
		listViewDogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position, final long id) {
				Animation fadeInAnimation_2 = AnimationUtils.loadAnimation(
						parent.getContext(), android.R.anim.fade_in);
				fadeInAnimation_2.setDuration(10);
				parent.startAnimation(fadeInAnimation_2);
				ModelCategory obj2 = new ModelCategory();
				// The tapped position indexes the shared list directly, so the list must not
				// change between showing and tapping.
				obj2 = categoryArrayList.get(position);
				tv_category.setText(obj2.getName()); // set the name of category
				// Clearing the text makes the next-button category check fail until a subcategory
				// is picked again, even though selectedSubCategoryId keeps its old value.
				tv_subCategory.setText(""); // clear the previously selected subcategory
				popupWindow.dismiss();
				selectedCategoryId = obj2.getId();
				Log.e("Selected Id",obj2.getId());
				// A subcategory request is sent only for a non-empty id, and each pick starts a
				// new request.
				if(selectedCategoryId!=null && !selectedCategoryId.equals(""))
				{
					new GetSubCategoryAsyncTask().execute();
				}

			}
		});
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth(widthnew);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewDogs);
		Drawable dw =  getResources().getDrawable(R.drawable.bg_popup);
		popupWindow.setBackgroundDrawable(dw);
		return popupWindow;
	}


	/// popup window of SubCategory
	public PopupWindow popupWindowSubCategory() 
	{
		// initialize a pop up window type
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthnew = metrics.widthPixels;

		final PopupWindow popupWindow = new PopupWindow(this);

		ListView listViewDogs = new ListView(this);
		listViewDogs.setVerticalScrollBarEnabled(false);
		ColorDrawable colorForTransparent = new ColorDrawable(getResources().getColor(R.color.gray));
		listViewDogs.setDivider(colorForTransparent);
		listViewDogs.setDividerHeight(1);
		listViewDogs.setPadding(5, 5, 5, 5);
		// Bound to the static subcategory list, which each category pick clears and refills.
		listViewDogs.setAdapter(new CategoryAdapter(getContext(),R.layout.list_category, subCategoryArrayList));

		// set our adapter and pass our pop up window contents
		listViewDogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position, final long id) {
				Animation fadeInAnimation_2 = AnimationUtils.loadAnimation(
						parent.getContext(), android.R.anim.fade_in);
				fadeInAnimation_2.setDuration(10);
				parent.startAnimation(fadeInAnimation_2);
				ModelCategory obj2 = new ModelCategory();
				obj2 = subCategoryArrayList.get(position);
				tv_subCategory.setText(obj2.getName()); // set the name of subcategory

				popupWindow.dismiss();
				// The recorded id is copied into str_subCategoryId only when the next button is
				// pressed.
				selectedSubCategoryId = obj2.getId();
				Log.e("Selected Id",obj2.getId());
			}
		});
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth(widthnew);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewDogs);
		Drawable dw =  getResources().getDrawable(R.drawable.bg_popup);
		popupWindow.setBackgroundDrawable(dw);
		return popupWindow;
	}

	/**
	 * Posts {"Id": selectedCategoryId} to GetSubCategoriesByCategory and rebuilds
	 * subCategoryArrayList from the "SubCategories" array.
	 */
	private class GetSubCategoryAsyncTask extends AsyncTask<String, String, String>
	{
		String json;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The progress bar shown here is removed at the start of onPostExecute.
			CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String serverurl = NearJobsConfig.SERVICE_URL +"GetSubCategoriesByCategory";
			JSONObject Obj = new JSONObject();
			try
			{
				Obj.put("Id", selectedCategoryId.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Runs off the UI thread; the body is kept in json and also returned as result.
			json = CommonFunctions.postJSON(serverurl,Obj);
			Log.e("Response", json);
			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result)
		{

			CommonFunctions.destroyProgressBar();
			// The list is cleared before parsing, so a failed response leaves the popup empty
			// instead of showing the previous category's subcategories.
			subCategoryArrayList.clear();
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONObject(json).getJSONArray("SubCategories");
				// An empty array shows the "Failed." alert; a parse error or missing key is only
				// printed, leaving the list empty or partly filled.
				if(jsonArray != null && !jsonArray.equals("") && jsonArray.length()>0)
				{
					for(int i=0; i< jsonArray.length();i++)
					{

						JSONObject data =  jsonArray.getJSONObject(i);

						// Subcategory entries use the keys "Id" and "SubCategoryName".
						String id =data.getString("Id");
						String name =data.getString("SubCategoryName");

						ModelCategory obj = new ModelCategory();
						obj.setId(id);
						obj.setName(name);
						subCategoryArrayList.add(obj);
					}
				}
				else
				{
					CommonFunctions.showAlert(getContext(),"Validation Error","Failed.");
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts {"Id": "0"} to GetCategories and rebuilds categoryArrayList from the "Categories"
	 * array.
	 */
	private class GetCategoryAsyncTask extends AsyncTask<String, String, String>
	{
		String json;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CommonFunctions.createProgressBar(getContext(), "", R.style.ProThemeOrange);
		}
		@Override
		protected String doInBackground(String... params)
		{
			String serverurl = NearJobsConfig.SERVICE_URL +"GetCategories";
			JSONObject Obj = new JSONObject();
			try
			{
				Obj.put("Id", "0");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			json = CommonFunctions.postJSON(serverurl,Obj);
			return json;
		}
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result)
		{
			CommonFunctions.destroyProgressBar();
			// The list is cleared before parsing, so a failed request leaves the category popup
			// empty.
			categoryArrayList.clear();
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONObject(json).getJSONArray("Categories"); // get the all categories
				if(jsonArray != null && !jsonArray.equals("") && jsonArray.length()>0)
				{
					for(int i=0; i< jsonArray.length();i++)
					{

						JSONObject data =  jsonArray.getJSONObject(i);

						// Category entries use the key "ID" in upper case, unlike the "Id" used
						// for subcategories.
						String id =data.getString("ID");
						String name =data.getString("CategoryName");

						ModelCategory obj = new ModelCategory();
						obj.setId(id);
						obj.setName(name);
						categoryArrayList.add(obj);
					}
				}
				else
				{
					// An empty array shows the "Failed." alert; a parse error is only printed,
					// with no alert.
					CommonFunctions.showAlert(getContext(),"Validation Error","Failed.");
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}
	}
}
