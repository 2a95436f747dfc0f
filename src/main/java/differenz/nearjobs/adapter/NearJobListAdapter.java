/*
 * Fills a list or grid of job posts, inflating one of two row layouts by isGrid (0 list, 1 grid)
 * and reusing recycled rows through a ViewHolder kept as each row's tag. Each row shows the title,
 * distance, amount in whole units, poster avatar and name, plus an action icon picked from job
 * ownership and status. The banner is the first job-place image loaded through Universal Image
 * Loader, or a category image from CommonFunctions when the job has none. Banner and icon sizes
 * come from the screen width read once in the constructor. updateView replaces the data and
 * redraws; setViewType only changes the mode used by later getView calls.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import differenz.nearjobs.JobsFragment;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.JobListItem;
import differenz.nearjobs.utils.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NearJobListAdapter extends BaseAdapter {
	protected static InputStream InputStream = null;
	private Activity activity;
	private Bitmap bmp = null;
	ArrayList<String> jobpostimage;
	URL url;
	ImageLoaderRound imageloaderround;
	ViewHolder holder;

	DisplayImageOptions options;
	List<JobListItem> items;

	Typeface tf_regular, tf_light;
	/**
	 * Used for circular avatar images; the Universal Image Loader singleton below loads banners.
	 */
	ImageLoader roundImgLoader;
	/**
	 * Screen size in pixels taken once at construction; the layout math in getView uses width
	 * only.
	 */
	int isHomeActivity, width, height;
	JobsFragment frg;
	/**
	 * 0 selects the list layout and sizing, 1 the grid layout and sizing.
	 */
	int isGrid = 0;
	JobListItem rowItem;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public NearJobListAdapter(Activity act, List<JobListItem> arr,
			int isAdded, JobsFragment fra, int isGrid) {
		this.items = arr;
		activity = act;
		this.frg = fra;
		this.isHomeActivity = isAdded;
		roundImgLoader = new ImageLoader(activity);
		this.isGrid = isGrid;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		imageloaderround = new ImageLoaderRound(activity);
		// // Initialize fonts
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");
		tf_light = Typeface
				.createFromAsset(act.getAssets(), "opensans_light.otf");
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	public void updateView(List<JobListItem> arr) {

		this.items = arr;
		notifyDataSetChanged();
	}

	public void setViewType(int isgrid) {
		this.isGrid = isgrid;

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

		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobListItem rowItem = (JobListItem) getItem(position);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row keeps the layout it was inflated with, whatever isGrid was at that time.
		if (convertView == null) {

			if (isGrid == 0) {
				convertView = mInflater.inflate(R.layout.nearjon_listitem, null);
			} else if (isGrid == 1) {
				convertView = mInflater.inflate(R.layout.nearjob_listitem_grid,
						null);
			}
			holder = new ViewHolder();
			holder.placeoffer_tv = (Button) convertView
					.findViewById(R.id.placeoffer_tv);
			holder.placeoffer_iv = (ImageView) convertView
					.findViewById(R.id.placeoffer);
			holder.offer_price_tv = (TextView) convertView
					.findViewById(R.id.offer_price_tv);
			holder.job_name_tv = (TextView) convertView
					.findViewById(R.id.job_name_tv);
			holder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.km_tv = (TextView) convertView.findViewById(R.id.km_tv);
			holder.pricesymbol_tv = (TextView) convertView
					.findViewById(R.id.pricesymbol_tv);
			holder.perhours_tv = (TextView) convertView
					.findViewById(R.id.perhours_tv);
			holder.profile_iv = (ImageView) convertView
					.findViewById(R.id.profile_iv);
			holder.banner_iv = (ImageView) convertView
					.findViewById(R.id.banner_iv);

			holder.user_name_tv.setTypeface(tf_regular);
			holder.offer_price_tv.setTypeface(tf_light);
			holder.placeoffer_tv.setTypeface(tf_light);
			holder.job_name_tv.setTypeface(tf_regular);
			holder.km_tv.setTypeface(tf_regular);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isGrid == 0) {
			// List mode keeps the banner's height and stretches it to the full screen width; the
			// icon's top margin is a third of the width, e.g. 1080 px gives 360 px, with a 10 px
			// right margin.
			holder.banner_iv.getLayoutParams().height = holder.banner_iv
					.getLayoutParams().height;
			holder.banner_iv.getLayoutParams().width = width;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, width / 3, 10, 0);

			holder.placeoffer_iv.setLayoutParams(params);
		} else if (isGrid == 1) {
			// Grid mode sizes the banner as 38% by 35% of screen width, e.g. 1080 gives 410 by 378
			// px, and right-aligns the icon with a top margin of 39% of width (421 px) minus
			// margin_for_msg.
			holder.banner_iv.getLayoutParams().height = width * 38 / 100;
			holder.banner_iv.getLayoutParams().width = width * 35 / 100;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, ((width * 39) / 100)
					- (int) activity.getResources().getDimension(
							R.dimen.margin_for_msg),
					(int) activity.getResources().getDimension(
							R.dimen.margin_for_msg2), 0);

			holder.placeoffer_iv.setLayoutParams(params);

		}
		// Applied after the new params so the icon becomes a square of img_msg_size rather than
		// WRAP_CONTENT.
		holder.placeoffer_iv.getLayoutParams().height = ((int) activity
				.getResources().getDimension(R.dimen.img_msg_size));

		holder.placeoffer_iv.getLayoutParams().width = ((int) activity
				.getResources().getDimension(R.dimen.img_msg_size));

		// Jobs whose user id matches the stored "UserID" preference show a pen. For other jobs,
		// status "1" shows the chat icon when the tag flag is "true" or "false", and "2" to "5"
		// show a tick. Any other value leaves the image a recycled row already had.
		if (rowItem.getUserID().equals(
				CommonFunctions.getPreference(activity, "UserID", ""))) {
			holder.placeoffer_iv.setImageResource(R.drawable.pen_icon);
		} else {
			if (rowItem.getJobStatus().equals("1")) {
				if ("false".equals(rowItem.getTagFlag())) {
					holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);
				} else if ("true".equals(rowItem.getTagFlag())) {
					holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);
				}
			} else if (rowItem.getJobStatus().equals("2") ) {
				holder.placeoffer_iv.setImageResource(R.drawable.tick_icon);
			} else if (rowItem.getJobStatus().equals("3") || rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5")) {
				holder.placeoffer_iv.setImageResource(R.drawable.tick_icon);
			}
		}

		// The amount is cut at its first dot, e.g. "25.00" gives "25".
		String amt = rowItem.getAmount().split("\\.", -1)[0];

		// Requires a non-empty title: charAt(0) throws on "", and this line is outside the try
		// blocks below.
		holder.job_name_tv.setText((Character.toUpperCase(rowItem.getTitle()
				.charAt(0))) + rowItem.getTitle().substring(1));

		holder.km_tv.setText(rowItem.getKm() + "km");

		// List mode shows the bare amount; grid mode adds "$" and "/hr" for HOURLY, e.g. "25.00"
		// hourly becomes "$25/hr".
		if (isGrid == 0) {
			if (rowItem.getPaymentType().equals("HOURLY")) {
				holder.offer_price_tv.setText(amt);
			} else {
				holder.offer_price_tv.setText(amt);
			}
		} else if (isGrid == 1) {

			if (rowItem.getPaymentType().equals("HOURLY")) {
				holder.offer_price_tv.setText("$"+amt+ "/hr");
			} else {
				holder.offer_price_tv.setText("$"+amt);
			}
		}

		if (rowItem.getPaymentType().equals("HOURLY")) {

			holder.perhours_tv.setVisibility(View.VISIBLE);
		} else {

			holder.perhours_tv.setVisibility(View.GONE);
		}

		// Any exception here, such as a null image list, is printed and the banner keeps its
		// previous content.
		try {
			jobpostimage = new ArrayList<String>();
			jobpostimage = rowItem.getJobPlaceImages();
			String jobimage = "";
			// The names are joined only to test whether any is non-empty; the banner itself uses
			// the first name.
			for (int i = 0; i < jobpostimage.size(); i++) {
				jobimage += jobpostimage.get(i);
			}

			if (jobimage.length() > 0) {

				if (isGrid == 0) {
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				// Caches in memory and on disk, shows a placeholder while loading, honours EXIF
				// orientation and decodes as RGB_565, which uses two bytes per pixel instead of
				// four.
				options = new DisplayImageOptions.Builder()
						.cacheInMemory()
						.showImageOnLoading(R.drawable.placeholder3)
						.cacheOnDisc().considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				if (isGrid == 0) {
					imageLoader.displayImage(
							NearJobsConfig.IMAGE_URL + "HouseJobImages/"
									+ jobpostimage.get(0), holder.banner_iv,
							options);
				} else {
					imageLoader.displayImage(
							NearJobsConfig.IMAGE_URL + "HouseJobImages/"
									+ jobpostimage.get(0), holder.banner_iv,
							options);
				}

			} else {

				// Without job images, list rows centre the category image unscaled-up and grid
				// rows crop it, each through its own CommonFunctions helper.
				if (isGrid == 0) {
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				} else {
					holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				options = new DisplayImageOptions.Builder()
						.cacheInMemory()
						.showImageOnLoading(R.drawable.placeholder3)
						.cacheOnDisc().considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				if (isGrid == 0) {
					CommonFunctions.setImage(rowItem.getCategory(),
							holder.banner_iv, activity);
				} else {

					CommonFunctions.setImageForToggle(rowItem.getCategory(),
							holder.banner_iv, activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String posterimage = rowItem.getImageName();

		try {

			holder.profile_iv.setTag(NearJobsConfig.IMAGE_URL
					+ "UploadedImages/" + posterimage);
			// Blank names cancel any pending Universal Image Loader task on this view, so it
			// cannot overwrite the default avatar set next.
			if (posterimage.toString().trim().length() > 0) {
				roundImgLoader.DisplayImage(NearJobsConfig.IMAGE_URL
						+ "UploadedImages/" + posterimage, holder.profile_iv,
						R.drawable.avatar_150, ImageLoader.ImageDisplayType.Circle);
			} else {
				imageLoader.cancelDisplayTask(holder.profile_iv);
				holder.profile_iv.setImageResource(R.drawable.avatar_150);
			}

			// An empty name becomes a single space, which clears text left in a recycled row.
			if (rowItem.getName().length() > 0) {
				holder.user_name_tv.setText(Character.toUpperCase(rowItem
						.getName().charAt(0))
						+ rowItem.getName().substring(1));
			} else {
				holder.user_name_tv.setText(" ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Filled once per inflated row and stored as its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView profile_iv, banner_iv, placeoffer_iv;
		TextView user_name_tv, pricesymbol_tv;
		TextView km_tv;
		TextView offer_price_tv, job_name_tv;
		TextView placeoffer_tv;
		TextView perhours_tv;
	}

}
