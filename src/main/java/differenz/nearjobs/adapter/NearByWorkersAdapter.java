/*
 * Fills a list with one row per nearby worker, showing the capitalised name, distance in km, bio,
 * specialities and a profile picture. The picture starts as an enlarged default avatar and is
 * replaced by a circular image from the server when the worker has one. Tapping a row logs an
 * analytics event and opens a dialog with the worker's name, specialities and bio. The dialog's
 * button closes it and opens the portfolio screen with the worker's id, while its close image only
 * dismisses it. updateView swaps in a new list and redraws.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.TaskerPortfolioActivity;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.NearByWorkers;
import differenz.nearjobs.utils.ImageLoader;

import java.util.ArrayList;

public class NearByWorkersAdapter extends BaseAdapter{

	Activity activity;
	ArrayList<NearByWorkers> items;
	RelativeLayout ll;
	int isOpen =0;
	private ImageLoader imageLoader;
	/**
	 * Shared by all getView calls: each call overwrites it with the holder of the row it just
	 * inflated, then fills that row through it before returning.
	 */
	ViewHolder holder=null;
	/**
	 * Loaded once from assets in the constructor and applied to every inflated row's text views.
	 */
	Typeface tf_regular,tf_light;

	public NearByWorkersAdapter(Activity act, ArrayList<NearByWorkers> arr,
			RelativeLayout ll) {
		this.items = arr;
		this.ll=ll;
		this.activity = act;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		  tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf");
		  tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");
	}

	public void updateView(ArrayList<NearByWorkers> arr) {
		this.items = arr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Looks the item up again by equality, so the id is the first index holding an equal
		// element; with distinct elements it equals position.
		return items.indexOf(getItem(position));
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are not recycled: a new view is inflated on every call
		View vi = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (vi == null) {
			vi = mInflater.inflate(R.layout.nearbyworkerslist, null);
			holder = new ViewHolder();
			holder.speciality_tv = (TextView) vi
					.findViewById(R.id.speciality);
			holder.user_name_tv = (TextView) vi.findViewById(R.id.name);
			holder.km_tv = (TextView) vi.findViewById(R.id.km);
			holder.profile_iv = (ImageView) vi.findViewById(R.id.profileImgview);
			 holder.bio_tv=(TextView) vi.findViewById(R.id.bio);
			 holder.sp_tv=(TextView) vi.findViewById(R.id.speciality1);
			
			 
			 holder.speciality_tv.setTypeface(tf_light);
			 holder.user_name_tv.setTypeface(tf_light);
			 holder.km_tv.setTypeface(tf_light);
			 holder.sp_tv.setTypeface(tf_light);
			 holder.bio_tv.setTypeface(tf_light);
			
			vi.setTag(holder);
			
		} 
		
		// Final so the click listeners below capture this row's worker and show its data when
		// tapped later.
		final NearByWorkers rowItem = (NearByWorkers) getItem(position);
		vi.setOnClickListener(new OnClickListener() {
		
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker().send(
				        new HitBuilders.EventBuilder()
				                .setCategory("Nearby Worker")
				                .setAction("Click")
				                .setLabel(activity.getString(R.string.adapter_worker_list_click))
				                .build());
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				LayoutInflater inflater = activity.getLayoutInflater();
			        View dialogView = inflater.inflate(R.layout.worker_description, null);
			        dialogBuilder.setView(dialogView);
			        final AlertDialog alertDialog = dialogBuilder.create();
			        
			        // The popup animation is set on the dialog window before show(), so it applies
			        // to this dialog's appearance.
			        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup;
			     TextView spc = (TextView) dialogView.findViewById(R.id.actspc);
			     spc.setMovementMethod(new ScrollingMovementMethod());
			     TextView main = (TextView) dialogView.findViewById(R.id.abt);
			     
			     
			     TextView abt = (TextView) dialogView.findViewById(R.id.actabu);
			     abt.setMovementMethod(new ScrollingMovementMethod());
			     ImageView img=(ImageView) dialogView.findViewById(R.id.close);
			     // Guards substring on an empty name, e.g. "anna" gives "About Anna" and "" gives
			     // "About ".
			     if (rowItem.getName().length() > 0) {
			     main.setText("About " + rowItem.getName().substring(0, 1).toUpperCase()+ rowItem.getName().substring(1));
			     } else {
			     main.setText("About ");
			     }
			      String oldString =rowItem.getSpeciality();
			     // Adds a space after each comma for display, e.g. "Plumbing,Painting" becomes
			     // "Plumbing, Painting".
			     String newString = oldString.replace(",", ", ");
			     
			     spc.setText(newString);
			     abt.setText(rowItem.getBio().toString());
			     
			     Button btnDismiss = (Button) dialogView.findViewById(R.id.cls);
			     
			     btnDismiss.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismisses first, then opens the portfolio screen, passing the worker
							// id as a string extra under "userId".
							alertDialog.dismiss();
							
							Intent in=new Intent(activity,TaskerPortfolioActivity.class);
							in.putExtra("userId", rowItem.getUserID().toString());
							activity.startActivity(in);
							
						}
					});
			     img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			        alertDialog.show();
			
			
			}
		});

		// With an empty name or bio the text view keeps whatever the freshly inflated layout
		// holds.
		if (rowItem.getName().length() > 0) {
			String output = rowItem.getName().substring(0, 1).toUpperCase()
					+ rowItem.getName().substring(1);
			holder.user_name_tv.setText(output);
		}
		holder.km_tv.setText(rowItem.getDistance() + " km");
		if (rowItem.getBio().length() > 0) {
			String output = rowItem.getBio().substring(0, 1).toUpperCase()
					+ rowItem.getBio().substring(1);
			holder.bio_tv.setText(output);
		}
		
		holder.speciality_tv.setText(rowItem.getSpeciality());
		
		Resources res = activity.getResources();
		// Decodes the default avatar and scales it four times in each dimension without filtering,
		// e.g. 40x40 becomes 160x160.
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.avatar1);
		bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 4,
				bmp.getHeight() * 4, false);
		holder.profile_iv.setImageBitmap(bmp);
		holder.profile_iv.setTag(NearJobsConfig.IMAGE_URL + "UploadedImages/"
				+ rowItem.getProfileImage());
		// Only a non-blank image name triggers a circular download; otherwise the scaled default
		// avatar stays.
		if (rowItem.getProfileImage().toString().trim().length() > 0) {
			imageLoader.DisplayImage(NearJobsConfig.IMAGE_URL
					+ "UploadedImages/" + rowItem.getProfileImage(),
					holder.profile_iv, R.drawable.avatar1, ImageLoader.ImageDisplayType.Circle);
		}

	
		return vi;
	}
	public class ViewHolder {
		ImageView profile_iv;
		TextView user_name_tv;
		TextView km_tv,sp_tv;
		TextView speciality_tv,bio_tv;
	}
}
