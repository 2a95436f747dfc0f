/*
 * Fills a list of a worker's finished jobs. Each row shows the title, category and address, the
 * review marked + for Positive and - otherwise, the time since completion and the first job photo.
 * getView builds a fresh row per item and passes the photo to the shared Universal Image Loader
 * with the options set in the constructor. convertDate turns the completion timestamp into a
 * days-and-hours age. Tapping a row opens the job description screen for that job.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.MyJobDescriptionActivity;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.Portfolio;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PortfolioAdapter extends BaseAdapter {
	private Activity activity;
	List<Portfolio> items;
	ViewHolder holder;
	ImageLoaderRound imageloaderround;
	int height, width;
	int isHomeActivity;
	URL url;

	Typeface tf_regular, tf_light;

	DisplayImageOptions options;
	ImageLoader imageLoader;

	ArrayList<String> jobpostimage;

	public PortfolioAdapter(Activity act, ArrayList<Portfolio> items) {
		this.activity = act;
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure states all show the placeholder; images are cached in
		// memory and on disk, and a corner radius of 0 keeps them square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.placeholder) // resource or
																// drawable
				.showImageOnFail(R.drawable.placeholder) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		imageloaderround = new ImageLoaderRound(activity);

		// The list is kept as passed, not copied, so outside changes show after a redraw.
		this.items = items ;
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(act.getAssets(),
				"opensans_light.otf");
		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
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
		// Returns the first index equal to the item at this position, so equal portfolio entries
		// share an id.
		return items.indexOf(getItem(position));
	}

	protected static InputStream InputStream = null;
	private Bitmap bmp = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// rows are always inflated fresh, convertView is not reused
		View view = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null) {
			view = mInflater.inflate(R.layout.portfolio_listitem, null);
			holder = new ViewHolder();
			holder.jobtitle_tv = (TextView) view.findViewById(R.id.jobtitle);
			holder.address_tv = (TextView) view.findViewById(R.id.address);
			holder.category_tv = (TextView) view.findViewById(R.id.category);
			holder.time_tv = (TextView) view.findViewById(R.id.time);
			holder.review_tv = (TextView) view.findViewById(R.id.review);
			holder.review_content_tv = (TextView) view
					.findViewById(R.id.reviewcontent);

			holder.jobtitle_tv.setTypeface(tf_regular);
			holder.address_tv.setTypeface(tf_light);
			holder.category_tv.setTypeface(tf_light);
			holder.time_tv.setTypeface(tf_light);
			holder.review_tv.setTypeface(tf_regular);
			holder.review_content_tv.setTypeface(tf_regular);
			holder.banner_iv = (ImageView) view.findViewById(R.id.banner_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}
		final Portfolio rowItem = (Portfolio) getItem(position);
		
		// The listener captures this row's item, so each tap opens MyJobDescriptionActivity for
		// the right houseJobId, with View set to "2".
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NearJobsApp.tracker()
				.send(new HitBuilders.EventBuilder()
						.setCategory("Worker Portfolio")
				.setAction("Click")
				.setLabel(
						activity.getString(R.string.adapter_job_click)
						).build());
				Intent i = new Intent(activity, MyJobDescriptionActivity.class);		
				i.putExtra("houseJobId", rowItem.getHouseJobID());
				i.putExtra("View", "2");
				activity.startActivity(i);
			}
		});
	

        // A completion time that does not parse leaves the time view with its layout text; the
        // error is only printed.
        try {
	        holder.time_tv.setText(convertDate(CommonFunctions.convertGMTtoLocal(rowItem.getCompletedDateTime())));
	    } catch (ParseException e) {

		e.printStackTrace();
	}
        holder.jobtitle_tv.setText(rowItem.getJobTitle());
        holder.category_tv.setText(rowItem.getCategory());
        
        holder.address_tv.setText(rowItem.getAddress());
        // Only the exact string "Positive" gets the plus label; any other value, including other
        // letter cases, gets the minus label.
        if(rowItem.getReviewType().equals("Positive")){
        	holder.review_tv.setText("Review( + ):");
        	holder.review_content_tv.setText(rowItem.getReviewComment());
        }
        else{
        	holder.review_tv.setText("Review( - ):");
        	holder.review_content_tv.setText(rowItem.getReviewComment());
        }
        
       
        holder.review_content_tv.setText(rowItem.getReviewComment());
        // The job images are a comma-separated list of names and only the first is shown, fetched
        // from the HouseJobImages folder; for "a.jpg,b.jpg" that is a.jpg.
        String[] img = rowItem.getJobPlaceImage().split(",");
        if (img.length > 0) {
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL +"HouseJobImages/" + img[0],
					holder.banner_iv, options);
			
		} else {
			imageLoader.displayImage(null,
					holder.banner_iv, options);
			holder.banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		return view;
	}

	/**
	 * Measures the age of a local "yyyy-MM-dd HH:mm:ss" time against now; now is formatted and
	 * reparsed with the same pattern so both sides drop milliseconds. Minutes of 60 or more roll
	 * into hours and hours of 24 or more into days, and leftover minutes are dropped: 93,784
	 * seconds gives 1,563 minutes, then 26 h 3 min, then "1d 2h ago". Anything under an hour, or
	 * in the future, reads "0d 0h ago". A bad input throws ParseException to the caller.
	 */
	public String convertDate(String ChatDate) throws ParseException{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		String currentDate = df.format(date).toString();
		Date d1 = null;
		Date d2 = null;

		d1 = df.parse(currentDate);
		d2 = df.parse(ChatDate);

		// in milliseconds
		long diff = d1.getTime() - d2.getTime();

		int seconds = (int) (diff / 1000);

		int hours = 0;
		int mins = seconds / 60;
		int numberOfDays = 0;
		if (mins >= 60) {
			hours = mins / 60;
			mins = mins - (hours * 60);
			if (hours >= 24) {
				numberOfDays = hours / 24;
				hours = hours - (numberOfDays * 24);
			}

		}
		String duration = numberOfDays + "d " + hours + "h ago";
		return duration;
	}
	/**
	 * Holds the views of one portfolio row and is stored as that row's tag.
	 */
	public class ViewHolder {
		TextView jobtitle_tv;
		TextView address_tv;
		TextView category_tv;
		TextView time_tv;
		TextView review_tv;
		TextView review_content_tv;
		ImageView banner_iv;

	}

}
