/*
 * Shows and edits the signed-in user's profile: first and last name, email, street address and
 * photo. On creation it wires the views and reads the stored user ID. It then loads the current
 * values with GetUserDetails and, in the background, fills lat, lon and a geocoded address string
 * from the GPS tracker. Text watchers enable the save button once a field differs from the loaded
 * value. A new photo goes through one temp file, a crop activity, base64 JPEG encoding and its own
 * upload, whose returned name lands in UpImageName. Saving sends the fields, that name and the
 * coordinates through UpdateUserInfo, so an upload must finish before save to carry the new image.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.utils.GPSTracker;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class PersonalFragment extends Fragment {
	/* Variable Declaration */
	View view;
	EditText ed_fname, ed_lname, ed_email, ed_address;
	/**
	 * Read from preferences with an empty-string default; it ends the GetUserInfo URL path and
	 * goes in the UpdateUserInfo body.
	 */
	String UserID = null;
	/**
	 * Raw GetUserInfo response, written on the background thread and parsed in onPostExecute.
	 */
	String userDetailJson = null;
	Typeface tf_regular, tf_light;
	/**
	 * fname, lname, email and address keep the values as loaded from the server, for the watchers
	 * to compare against. lat and lon are string forms of the tracker coordinates.
	 * addressFromGoogle holds the geocoded lines, each ending in a newline, or a fallback message.
	 */
	String fname, lname, email, address, lat, lon, addressFromGoogle;
	Button btn_sava;
	TextView browsefile_tv, tv_loadaddress;
	ImageView iv_profile;
	ImageLoader imageloader;
	GPSTracker gt;
	/**
	 * One file serves as camera output, gallery copy and crop input, so each photo source
	 * overwrites the last.
	 */
	private File mFileTemp;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final int REQUEST_CAMERA = 1;
	public static final int SELECT_FILE = 2;
	public static final int REQUEST_MAP = 3;
	int isTextChanged = 0;
	int isProfileUpdated = 0;
	/**
	 * Last response of the upload or update request; both onPostExecute methods parse this field
	 * rather than their result argument.
	 */
	String json = null;
	/**
	 * Server-side image name: set from ProfileImage on load, replaced by the upload's Message, and
	 * sent as ProfileImage on save.
	 */
	String UpImageName = null;

	/* Called for inflate layout */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = null;
		if (view == null) {
			// Inflate the layout for this fragment
			view = inflater.inflate(R.layout.personal_fragment, container,
					false);
			// initializeComponents looks its views up in this root, so it must run before the view
			// is returned.
			initializeComponents(view);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/* Called for initializing GUI Components */
	private void initializeComponents(View rootview) {
		// Every step sits in one try, so an exception skips all later steps, including the
		// listeners below, and is only printed.
		try {
			String sname = "My Account > Personal";

			NearJobsApp.tracker().setScreenName(sname);
			NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

			/* For Custom Fonts */
			tf_regular = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_regular.otf");
			tf_light = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_light.otf");
			/* Get Current UserID from Common Function */
			UserID = CommonFunctions.getPreference(getActivity(),
					"UserID", "");
			// Used by getLocation on background threads and stopped in onDestroy.
			gt = new GPSTracker(getActivity());

			/* Casting to EditText Variable */
			iv_profile = (ImageView) rootview.findViewById(R.id.prof_image);
			ed_fname = (EditText) rootview.findViewById(R.id.fname);
			ed_lname = (EditText) rootview.findViewById(R.id.lname);
			ed_email = (EditText) rootview.findViewById(R.id.email);
			ed_address = (EditText) rootview.findViewById(R.id.address);
			/* Set Custom Font for EditText */
			ed_fname.setTypeface(tf_regular);
			ed_lname.setTypeface(tf_regular);
			ed_email.setTypeface(tf_regular);
			ed_address.setTypeface(tf_regular);

			/* Casting to Button Variable */
			btn_sava = (Button) rootview.findViewById(R.id.save);

			browsefile_tv = (TextView) rootview
					.findViewById(R.id.browsefile_tv);
			tv_loadaddress = (TextView) rootview
					.findViewById(R.id.loadadd_tv);

			/* Set Custom Font for TextView */
			browsefile_tv.setTypeface(tf_light);
			tv_loadaddress.setTypeface(tf_light);

			imageloader = new ImageLoader(getActivity());
			String state = Environment.getExternalStorageState();

			// The camera branch below makes the same mounted check, so the capture target matches
			// where this file lives.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(),
						TEMP_PHOTO_FILE_NAME);
			} else {
				mFileTemp = new File(getActivity().getFilesDir(),
						TEMP_PHOTO_FILE_NAME);
			}
			/* Check for internet connection is avilable or not */
			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						"Please connect the device with internet");
			} else {
				/* Calling the function to get some information, off the UI thread: the geocoder's lookup is a network call */
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						getLocation();
						return null;
					}
				}.execute();
			}

			// Keeps the keyboard closed when the screen first shows.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			/* Check for internet connection is avilable or not */
			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						"Please connect the device with internet");
			} else {
				/* Calling the async to get User details */
				new GetUserDetails().execute();

			}

			btn_sava.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sname = "My Account > Personal";
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder(sname, "Click").
									setLabel(getString(R.string.Save_click))
									.build());

					String str_email = ed_email.getText().toString();
					if (str_email != null && !str_email.equals("")
							&& android.util.Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
						new UpdateUserInfo().execute();
					} else {
						CommonFunctions.showAlert(getActivity(),
								"Validation Warning", "Invalid email address");
					}

				}
			});

			tv_loadaddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String sname = "My Account > Personal";
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder(sname, "Click").
									setLabel(getString(R.string.load_address_click))
									.build());

					// getLocation's geocoder lookup runs off the UI thread; addressFromGoogle is
					// copied into the field after it.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							getLocation();
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Runs on the UI thread after the lookup. trim drops the newline
							// getLocation adds after the last line, so "Line1\nLine2\n" becomes
							// "Line1\nLine2". Setting the text fires the address watcher, which
							// enables save when the result differs from the loaded address.
							ed_address.setText(addressFromGoogle.trim().toString());
						}
					}.execute();
				}
			});

			ed_fname.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// GetUserDetails assigns fname before calling setText(fname), so filling the
					// field from the server matches here and leaves save alone. Enabling is
					// one-way: typing the old value back does not disable the button.
					if (!ed_fname.getText().toString().equals(fname)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ed_lname.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.i("lname", String.valueOf(lname));
					if (!ed_lname.getText().toString().equals(lname)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ed_address.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.i("address", String.valueOf(address));
					if (!ed_address.getText().toString().equals(address)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ed_email.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.i("email", String.valueOf(email));
					if (!ed_email.getText().toString().equals(email)) {
						enableSaveButton();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			browsefile_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The same click is sent under two screen names, sign-up and this screen.
					String sname = "SignUp";
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder(sname, "Click").
									setLabel(getString(R.string.browse_file_click))
									.build());

					sname = "My Account > Personal";
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder(sname, "Click").
									setLabel(getString(R.string.browse_file_click))
									.build());

					final CharSequence[] items = { "Take Photo",
							"Choose from Gallery", "Cancel" };

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Browse your photo");
					builder.setItems(items, new DialogInterface.OnClickListener() {
								@SuppressLint("InlinedApi") @Override
								public void onClick(DialogInterface dialog, int item) {
									// Choices are matched by their label text, so these checks and
									// the items array must change together.
									if (items[item].equals("Take Photo")) {

										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										try {
											Uri mImageCaptureUri = null;
											String state = Environment
													.getExternalStorageState();
											// When storage is not mounted, the camera writes
											// through the internal storage content provider's URI
											// instead of a file URI.
											if (Environment.MEDIA_MOUNTED
													.equals(state)) {
												mImageCaptureUri = Uri
														.fromFile(mFileTemp);
											} else {
												/* No external storage: let the camera write through the internal content provider */
												mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
											}
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													mImageCaptureUri);
											intent.putExtra("return-data", true);
											// onActivityResult goes straight to cropping mFileTemp
											// for this code, since the camera was told to write
											// there.
											startActivityForResult(
													intent,
													REQUEST_CODE_TAKE_PICTURE);

										} catch (ActivityNotFoundException e) {
											Log.d("Activity", "cannot take picture", e);
										}

									} else if (items[item]
											.equals("Choose from Gallery")) {
										Intent photoPickerIntent = new Intent(
												Intent.ACTION_PICK);
										// Any image type may be picked; onActivityResult copies
										// its content URI into mFileTemp before cropping.
										photoPickerIntent.setType("image/*");
										startActivityForResult(photoPickerIntent,
												REQUEST_CODE_GALLERY);
									} else if (items[item].equals("Cancel")) {
										dialog.dismiss();
									}
								}
							});
					builder.show();

				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/* Enables the save button and shows it as active */
	@SuppressLint("NewApi")
	public void enableSaveButton() {
		// Shows the button as active with the green border and white text; no method in this class
		// disables it again.
		btn_sava.setEnabled(true);
		btn_sava.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ediitextborder_green));
		btn_sava.setTextColor(getResources().getColor(R.color.white));
	}

	/* Called for getting the current lat/lng and the address for it */
	public void getLocation() {
		// Both callers run this on a background thread because the geocoder lookup can block. Only
		// the first match is used. Its lines are joined with a newline after each, so two lines
		// give "A\nB\n". An empty result stores "No Address found!", an IOException stores "Cannot
		// get Address!", and any other exception leaves addressFromGoogle and possibly lat/lon
		// unchanged.
		try {
			lat = String.valueOf(gt.getLatitude());
			lon = String.valueOf(gt.getLongitude());
			Log.d("Loc ", " kusdksjdb " + lat + " " + lon);
			Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

			try {
				List<android.location.Address> addresses = geocoder
						.getFromLocation(gt.getLatitude(), gt.getLongitude(), 1);
				Log.d("Loc ", "address2 " + gt.getLatitude() + " "
						+ gt.getLongitude());
				if (addresses != null && !addresses.isEmpty()) {
					Log.d("Loc ", addresses.toString());
					android.location.Address returnedAddress = addresses.get(0);
					Log.d("Loc ", "dfvdvdvdfvf2");
					StringBuilder strReturnedAddress = new StringBuilder("");

					// getMaxAddressLineIndex returns the last index, hence the inclusive bound; it
					// returns -1 when there are no lines, which leaves the string empty.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append("\n");
					}
					String strAdd = strReturnedAddress.toString();
					Log.d("Loc ", "address3" + strReturnedAddress);

					addressFromGoogle = strAdd;
				} else {
					addressFromGoogle = "No Address found!";

				}
			} catch (IOException e) {
				e.printStackTrace();
				addressFromGoogle = "Cannot get Address!";
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tracker created in initializeComponents and drops the reference.
		gt.stopUsingGPS();
		gt = null;
		System.gc();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and super is called only for RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				// Copies the picked image out of the content resolver into mFileTemp so the crop
				// activity gets a plain file path. The streams are closed right after copying and
				// again quietly in finally, which covers a failure partway through.
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					inputStream = getActivity()
							.getContentResolver().openInputStream(data.getData());
					fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					// Cropping starts only after the copy fully succeeds; on any error the crop
					// never opens.
					startCropImage();

				} catch (Exception e) {
					Log.e("Activity", "Error while creating temp file", e);
				} finally {
					closeQuietly(fileOutputStream);
					closeQuietly(inputStream);
				}

				break;
			case REQUEST_CODE_TAKE_PICTURE:
				startCropImage();
				break;
			case REQUEST_CODE_CROP_IMAGE:
				String path = data.getStringExtra("image-path");
				// A missing image-path means no crop output, so the preview and upload are
				// skipped.
				if (path == null) {
					return;
				}
				// Reads mFileTemp, the same path handed to the crop activity, then previews it,
				// enables save and starts the upload at once.
				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
				iv_profile.setImageBitmap(bitmap);
				enableSaveButton();
				String encoded_image = encodeTobase64(bitmap);
				UploadImageToServer(encoded_image);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startCropImage() {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", false);
		// aspectX and aspectY of 2 and 2 ask for a square, 1:1 crop; scale is turned off.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Reads in 1024-byte chunks until read returns -1, writing only bytesRead each time: 2500
		// bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller owns them.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private static void closeQuietly(Closeable c) {
		// Null is allowed because a stream may never have opened before an exception; close errors
		// are printed, not thrown, so the finally block can close both streams.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String encodeTobase64(Bitmap images) {
		Bitmap immagex = images;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100, then Base64.DEFAULT, which breaks the output into lines of 76
		// characters.
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
		return imageEncoded;
	}

	private void UploadImageToServer(final String upImage) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				// The progress bar shown here is removed in onPostExecute's finally block on every
				// path.
				CommonFunctions.createProgressBar(getActivity(), "",
						R.style.ProThemeOrange);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String serverurl = NearJobsConfig.SERVICE_URL
						+ "UploadImageToServer";
				JSONObject Obj = new JSONObject();
				JSONObject HouseJob = new JSONObject();
				try {
					Obj.put("Image", upImage);
					// The body is {"HouseJobImages":{"Image":..., "Directory":"UploadedImages"}};
					// GetUserDetails builds image URLs under the same directory name.
					Obj.put("Directory", "UploadedImages");
					HouseJob.put("HouseJobImages", Obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				json = CommonFunctions.postJSON(serverurl, HouseJob);
				return json;
			}

			@Override
			@SuppressLint("SimpleDateFormat")
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				try {

					JSONObject jsonn = new JSONObject(json);
					String message = jsonn.getString("Message");
					// A Message of "Failed" shows an alert and keeps the old name; any other
					// Message is taken as the stored file name.
					if (message.equals("Failed")) {
						CommonFunctions.showAlert(getActivity(),
								"Validation Error", "Image Upload Failed");
					} else {
						UpImageName = message;
						Log.i("Multi", "Success");
					}

				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					CommonFunctions.destroyProgressBar();
				}

			}
		}.execute();
	}

	/*API Call for UpdateUserInfo*/
	private class UpdateUserInfo extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {

			// The body wraps one object under "User". Country, city, province and postal code go
			// empty, ViewType is "1", lat and lon are whatever getLocation last stored, and
			// UserName carries the email field.
			String serverurl = NearJobsConfig.SERVICE_URL
					+ "UpdateUserInfo_Ver1";
			JSONObject Obj = new JSONObject();
			JSONObject Users = new JSONObject();
			try {
				Obj.put("FirstName", ed_fname.getText().toString());
				Obj.put("LastName", ed_lname.getText().toString());
				Obj.put("ProfileImage", UpImageName);
				Obj.put("CountryId", "");
				Obj.put("CityId", "");
				Obj.put("ProvinceId", "");
				Obj.put("Street", ed_address.getText().toString());
				Obj.put("PostalCode", "");
				Obj.put("UserID", UserID);
				Obj.put("ViewType", "1");
				Obj.put("Latitude", lat);
				Obj.put("Longitude", lon);
				Obj.put("UserName", ed_email.getText().toString());
				Users.put("User", Obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("Login ", Users.toString());
			json = CommonFunctions.postJSON(serverurl, Users);
			return json;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonn = new JSONObject(json);
				String updateresult = jsonn.getString("Message");
				Log.i("Result ", updateresult);
				// Only "Success" saves the names to preferences; ProfileImage is stored only when
				// UpImageName is non-empty, so an empty name never clears a stored image.
				if (updateresult.equals("Success")) {
					CommonFunctions.showAlert(getActivity(), "",
							"Information was updated successfully");
					/*Store First name, last name and profile image in common preference */
					CommonFunctions.setPreference(getActivity(),
							"FirstName",
							ed_fname.getText().toString());
					CommonFunctions.setPreference(getActivity(),
							"LastName",
							ed_lname.getText().toString());
					if (UpImageName != null && UpImageName.length() > 0) {
						CommonFunctions.setPreference(
								getActivity(),
								"ProfileImage",
								UpImageName);
					}

					CommonFunctions.setsliderclick(getActivity(),
							getActivity().findViewById(R.id.slidingmenumain));
				} else {
					CommonFunctions.showAlert(getActivity(),
							"Validation Error", "Failed.");
				}
					/*Validating if returned to chat must be 1 or not*/
				if (CommonFunctions.getPreference(getActivity(),
						"ReturnToChat", "").equals("1")) {
					CommonFunctions.setPreference(getActivity(),
							"ReturnToChat", "0");
					Intent i1 = new Intent();
					getActivity().setResult(Activity.RESULT_OK, i1);
					getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}

	/*API Call for GetUserInfo*/
	private class GetUserDetails extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {
			String serverurl = NearJobsConfig.SERVICE_URL + "GetUserInfo/"
					+ UserID;
			// The user ID goes in the URL path and the body is empty.
			userDetailJson = CommonFunctions.postJSON(serverurl, "");
			Log.i("UserDetail", userDetailJson.toString());
			return userDetailJson;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObj;
				try {
					// getString throws on a missing key, which skips the remaining steps. If
					// "Street" is absent, fname, lname, UpImageName and email are already set, but
					// no field is filled and no image loads.
					jsonObj = new JSONObject(userDetailJson);
					JSONObject User = jsonObj.getJSONObject("User");
					Log.i("User", User.toString());
					/* Getting Values*/
					fname = User.getString("FirstName");
					lname = User.getString("LastName");
					UpImageName = User.getString("ProfileImage");
					email = User.getString("UserName");
					address = User.getString("Street");
					ed_fname.setText(fname);
					ed_lname.setText(lname);
					ed_email.setText(email);
					ed_address.setText(address.trim().toString());
					/*Using image loader for setting userimage*/
					imageloader.DisplayImage(NearJobsConfig.IMAGE_URL
							+ "UploadedImages/" + UpImageName,
							R.drawable.avatar1, iv_profile);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} finally {
				CommonFunctions.destroyProgressBar();
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends an analytics event and switches to HomeActivity. Every key, back included, is
		// then passed to the activity's onKeyDown, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String sname = "My Account > Personal";
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder(sname, "Click").
							setLabel(getString(R.string.back_click))
							.build());

			CommonFunctions.changeactivity(getActivity(), "HomeActivity");

		}
		return getActivity().onKeyDown(keyCode, event);

	}
}
