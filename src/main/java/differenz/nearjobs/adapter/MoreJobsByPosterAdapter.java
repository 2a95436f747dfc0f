/*
 * Binds a list of job entries from one poster to rows of an Android list view. The constructor
 * keeps the activity and the list, creates the image loaders and loads two fonts that every row
 * shares. For each row, getView inflates the layout, fills its text from the entry and formats the
 * entry time with convertDate. It also attaches a tap handler that logs an analytics event and
 * shows the description, and picks either a downloaded job photo or a category-based round image.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.MoreJobsByPoster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreJobsByPosterAdapter extends BaseAdapter {
    Typeface tf_regular;
    Typeface tf_light;

    private Activity activity;
    private Bitmap bmp = null;
    /**
     * Backing list read directly by getCount and getItem, so positions map one-to-one to its
     * indices.
     */
    List<MoreJobsByPoster> items;
    ArrayList<String> jobpostimage;
    ImageLoader ImageLoader;
    ImageLoaderRound ImageLoaderround;

    public MoreJobsByPosterAdapter(Activity act, List<MoreJobsByPoster> page) {
        activity = act;
        items = page;
        // Constructed once per adapter; getView uses this loader to fetch job photos into rows.
        ImageLoader = new ImageLoader(activity);
        ImageLoaderround = new ImageLoaderRound(activity);
        // Fonts are read from assets once here and reused for every row instead of per getView
        // call.
        tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Uses indexOf, which returns the first match, so equal entries at different positions get
        // the id of the earliest one.
        return items.indexOf(getItem(position));
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // Rows are not recycled; a fresh row is inflated every time.
        View vi = null;
        ViewHolder holder = null;

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // vi is always null at this point, so this block runs on every call and holder is always
        // set before use below.
        if (vi == null) {
            vi = mInflater.inflate(R.layout.more_jobs_by_poster_list, null);
            holder = new ViewHolder();
            holder.job_title_tv = (TextView) vi.findViewById(R.id.jobName);
            holder.job_desc_tv = (TextView) vi.findViewById(R.id.jobNameDesc);
            holder.addr_tv = (TextView) vi.findViewById(R.id.addr);
            holder.profile_iv = (RoundedImageView) vi.findViewById(R.id.jobImage);
            holder.time_tv = (TextView) vi.findViewById(R.id.time);
            holder.category_tv = (TextView) vi.findViewById(R.id.category);
            holder.price_tv = (TextView) vi.findViewById(R.id.price);

            holder.job_title_tv.setTypeface(tf_regular);
            holder.job_desc_tv.setTypeface(tf_light);
            holder.addr_tv.setTypeface(tf_light);
            holder.time_tv.setTypeface(tf_light);
            holder.category_tv.setTypeface(tf_light);
            holder.price_tv.setTypeface(tf_light);

            vi.setTag(holder);
        }

        // Declared final so the anonymous click listener below can capture this row's entry.
        final MoreJobsByPoster rowItem = (MoreJobsByPoster) getItem(position);
        // Upper-cases only the first character, e.g. "plumber needed" becomes "Plumber needed".
        holder.job_title_tv.setText(Character.toUpperCase(rowItem.getTitle().charAt(0)) + rowItem.getTitle().substring(1));
        holder.job_desc_tv.setText(rowItem.getDescription());
        holder.addr_tv.setText(rowItem.getAddress());
        // If the entry date does not match the expected pattern, the trace is printed and the time
        // field keeps whatever the layout provides.
        try {
            holder.time_tv.setText(convertDate(rowItem.getEntryDateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.category_tv.setText(rowItem.getCategory());

        holder.price_tv.setText(rowItem.getAmount());
        // The listener covers the whole row, so a tap anywhere logs the event and opens the
        // description alert.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("More Jobs by Poster").setAction("Click").setLabel(activity.getString(R.string.adapter_job_click)).build());
                CommonFunctions.showAlert(activity,  "Job Description", rowItem.getDescription());
            }
        });

        // The image field holds comma-separated file names and only the first is shown, e.g.
        // "a.jpg,b.jpg" loads IMAGE_URL + "HouseJobImages/a.jpg" with the logo drawable as
        // placeholder.
        if ((rowItem.getJobPlaceImage().trim()).length() > 0) {
            String[] imgs=rowItem.getJobPlaceImage().split(",");
            ImageLoader.DisplayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + imgs[0], R.drawable.logo_with_black_bg13, holder.profile_iv);
            holder.profile_iv.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.imageview_height);
            holder.profile_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.imageview_width);
        } else {
            // With no photo, a round image chosen by category is used, sized from
            // imageview2_height on both sides so it stays square.
            CommonFunctions.setRoundImage(rowItem.getCategory(), holder.profile_iv, activity);
            holder.profile_iv.getLayoutParams().height = (int) activity.getResources().getDimension(
                    R.dimen.imageview2_height);
            holder.profile_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.imageview2_height);
            holder.profile_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
            return vi;
        }

    public class ViewHolder {
        TextView category_tv;
        RoundedImageView profile_iv;
        TextView price_tv;

        TextView job_title_tv;
        TextView job_desc_tv;
        TextView addr_tv;
        TextView time_tv;

    }

    // Formats the time elapsed since the given date as "<days>d <hours>h ago".
    public String convertDate(String ChatDate) throws ParseException {
        // One pattern serves both sides; formatting and reparsing the current time drops
        // milliseconds so both dates compare at whole seconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        String currentDate = df.format(date).toString();

        Date d1 = df.parse(currentDate);
        Date d2 = df.parse(ChatDate);

        // Difference in milliseconds; an entry date in the future gives a negative value, which
        // stays below 60 minutes and yields "0d 0h ago".
        long diff = d1.getTime() - d2.getTime();

        // Integer division truncates, e.g. 90,000,000 ms gives 1500 minutes, then 25 hours, then 1
        // day 1 hour, so "1d 1h ago".
        long diffMinutes = diff / (60 * 1000);
        int diffHours = 0;
        int numberOfDays = 0;
        if (diffMinutes >= 60) {
            diffHours = (int) (diffMinutes / 60);
            diffMinutes = (int) (diffMinutes - (diffHours * 60));
            if (diffHours >= 24) {
                numberOfDays = (int) (diffHours / 24);
                diffHours = (int) (diffHours - (numberOfDays * 24));
            }

        }
        // Minutes are not part of the text, so anything under an hour reads "0d 0h ago".
        return numberOfDays + "d " + diffHours + "h ago";
    }

}
