/*
 * Backs a list of jobs awarded to the user, turning each AwardedJobs item into a row with title,
 * category, whole-number amount, distance, the first job image and a status badge. getView
 * inflates the row, caches its views in a ViewHolder, colours the badge and the review button from
 * the isCompleted and isPayed strings, then wires three click targets. The row, the follow-up
 * button and the review button each send an analytics event under the category "Awarded Jobs to
 * Me" and then start an activity with this job's ids as extras. Images go through the shared
 * Universal Image Loader singleton with one set of options built in the constructor.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.FeedBackActivity;
import differenz.nearjobs.JobDescriptionActivity;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalChatActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.objects.AwardedJobs;

import java.util.List;

public class AwardedJobsAdapter extends BaseAdapter {

	private Activity activity;

	Typeface tf_regular, tf_light;

	/**
	 * Kept by reference rather than copied, so getCount and getView always read the caller's list
	 * as it stands when the list asks for rows.
	 */
	List<AwardedJobs> items;

	/**
	 * Process-wide singleton from getInstance(); displayImage needs it to have been initialized
	 * with a configuration before the first row is drawn.
	 */
	ImageLoader imageLoader;

	/**
	 * A radius of 0 in RoundedBitmapDisplayer gives square corners, and the one placeholder
	 * drawable covers loading, an empty URI and a failed load alike.
	 */
	DisplayImageOptions options;

	public AwardedJobsAdapter(Activity act, List<AwardedJobs> object) {

		this.activity = act;
		this.items = object;

		imageLoader = ImageLoader.getInstance();
		// create options for imageLoader
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder) // show image while
															// do displaying an
															// image
				.showImageForEmptyUri(R.drawable.placeholder) // image will be
																// display if the
																// uri is empty
				.showImageOnFail(R.drawable.placeholder) // if failure then show
															// default image
				.cacheInMemory(true) // cache the image in memory
				.cacheOnDisk(true) // cache the image in disk
				.considerExifParams(true) // consider the direction of the image
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageloaderround = new ImageLoaderRound(activity);

		Display display = act.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Both fonts are created once here and shared by every row instead of being loaded per
		// getView call; createFromAsset throws if an .otf file is missing from assets.
		tf_regular = Typeface.createFromAsset(act.getAssets(),
				"opensans_regular.otf");
		tf_light = Typeface.createFromAsset(act.getAssets(),
				"opensans_light.otf");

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
		// Uses indexOf, so an item equal to an earlier one gets that earlier index as its id; with
		// distinct items the id equals the position.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, android.view.ViewGroup parent) {

		holder = null;
		View view = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = mInflater.inflate(R.layout.awarded_job_list, null);

			// Views are looked up once per inflated row and stored as the row's tag through the
			// holder.
			holder = new ViewHolder();

			holder.status_tv = (TextView) view.findViewById(R.id.status);
			holder.title_tv = (TextView) view.findViewById(R.id.title);
			holder.category_tv = (TextView) view.findViewById(R.id.category);
			holder.amt_tv = (TextView) view.findViewById(R.id.price);
			holder.km_tv = (TextView) view.findViewById(R.id.km);
			holder.banner_iv = (ImageView) view.findViewById(R.id.banner_iv);
			holder.review = (Button) view.findViewById(R.id.review);
			holder.followup = (Button) view.findViewById(R.id.followup);
			holder.dollar = (TextView) view.findViewById(R.id.dollar);

			// Title, price and dollar sign use the regular face, while the secondary texts and
			// both buttons use the light face.
			holder.dollar.setTypeface(tf_regular);
			holder.amt_tv.setTypeface(tf_regular);
			holder.title_tv.setTypeface(tf_regular);

			holder.km_tv.setTypeface(tf_light);
			holder.category_tv.setTypeface(tf_light);
			holder.status_tv.setTypeface(tf_light);
			holder.review.setTypeface(tf_light);
			holder.followup.setTypeface(tf_light);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Final so the three click listeners below keep acting on this row's job even after the
		// shared holder field moves on to another position.
		final AwardedJobs rowItem = (AwardedJobs) getItem(position);

		// Tapping anywhere on the row opens the job description, passing houseJobId and the view
		// marker "fromAwardedJobs".
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Send Analytics information
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Awarded Jobs to Me")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_job_click))
								.build());

				Intent i = new Intent(activity, JobDescriptionActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobID());
				i.putExtra("view", "fromAwardedJobs");
				activity.startActivity(i);
			}
		});

		// Review is grayed out with white text and disabled unless isCompleted is exactly "1", so
		// values such as "0" keep it off; a disabled button never delivers its click.
		if (!rowItem.getIsCompleted().equals("1")) {
			holder.review.setBackgroundColor(activity.getResources().getColor(
					R.color.gray));
			holder.review
					.setTextColor(activity.getResources().getColor(R.color.white));
			holder.review.setEnabled(false);
		}

		// Completed with isPayed "1" gives a green Paid badge with black text; completed otherwise
		// gives a red Unpaid badge with the layout's text colour; not completed gives a gray In
		// progress badge with white text.
		if (rowItem.getIsCompleted().equals("1")) {
			if (rowItem.getIsPayed().equals("1")) {
				holder.status_tv.setText("Paid");
				holder.status_tv.setBackgroundColor(activity.getResources()
						.getColor(R.color.newgreen));
				holder.status_tv.setTextColor(activity.getResources()
						.getColor(R.color.black));
			} else {
				holder.status_tv.setText("Unpaid");
				holder.status_tv.setBackgroundColor(activity.getResources()
						.getColor(R.color.red));

			}

		} else {
			holder.status_tv.setText("In progress");
			holder.status_tv.setBackgroundColor(activity.getResources().getColor(
					R.color.gray));
			holder.status_tv.setTextColor(activity.getResources().getColor(
					R.color.white));
		}

		Log.i("hji", rowItem.getHouseJobID());
		// Opens the proposal chat for this job with an empty posterName and the marker
		// "fromAwardJob", a different string from the one the row click sends.
		holder.followup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Send Analytics information
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Awarded Jobs to Me")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_place_offer_click))
								.build());

				Intent i = new Intent(activity, ProposalChatActivity.class);
				i.putExtra("houseJobId", rowItem.getHouseJobID());
				i.putExtra("posterName", "");
				i.putExtra("view", "fromAwardJob");
				activity.startActivity(i);

			}
		});
		// Opens the feedback screen keyed by the awarded-job id rather than the house-job id,
		// sending isFromJobPoster as "0".
		holder.review.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Send Analytics information
				NearJobsApp
						.tracker()
						.send(new HitBuilders.EventBuilder()
								.setCategory("Awarded Jobs to Me")
								.setAction("Click")
								.setLabel(
										activity.getString(R.string.adapter_review_click))
								.build());
				
				Intent i = new Intent(activity, FeedBackActivity.class);
				i.putExtra("AwardedJobID", rowItem.getAwardedJobID());
				i.putExtra("isFromJobPoster", "0");
				activity.startActivity(i);

			}
		});

		holder.title_tv.setText(rowItem.getJobtitle());
		holder.category_tv.setText(rowItem.getCategory());
		// show the amount without its decimal part
		String amount = rowItem.getAmount();
		// For example "120.50" has its dot at index 3 and shows "120", while "75" gives -1 and
		// shows whole; digits are cut, not rounded, so "99.99" shows "99".
		int dotIndex = amount.indexOf(".");
		holder.amt_tv.setText(dotIndex >= 0 ? amount.substring(0, dotIndex)
				: amount);
		// The distance string is shown as given with a suffix, so "3.4" becomes "3.4 km".
		holder.km_tv.setText(rowItem.getDistance() + " km");
		// Jobimage holds comma-separated file names and only the first is loaded, so "a.jpg,b.jpg"
		// fetches IMAGE_URL plus "HouseJobImages/a.jpg".
		String[] imgs = rowItem.getJobimage().split(",");
		if (imgs.length > 0) {
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"
					+ imgs[0], holder.banner_iv, options);
		} else {
			imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"
					+ imgs[0], holder.banner_iv, options);
			holder.banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		return view;
	}

	// ViewHolder of the List
	public class ViewHolder {

		TextView category_tv, title_tv, km_tv, amt_tv, status_tv, dollar;
		ImageView banner_iv;
		Button review, followup;
	}

	/**
	 * Reassigned at the start of every getView, so it refers to the row being built only during
	 * that call.
	 */
	ViewHolder holder;
	int width, height;
	ImageLoaderRound imageloaderround;

}
