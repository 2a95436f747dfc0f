/*
 * Binds a list of ImageItem to grid cells. A cell is inflated only when the grid offers no
 * recycled view, and its ImageView is cached in a ViewHolder tag so later binds skip findViewById.
 * Each bind asks the Universal Image Loader wrapper for the image by name, showing the placeholder
 * while it loads or when the load fails.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import differenz.nearjobs.R;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.objects.ImageItem;

import java.util.ArrayList;

/**
 * Grid adapter of ImageGalleryActivity: one cell (the given layout, an ImageView with id image) per
 * job image, loaded from IMAGE_URL + "HouseJobImages/" + name as DisplayImageActivity does.
 */
public class ImageGridAdapter extends ArrayAdapter<ImageItem> {

	private Activity activity;
	private int layoutResourceId;
	/**
	 * The same list is handed to the ArrayAdapter superclass, so data.get(position) indexes what
	 * getCount reports.
	 */
	private ArrayList<ImageItem> data;
	ImageLoader imageLoader;

	public ImageGridAdapter(Activity activity, int layoutResourceId, ArrayList<ImageItem> data) {
		super(activity, layoutResourceId, data);
		this.activity = activity;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.image);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final ImageItem item = data.get(position);
		// This runs on every bind, recycled rows included, so a row's previous image gives way to
		// the placeholder until the new one arrives.
		imageLoader.DisplayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + item.getImageName(), R.drawable.placeholder, holder.image);
		return row;
	}

	static class ViewHolder {
		ImageView image;
	}
}
