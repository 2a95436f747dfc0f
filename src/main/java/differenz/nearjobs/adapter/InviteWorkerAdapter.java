/*
 * Backs a grid of Taskers for inviting workers: each cell shows a profile picture, name, distance
 * and a selection button, and tapping the about text opens TaskerPortfolioActivity for that
 * worker. Selection lives on each Taskers object as the strings "0" and "1"; a tap flips it, calls
 * notifyDataSetChanged so cells redraw, and reports the user name and position to the hosting
 * InviteWorkersActivity. updateView swaps in a new list and redraws. The holder and rowItem fields
 * are shared by every getView call, so each click listener re-reads its own item by position.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.InviteWorkersActivity;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.TaskerPortfolioActivity;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.Taskers;

import java.util.List;

public class InviteWorkerAdapter extends BaseAdapter {

	private Activity activity;
	 DisplayImageOptions options;
	 /**
	  * Overwritten at the start of every getView call; it refers only to the cell being bound at
	  * that moment.
	  */
	 ViewHolder holder;
	List<Taskers> items;
	ImageLoader imageLoader;
	ImageLoaderRound imageloaderround;
	/**
	 * Reassigned by getView and by the click listeners, so its value at any time is whichever item
	 * was fetched last.
	 */
	Taskers rowItem;
	int width,height;
	Typeface tf_regular,tf_light;

	public InviteWorkerAdapter(Activity act, List<Taskers> taskers) {
		activity = act;
		items = taskers;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		imageloaderround = new ImageLoaderRound(activity);
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Typefaces are loaded from assets once here and applied only when a cell is first
		// inflated, since recycled cells keep them.
		tf_regular = Typeface.createFromAsset(act.getAssets(),"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(act.getAssets(),"opensans_light.otf");
		
	}

	/**
	 * Replaces the list reference without copying it and asks attached views to redraw.
	 */
	public void updateView(List<Taskers> taskers) {
		items = taskers;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * One view type per item is reported, or 1 for an empty list because a list view rejects a
	 * count below one; getItemViewType only alternates 0 and 1, e.g. position 5 gives 1.
	 */
	@Override
	public int getViewTypeCount() {
		return  getCount() != 0 ? getCount() : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}
	
	/**
	 * returns the particular item from list
	 * */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Return position of the item
	 * */
	@Override
	public long getItemId(int position) {
		// Same as position unless an earlier element is equal to this item, since indexOf returns
		// the first match.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_layout, null);
			holder = new ViewHolder();
			holder.profile_iv = (RoundedImageView) convertView.findViewById(R.id.profile_iv);
			holder.about = (TextView) convertView.findViewById(R.id.about);
			holder.km = (TextView) convertView.findViewById(R.id.km);
			holder.workername = (TextView) convertView.findViewById(R.id.worker_name);
			holder.selection = (TextView) convertView.findViewById(R.id.worker_selection);
			
			holder.about.setTypeface(tf_regular);
			holder.km.setTypeface(tf_light);
			holder.workername.setTypeface(tf_regular);
			holder.selection.setTypeface(tf_regular);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		rowItem = (Taskers) getItem(position);
        
        // First name "anna" and last name "lee" give "Anna lee". Any exception here, such as an
        // empty or null first name, is printed and the name keeps whatever the recycled cell
        // showed; distance is set first so it still updates.
        try{
        	holder.km.setText(rowItem.getDistance()+" km");
        	Log.i("Name", rowItem.getFname().toString()+" "+rowItem.getLname().toString());
         holder.workername.setText(Character.toUpperCase(rowItem.getFname().charAt(0)) +rowItem.getFname().substring(1)+" "+rowItem.getLname() );
        }catch(Exception ex)
        { 
        	ex.printStackTrace();
        }
        
       
        // The invited check below runs afterwards, so an invited worker is always shown gray with
        // a disabled button whatever its selected flag is.
        if(rowItem.getIsSelected().equals("0"))
		 {
			 holder.selection.setBackgroundColor(activity.getResources().getColor(R.color.invitegreenlight));
		 }
		 else
		 {
			 holder.selection.setBackgroundColor(activity.getResources().getColor(R.color.invitegray));
		 }
		 
		if(rowItem.getIsInvited().equals("0"))
		{
			 holder.selection.setText("+ SELECT");
			 holder.selection.setEnabled(true);
			 holder.selection.setClickable(true);
		}else
		{
			 holder.selection.setText("Selected");
			  holder.selection.setBackgroundColor(activity.getResources().getColor(R.color.invitegray));
			  holder.selection.setEnabled(false);
			  holder.selection.setClickable(false);
		}
		
		// A new listener replaces the one from the cell's previous binding; the final position
		// makes the tap act on the item this cell now shows.
		holder.selection.setOnClickListener(new  View.OnClickListener() {
	           @Override 
	           public void onClick(View v) {
	             
	        	   rowItem = (Taskers) getItem(position);
	        	   
	        	   // "0" becomes "1" and the worker is added to the activity's invites; any other
	        	   // value becomes "0" and is removed. The casts require the adapter's activity to
	        	   // be an InviteWorkersActivity.
	        	   if(rowItem.getIsSelected().equals("0"))
	        		 {
	        		   Log.i("Pos", position+" ;");
	        		   rowItem.setIsSelected("1");
	        		   notifyDataSetChanged();
	        		   ((InviteWorkersActivity) activity).addSelectedInvites(rowItem.getUserName(),position);
	        		   
	        		 }
	        		 else
	        		 {
	        			 Log.i("Pos remove", position+" ;");
	        			 rowItem.setIsSelected("0");
	        			 notifyDataSetChanged();
	        			 ((InviteWorkersActivity) activity).removeSelectedInvites(rowItem.getUserName(),position);
	        			
	        		 }
	          
	        	   
	           } 
	       });  
		
		holder.about.setOnClickListener(new  View.OnClickListener() {
	           @Override 
	           public void onClick(View v) {
	             
	        	    // Records an analytics click event before opening the portfolio, which
	        	    // receives the worker's user id as the "userId" extra.
	        	    NearJobsApp.tracker().send(
	        	    		new HitBuilders.EventBuilder()
	        	    		.setCategory("Invite worker")
	        	    		.setAction("Click")
	        	    		.setLabel(activity.getString(R.string.adapter_about_worker_click))
	        	    		.build());
	        	   
	        	   rowItem = (Taskers) getItem(position);
	        	   Intent in = new Intent(activity, TaskerPortfolioActivity.class);
					in.putExtra("userId",rowItem.getUserID());
					activity.startActivity(in);
	        	   
	           } 
	       }); 
		
		try {
			rowItem = (Taskers) getItem(position);
			// A non-empty profile image name loads UploadedImages/ plus that name with rsz_290 as
			// placeholder; otherwise rsz_290 is shown directly. Both branches set the same size
			// from dimension resources so a recycled cell never keeps a different size.
			if (rowItem.getProfileImage() != null
					&& !rowItem.getProfileImage().equals(""))
			{
				imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
						+ "UploadedImages/" + rowItem.getProfileImage(),
						R.drawable.rsz_290, holder.profile_iv);
				
				holder.profile_iv.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.imageview1_height);
				holder.profile_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.imageview1_width);
				
			}
				
			else
			{
				holder.profile_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.rsz_290));
				holder.profile_iv.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.imageview1_height);
				holder.profile_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.imageview1_width);
			}
				
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("Error -- > ", ex.getMessage());
		}

		return convertView;
	}
	
	private static class ViewHolder {
		RoundedImageView profile_iv;
		TextView	about;
		TextView workername;
		TextView km;
		TextView selection;
	}

	

}
