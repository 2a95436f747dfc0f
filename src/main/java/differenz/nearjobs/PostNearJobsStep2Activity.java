package differenz.nearjobs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of posting a new job: the number of people to hire and up to five place images.
 * It is the same screen as PostNearJobsEdit2Activity, whose image picking, cropping and delete
 * handling it uses as they are. It differs where a new job differs from an edited one: it starts
 * with no stored images, keeps its values in its own statics for PostNearJobsStep3Activity, and
 * hands the amount and job id it was started with on to step 3 (PostNearJobsStep1Activity starts
 * it without them, so a new job goes on with an empty amount and id 0).
 */
public class PostNearJobsStep2Activity extends PostNearJobsEdit2Activity {

	/**
	 * Read by PostNearJobsStep3Activity when the job is submitted.
	 */
	public static String str_noOfPeopleCount = null;
	public static ArrayList<String> imageArrayToSend = new ArrayList<String>();

	@Override
	public void initializeComponents()
	{
		menu = (ImageView)findViewById(R.id.menu);
		menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
		menu.setVisibility(View.INVISIBLE);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job")
						.setAction("Click")
						.setLabel(getString(R.string.back_click))
						.build());
				finish(); onBackPressed();
			}
		});

		explore = (TextView)findViewById(R.id.explore);
		explore.setText(getResources().getString(R.string.postjob));

		home = (ImageView)findViewById(R.id.home);
		home.setClickable(false);
		home.setVisibility(View.INVISIBLE);

		btn_nextpage2 = (Button)findViewById(R.id.btn_nextpage2);
		btn_nextpage2.setOnClickListener(this);

		et_noOfPeopleCount = (EditText)findViewById(R.id.et_noOfPeopleCount);

		tv_browseImage = (TextView)findViewById(R.id.tv_browseImage);
		tv_browseImage.setOnClickListener(this);
		sv_browseImage = (HorizontalScrollView)findViewById(R.id.sv_browseImage);
		lin_browseImage = (LinearLayout)findViewById(R.id.lin_browseImage);

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() != R.id.btn_nextpage2) {
			// Browsing for a photo works as in the edit screen.
			super.onClick(v);
			return;
		}

		NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job")
				.setAction("Click")
				.setLabel(getString(R.string.post_job_btn))
				.build());
		str_noOfPeopleCount = et_noOfPeopleCount.getText().toString();

		if(str_noOfPeopleCount.equals("0")){
			CommonFunctions.showAlert(PostNearJobsStep2Activity.this,"Validation Error","Number of people should be greter than 0.");
		}else if(str_noOfPeopleCount.length()==0) {
			CommonFunctions.showAlert(PostNearJobsStep2Activity.this,"Validation Error","Please enter how many people you would like to hire?");
		}else if(!CommonFunctions.isNetworkAvailable(PostNearJobsStep2Activity.this))
		{
			CommonFunctions.showAlert(PostNearJobsStep2Activity.this,"Connection error","Please connect the device with internet");
		}else
		{
			uploadimage();
		}
	}

	/**
	 * Sends each picked image in its own request to the HouseJobImages directory. The returned
	 * names make up imageArrayToSend, which is started afresh so that coming back to this step and
	 * pressing Next again does not list an image twice. Step 3 opens once the loop ends, if every
	 * image was stored.
	 */
	@Override
	public void uploadimage()
	{
		new AsyncTask<String, Void, Void>() {

			private boolean uploadFailed = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				imageArrayToSend = new ArrayList<String>();
				CommonFunctions.createProgressBar(PostNearJobsStep2Activity.this, "",R.style.ProThemeOrange);
			}

			@Override
			protected Void doInBackground(String... params) {

				Set<Integer> keys=ImageEncodings.keySet();
				Iterator<Integer> itr=keys.iterator();

				while(itr.hasNext()) {

					key=itr.next();
					value=ImageEncodings.get(key);

					if (value != null && !value.equals("")) {

						String serverurl=NearJobsConfig.SERVICE_URL+"UploadImageToServer";
						JSONObject Obj = new JSONObject();
						HouseJob=new JSONObject();
						try{
							Obj.put("Image", value);
							Obj.put("Directory", "HouseJobImages");

							HouseJob.put("HouseJobImages", Obj);
						}catch(JSONException e){
							e.printStackTrace();
						}

						json=CommonFunctions.postJSON(serverurl, HouseJob);
						Log.e("Response", json);

						try {
							// The server returns the stored file name in "Message".
							UpImageName=new JSONObject(json).getString("Message");
							imageArrayToSend.add(UpImageName);
						} catch (JSONException e1) {
							e1.printStackTrace();
							uploadFailed = true;
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				CommonFunctions.destroyProgressBar();

				if (uploadFailed) {
					CommonFunctions.showAlert(PostNearJobsStep2Activity.this,"Upload error","Some images could not be uploaded. Please try again.");
					return;
				}

				Intent intent = new Intent(PostNearJobsStep2Activity.this,PostNearJobsStep3Activity.class);
				intent.putExtra("CostPerHour", getIntent().getStringExtra("CostPerHour"));
				intent.putExtra("HouseJobId", getIntent().getIntExtra("HouseJobId", 0));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}.execute();
	}
}
