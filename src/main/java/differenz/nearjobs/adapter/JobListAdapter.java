/*
 * Supplies rows for a list or grid of jobs, binding each JobListItem in items to a recycled row
 * view. The constructor loads two typefaces from assets, reads the display size into width and
 * height, and gets the shared universal-image-loader instance. getView inflates one of two layouts
 * chosen by isGrid and caches child views in a ViewHolder stored as the row's tag. It then sizes
 * the banner and message icon from width and fills the text and images. updateView swaps the list
 * and triggers a redraw, while setViewType only changes isGrid, so a recycled row keeps the layout
 * it was first inflated with.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.utils.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and getItemId. The reference is held as given and
	 * replaced by updateView.
	 */
	List<JobListItem> items;
	private Activity activity;
	/** The url. */
	URL url;

	JobListItem rowItem;
	ImageLoader roundImgLoader;
	
	/** The in stream. */
	protected static InputStream InputStream = null;

	ArrayList<String> jobpostimage;
	
	private Bitmap bmp = null;
	ViewHolder holder = null;
	DisplayImageOptions options;
	ImageLoaderRound imageloaderround;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	
	Typeface tf_regular;
	Typeface tf_light;
	/**
	 * isGrid selects the layout and sizing: 0 for the single-column row, 1 for the grid cell, and
	 * any other value inflates no layout. width and height hold the display size in pixels.
	 */
	int isGrid,width,height;

	public JobListAdapter(Activity act, List<JobListItem> items, int isGrid) {

		this.activity = act;
		this.items = items;
		this.roundImgLoader = new ImageLoader(activity);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		this.imageloaderround=new ImageLoaderRound(activity);
		
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");
		
		 tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");
		 this.isGrid = isGrid;
		
		// The display size is read once here, so every later row is sized from the size at
		// construction time.
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		Logger.debugE(" JobListAdapter set adapter number of data is ------>"
				+ items.size());

	}

	// UpdatingData in Adapter
	public void updateView(List<JobListItem> items) {
		// Replaces the list reference. notifyDataSetChanged makes the attached view query getCount
		// and getView again.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag. A redraw happens only when notifyDataSetChanged runs, for example
	 * through updateView.
	 */
	public void setViewType(int isGrid) {
		this.isGrid = isGrid;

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
		// Returns the index of the first element that equals the item at position, scanning the
		// list on each call. With duplicate items, a later position reports the earlier index.
		return items.indexOf(getItem(position));
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		JobListItem rowItem = (JobListItem) getItem(position);

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A null convertView means there is no recycled row. The code inflates by isGrid, looks up
		// the child views once and keeps them in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			if (isGrid==0) {
				convertView = mInflater.inflate(R.layout.nearjon_listitem, null);	
			}else if (isGrid==1) {
				convertView = mInflater.inflate(R.layout.nearjob_listitem_grid, null);
			}
			
			holder = new ViewHolder();
			holder.placeoffer_tv = (TextView) convertView.findViewById(R.id.placeoffer_tv);
			holder.placeoffer_iv = (ImageView) convertView.findViewById(R.id.placeoffer);
			
			holder.offer_price_tv = (TextView) convertView.findViewById(R.id.offer_price_tv);
			holder.job_name_tv = (TextView) convertView.findViewById(R.id.job_name_tv);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			
			holder.km_tv = (TextView) convertView.findViewById(R.id.km_tv);
			holder.pricesymbol_tv = (TextView) convertView.findViewById(R.id.pricesymbol_tv);
			holder.perhours_tv = (TextView) convertView.findViewById(R.id.perhours_tv);
			
			holder.profile_iv = (ImageView) convertView.findViewById(R.id.profile_iv);
			holder.banner_iv = (ImageView) convertView.findViewById(R.id.banner_iv);
			
			// Typefaces are set only on creation because they stay on the view when it is reused.
			holder.user_name_tv.setTypeface(tf_regular);
			holder.offer_price_tv.setTypeface(tf_regular);
			holder.placeoffer_tv.setTypeface(tf_light);
			holder.job_name_tv.setTypeface(tf_regular);
			holder.km_tv.setTypeface(tf_light);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		
		// Sizing runs on every bind. In list mode the banner spans the display width and the
		// icon's top margin is width/3, so a width of 1080 gives 360 px.
		if (isGrid==0) {
			holder.banner_iv.getLayoutParams().height=holder.banner_iv.getLayoutParams().height;
			holder.banner_iv.getLayoutParams().width=width;
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, ((width/3)), 10, 0);
			holder.placeoffer_iv.setLayoutParams(params);	
		} else if (isGrid==1) {
			// Grid cells size the banner from the display width with integer division. A width of
			// 1080 gives a height of 1080*38/100 = 410 and a width of 1080*35/100 = 378.
			holder.banner_iv.getLayoutParams().height=(width*38/100);
			holder.banner_iv.getLayoutParams().width=(width*35/100);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The icon is aligned right. Its top margin is 39% of width minus margin_for_msg, so a
			// width of 1080 gives 421 minus that dimension.
			params.setMargins(0, ((width*39/100)-(int)activity.getResources().getDimension(R.dimen.margin_for_msg)), (int)activity.getResources().getDimension(R.dimen.margin_for_msg2), 0);
			holder.placeoffer_iv.setLayoutParams(params);	
		}
		
			// The icon size is applied after setLayoutParams because that call replaced the
			// earlier params object.
			holder.placeoffer_iv.getLayoutParams().height=(int)activity.getResources().getDimension(R.dimen.img_msg_size);
			holder.placeoffer_iv.getLayoutParams().width=(int)activity.getResources().getDimension(R.dimen.img_msg_size);
		
		
			// Statuses "1" and "2" show the chat icon and "3" to "5" the pen icon. Any other
			// status leaves the icon the recycled view last showed.
			if (rowItem.getJobStatus().equals("1")) {
				if ("false".equals(rowItem.getTagFlag())) {
					holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);
				}else if ("true".equals(rowItem.getTagFlag())) {
					holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);
				}
				
			} else if (rowItem.getJobStatus().equals("2")) {
				holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);
			} else if (rowItem.getJobStatus().equals("3") || rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5")) {
				holder.placeoffer_iv.setImageResource(R.drawable.pen_icon);
			}
			
			
		
		
		// The amount is cut at its first '.'. For example, "12.50" becomes "12".
		String amt = rowItem.getAmount().split("\\.", -1)[0];

		holder.job_name_tv.setText(rowItem.getTitle());
		holder.km_tv.setText(rowItem.getKm()+"km");
		
		// List mode shows the bare amount. Grid mode adds "$", plus "/hr" for HOURLY, so an hourly
		// "12.50" becomes "$12/hr".
		if (isGrid==0) {
			
			if (rowItem.getPaymentType().equals("HOURLY")) {
				holder.offer_price_tv.setText(amt);
			} else {
				holder.offer_price_tv.setText(amt);
			}
		} else if (isGrid==1) {
			
			if (rowItem.getPaymentType().equals("HOURLY")) {
				holder.offer_price_tv.setText("$"+amt+"/hr");
			} else {
				holder.offer_price_tv.setText("$"+amt);
			}
		}
		
		// Visibility is set in both branches so a recycled row drops the label it showed for its
		// previous item.
		if (rowItem.getPaymentType().equals("HOURLY")) {
			holder.perhours_tv.setVisibility(View.VISIBLE);
		} else {
			holder.perhours_tv.setVisibility(View.GONE);
		}
		
		// Any exception while choosing the banner is printed, and the row keeps whatever banner it
		// had.
		try {
			jobpostimage = new ArrayList<String>();
			jobpostimage = rowItem.getJobPlaceImages();

			String jobimage = "";
			// The names are concatenated only to test whether any is non-empty. Only the first
			// name, at index 0, is loaded.
			for (int i = 0; i < jobpostimage.size(); i++) {
				jobimage = jobimage + jobpostimage.get(i);
			}
			if (jobimage.length() > 0) {
				if (isGrid==0) {
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}else{
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				options = new DisplayImageOptions.Builder()
						.cacheInMemory()
						.showImageOnLoading(R.drawable.placeholder3)
						// imageOnLoadin isused for Default image
						.cacheOnDisc().considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				if (isGrid==0) {
						
						// The URL is IMAGE_URL + "HouseJobImages/" + the first name. placeholder3
						// shows while loading, and the bitmap is cached in memory and on disc as
						// RGB_565.
						imageLoader.displayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+jobpostimage.get(0), holder.banner_iv, options);
				}else{

						imageLoader.displayImage(NearJobsConfig.IMAGE_URL+"HouseJobImages/"+jobpostimage.get(0), holder.banner_iv, options);
					
				}
				
			} else {

                if (isGrid==0) {
				
                	holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }else{
                
                	holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                
                options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showImageOnLoading(R.drawable.placeholder3)
				// imageOnLoadin isused for Default image
				.cacheOnDisc().considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				// With no job image, the banner is picked from the category, using a different
				// CommonFunctions helper per mode.
				if (isGrid==0) {
					CommonFunctions.setImage(rowItem.getCategory(),holder.banner_iv , activity);
				}else{
					CommonFunctions.setImageForToggle(rowItem.getCategory(),holder.banner_iv , activity);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String posterimage = rowItem.getImageName();
		try {

			holder.profile_iv.setTag(NearJobsConfig.IMAGE_URL+"UploadedImages/" + posterimage);
			// A non-blank name loads a circle-cropped avatar with avatar_150 as the fallback. A
			// blank name cancels any universal-image-loader task on the view and shows avatar_150,
			// so the row does not keep a previous poster's picture.
			if (posterimage.toString().trim().length() > 0) {
				roundImgLoader.DisplayImage(NearJobsConfig.IMAGE_URL+"UploadedImages/" + posterimage,holder.profile_iv, R.drawable.avatar_150,
						ImageLoader.ImageDisplayType.Circle);
			}else{
				imageLoader.cancelDisplayTask(holder.profile_iv);
				holder.profile_iv.setImageResource(R.drawable.avatar_150);
			}
			
			// The poster name is shown with its first letter upper-cased, so "worker" becomes
			// "Worker". An empty name shows a single space.
			if (rowItem.getName().length()>0) {
				holder.user_name_tv.setText(Character.toUpperCase(rowItem
						.getName().charAt(0)) + rowItem.getName().substring(1));
			}else{
				holder.user_name_tv.setText(" ");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * One instance per inflated row, kept as that row's tag.
	 */
	public class ViewHolder {
		TextView job_name_tv,user_name_tv,offer_price_tv,placeoffer_tv,km_tv,
		pricesymbol_tv,perhours_tv;
		ImageView profile_iv, banner_iv,placeoffer_iv;
	}

}
