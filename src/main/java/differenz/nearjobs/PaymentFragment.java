/*
 * Shows and edits the user's PayPal first name, last name and email, loading them from the service
 * and saving them back. On view creation, initializeComponents wires the fields and starts
 * GetUserDetails. Its result fills both the fields and the fname/lname/email baseline that the
 * text watchers compare against before enabling the save button. Pressing the button runs
 * payment(), which checks connectivity and non-empty fields before savePayment posts the values in
 * the background and reports the server's Message. Both tasks open a progress bar through
 * CommonFunctions and close it when they finish.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements View.OnClickListener {

	EditText firstname_et, lastname_et, emailid_et;
	Button payment_btn;
	ImageView payment_iv;
	String serverurl;
	View view;
	ProgressDialog dialog;
	Typeface tf_regular, tf_light;

	String UserID;
	/**
	 * Baseline values from the last GetUserDetails load; they stay null until that load succeeds.
	 */
	String fname, lname, email;
	DisplayMetrics displayMetrics;
	int width;
	/**
	 * Raw response of GetUserDetails, kept in a field so onPostExecute parses it rather than its
	 * argument.
	 */
	String userDetailJson = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because view is reset to null here, every call inflates a fresh layout and runs
		// initializeComponents on it.
		view = null;
		if (view == null) {
			view = inflater
					.inflate(R.layout.payment_fragment, container, false);
			initializeComponents(view);
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;

	}

	@SuppressLint("NewApi")
	private void initializeComponents(View root) {
		// Any exception in this setup is only printed, so a failure part way through leaves the
		// later listeners and the load unregistered.
		try {
			// Google analytics
			NearJobsApp.tracker().setScreenName("My Account > Payment");
			NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

			tf_regular = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_regular.otf");
			tf_light = Typeface.createFromAsset(getActivity().getAssets(),
					"opensans_light.otf");

			UserID = CommonFunctions.getPreference(getActivity(), "UserID", "");

			getActivity()
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			firstname_et = (EditText) root.findViewById(R.id.firstname_et);
			lastname_et = (EditText) root.findViewById(R.id.lastname_et);
			emailid_et = (EditText) root.findViewById(R.id.emailid_et);

			firstname_et.setTypeface(tf_regular);
			lastname_et.setTypeface(tf_regular);
			emailid_et.setTypeface(tf_regular);

			payment_iv = (ImageView) root.findViewById(R.id.payment_iv);
			payment_btn = (Button) root.findViewById(R.id.payment_btn);

			// The tag acts as a two-state flag for paymentimagechange: 0 shows the default image,
			// 1 means the create-account image is shown.
			payment_iv.setTag(0);

			// add event listeners
			payment_btn.setOnClickListener(this);

			// Capture Height & Width of Screen
			displayMetrics = getResources().getDisplayMetrics();
			// Kept so paymentimagechange can scale its bitmap to the full screen width.
			width = displayMetrics.widthPixels;

			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions
						.showAlert(getActivity(), "Connection error",
								"Please connect the device with internet");
			} else {
				// The load runs only when a network is available; otherwise the fields stay empty
				// and fname/lname/email stay null.
				new GetUserDetails().execute();
			}

			firstname_et.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The save button is enabled only when the text differs from the loaded value.
					// Before the load finishes fname is null, so any edit enables it. Nothing in
					// this class disables it again.
					if (!firstname_et.getText().toString().equals(fname)) {
						enableSaveButton();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			lastname_et.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!lastname_et.getText().toString().equals(lname)) {
						enableSaveButton();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			emailid_et.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (!emailid_et.getText().toString().equals(email)) {
						enableSaveButton();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			// The image has its own listener, so taps on it log an analytics event and open the
			// PayPal site in a browser, whatever the tag holds.
			payment_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Google analytics
					NearJobsApp
					.tracker()
					.send(new HitBuilders.EventBuilder()
											.setCategory(
													"My Account > Payment")
											.setAction("Click")
											.setLabel(getString(R.string.paypal_img_btn))
											.build());
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.paypal.com"));
					startActivity(browserIntent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void enableSaveButton() {
		// Enabling also restyles the button with a green border and white text so it looks active.
		payment_btn.setEnabled(true);
		payment_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ediitextborder_green));
		payment_btn.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// The save button's clicks are routed to payment(); other ids fall through to cases that
		// compare the id with 0 and 1.
		switch (v.getId()) {
		case 0:
			paymentimagechange();
			break;
		case 1:
			paymentimagechange();
			break;
		case R.id.payment_btn:
			payment();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void paymentimagechange() {
		try {
			// On the first tap with a first or last name entered, the image is swapped and the tag
			// set to 1. Its height keeps a 580:236 ratio by integer division, so a 1080-pixel
			// width gives 1080*236/580 = 439. When the tag is already 1, the tap opens the PayPal
			// site instead. Exceptions are swallowed.
			if ((firstname_et.getText().toString().trim().length() > 0
					|| lastname_et.getText().toString().trim().length() > 0)
					&& (Integer) payment_iv.getTag() == 0) {
				// Re-Size bitmap
				payment_iv
						.setImageBitmap(CommonFunctions
								.getResizedBitmap(
										BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.paypal_create_a_new_account),
										width, (width * 236) / 580));
				payment_iv.setTag(1);
			} else {
				if ((Integer) payment_iv.getTag() == 1) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.paypal.com"));
					startActivity(browserIntent);
				}

			}
		} catch (Exception e) {

		}

	}

	private void payment() {
		try {
			// Checks run in order (connectivity, first name, last name, email), and only the first
			// failing one is shown as an alert.
			if (!CommonFunctions.isNetworkAvailable(getActivity())) {
				CommonFunctions.showAlert(getActivity(), "Connection error",
						getResources().getString(R.string.internet_error));
			} else if (firstname_et.getText().toString().trim().length() == 0) {
				CommonFunctions
						.showAlert(getActivity(), "Validation error",
								getResources()
										.getString(R.string.payment_error1));
			} else if (lastname_et.getText().toString().trim().length() == 0) {
				CommonFunctions
						.showAlert(getActivity(), "Validation error",
								getResources()
										.getString(R.string.payment_error2));
			} else if (emailid_et.getText().toString().trim().length() == 0) {
				CommonFunctions
						.showAlert(getActivity(), "Validation error",
								getResources()
										.getString(R.string.payment_error3));
			} else {
				// Connectivity is tested a second time just before the request is sent.
				if (!CommonFunctions.isNetworkAvailable(getActivity())) {
					CommonFunctions
							.showAlert(getActivity(), "Connection error",
									"Please connect the device with internet");
				} else {
					// Calling webservice
					savePayment();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savePayment() {
		try {
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					CommonFunctions.createProgressBar(getActivity(), "",
							R.style.ProThemeOrange);
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params) {
					// The fields are wrapped as {"User": {...}}, with ViewType 3 alongside the
					// user id and the trimmed PayPal values. A JSONException is printed and the
					// partly built object is still posted.
					JSONObject Obj = new JSONObject();
					JSONObject user = new JSONObject();

					try {
						Obj.put("UserID", CommonFunctions.getPreference(
								getActivity(), "UserID", ""));

						Obj.put("PaypalFirstName", firstname_et.getText()
								.toString().trim());
						Obj.put("PaypalLastName", lastname_et.getText()
								.toString().trim());
						Obj.put("PaypalEmailId", emailid_et.getText()
								.toString().trim());
						Obj.put("ViewType", 3);
						user.put("User", Obj);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The URL is stored in the serverurl field rather than a local variable.
					serverurl = NearJobsConfig.SERVICE_URL
							+ "UpdateUserInfo_Ver1";
					String json = CommonFunctions.postJSON(serverurl,
							user);
					return json;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					CommonFunctions.destroyProgressBar();
					// A null or blank response is treated as a server error and shown as a toast.
					// Otherwise a Message of "success", in any letter case, means the update
					// worked.
					if (result != null && result.trim().length() != 0) {
						try {
							JSONObject obj = new JSONObject(result);
							String message = obj.getString("Message");
							if (message.equalsIgnoreCase("success")) {
								CommonFunctions.showAlert(getActivity(), "",
										"Information was updated successfully");
							} else {
								CommonFunctions.showAlert(getActivity(),
										"Validation Error", "Failed.");
							}

							// When ReturnToChat is "1", the flag is reset to "0" and the host
							// activity finishes with RESULT_OK. This runs whether or not the
							// update succeeded.
							if (CommonFunctions.getPreference(getActivity(),
									"ReturnToChat", "").equals("1")) {
								CommonFunctions.setPreference(getActivity(),
										"ReturnToChat", "0");
								Intent i = new Intent();
								getActivity().setResult(Activity.RESULT_OK, i);
								getActivity().finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), R.string.server_error,
								Toast.LENGTH_LONG).show();
					}
				}

			}.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fragment has no onKeyDown callback, so this runs only when something calls it. Back logs an
	 * analytics event and switches to HomeActivity. Every key, Back included, is then passed on to
	 * the activity's own onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp
					.tracker()
					.send(new HitBuilders.EventBuilder()
										.setCategory(
												"My Account > Payment")
										.setAction("Click")
										.setLabel(getString(R.string.back_click))
										.build());
			CommonFunctions.changeactivity(getActivity(), "HomeActivity");
		}
		return getActivity().onKeyDown(keyCode, event);
	}

	private class GetUserDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonFunctions.createProgressBar(getActivity(), "",
					R.style.ProThemeOrange);
		}

		@Override
		protected String doInBackground(String... params) {
			// UserID is read from preferences in initializeComponents and appended to the path.
			// The call goes through postJSON with an empty body.
			String serverurl = NearJobsConfig.SERVICE_URL + "GetUserInfo/" + UserID;
			userDetailJson = CommonFunctions.postJSON(serverurl, "");
			Log.i("UserDetail", userDetailJson.toString());
			return userDetailJson;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {

				JSONObject user = null;
				try {
					user = new JSONObject(userDetailJson);
					JSONObject user1 = user.getJSONObject("User");
					Log.i("User", user1.toString());
					// The baseline values are set before the fields are filled. That way the text
					// watchers fired by setText see matching text and leave the save button alone.
					fname = user1.getString("PaypalFirstName");
					lname = user1.getString("PaypalLastName");
					email = user1.getString("PaypalEmailId");

					firstname_et.setText(user1.getString("PaypalFirstName"));
					lastname_et.setText(user1.getString("PaypalLastName"));
					emailid_et.setText(user1.getString("PaypalEmailId"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} finally {
				// Closing the progress bar in finally dismisses it even when reading the response
				// throws.
				CommonFunctions.destroyProgressBar();
			}
		}

	}
	
}
