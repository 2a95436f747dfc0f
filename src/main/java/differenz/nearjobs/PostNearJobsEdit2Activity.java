/*
 * Second step of editing a job post: it collects how many people to hire and up to five photos,
 * then uploads the photos and opens step 3. State shared across steps lives in static fields of
 * PostNearJobsEdit1Activity: the people count and a comma-separated list of stored image names are
 * read from there, and the count and the uploaded names are written back. Each photo slot is a
 * vertical layout holding an ImageView and a DELETE TextView with the same numeric id, and
 * ImageEncodings maps that id to the slot's base64 JPEG. Stored images are downloaded and encoded
 * in the background, while new photos pass through camera or gallery, then the crop screen, then
 * onActivityResult. uploadimage sends every encoding the map holds at that moment.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.utils.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNearJobsEdit2Activity extends Activity implements OnClickListener {
	TextView explore,tv_browseImage;
	ImageView menu,home;
	Button btn_nextpage2;
	EditText et_noOfPeopleCount;
	ImageLoader imageloader;
	public static final int REQUEST_CODE_GALLERY      = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	File mFileTemp ;
	View currentImageView;
	View currentTextView;
	HorizontalScrollView sv_browseImage;
	LinearLayout lin_browseImage;
	
	String UpImageName;
	JSONObject HouseJob;
	ProgressDialog dialog;
	/**
	 * Keys are slot ImageView ids; a delete removes the entry, and a replaced photo overwrites it
	 * under the same id.
	 */
	Map<Integer,String> ImageEncodings = new HashMap<Integer,String>();		// map for images which are going to be send to service
	/**
	 * key, value, json, UpImageName and HouseJob are overwritten by the upload task's background
	 * loop for each image, so afterwards they hold only the last image's data.
	 */
	int key;
	String value;
	String json = null;
	/**
	 * Counts slots that show a photo; browsing is allowed only below 5, and a preloaded delete
	 * hides the container when it reaches 0.
	 */
	int  currImages=0;
	LinearLayout innerLayout;
	/**
	 * Starts at 1 and grows by one for each slot layout made by crerateSingleImageview,
	 * independently of cnt.
	 */
	int innerlayoutcounter =1;
	String[] imgs = null;
	/**
	 * Last id handed to a slot; stored names take ids 1, 2, 3 and so on in list order, and later
	 * slots continue from there.
	 */
	int cnt=0;
	int i1=0;
	int mycnt = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_postnearjobs_step2);
		
		NearJobsApp.tracker().setScreenName("Post a job");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		imageloader= new ImageLoader(PostNearJobsEdit2Activity.this);
		
		initializeComponents();
		
	}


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
		et_noOfPeopleCount.setText(""+PostNearJobsEdit1Activity.str_noOfPeopleCount);
		
		tv_browseImage = (TextView)findViewById(R.id.tv_browseImage);
		tv_browseImage.setOnClickListener(this);
		sv_browseImage = (HorizontalScrollView)findViewById(R.id.sv_browseImage);
		lin_browseImage = (LinearLayout)findViewById(R.id.lin_browseImage);
		
		// The temp file sits at the external storage root when it is mounted, otherwise in the
		// app's private files directory. The same file receives the camera shot, the gallery copy
		// and the crop result, so only one photo can be in progress at a time.
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		
		
		// Slots for stored images are built only when the list holds at least one character.
		if(PostNearJobsEdit1Activity.str_JobPlaceImage != null && !PostNearJobsEdit1Activity.str_JobPlaceImage.equals("")){
		crerateMultipleImageviews(PostNearJobsEdit1Activity.str_JobPlaceImage);
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_browseImage:

			// At five counted images a tap does nothing, and no event is logged.
			if(currImages < 5){
				
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job")
        				.setAction("Click")
        				.setLabel(getString(R.string.browse_file_click))
        				.build());
	        	
				takeMoreImages();
			}

			break;

		case R.id.btn_nextpage2:

			NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job")
    				.setAction("Click")
    				.setLabel(getString(R.string.post_job_btn))
    				.build());
			// The typed count is saved to the static field before validation, so it is kept even
			// when an alert stops the flow.
			PostNearJobsEdit1Activity.str_noOfPeopleCount = et_noOfPeopleCount.getText().toString();

			// Only the exact text "0" is rejected here; empty input falls through to the next
			// check.
			if(PostNearJobsEdit1Activity.str_noOfPeopleCount.equals("0")){
				CommonFunctions.showAlert(getContext(),"Validation Error","Number of people should be greter than 0.");
			}else{


				if(et_noOfPeopleCount.getText().toString().length()==0 || et_noOfPeopleCount.getText().toString().equals("") || et_noOfPeopleCount.getText().toString()==null) {
					CommonFunctions.showAlert(getContext(),"Validation Error","Please enter how many people you would like to hire?");

				}else if(!CommonFunctions.isNetworkAvailable(getContext()))
				{
					CommonFunctions.showAlert(getContext(),"Connection error","Please connect the device with internet");
				}else
				{
					uploadimage();
				}
			}

			break;
		default:
			break;
		}

	}




	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

	}


	/**
	 * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps output lines.
	 * The result is what ImageEncodings stores and what the upload sends as "Image".
	 */
	public static String encodeTobase64(Bitmap images)
	{
		Bitmap immagex = images;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key logs the same back event as the header arrow, and the key event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Post a job")
    				.setAction("Click")
    				.setLabel(getString(R.string.back_click))
    				.build());
			finish(); onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Context getContext()
	{
		return this;
	}




	public void takeMoreImages()
	{
		// Walks the slots in display order and picks the first ImageView tagged "UploadImage".
		// That is either an empty slot made by crerateSingleImageview or a preloaded slot whose
		// picture was deleted, and the photo chooser opens for it.
		int childcount = lin_browseImage.getChildCount();			// child count of parentlayout.
		// This local cnt only records whether a slot was found; it hides the field cnt, which is
		// why the call below reads this.cnt.
		int cnt=0;
		for(int i=0;i<childcount;i++)
		{
			LinearLayout v=new LinearLayout(PostNearJobsEdit2Activity.this);

			v=(LinearLayout) lin_browseImage.getChildAt(i);
			Log.i("dsvvds",""+v.getChildCount());

			ImageView img=new ImageView(PostNearJobsEdit2Activity.this);
			View v1=v.getChildAt(0);
			img=(ImageView)v1;
			String name =(String)img.getTag();

			TextView tv=new TextView(PostNearJobsEdit2Activity.this);
			View v2=v.getChildAt(1);
			tv=(TextView)v2;


			if(name !=null && name.equals("UploadImage"))
			{
				cnt++;
				selectImage(img,tv);
				break;
			}
		}

		// With no empty slot, one is appended and the method calls itself once; the new slot is
		// tagged "UploadImage", so the second pass finds it. Example: three stored images give ids
		// 1 to 3, so cnt is 3 and childcount is 3; max(4, 3) is 4, and the new image gets id 5.
		if(cnt==0)
		{
			// crerateSingleImageview increments the value again, so the new image gets an id above
			// every id given so far (cnt) and never reuses the id of a live slot after a delete.
			crerateSingleImageview(Math.max(childcount+1, this.cnt));
			takeMoreImages();

		}

	}

	/**
	 * Removing an id that has no entry leaves the map unchanged.
	 */
	public void deleteUploadedImageName(int id)
	{ImageEncodings.remove(id);
	Log.e("Delete : "+id,""+ImageEncodings.size());

	}




	public void crerateMultipleImageviews(final String img)
	{
		if(img.equals("") || img == null){

		}else{

		// String.split drops trailing empty strings but keeps inner ones, so "a.jpg,b.jpg," yields
		// two names while "a.jpg,,b.jpg" yields three.
		imgs = img.split(",");

		LinearLayout innerLayout = new LinearLayout(PostNearJobsEdit2Activity.this);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		final LinearLayout.LayoutParams vp=   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vp.setMargins(5, 5, 5, 5);
		vp.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams vpp=   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vpp.setMargins(5, 5, 5, 5);
		innerLayout.setLayoutParams(vpp);
		i1=0;

		for(i1=0;i1<imgs.length;i1++){

			LinearLayout innerLayout1 = new LinearLayout(PostNearJobsEdit2Activity.this);
			innerLayout1.setOrientation(LinearLayout.VERTICAL);



			cnt++;

			 final ImageView image = new ImageView(PostNearJobsEdit2Activity.this);
			image.setId(cnt);
			image.setLayoutParams(vp);
			
			// "IMAGE" marks a slot filled from a stored name: takeMoreImages skips it, and
			// setEncodeImageList stores the download only while this tag remains.
			image.setTag("IMAGE");

			final TextView tv=new TextView(PostNearJobsEdit2Activity.this);
			tv.setId(cnt);
			tv.setText("DELETE");

			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setVisibility(View.INVISIBLE);
			tv.setTextColor(getResources().getColor(R.color.newgreen));
			tv.setLayoutParams(vp);

			if(img.equals("") || img == null){

			}else{

					if(imgs.length-1 >= i1){
						// An empty name still gets a slot, but it is not counted, shows no picture
						// and its DELETE text stays hidden.
						if(imgs[i1] != null && !imgs[i1].equals("")){

						mycnt = i1;

						currImages++;

						if(currImages > 0)
						{
							lin_browseImage.setVisibility(View.VISIBLE);
						}

						tv.setVisibility(View.VISIBLE);

						try {
							// The encoding is put into the map on the UI thread only when the
							// download finishes and the slot still holds this image.
							setEncodeImageList(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+imgs[mycnt],cnt);
						} catch (Exception ex1) {
							ex1.printStackTrace();
						}

						// Display and encoding fetch the same URL in separate requests; the
						// displayed picture never feeds ImageEncodings.
						imageloader.DisplayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+imgs[i1],R.drawable.logo_with_black_bg, image);

						}
					}
			}

			image.getLayoutParams().height=250;
			image.getLayoutParams().width=300;

			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deleting a stored image keeps its slot in place. Clearing the picture and
					// retagging it "UploadImage" lets takeMoreImages reuse it, while the map entry
					// and one count are dropped.
					image.setImageDrawable(null);
					image.setTag("UploadImage");
					tv.setVisibility(View.INVISIBLE);
					Log.i("Taag",tv.getText().toString()+" sd");

					deleteUploadedImageName(image.getId());
					currImages--;
					image.setVisibility(View.INVISIBLE);

					if(currImages <= 0)
					{
						lin_browseImage.setVisibility(View.INVISIBLE);
					}

				}
			});

			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping a stored image opens the chooser to replace it; the slot keeps its
					// id, so the new encoding overwrites the same map key.
					selectImage(image,tv);
				}
			});

			innerLayout1.addView(image);
			innerLayout1.addView(tv);
			lin_browseImage.addView(innerLayout1);

		}
		Log.i("dv",""+ImageEncodings.size());
		}
	}



	/**
	 * Downloads the URL off the UI thread, decodes it and re-encodes it with encodeTobase64. Any
	 * exception is printed and yields null, so nothing is stored.
	 */
	public void setEncodeImageList(final String url,final int position)
	{

		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {

				Log.i("", "");

			}

			@Override
			protected String doInBackground(Void... unused) {


				URL img_value = null;

				try {

					img_value = new URL(url);
					InputStream in = img_value.openConnection().getInputStream();
					try {
						Bitmap mIcon1 = BitmapFactory.decodeStream(in);

						Log.e("POSITION",""+position);
						return encodeTobase64(mIcon1);
					} finally {
						in.close();
					}
					
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				return null;

			}

			@Override
			protected void onPostExecute(String encoded) {

				// The image and its DELETE text share this id; findViewById returns the ImageView
				// because a view group searches its children in order and the image was added
				// first.
				View slot = lin_browseImage.findViewById(position);
				if(encoded != null && slot != null && "IMAGE".equals(slot.getTag()))
					ImageEncodings.put(position,encoded);
				Log.e("IMAGE SIZE",""+ImageEncodings.size());
			}

		}.execute();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap photo = null;

		// Only successful results are handled; a cancelled camera, gallery or crop leaves the slot
		// as it was.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				try {

					// The picked picture is copied into mFileTemp so the crop screen works on the
					// same file as a camera shot.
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
				// The camera wrote straight into the file given as EXTRA_OUTPUT, so cropping can
				// start at once.
				startCropImage();
				break;

			case REQUEST_CODE_CROP_IMAGE:

				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				if (path == null) {
					return;
				}
				// The crop result is read back from mFileTemp; the returned path is only checked
				// for null.
				photo = BitmapFactory.decodeFile(mFileTemp.getPath());
				Bitmap photoToDis = photo;
				// The 230 by 230 copy is only for display; the full decoded photo is what gets
				// encoded below.
				photoToDis = Bitmap.createScaledBitmap(photoToDis, 230, 230, true);
				((ImageView) currentImageView).setImageBitmap(photoToDis);
				((ImageView) currentImageView).setVisibility(View.VISIBLE);
				break;

			}

			if(photo != null)
			{
				// The count rises only when an empty slot gets its first photo; replacing a photo
				// in a filled slot leaves the count unchanged.
				if("UploadImage".equals(currentImageView.getTag()))
					currImages++;

				if(currImages > 0)
				{
					lin_browseImage.setVisibility(View.VISIBLE);
				}

				String encodeImgString = encodeTobase64(photo);
				// Storing under the ImageView id lets delete and upload find the entry. Retagging
				// the slot "Uploaded" also stops a pending stored-image download from overwriting
				// this photo, since that check needs "IMAGE".
				int id = ((ImageView) currentImageView).getId();
				ImageEncodings.put(id,encodeImgString);
				((ImageView)currentImageView).setTag("Uploaded");

				((TextView) currentTextView).setVisibility(View.VISIBLE);

			}

		}

	}

	private void selectImage(ImageView id,TextView tv) {

		final CharSequence[] items = {"Take Photo", "Choose from Gallery","Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Browse your photo");
		// The chosen slot is kept in fields because its result arrives later in onActivityResult,
		// which fills whichever slot was chosen last.
		currentImageView = new ImageView(PostNearJobsEdit2Activity.this);
		currentImageView = (ImageView) id;

		currentTextView = new TextView(PostNearJobsEdit2Activity.this);
		currentTextView = (TextView)tv;

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					try {

						Uri mImageCaptureUri = null;

						String state = Environment.getExternalStorageState();
						// The camera saves to the temp file when external storage is mounted,
						// otherwise to the app's internal content provider URI.
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							mImageCaptureUri = Uri.fromFile(mFileTemp);
						} else {
							mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
						}

						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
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

	private void startCropImage() {

		// The crop screen gets the temp file path with a 2:2 (square) aspect ratio and scaling
		// off; its result returns as REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(getContext(), CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, false);

		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	

	public void crerateSingleImageview(final int count)
	{
		// cnt takes the caller's value and is then raised by one, so the new image's id is
		// count+1, for example 4 gives 5. The caller passes at least cnt, so ids only grow.
		cnt = count;

		innerLayout = new LinearLayout(PostNearJobsEdit2Activity.this);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		final LinearLayout.LayoutParams vp=   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vp.setMargins(5, 5, 5, 5);
		vp.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams vpp=   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vpp.setMargins(5, 5, 5, 5);
		innerLayout.setLayoutParams(vpp);

		// This vertical layout is the slot actually added to the list, and it receives its own id
		// from innerlayoutcounter.
		innerLayout = new LinearLayout(PostNearJobsEdit2Activity.this);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setId(innerlayoutcounter);

		innerlayoutcounter++;
		cnt++;

		final ImageView image = new ImageView(PostNearJobsEdit2Activity.this);
		image.setId(cnt);
		image.setLayoutParams(vp);
		
		image.setMaxHeight(50);
		image.setMaxWidth(50);
	    // "UploadImage" marks the slot as empty, so the recursive takeMoreImages call selects it.
	    image.setTag("UploadImage");

		final TextView tv=new TextView(PostNearJobsEdit2Activity.this);
		tv.setId(cnt);
		tv.setText("DELETE");

		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setVisibility(View.INVISIBLE);
		tv.setTextColor(getResources().getColor(R.color.newgreen));
		tv.setLayoutParams(vp);

		innerLayout.addView(image);
		innerLayout.addView(tv);

		lin_browseImage.addView(innerLayout);


		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A slot created here is removed from the list entirely on delete. DELETE becomes
				// visible only after a photo was set, so this decrement matches an earlier
				// increment.
				ViewGroup parent = (ViewGroup) tv.getParent();
				lin_browseImage.removeView(parent);

				deleteUploadedImageName(image.getId());
				currImages--;

			}
		});

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectImage(image,tv);
				// DELETE stays hidden while a new photo is chosen and reappears only when a crop
				// result arrives.
				tv.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Sends each stored encoding in its own request. The step-1 static list is started afresh and
	 * each returned name is appended to it, and step 3 opens once the loop ends with every request
	 * answered.
	 */
	public void uploadimage()
	{					
		try{

			new AsyncTask<String, Void, Void>() {
				// The copy is taken when the task is built on the UI thread, so deletes or
				// downloads finishing during the upload do not change what is sent.
				final Map<Integer,String> toUpload = new HashMap<Integer,String>(ImageEncodings);
				boolean uploadFailed = false;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Clearing the list first means a retry after a failure starts from an empty
					// list rather than adding to names from the earlier attempt.
					PostNearJobsEdit1Activity.imageArrayToSend.clear();

					CommonFunctions.createProgressBar(getContext(), "",R.style.ProThemeOrange);

				}
				@Override
				protected Void doInBackground(String... params) {

					Set<Integer> keys=toUpload.keySet();
					Iterator<Integer> itr=keys.iterator();

					while(itr.hasNext()) {

						key=itr.next();
						value=toUpload.get(key);

						Log.e("Key",""+key);          
						Log.e("value",""+value);

						// Entries with an empty encoding are skipped.
						if (!value.equals("") && value != null) {	

							String serverurl=NearJobsConfig.SERVICE_URL+"UploadImageToServer";
							JSONObject Obj;

							Obj = new JSONObject();

							// The request body is {"HouseJobImages": {"Image": base64,
							// "Directory": "HouseJobImages"}}.
							HouseJob=new JSONObject();
							try{
								Obj.put("Image", value);
								Obj.put("Directory", "HouseJobImages");

								HouseJob.put("HouseJobImages", Obj);
							}catch(JSONException e){
								e.printStackTrace();
							}

							json=CommonFunctions.postJSON(serverurl, HouseJob);

							try {
								JSONObject jsonn=new JSONObject(json);

								// The server's stored file name comes from "Message". A parse
								// failure marks the upload failed, but the loop goes on with the
								// remaining images. Names are added in HashMap key order, which
								// need not match the on-screen order.
								UpImageName=jsonn.getString("Message");

								if(UpImageName != null)
									PostNearJobsEdit1Activity.imageArrayToSend.add(UpImageName);

							} catch (Exception e1) {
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

					// On failure step 3 is not opened, and the names already added stay in the
					// static list until the next attempt clears it.
					if(uploadFailed){
						CommonFunctions.showAlert(getContext(),"Upload error","Some images could not be uploaded. Please try again.");
						return;
					}
					Intent intent = new Intent(getContext(),PostNearJobsEdit3Activity.class);
					startActivity(intent);overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

				}
			}.execute();

		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
