/*
 * Supplies list rows for jobs in a category, binding each JobListItem to a recycled row inflated
 * from one fixed layout. The constructor prepares the shared universal-image-loader instance,
 * display options, a round-image loader, two typefaces and the display size. getView fills a
 * ViewHolder and sets the action button's text and colours from the job status and tag flag. It
 * also attaches two click listeners that send an analytics event and start activities, then binds
 * the amount, title, name, distance, avatar and banner. The holder and rowItem fields are
 * rewritten on every getView call and are read again inside the listeners when a click happens.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import differenz.nearjobs.JobDescriptionActivity;
import differenz.nearjobs.JobsByCategoryActivity;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalChatActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.JobListItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JobsByCategoryAdapter extends BaseAdapter {

    List<JobListItem> items;
    private Activity activity;
    /**
     * The url.
     */
    URL url;
    ImageLoaderRound imageloaderround;
    Typeface tf_regular, tf_light;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int width, height;
    JobListItem rowItem;
    int isHomeActivity;
    /**
     * Receives getCurrentRecord calls from the action button before the proposal chat is started.
     */
    JobsByCategoryActivity context;
    /**
     * The in stream.
     */
    protected static InputStream InputStream = null;

    ArrayList<String> jobpostimage;

    private Bitmap bmp = null;
    ViewHolder holder;

    public JobsByCategoryAdapter(Activity act, List<JobListItem> items, int isHomeActivity, JobsByCategoryActivity context) {

        this.activity = act;
        this.context = context;
        this.items = items;
        this.isHomeActivity = isHomeActivity;


        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Options shared by loads that do not rebuild them: placeholder3 while loading, memory and
        // disc caching, RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder3) //imageOnLoadin isused for Default image
                .cacheInMemory().cacheOnDisc().considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        this.imageloaderround = new ImageLoaderRound(activity);
        tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");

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
        // The index of the first equal element, found by scanning, so with duplicate items a later
        // position reports the earlier index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // holder is a shared field reset on each bind. The action button's listener reads it when
        // clicked, not when created.
        holder = null;


        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Only one layout exists here, so any recycled row can be rebound without checking its
        // type.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearjon_listitem_old, null);
            holder = new ViewHolder();
            // The view is cast to Button, so the layout must hold a Button under this id, or the
            // cast throws ClassCastException.
            holder.placeoffer_tv = (Button) convertView.findViewById(R.id.placeoffer_tv);
            holder.offer_price_tv = (TextView) convertView.findViewById(R.id.offer_price_tv);
            holder.job_name_tv = (TextView) convertView.findViewById(R.id.job_name_tv);
            holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.km_tv = (TextView) convertView.findViewById(R.id.km_tv);
            holder.profile_iv = (RoundedImageView) convertView.findViewById(R.id.profile_iv);
            holder.banner_iv = (ImageView) convertView.findViewById(R.id.banner_iv);
            holder.pricesymbol_tv = (TextView) convertView.findViewById(R.id.pricesymbol_tv);
            holder.perhours_tv = (TextView) convertView.findViewById(R.id.perhours_tv);

            holder.offer_price_tv.setTypeface(tf_light);
            holder.placeoffer_tv.setTypeface(tf_light);
            holder.job_name_tv.setTypeface(tf_regular);
            holder.user_name_tv.setTypeface(tf_regular);
            holder.km_tv.setTypeface(tf_regular);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        rowItem = (JobListItem) getItem(position);


        holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Status "1" shows a green button, labelled Place Offer when the flag is "false" and
        // Follow Up when it is "true". Status "2" shows a grey Assigned and "3" to "5" a grey
        // Done. Any other status, or status "1" with another flag, leaves the recycled button's
        // text and colours unchanged.
        if (rowItem.getJobStatus().equals("1")) {
            if ("false".equals(rowItem.getTagFlag())) {
                holder.placeoffer_tv.setText(" Place Offer");
                holder.placeoffer_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));
                holder.placeoffer_tv.setTextColor(activity.getResources().getColor(R.color.black));
            } else if ("true".equals(rowItem.getTagFlag())) {
                holder.placeoffer_tv.setText(" Follow Up");
                holder.placeoffer_tv.setBackgroundColor(activity.getResources().getColor(R.color.newgreen));
                holder.placeoffer_tv.setTextColor(activity.getResources().getColor(R.color.black));
            }

        } else if (rowItem.getJobStatus().equals("2")) {
            holder.placeoffer_tv.setText("Assigned");
            holder.placeoffer_tv.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            holder.placeoffer_tv.setTextColor(activity.getResources().getColor(R.color.white));
        } else if (rowItem.getJobStatus().equals("3") || rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5")) {
            holder.placeoffer_tv.setText("Done");
            holder.placeoffer_tv.setTextColor(activity.getResources().getColor(R.color.white));
            holder.placeoffer_tv.setBackgroundColor(activity.getResources().getColor(R.color.gray));

        }

        // A new listener is set on each bind, replacing the one left from the row's previous item.
        // It captures the final position, not the row item.
        holder.placeoffer_tv.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Jobs by Category", "Click").setLabel(activity.getString(R.string.adapter_place_offer_click)).build());

                Log.i("Job", holder.placeoffer_tv.getText().toString() + "  " + rowItem.getJobStatus() + "  " + rowItem.getTagFlag());
                // rowItem is read again from position at click time because later getView calls
                // may have reassigned the field. The Log line above still uses the earlier value.
                rowItem = (JobListItem) getItem(position);


                // Only status "1" opens the proposal chat. Any other status just sends the event
                // and logs.
                if (rowItem.getJobStatus().equals("1")) {
                    rowItem = (JobListItem) getItem(position);

                    // The activity is told which record and position were chosen. Starting with
                    // request code 1 delivers the chat's result to that activity's
                    // onActivityResult.
                    context.getCurrentRecord(rowItem, position);
                    Intent intent = new Intent(activity,
                            ProposalChatActivity.class);
                    intent.putExtra("houseJobId", rowItem.getHouseJobId());
                    intent.putExtra("posterName", rowItem.getName());
                    intent.putExtra("ProposalId", rowItem.getProposalId());
                    intent.putExtra("NotficationFrom", "");
                    intent.putExtra("view", "fromHome");

                    activity.startActivityForResult(intent, 1);
                }


            }
        });

        // A tap elsewhere on the row opens JobDescriptionActivity with the job id and poster user
        // id, and no result is expected.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Jobs by Category", "Click").setLabel(activity.getString(R.string.adapter_job_click)).build());

                rowItem = (JobListItem) getItem(position);
                Intent intent = new Intent(activity, JobDescriptionActivity.class);
                intent.putExtra("houseJobId", rowItem.getHouseJobId());
                intent.putExtra("userID", rowItem.getUserID());
                intent.putExtra("view", "fromHome");

                activity.startActivity(intent);

            }
        });

        // The amount is cut at its first '.'. For example, "40.00" shows as "40". The per-hour label is visible only for HOURLY.
        String amt = rowItem.getAmount().split("\\.", -1)[0];

        // The amount text is the same in both branches. Only the per-hour label changes, and it is
        // set both ways so recycled rows are reset.
        if (rowItem.getPaymentType().equals("HOURLY")) {
            holder.offer_price_tv.setText(amt);
            holder.perhours_tv.setVisibility(View.VISIBLE);
        } else {
            holder.offer_price_tv.setText(amt);
            holder.perhours_tv.setVisibility(View.GONE);
        }

        // The title and name get an upper-cased first letter, so "plumbing" becomes "Plumbing". An
        // empty name shows an empty string.
        holder.job_name_tv.setText(Character.toUpperCase(rowItem.getTitle().charAt(0)) + rowItem.getTitle().substring(1));
        if (rowItem.getName().length() > 0)
            holder.user_name_tv.setText(Character.toUpperCase(rowItem.getName().charAt(0)) + rowItem.getName().substring(1));
        else
            holder.user_name_tv.setText("");

        holder.km_tv.setText(rowItem.getKm() + " km");

        String posterimage = rowItem.getImageName();
        jobpostimage = new ArrayList<String>();
        jobpostimage = rowItem.getJobPlaceImages();

        // avatar1 is decoded and scaled four times on each side, so 50×50 would become 200×200. It
        // is shown first so each bind starts from the default before a remote load replaces it.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.avatar1);
        bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 4,
                bmp.getHeight() * 4, false);
        holder.profile_iv.setImageBitmap(bmp);

        // A non-blank name loads the avatar from UploadedImages with avatar1 as the fallback. A
        // blank name cancels any universal-image-loader task on the view and leaves the scaled
        // default.
        if (posterimage.toString().trim().length() > 0) {
            imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/"
                    + posterimage, R.drawable.avatar1, holder.profile_iv);
        } else {
            imageLoader.cancelDisplayTask(holder.profile_iv);
        }


        // The names are joined only to test whether any is non-empty. Only index 0 is loaded
        // below.
        String jobimage = "";
        for (int i = 0; i < jobpostimage.size(); i++) {
            jobimage = jobimage + jobpostimage.get(i);
        }

        // Exceptions in the banner step are printed, and the view keeps whatever banner it had.
        try {
            if (jobimage.length() > 0) {
                holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                options = new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .showImageOnLoading(R.drawable.placeholder3) //imageOnLoadin isused for Default image
                        .cacheOnDisc().considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                // The URL is IMAGE_URL + "HouseJobImages/" + the first name, loaded with options
                // rebuilt just above.
                imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + jobpostimage.get(0), holder.banner_iv, options);

            } else {
                // Without job images, the category picture is centred inside the banner rather
                // than cropped.
                holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                CommonFunctions.setImage(rowItem.getCategory(), holder.banner_iv, activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * One instance per inflated row, kept as its tag. profile_iv is typed RoundedImageView to
     * match the cast in getView.
     */
    public class ViewHolder {
        TextView job_name_tv, user_name_tv, offer_price_tv, placeoffer_tv, km_tv, pricesymbol_tv, perhours_tv;
        RoundedImageView profile_iv;
        ImageView banner_iv;
    }

}
