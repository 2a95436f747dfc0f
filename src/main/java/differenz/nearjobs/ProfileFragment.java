/*
 * Shows and edits the signed-in user's bio and a grid of category images that act as toggles.
 * onCreateView inflates the layout and calls initializeComponents. That method reads the user ID
 * from preferences, reverse-geocodes the GPS fix into addressFromGoogle, starts GetUserDetails and
 * wires the save button and bio watcher. GetUserDetails fills aboutu and speciality, then calls
 * createGridOfButton, which marks each category selected or not in selCatgs. On save,
 * getSelectedCategories turns selCatgs into a comma-separated string, which UpdateUserInfo posts
 * together with the bio.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader_new;
import differenz.nearjobs.utils.GPSTracker;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

	EditText ed_about;
	Button btn_save;
	String UserID=null;
	View view;
	GPSTracker gt;
	String lat;
	String lon;
	String addressFromGoogle=null;

	
	String userDetailJson=null;
	
	LinearLayout ll;
	/**
	 * One image view per category, indexed like categories and the two drawable arrays.
	 */
	ImageView tempimageview[];
	int category_select_image[];
	int category_unselect_image[];
	String categories[];
	/**
	 * Holds 1 for a selected category and 0 otherwise, at the same index as categories.
	 */
	int selCatgs[];
	int cnt=0;
	int k=1;
	
	Typeface tf_regular,tf_light;
	ImageLoader_new imageloader;
	/**
	 * Starts as 40 nulls, so if the details fetch fails, every category image starts unselected.
	 */
	String speciality[]=new String[40];
	/**
	 * Holds the bio as last loaded from the server; the text watcher compares against it.
	 */
	String aboutu=null;
	/**
	 * Rebuilt by getSelectedCategories just before UpdateUserInfo reads it.
	 */
	StringBuilder SelectedCategories;
	String json=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = null;
		if(view==null){
			// Each call inflates and wires a new layout.
			view = inflater.inflate(R.layout.profile_fragment,container, false);
			
			initializeComponents(view);
		}
		else {
			ViewGroup parent=(ViewGroup)view.getParent();
			parent.removeView(view);
		}
		return view;
	}

	

	private void initializeComponents(View v)
	{
		try
		{
			
			NearJobsApp.tracker().setScreenName("My Account > Profile");
			NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
			
			tf_regular= Typeface.createFromAsset(getActivity().getAssets(),"opensans_regular.otf");
			tf_light= Typeface.createFromAsset(getActivity().getAssets(), "opensans_light.otf");

			ll=(LinearLayout)v.findViewById(R.id.btns);
			categories=getResources().getStringArray(R.array.categories);
			// createGridOfButton indexes categories by position in the image arrays, so this array
			// needs at least as many entries as those arrays.
			selCatgs=new int[categories.length];
			
			UserID=CommonFunctions.getPreference(getActivity(),"UserID", "");
			gt=new GPSTracker(getActivity());

			ed_about=(EditText)v.findViewById(R.id.aboutu);
			ed_about.setTypeface(tf_regular);
			btn_save=(Button)v.findViewById(R.id.save);


			// Network is checked separately before geocoding here and before the details fetch
			// below.
			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						"Please connect the device with internet");
			} else {
				getLocation();
			}



			// Keeps the soft keyboard hidden when the screen opens.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						"Please connect the device with internet");
			} else {
				new GetUserDetails().execute();
			}


			btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Account > Profile","Click").setLabel(getString(R.string.Save_click)).build());
					// Must run before the task starts, because doInBackground reads
					// SelectedCategories.
					getSelectedCategories();
					if (!CommonFunctions.isNetworkAvailable(getActivity())) {
						CommonFunctions.showAlert(getActivity(),
								"Connection error",
								"Please connect the device with internet");
					} else {
						new UpdateUserInfo().execute();
					}
				}
			});

			ed_about.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Save is enabled only when the text differs from the loaded bio; nothing here
					// disables it again.
					if(!ed_about.getText().toString().equals(aboutu))
					enableSaveButton();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}


	}




	/**
	 * Joins the names of selected categories, each followed by ", ": with categories {A, B, C} and
	 * selCatgs {1, 0, 1} the result is "A, C, ", and with none selected it is empty.
	 */
	public void getSelectedCategories()
	{
		 SelectedCategories=new StringBuilder("");
		for(int i=0;i<categories.length;i++)
		    if(selCatgs[i]==1)
		    	SelectedCategories.append(categories[i]+", ");
		    
	}

	/**
	 * Turns on the save button and restyles it with a green background and white text; the bio
	 * watcher and every image toggle call this.
	 */
	@SuppressLint("NewApi")
	public void enableSaveButton()
	{
		btn_save.setEnabled(true);

		btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.ediitextborder_green));

		btn_save.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Repeats the user ID, GPS and view setup against the stored view, so onCreateView must have
	 * set view first.
	 */
	public void initializeComponents()
	{
		UserID=CommonFunctions.getPreference(getActivity(), "UserID", "");
		gt=new GPSTracker(getActivity());

		ed_about=(EditText)view.findViewById(R.id.aboutu);

		
		btn_save=(Button)view.findViewById(R.id.save);


		if (!CommonFunctions.isNetworkAvailable(getActivity())) {
			CommonFunctions.showAlert(getActivity(), "Connection error",
					"Please connect the device with internet");
		} else {
			getLocation();
		}



	}

	/**
	 * Stores the current GPS fix as strings, then asks Geocoder for one address at that point and
	 * keeps its lines in addressFromGoogle.
	 */
	public void getLocation(){
		try{

			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());

			Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);
			try {
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(),gt.getLongitude(), 1);
				Log.d("Loc ", "address2 "+gt.getLatitude()+" "+gt.getLongitude());
				if (null != addresses && !addresses.isEmpty()) {
					Log.d("Loc ", addresses.toString());
					if (null != addresses) {
						Address returnedAddress = addresses.get(0);
						Log.d("Loc ", "dfvdvdvdfvf2");
						StringBuilder strReturnedAddress = new StringBuilder("");
						// The max line index is inclusive, hence <=. Two lines give
						// "line0\nline1\n", and an index of -1 leaves the text empty.
						for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
						}
						String strAdd = strReturnedAddress.toString();
						Log.d("Loc ", "address3"+strReturnedAddress);
						addressFromGoogle = strAdd;
					}
				} else {
					// Only a null or empty list gives this text. An IOException gives the message below,
					// and other exceptions leave addressFromGoogle unchanged.
					addressFromGoogle = "No Address found!";
				}
			} catch (IOException e) {
				e.printStackTrace();
				addressFromGoogle = "Canont get Address!";
			}

		}catch(Exception e){
			e.printStackTrace();

		}




	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// gt is set in initializeComponents, so this relies on that having run.
		gt.stopUsingGPS();
		gt=null;
		System.gc();
	}



	/**
	 * Builds the category grid from the selected and unselected drawable arrays. Each image starts
	 * selected when its trimmed category name appears in speciality, and a click flips it.
	 */
	public void createGridOfButton() {


		// Vertical orientation stacks the inflated rows.
		ll.setOrientation(LinearLayout.VERTICAL);

		TypedArray ar_select=getResources().obtainTypedArray(R.array.category_select_image);
		TypedArray ar_unselect=getResources().obtainTypedArray(R.array.category_unselect_image);
		int len=ar_select.length();
		category_select_image=new int[len];
		category_unselect_image=new int[len];
		tempimageview=new ImageView[len];
		for (int i = 0; i < len; i++) {
			category_select_image[i] = ar_select.getResourceId(i, 0);
			category_unselect_image[i] = ar_unselect.getResourceId(i, 0);
		}
		for (int i = 0; i < len; i++) {
			
			category_select_image[i] = ar_select.getResourceId(i, 0);
			category_unselect_image[i] = ar_unselect.getResourceId(i, 0);
			
		}
		// The drawable ids were copied into int arrays above, so the typed arrays can be released
		// here.
		ar_select.recycle();
		ar_unselect.recycle();
		
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		
		// one inflated row holds up to three category images
		for (int j = 0; j < (len+2)/3; j++) {
			
			
			  View category_single_iltem = layoutInflater.inflate(R.layout.category_single_iltem, null);
			  int cout=0;
			  
			 // Row j covers indices j*3 to j*3+2, stopping at len. With len 7, row 2 holds only
			 // index 6 and leaves its other two slots unassigned.
			 for (int i = j*3; i <j*3+3&&i<len; i++) {
				 	
					// cout is the position within the row and picks slot iv1, iv2 or iv3.
					if(cout==0){
						tempimageview[i] = (ImageView) category_single_iltem
						.findViewById(R.id.category_iv1);
					}
					else if(cout==1){
						tempimageview[i] = (ImageView) category_single_iltem
						.findViewById(R.id.category_iv2);
					}
					else if(cout==2){
						tempimageview[i] = (ImageView) category_single_iltem
						.findViewById(R.id.category_iv3);
					}
					String strToCompare=categories[i].trim();
					// This is an exact, case-sensitive match against the names trimmed in
					// GetUserDetails.
					if(Arrays.asList(speciality).contains(strToCompare))
					{
						tempimageview[i].setBackgroundResource(category_select_image[i]);
						selCatgs[i]=1;
					}
					else
					{
						tempimageview[i].setBackgroundResource(category_unselect_image[i]);
						selCatgs[i]=0;
					}

					
					// The view id is replaced by the category index so the click listener can use
					// v.getId() to index the arrays.
					tempimageview[i].setId(i);
					
					tempimageview[i].setOnClickListener(new View.OnClickListener() { 
						 
						   @SuppressLint("NewApi")
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(View v) {
							int id=v.getId();
							// Flips the flag between 0 and 1, swaps the drawable to match and
							// enables save.
							if(selCatgs[v.getId()]==0){
								tempimageview[id].setBackgroundResource(category_select_image[id]);
								selCatgs[id]=1;
								enableSaveButton();
							}
							else
							{
								tempimageview[id].setBackgroundResource(category_unselect_image[id]);
								selCatgs[id]=0;
								enableSaveButton();
							}
						   }
					});
					cout++;
			}

	        category_single_iltem.setPadding(0, 10, 0, 10);
			ll.addView(category_single_iltem);
			
		}
	}
	
	

	/**
	 * Fragment declares no onKeyDown, so this runs only when called directly. On back it logs the
	 * click and switches to HomeActivity, then returns whatever the activity's handler returns.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Account > Profile","Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(getActivity(), "HomeActivity");
		}
		return getActivity().onKeyDown(keyCode, event);
	}

	/**
	 * Posts a User object to UpdateUserInfo_Ver1 behind a progress bar. The object carries the
	 * selected categories as Certification, an empty Expertise, the bio, the user ID and ViewType
	 * "2".
	 */
	private class UpdateUserInfo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "", R.style.ProThemeOrange);

		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL+ "UpdateUserInfo_Ver1";

			JSONObject Obj = new JSONObject();
			JSONObject Users=new JSONObject();

			try {
				Obj.put("Certification", SelectedCategories.toString());
				Obj.put("Expertise","");
				Obj.put("Bio",ed_about.getText().toString());
				Obj.put("UserID",UserID);
				Obj.put("ViewType", "2");
				Users.put("User",Obj);



			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("Login ",Users.toString());
			json = CommonFunctions.postJSON(serverurl,Users);
			return json;


		}





		@Override
		protected void onPostExecute(String result) {
			try {
				String newMsg = null;
				try {
					JSONObject js_t = new JSONObject(json);
					newMsg = js_t.getString("Message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only an exact "Success" message shows success; a response that cannot be parsed
				// leaves newMsg null and shows "Failed".
				if ("Success".equals(newMsg)) {
					CommonFunctions.showAlert(getActivity(), "",
							"Information was updated successfully");
					
				} else {
					CommonFunctions.showAlert(getActivity(),
							"Validation Error", "Failed");
				}

				// When the ReturnToChat preference is "1", it is reset to "0", the host gets
				// result -1 (RESULT_OK) and then finishes.
				if(CommonFunctions.getPreference(getActivity(),"ReturnToChat","").equals("1"))
				{
					CommonFunctions.setPreference(getActivity(),"ReturnToChat","0");

					Intent i = new Intent();
					getActivity().setResult(-1, i);
					getActivity().finish();
				}


			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The progress bar is hidden even when showing the result throws.
				CommonFunctions.destroyProgressBar();
			}

		}

	}

	/**
	 * Fetches GetUserInfo for UserID with an empty body, loads the bio and certifications, and
	 * then builds the category grid.
	 */
	private class GetUserDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",R.style.ProThemeOrange);

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL+"GetUserInfo/"+UserID;
		

			userDetailJson = CommonFunctions.postJSON(serverurl,"");
			Log.i("UserDetail", userDetailJson.toString());
			return userDetailJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {

			try {
				JSONObject Cred;

				try {
					Cred = new JSONObject(userDetailJson);
					JSONObject User;

					User=Cred.getJSONObject("User");
					Log.i("User", User.toString());
					// aboutu is assigned before setText, so the watcher sees matching text and
					// leaves save disabled.
					aboutu=User.getString("Bio");
					ed_about.setText(aboutu);
					
					String nonFormat_Specialities=User.getString("Certification");
					// For example, "Plumbing, Painting" splits into "Plumbing" and " Painting",
					// and the loop below trims the leading space.
					speciality = nonFormat_Specialities.split(",");

			        for (int j=0;j<speciality.length;j++)
			        {
			        	speciality[j]=speciality[j].trim();
			        }

					
					Log.i("scascSPECIALITY", speciality.length+"");
					
					

				} catch (JSONException e) {
					e.printStackTrace();
				}



			} finally {
				// The grid is built even when parsing fails, using whatever speciality holds at
				// that point.
				createGridOfButton();
				CommonFunctions.destroyProgressBar();
			}

		}

	}

}
