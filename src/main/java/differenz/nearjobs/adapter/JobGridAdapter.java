/*
 * Supplies the cells of a job grid, each showing price, distance, title, a status icon and a
 * banner. The banner is the first job-place image, loaded through Universal Image Loader, or a
 * category image from CommonFunctions.setImage when the item has no image names. Cells are
 * recycled through a ViewHolder kept as the view tag. updateView swaps the backing list and
 * triggers a refresh. Tapping a cell logs an analytics event and opens JobDescriptionActivity with
 * the job id, the user id, the status and the view value "fromJobs".
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import differenz.nearjobs.JobDescriptionActivity;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.JobListItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JobGridAdapter extends BaseAdapter {

	List<JobListItem> items;
	private Activity activity;
	int width, height;
	ArrayList<String> jobpostimage;
	ImageLoader imageLoader;
	ImageLoaderRound imageloaderround;
	Typeface tf_regular;
	Typeface tf_light;
	DisplayImageOptions options;

	/**
	 * Swaps in the new list by reference; notifyDataSetChanged makes the grid call getCount and
	 * getView again.
	 */
	public void updateView(List<JobListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public JobGridAdapter(Activity act, List<JobListItem> nearByItems) {
		this.activity = act;
		this.items = nearByItems;
		imageLoader = ImageLoader.getInstance();
		imageloaderround = new ImageLoaderRound(activity);
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");

		tf_light = Typeface.createFromAsset(act.getAssets(),
				"opensans_light.otf");

		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight();
		Logger.debugE(
				" JobListAdapter set adapter number of data is ------>"
						+ nearByItems.size());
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
		// Equal items at different positions share the id of the first one, because indexOf uses
		// equals.
		return items.indexOf(getItem(position));
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// A null convertView means there is no view to recycle, so the cell is inflated and its
		// views are looked up once. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.nearjob_listitem_grid, null);

			holder = new ViewHolder();

			holder.offer_price_tv = (TextView) convertView
					.findViewById(R.id.offer_price_tv);
			holder.km_tv = (TextView) convertView.findViewById(R.id.km_tv);
			holder.job_name_tv = (TextView) convertView
					.findViewById(R.id.job_name_tv);
			holder.placeoffer = (ImageView) convertView
					.findViewById(R.id.placeoffer);
			holder.banner_iv = (ImageView) convertView
					.findViewById(R.id.banner_iv);
			holder.offer_price_tv.setTypeface(tf_regular);
			holder.job_name_tv.setTypeface(tf_regular);
			holder.km_tv.setTypeface(tf_light);
			convertView.setTag(holder);
		}

		else

			holder = (ViewHolder) convertView.getTag();

		// Get JobListItem object for this position

		rowItem = (JobListItem) getItem(position);
		// Status "1" with TagFlag "true" or "false", and status "2", show chat_icon_grid; statuses
		// "3", "4" and "5" show pen_icon. Any other status or flag leaves the icon unchanged, so a
		// recycled cell keeps the previous job's icon.
		if(rowItem.getJobStatus().equals("1")){
			if("false".equals(rowItem.getTagFlag())){
				holder.placeoffer.setImageResource(R.drawable.chat_icon_grid);
			}else if("true".equals(rowItem.getTagFlag())){
				holder.placeoffer.setImageResource(R.drawable.chat_icon_grid);
			}
		}else if(rowItem.getJobStatus().equals("2")){
			holder.placeoffer.setImageResource(R.drawable.chat_icon_grid);
		}else if(rowItem.getJobStatus().equals("3")||rowItem.getJobStatus().equals("4")||rowItem.getJobStatus().equals("5")){
			holder.placeoffer.setImageResource(R.drawable.pen_icon);
		}

		jobpostimage = new ArrayList<>();
		jobpostimage = rowItem.getJobPlaceImages();
		// The amount is cut at its first "." ("25.00" becomes "25"); one without a dot stays whole.
		String amt = rowItem.getAmount().split("\\.", -1)[0];

		holder.offer_price_tv.setText("$" + amt);
		holder.km_tv.setText(rowItem.getKm().toString());
		holder.job_name_tv.setText((rowItem.getTitle().toString()));
		String imagename = rowItem.getImageName();
		String jobimage = "";
		// The names are joined only to test whether any is non-empty. ["", ""] takes the category
		// fallback, while ["a.jpg", "b.jpg"] shows only a.jpg.
		for (int i = 0; i < jobpostimage.size(); i++) {
			jobimage = (jobimage + jobpostimage.get(i));
		}
		try {
			if (jobimage.length() > 0) {
				holder.banner_iv.setScaleType(ScaleType.CENTER_CROP);
				// Images are cached in memory and on disc, with placeholder3 shown while loading.
				// EXIF orientation is honoured, and bitmaps are decoded as RGB_565.
				options = new DisplayImageOptions.Builder().cacheInMemory()
						.showImageOnLoading(R.drawable.placeholder3)
						.cacheOnDisc().considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				imageLoader.displayImage(NearJobsConfig.IMAGE_URL
						+ "HouseJobImages/" + jobpostimage.get(0),
						holder.banner_iv, options);
			} else {
				// The category image fits inside the cell without cropping, unlike the
				// center-cropped job photo.
				holder.banner_iv.setScaleType(ScaleType.CENTER_INSIDE);
				options = new DisplayImageOptions.Builder().cacheInMemory()
						.showImageOnLoading(R.drawable.placeholder3)
						.cacheOnDisc().considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				CommonFunctions.setImage(rowItem.getCategory(),
						holder.banner_iv, activity);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder(
								"Home  before Login > Jobs",
								"Click")
								.setLabel(
										activity.getString(R.string.adapter_job_click))
								.build());

				// The item is read again by position at click time, so after updateView the click
				// opens whatever item is now at that position. It also writes the shared rowItem
				// field.
				rowItem = (JobListItem) getItem(position);
				Intent i = new Intent(activity, JobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobId());
				i.putExtra("userID", rowItem.getUserID());
				i.putExtra("JobStatus", rowItem.getJobStatus());
				i.putExtra("view", "fromJobs");
				activity.startActivity(i);
			}
		});
		return convertView;
	}

	public class ViewHolder {

		TextView offer_price_tv;
		ImageView placeoffer;
		ImageView banner_iv;
		TextView km_tv;
		TextView job_name_tv;
	}

	/**
	 * Holds the item most recently read by getView or by a click listener. It is shared by every
	 * cell.
	 */
	JobListItem rowItem;
	URL url;
	private Bitmap bmp = null;
	protected static InputStream InputStream = null;
}
