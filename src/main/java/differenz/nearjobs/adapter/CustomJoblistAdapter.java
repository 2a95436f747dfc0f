/*
 * Binds a list of JobListItem objects to rows of the nearjoblist layout. getView reuses each row's
 * inflated child views through a ViewHolder stored as the row's tag, fills the amount, title, name
 * and distance text from the item, then hands two URLs built from NearJobsConfig.IMAGE_URL to
 * ImageLoaderRound: the poster picture under UploadedImages/ and the first job place picture under
 * HouseJobImages/. The list given to the constructor is held by reference, not copied.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.R;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.JobListItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CustomJoblistAdapter extends BaseAdapter {

	private Activity activity;
	DisplayImageOptions options;
	List<JobListItem> items;
	URL url;
	private Bitmap bmp = null;
	ImageLoader imageLoader;
	ImageLoaderRound imageloaderround;
	protected static InputStream InputStream = null;
	ArrayList<String> jobpostimage;

	public CustomJoblistAdapter(Activity act, List<JobListItem> jobItems) {
		activity = act;
		items = jobItems;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		 // This ImageLoaderRound, tied to the activity, is what getView uses to load both row
		 // images.
		 imageloaderround = new ImageLoaderRound(activity);
	}

	@Override
	public int getCount() {
		return items.size();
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
		// indexOf returns the first element equal to the item, so the id equals position unless an
		// earlier element is equal to it, in which case that earlier index is returned.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// No recycled row is available, so the layout is inflated and its child views are looked
		// up once and cached in the holder, sparing findViewById calls on later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.nearjoblist, null);
			holder = new ViewHolder();
			holder.txtAmt = (TextView) convertView.findViewById(R.id.amt);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.jobpost);
			holder.txtKm = (TextView) convertView.findViewById(R.id.km);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.jobplaceimage);
			holder.posterImageView = (RoundedImageView) convertView
					.findViewById(R.id.jobposterimage);
			// The job place image is given full row width with a height that wraps its content.
			android.widget.LinearLayout.LayoutParams vp = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			holder.imageView.setLayoutParams(vp);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JobListItem rowItem = (JobListItem) getItem(position);
		// An amount of 25 with payment type "HOURLY" shows "$ 25" with "per hour" on a second
		// line; any other type shows only "$ 25".
		if (rowItem.getPaymentType().equals("HOURLY")) {
			holder.txtAmt.setText("  $ " + rowItem.getAmount() + "  \n per hour ");
		} else {
			holder.txtAmt.setText("  $ " + rowItem.getAmount() + "  ");
		}
		holder.txtDesc.setText(rowItem.getTitle());
		holder.txtTitle.setText(rowItem.getName());
		holder.txtKm.setText(rowItem.getKm());

		// getView relies on each item having at least one job place image, because only element 0
		// of that list is read and displayed.
		String posterimage = rowItem.getImageName();
		jobpostimage = new ArrayList<String>();
		jobpostimage = rowItem.getJobPlaceImages();

		imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
				+ "UploadedImages/" + posterimage, R.drawable.placeholder,
				holder.posterImageView);
		imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL
				+ "HouseJobImages/" + jobpostimage.get(0),
				R.drawable.placeholder, holder.imageView);

		return convertView;
	}

	private class ViewHolder {

		TextView txtAmt;
		TextView txtDesc;
		TextView txtKm;
		ImageView imageView;
		RoundedImageView posterImageView;
		TextView txtTitle;
	}

}
