/*
 * Collects a profile photo, an address and a short bio, then either registers the user directly or
 * forwards the collected data to AdditionalSignUp1Activity, depending on the UserType extra. A
 * photo from the camera or gallery lands in the temp file mFileTemp, is cropped square by
 * CropImage, then encoded as Base64 JPEG and uploaded; the file name the server returns becomes
 * profileimage, which the sign-up button requires. The address is filled by reverse-geocoding
 * GPSTracker coordinates, and those coordinates go into the registration request. Network calls
 * run in AsyncTasks that share the json and Users fields and hold a progress bar until
 * onPostExecute ends.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalSignUpActivity extends Activity {

	TextView browsefile_tv, aboutu_tv, loadimage_tv, up,spec_tv;
	EditText addr,about;
	Button btnsignup;
	String UpImageName,fname,lname,signupemail,passs,signupres,deviceId,profileimage="",userid="",isFromFacebook="0",
			isFacebook="",UserType="",AutoAddress,lat,lon,facebookUserProfile,osName;
	int cnt = 0,k=1;
	String[] categories;
	Bundle SignUpData;
	/**
	 * Newline-separated address lines from the last successful geocode; stays null until one
	 * succeeds and keeps the old value when a later lookup fails.
	 */
	StringBuilder strReturnedAddress =null,SelectedCategories;
	ArrayList<String> Names = new ArrayList<String>();
	ArrayList<String> contactsAndEmails = new ArrayList<String>();
	int width;
	/**
	 * Flags parallel to categories by index, where 1 marks a selected category; sized in onCreate
	 * and all 0 at that point.
	 */
	int[] selCatgs;
	/**
	 * Raw response of the latest network task; each doInBackground writes it and the matching
	 * onPostExecute parses it from here rather than from its result parameter.
	 */
	String json;
	ImageLoaderRound imageloaderround;
	/**
	 * Request body reused by RegisterUser and UploadImageToServer; each replaces it with a fresh
	 * object before filling it.
	 */
	JSONObject Users=new JSONObject();
	/**
	 * Created in initializeComponents and replaced on every getLocation call; onDestroy relies on
	 * it being non-null.
	 */
	GPSTracker gt;
	ImageView imageview;
	Typeface tf_regular,tf_light;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int REQUEST_CAMERA = 1;
	public static final int SELECT_FILE = 2;
	private Uri fileUri;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Single scratch image shared by the camera capture, the gallery copy and the crop step, so
     * only one photo can be in progress at a time.
     */
    private File mFileTemp;
	/**
	 * onActivityResult dispatches on REQUEST_CODE_GALLERY (1), REQUEST_CODE_TAKE_PICTURE (2) and
	 * REQUEST_CODE_CROP_IMAGE (3).
	 */
	public static final int REQUEST_CODE_GALLERY=1;
	public static final int REQUEST_CODE_TAKE_PICTURE=2;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
	 * owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
	 * into the output; the string is sent as the upload body's Image value.
	 */
	public static String encodeTobase64(android.graphics.Bitmap images) {
		String encodedImage;

		android.graphics.Bitmap immagex = images;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		immagex.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] imageInByte = stream.toByteArray();
		encodedImage = Base64.encodeToString(imageInByte, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Must call initializeComponents before anything else, because the view fields, gt and
	 * mFileTemp it assigns are used by getLocation, imageloaderround and every listener set below.
	 */
	@SuppressWarnings("null")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_additional_sign_up);
		NearJobsApp.tracker().setScreenName("SignUp");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		initializeComponents();

		osName = osName();
		//Getting UserType(Job seeker or Poster)
		SignUpData = getIntent().getExtras();
		UserType = getIntent().getStringExtra("UserType");
		
		signupemail = SignUpData.getString("email");
		passs = SignUpData.getString("password");
		fname = SignUpData.getString("fname");
		lname = SignUpData.getString("lname");
		userid= SignUpData.getString("userid");
		isFacebook = SignUpData.getString("isFacebook");
		deviceId = CommonFunctions.getPreference(AdditionalSignUpActivity.this, Constants.deviceid, "");
		
		Log.e("UserType",""+UserType);
		Log.e("signupemail",""+signupemail);
		Log.e("fname",""+fname);
		Log.e("lname",""+lname);
		Log.e("isFacebook",""+isFacebook);
		Log.e("userId",""+userid);
		Log.e("deviceId",""+deviceId);

		// Optional extras; when absent, profileimage stays "", isFromFacebook stays "0" and
		// facebookUserProfile stays null.
		if(SignUpData.getString("profileimage")!= null)
			profileimage = SignUpData.getString("profileimage");
		
		if(SignUpData.getString("isFromFacebook")!= null)
			isFromFacebook = SignUpData.getString("isFromFacebook");

		if(SignUpData.getString("facebookUserProfile")!= null)
			facebookUserProfile = SignUpData.getString("facebookUserProfile");
			
		// A preset image name, such as one passed from an earlier step, is loaded from the same
		// UploadedImages directory that UploadImageToServer targets, so it already satisfies the
		// photo check on sign-up.
		if(profileimage!=null && profileimage.trim().length()>0)
			imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL+"UploadedImages/"+profileimage, R.drawable.person1, imageview);

		categories = getResources().getStringArray(R.array.categories);
		selCatgs = new int[categories.length];
		
		// The address is looked up at startup only when online; otherwise lat and lon stay null
		// until the load-address button succeeds.
		if (!CommonFunctions.isNetworkAvailable(AdditionalSignUpActivity.this)) {
			CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Connection error", "Please connect the device with internet");
		} else {
			getLocation();
		}

		//Browsing Image from camera or gallery
		browsefile_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp","Click").setLabel(getString(R.string.browse_file_click)).build());
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("My Account > Personal","Click").setLabel(getString(R.string.browse_file_click)).build());

				// The handler below matches the tapped entry by its text, so renaming an item
				// requires changing the matching equals check too.
				final CharSequence[] items = { "Take Photo",
						"Choose from Gallery", "Cancel" };

				AlertDialog.Builder builder = new AlertDialog.Builder(AdditionalSignUpActivity.this);
				builder.setTitle(("Browse your photo"));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (items[item].equals("Take Photo")) {
                            final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                Uri mImageCaptureUri = null;
                                String state = Environment.getExternalStorageState();
                                // Mirrors the storage choice made for mFileTemp in
                                // initializeComponents, so the camera writes where the crop step
                                // will read.
                                if (Environment.MEDIA_MOUNTED.equals(state)) {
                                    mImageCaptureUri = Uri.fromFile(mFileTemp);
                                } else {
                                    mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                                }

                                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                i.putExtra("return-data", true);
                                startActivityForResult(i, REQUEST_CODE_TAKE_PICTURE);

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
		});
		
		//Saving the Sign up details and start next sign up activity later
		btnsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp","Click").setLabel(getString(R.string.signup_click)).build());
				//Starting Sign Up 2 Intent
				getSelectedCategories();
				// Checks run in order: non-empty address, then connectivity, then an uploaded or
				// preset photo, and only then is UserType consulted.
				if( addr.getText().toString().length() > 0 ){
					if (!CommonFunctions.isNetworkAvailable(AdditionalSignUpActivity.this)) {
						CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Connection error", "Please connect the device with internet");
					} else {
						if(!profileimage.equals("") && profileimage.trim().length()>0){
							if(UserType.equals("1")) {
								// UserType "1" registers here with "-" sent as the categories
								// value; any other value continues to AdditionalSignUp1Activity
								// with the collected fields.
								RegisterUser("-", aboutu_tv.getText().toString(),addr.getText().toString(),lat,lon);
							} else {
								// Note that lat and lon are not forwarded, and the user id goes
								// under the key "userID", while this screen reads "userid".
								Intent i = new Intent(AdditionalSignUpActivity.this,AdditionalSignUp1Activity.class);
								i.putExtra("email", signupemail);
								i.putExtra("password", passs);
								i.putExtra("fname", fname);
								i.putExtra("lname", lname);
								i.putExtra("isFacebook", isFacebook);
								i.putExtra("userID", userid);
								i.putExtra("UserType",UserType);
								i.putExtra("profileimage", profileimage);
								i.putExtra("about",aboutu_tv.getText().toString());
                                i.putExtra("address",addr.getText().toString());
								startActivity(i);
							}
						} else {
							CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Oops! Build Trust.", "Please upload a profile picture");
						}
					}
				} else { 
					CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Validation warning", "Please fill out all required fields");
				}
			}
		});
		
		//Loading the current address
		loadimage_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp","Click").setLabel(getString(R.string.load_address_click)).build());
				if(!CommonFunctions.isNetworkAvailable(AdditionalSignUpActivity.this)){
					CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Connection error", "Please connect the device with internet");
				} else {
					// getLocation already writes the single-line address into addr, and this
					// overwrites it with the newline form. For lines "12 Main St" and
					// "Springfield", addr first shows "12 Main StSpringfield", then "12 Main
					// St\nSpringfield\n".
					getLocation();
					if (strReturnedAddress != null) {
						addr.setText(strReturnedAddress.toString());
					}
				}
			}
		});
	}
	
	//Getting the selected categories
	public void getSelectedCategories(){
		// Joins the flagged categories with a trailing separator. For categories {"A","B","C"} and
		// flags {1,0,1}, the result is "A, C, ", and with no flags set it is empty.
		SelectedCategories = new StringBuilder("");
		for(int i=0; i<categories.length; i++){
			if (selCatgs[i] == 1){
				SelectedCategories.append(categories[i]+", ");
			}
		}
	}
	
	//Intents results
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through untouched, and super.onActivityResult is
		// reached only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode){
			case REQUEST_CODE_TAKE_PICTURE:
                // The camera was told to write into mFileTemp or the internal provider, so
                // cropping starts straight from that file without reading data.
                startCropImage();
                break;
			case REQUEST_CODE_GALLERY:
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					// The picked image is copied into mFileTemp because the cropper is handed a
					// file path, not a content URI.
					inputStream = getContentResolver().openInputStream(data.getData());
					fileOutputStream = new FileOutputStream(mFileTemp);
					copyStream(inputStream, fileOutputStream);
					// Each stream is closed and nulled on the success path so the finally block
					// does not close it again; on an exception, finally closes whatever is still
					// open.
					fileOutputStream.close();
					fileOutputStream = null;
					inputStream.close();
					inputStream = null;
					startCropImage();

				} catch (Exception e) {

					Log.e("Activity", "Error while creating temp file", e);
				} finally {
					try {
						if (fileOutputStream != null) fileOutputStream.close();
					} catch (IOException e) {
						Log.e("Activity", "Error while closing temp file", e);
					}
					try {
						if (inputStream != null) inputStream.close();
					} catch (IOException e) {
						Log.e("Activity", "Error while closing image stream", e);
					}
				}

				break;

				case REQUEST_CODE_CROP_IMAGE:
					// CropImage reports the path it worked on; a null path ends handling here with
					// no upload and no super call.
					String path = data.getStringExtra(CropImage.IMAGE_PATH);
					if (path == null) {
						return;
					}


					// Decodes mFileTemp, the path handed to the cropper, and shows it at once,
					// before the upload result is known.
					Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
					imageview.setImageBitmap(bitmap);
					// The upload outcome decides profileimage: success replaces it with the
					// server's name, and failure leaves the previous value and shows an alert.
					String encode = encodeTobase64(bitmap);
					UploadImageToServer(encode);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

    /**
     * Saves the bitmap to the media store, reads the EXIF orientation of that entry and rotates
     * for values 6, 3 and 8 by 90, 180 and 270 degrees. Any exception returns the input bitmap as
     * it was.
     */
    public Bitmap rotatedImage(Bitmap bmp){
        try {
            Uri imgUri = getImageUri(getApplicationContext(), bmp);
            File imgFile = new File(getRealPathFromURI(imgUri));
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); // rotating bitmap
        }catch (Exception e){}
        return bmp;
    }
    /**
     * ASPECT_X and ASPECT_Y of 2 and 2 fix a square crop box; the result returns under
     * REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, false);

        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
	/**
	 * Inserts the bitmap into the device image library under the title "Title" and returns the URI
	 * string that insertImage reports, parsed.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column from the first row of the query result, which for media-store image
	 * URIs holds a file path.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}


	/**
	 * Assigns every view field, both typefaces, gt, imageloaderround and mFileTemp; onCreate
	 * depends on all of them being set before it continues.
	 */
	public void initializeComponents(){
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar1);
		// Scales the placeholder avatar to four times its size with filtering off, so it keeps
		// hard pixel edges.
		bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()*4, bmp.getHeight()*4, false);
		tf_regular = Typeface.createFromAsset(getAssets(),"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(getAssets(),"opensans_light.otf");
		
		gt = new GPSTracker(this);
		browsefile_tv = (TextView) findViewById(R.id.browsefile_tv);
		imageview=(ImageView)findViewById(R.id.upImage);
		imageloaderround = new ImageLoaderRound(this);
		imageview=(ImageView)findViewById(R.id.upImage);
		imageview.setImageBitmap(bmp);

		btnsignup=(Button) findViewById(R.id.signup);
		btnsignup.setTypeface(tf_regular);

		aboutu_tv = (EditText)findViewById(R.id.aboutu_tv);
		aboutu_tv.setTypeface(tf_regular);
		aboutu_tv.setHint(Html.fromHtml("<small>Write a bit about yourself</small>"));

		spec_tv=(TextView) findViewById(R.id.spec_tv);

		addr=(EditText) findViewById(R.id.address);
		addr.setTypeface(tf_regular);

		loadimage_tv = (TextView) findViewById(R.id.loadimage_tv);
		// Keeps the soft keyboard hidden when the screen opens, even though address and bio fields
		// are present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// External storage is used when mounted and app-private files otherwise; the Take Photo
		// handler makes the same choice for the camera output.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	//Identify the current address automatically
	
	public void getLocation() {
		try {
			// A new tracker on the application context replaces the one made in
			// initializeComponents each time this runs.
			gt = new GPSTracker(getApplicationContext());
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Log.d("Loc ", " kusdksjdb "+lat + " "+lon);
			Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);

			try {
				// Geocoding is a blocking call made on the UI thread here, since getLocation is
				// invoked from onCreate and a click handler.
				List<Address> addresses = geocoder.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
				Log.d("Loc ", "address2 "+ gt.getLatitude() + " "+ gt.getLongitude());
				if (addresses != null && !addresses.isEmpty()) {
					
					Log.d("Loc ", addresses.toString());
					Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");
					strReturnedAddress = new StringBuilder("");
					StringBuilder addressBuilder = new StringBuilder("");
					// getMaxAddressLineIndex is inclusive, hence <=. Lines are joined with "\n"
					// for strReturnedAddress and with no separator for addressBuilder.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
						addressBuilder.append(returnedAddress.getAddressLine(i));
					}
					Log.e("Address", ""+addressBuilder.toString());
					AutoAddress = addressBuilder.toString();
					addr.setText(AutoAddress);
					CommonFunctions.setPreference(AdditionalSignUpActivity.this, "CurrentAddress", addressBuilder.toString());
					Log.e("Pref currentLocation",CommonFunctions.getPreference(AdditionalSignUpActivity.this,"CurrentAddress","")+"...");
				} else {
					// No address found and a geocoder IOException both lead to the tracker's
					// settings alert; any other exception is only logged by the outer catch.
					gt.showSettingsAlert();
				}
			} catch (IOException e) {

				e.printStackTrace();
				gt.showSettingsAlert();
			}
		} catch (Exception e) {
			Logger.debugE(e + "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started by the tracker before dropping the reference.
		gt.stopUsingGPS();
		gt = null;
		System.gc();
	}
	
	//Registering the sign up details
	private void RegisterUser(final String catgs, final String about, final String addr, final String lat,final String lon)
	{
		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(AdditionalSignUpActivity.this, "", R.style.ProThemeOrange);
				Log.i("Login ", "In Back");
				super.onPreExecute();
			}
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL+"InsertUserInfo_Phase2";
				JSONObject Obj = new JSONObject();
				Users = new JSONObject();
				try {
					Obj.put("UserID", userid);
					Obj.put("ProfileImage", profileimage);
					Obj.put("Certification", catgs);
					Obj.put("Expertise",facebookUserProfile);
					Obj.put("Bio", about);
					Obj.put("IsJobPoster", UserType);
					Obj.put("Street", addr);
					// org.json removes a key whose put value is null, so a null lat, lon or
					// facebookUserProfile leaves that field out of the request instead of sending
					// null.
					Obj.put("Latitude", lat);
					Obj.put("Longitude", lon);
					Obj.put("DeviceType", "0");//constant as 0 - stating device is android
					Obj.put("DeviceToken", deviceId);
					Obj.put("DeviceName", Build.MANUFACTURER + " " + Build.MODEL);
					Obj.put("OSVersion", osName);
					Users.put("User", Obj);
					Log.e("Request", Users.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// postJSON runs on the background thread; the response text is kept in json for
				// onPostExecute.
				json = CommonFunctions.postJSON(serverurl, Users);
				Log.e("Response", json.toString());
				return json;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// Any exception while reading the response, including a non-JSON body, a
					// missing "Result" key or a null isFacebook, ends in the generic "Registration
					// failed" alert.
					JSONObject jsonn = new JSONObject(json);
					signupres = jsonn.getString("Result");
					Log.i("Result ", signupres);
					// Only this exact server text is treated as a duplicate-email rejection; every
					// other Result value counts as success.
					if(signupres.equals("Something went wrong.")) {//Email already exists
						CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Validation Error", "Email already exists. Please try with another email.");
					} else {
						CommonFunctions.setPreference(AdditionalSignUpActivity.this, "Email", signupemail);
						CommonFunctions.setPreference(AdditionalSignUpActivity.this, "Password", passs);
						CommonFunctions.setPreference(AdditionalSignUpActivity.this, "Remember Me", true);
						// With isFacebook "1", InviteByEmailAndSms opens only after
						// sendFaceBookLink gets "Success"; otherwise it opens right away and
						// isUserFirstTimeLogin is set to "1".
						if(isFacebook.equals("1")) {
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "IsFacebookLogin", true);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "FirstName", fname);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "LastName", lname);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "ProfileImage", profileimage);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "UserID", userid);
							sendFaceBookLink(userid, "4", SignupActivity.fbLink);
						} else{
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "IsFacebookLogin", false);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "isUserFirstTimeLogin", "1");
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "FirstName", fname);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "LastName", lname);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "ProfileImage", profileimage);
							CommonFunctions.setPreference(AdditionalSignUpActivity.this, "UserID", userid);
							Intent i1 = new Intent(AdditionalSignUpActivity.this,InviteByEmailAndSms.class);
							i1.putExtra("userID", userid);
							startActivity(i1);
						}
				}
				} catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Error", "Registration failed. Please try again.");
				} finally {
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
		
	}
		/**
		 * Starts from the release string, then scans Build.VERSION_CODES for a static int equal to
		 * SDK_INT, so SDK_INT 21 matching LOLLIPOP with release "5.0" yields "LOLLIPOP 5.0"; with
		 * no match the plain release is returned.
		 */
		public String osName() {
		String fieldName = Build.VERSION.RELEASE;
		Field[] fields;

		// Get all the fields defined within Build.VERSION_CODES
		fields = Build.VERSION_CODES.class.getFields();

		// Loop through the fields; the name matching the device's SDK level is kept
		for (Field field : fields) {
		int fieldValue = -1;
		try {
		fieldValue = field.getInt(null);
		} catch (Exception e) {
		e.printStackTrace();
		}
		// A field whose getInt fails keeps -1, which never equals SDK_INT. If several fields
		// match, the last one scanned wins.
		if (fieldValue == Build.VERSION.SDK_INT) {
		fieldName = field.getName() + " " + Build.VERSION.RELEASE;
		}
		}
		// Return what we got.
		return fieldName;
		}
	//Sending the Facebook link to server if login from facebook
	private void sendFaceBookLink(final String userId, final String viewType, final String link)
    {
        new AsyncTask<String, String, String>() {
            protected void onPreExecute() {
            	CommonFunctions.createProgressBar(AdditionalSignUpActivity.this, "", R.style.ProThemeOrange);
                super.onPreExecute();
            }
            protected String doInBackground(String... params) {
                String serverurl = NearJobsConfig.SERVICE_URL + "UpdateUserInfo_Ver1";
                JSONObject Obj = new JSONObject();
                JSONObject phone = new JSONObject();
                try {
                    Obj.put("UserID", userId);
                    Obj.put("ViewType", viewType);
                    Obj.put("FacebookLink", link);
                    phone.put("User", Obj);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                json = CommonFunctions.postJSON(serverurl, phone);
                Log.e("Facebook Response", json.toString());
                return json;
            }
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject jsonn = new JSONObject(json);
                    String result1 = jsonn.getString("Message");
                    // Any other Message shows the "Failed." alert; a parse error or missing key
                    // shows the registration-failed alert instead.
                    if(result1.equals("Success")) {
                        Intent i = new Intent(AdditionalSignUpActivity.this,InviteByEmailAndSms.class);
                        i.putExtra("userID", userId);
						startActivity(i);
                    } else{
                        CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Validation Error", "Failed.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Error", "Registration failed. Please try again.");
                }
                finally {
                	CommonFunctions.destroyProgressBar();
                }
            }
        }.execute();
    }
	//Sending the profile image to server
	@SuppressWarnings("null")
	private void UploadImageToServer(final String upImage)
	{
		new AsyncTask<String, String, String>() {
			protected void onPreExecute() {
				CommonFunctions.createProgressBar(AdditionalSignUpActivity.this, "", R.style.ProThemeOrange);
				Log.i("Login ", "In Back");
				super.onPreExecute();
			}
			protected String doInBackground(String... params) {
				String serverurl = NearJobsConfig.SERVICE_URL+"UploadImageToServer";
				JSONObject Obj = new JSONObject();
				Users = new JSONObject();
				try {
					Obj.put("Image", upImage);
					Obj.put("Directory", "UploadedImages");
					Users.put("HouseJobImages", Obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("UPIMAGE ", Users.toString());
				json = CommonFunctions.postJSON(serverurl, Users);
				return json;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject jsonn = new JSONObject(json);
					// "Failed" is the only Message treated as a rejection; any other text, even an
					// empty one, replaces profileimage, and an empty name then fails the sign-up
					// photo check.
					UpImageName = jsonn.getString("Message");
					if(UpImageName.equals("Failed")) {
						CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Validation Error", "Image Upload Failed");
					} else
						profileimage = UpImageName;
				}
				catch (Exception e) {
					e.printStackTrace();
					CommonFunctions.showAlert(AdditionalSignUpActivity.this, "Validation Error", "Image Upload Failed");
				}
				finally {
					CommonFunctions.destroyProgressBar();
				}
			}
		}.execute();
	}

	/**
	 * Logs the back press and calls onBackPressed, then still passes the key event to the default
	 * handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("SignUp","Click").setLabel(getString(R.string.back_click)).build());
		 	onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
}
