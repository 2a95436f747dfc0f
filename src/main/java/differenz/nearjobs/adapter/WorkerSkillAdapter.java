/*
 * Turns a list of WorkerListItem entries into rows for an Android list or grid, and the isGrid
 * flag picks one of two row layouts. The constructor caches the fonts, the two image loaders and
 * the screen width, and getView later uses these to size the banner and the message icon. Each
 * getView call inflates a new row or reuses one through the ViewHolder stored in its tag, then
 * fills in the price, distance, title, banner and poster avatar. updateView swaps in a new list
 * and asks the view to redraw, while setViewType only changes the flag that later getView calls
 * read.
 */
package differenz.nearjobs.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.WorkerListItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WorkerSkillAdapter extends BaseAdapter {


    protected static InputStream InputStream = null;
    ArrayList<String> jobpostimage;
    WorkerListItem rowItem;
    URL url;
    /**
     * Backing list read by getCount, getItem and getItemId; updateView replaces it and does not
     * copy it.
     */
    List<WorkerListItem> items;
    /**
     * Screen size in pixels, read once in the constructor; only width feeds the later sizing.
     */
    int width, height;
    /**
     * isGrid selects the row mode: 0 builds list rows and 1 builds grid rows.
     */
    int isGrid, isHomeActivity;
    Typeface tf_regular, tf_light;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    differenz.nearjobs.utils.ImageLoader roundImgLoader;
    ImageLoaderRound imageloaderround;
    /**
     * Shared across getView calls; each call points it at the holder of the row it is filling
     * before using it.
     */
    ViewHolder holder;
    private Activity activity;
    private Bitmap bmp = null;


    /**
     * Fonts are loaded from assets once here, so rows only apply them. The display size is taken
     * at construction and is not refreshed afterwards.
     */
    public WorkerSkillAdapter(Activity act, List<WorkerListItem> items, int isGrid) {
        this.activity = act;
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        this.isGrid = isGrid;
        roundImgLoader = new differenz.nearjobs.utils.ImageLoader(activity);
        imageloaderround = new ImageLoaderRound(activity);
        tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");
        Display display = act.getWindowManager().getDefaultDisplay();

        width = display.getWidth();
        height = display.getHeight();

    }

    public void updateView(List<WorkerListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Stores the mode only and does not notify the view; a row reused through convertView keeps
     * the layout it was first inflated with.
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

    /**
     * The id is the position that indexOf finds, so when the list holds equal items each of them
     * gets the index of the first one.
     */
    @Override
    public long getItemId(int position) {
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WorkerListItem rowItem = (WorkerListItem) getItem(position);
        View row = convertView;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // View lookups and fonts are done once per new row and kept in the holder, so reused rows
        // skip findViewById. isGrid must be 0 or 1 here, otherwise no layout is inflated and row
        // stays null.
        if (row == null) {

            if (isGrid == 0) {
                row = mInflater.inflate(R.layout.nearjon_listitem_worker, null);
            } else if (isGrid == 1) {
                row = mInflater.inflate(R.layout.nearjob_listitem_grid, null);
            }
            holder = new ViewHolder();
            holder.placeoffer_tv = (Button) row.findViewById(R.id.placeoffer_tv);
            holder.placeoffer_iv = (ImageView) row.findViewById(R.id.placeoffer);
            holder.offer_price_tv = (TextView) row.findViewById(R.id.offer_price_tv);
            holder. job_name_tv = (TextView) row.findViewById(R.id.job_name_tv);
            holder.user_name_tv = (TextView) row.findViewById(R.id.user_name_tv);
            holder.km_tv = (TextView) row.findViewById(R.id.km_tv);
            holder.pricesymbol_tv = (TextView) row.findViewById(R.id.pricesymbol_tv);
            holder.perhours_tv = (TextView) row.findViewById(R.id.perhours_tv);
            holder.profile_iv = (RoundedImageView) row.findViewById(R.id.profile_iv);
            holder.banner_iv = (ImageView) row.findViewById(R.id.banner_iv);

            holder.user_name_tv.setTypeface(tf_regular);
            holder.offer_price_tv.setTypeface(tf_light);
            holder.placeoffer_tv.setTypeface(tf_light);
            holder. job_name_tv.setTypeface(tf_regular);
            holder.km_tv.setTypeface(tf_regular);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }

        Log.i("UID", rowItem.getUserID() + " id");
        // List mode stretches the banner to the full screen width. It places the message icon
        // width/3 from the top with a 10 px right margin, which is 360 px on a 1080 px wide
        // screen.
        if (isGrid == 0) {
            holder.banner_iv.getLayoutParams().height = (holder.banner_iv.getLayoutParams().height);
            holder.banner_iv.getLayoutParams().width = width;

            RelativeLayout.LayoutParams ema = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ema.setMargins(0, width / 3, 10, 0);
            holder.placeoffer_iv.setLayoutParams(ema);
        } else if (isGrid == 1) {
            // The grid banner is 38% by 35% of the screen width; with a width of 1080 that gives
            // 410 by 378 px, since integer division drops the remainder.
            holder.banner_iv.getLayoutParams().height = width * 38 / 100;
            holder.banner_iv.getLayoutParams().width = width * 35 / 100;

            RelativeLayout.LayoutParams ema = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ema.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The top margin sets the icon near the banner's bottom edge: 39% of the width (421 px
            // at 1080) minus the margin_for_msg dimension.
            ema.setMargins(0, width * 39 / 100 - (int) activity.getResources().getDimension(R.dimen.margin_for_msg), (int) activity.getResources().getDimension(R.dimen.margin_for_msg2), 0);
            holder.placeoffer_iv.setLayoutParams(ema);
        }

        // The icon size comes from a dimension resource and is set after the new LayoutParams, so
        // it replaces their WRAP_CONTENT.
        holder.placeoffer_iv.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.img_msg_size);
        holder.placeoffer_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.img_msg_size);
        holder.placeoffer_iv.setImageResource(R.drawable.chat_icon_grid);

            // Keeps only the whole-number part, so "25.00" becomes "25". An amount without a '.'
            // is shown whole.
            int dot = rowItem.getAmount().indexOf(".");
            String amt = dot >= 0 ? rowItem.getAmount().substring(0, dot) : rowItem.getAmount();
            holder.job_name_tv.setText(rowItem.getTitle());
            holder.km_tv.setText((rowItem.getKm()) + "km");

            if (isGrid == 0) {
                holder.offer_price_tv.setText(amt);
            } else if (isGrid == 1) {
                holder.offer_price_tv.setText("$" + amt);
            }


        // Final price text. List mode shows the bare whole amount for both payment types. Grid
        // mode adds a "$" prefix and appends "/hr" for HOURLY, so an hourly "25.00" shows
        // "$25/hr".
        if (isGrid == 0) {

            if (rowItem.getPaymentType().equals("HOURLY")) {
                holder.offer_price_tv.setText(amt);
            } else {
                holder.offer_price_tv.setText(amt);
            }
        } else if (isGrid == 1) {

            if (rowItem.getPaymentType().equals("HOURLY")) {
                holder.offer_price_tv.setText("$" + amt + "/hr");

            } else {
                holder.offer_price_tv.setText("$" + amt);
            }
        }

        // Any exception while reading or loading the job images is printed and skipped, and the
        // row is still returned.
        try {
            jobpostimage = new ArrayList<>();
            jobpostimage = rowItem.getskillPlaceImages();
            String jobimage = "";

            // All image names are joined only to test whether any of them is non-empty; only the
            // first name is loaded. For example ["a.jpg","b.jpg"] loads IMAGE_URL +
            // "HouseJobImages/a.jpg", while an empty list or a list of empty names falls back to
            // the category image.
            for (int i = 0; i < jobpostimage.size(); i++) {
                jobimage = jobimage + jobpostimage.get(i);
            }
            if (jobimage.length() > 0) {

                if (isGrid == 0) {
                    holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // Images are cached in memory and on disc, decoded as RGB_565 and turned to match
                // their EXIF orientation, with placeholder3 shown while they load.
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory().showImageOnLoading(R.drawable.placeholder3)
                        .cacheOnDisc().considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                if (isGrid == 0) {
                    imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + jobpostimage.get(0), holder.banner_iv, options);
                } else {
                    imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + jobpostimage.get(0), holder.banner_iv, options);
                }


            } else {

                // With no job images the banner shows a picture chosen from the item's category.
                // It is centred inside the view in list mode and cropped in grid mode.
                if (isGrid == 0) {
                    holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    holder.banner_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                options = new DisplayImageOptions.Builder()
                        .cacheInMemory().showImageOnLoading(R.drawable.placeholder3)
                        .cacheOnDisc().considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                if (isGrid == 0) {
                    CommonFunctions.setImage(rowItem.getCategory(), holder.banner_iv, activity);
                } else {
                    CommonFunctions.setImageForToggle(rowItem.getCategory(), holder.banner_iv, activity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String posterimage = rowItem.getImageName();

        try {
            // The tag holds the same URL that is requested below for this row's avatar.
            holder.profile_iv.setTag(NearJobsConfig.IMAGE_URL + "UploadedImages/" + posterimage);

            // A blank or whitespace-only image name shows the default avatar. Before that,
            // cancelDisplayTask cancels any pending Universal Image Loader task for this view.
            if (posterimage.toString().trim().length() > 0) {
                roundImgLoader.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + posterimage, holder.profile_iv, R.drawable.avatar_150, differenz.nearjobs.utils.ImageLoader.ImageDisplayType.Circle);
            } else {
                imageLoader.cancelDisplayTask(holder.profile_iv);
                holder.profile_iv.setImageResource(R.drawable.avatar_150);
            }

            // Only the first letter is upper-cased, so "anna" becomes "Anna"; an empty name shows
            // a single space.
            if (rowItem.getName().length() > 0) {
                holder.user_name_tv.setText(Character.toUpperCase(rowItem.getName().charAt(0)) + rowItem.getName().substring(1));
            } else {
                holder.user_name_tv.setText(" ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and kept in the row's tag.
     */
    public class ViewHolder {
        TextView user_name_tv, job_name_tv, perhours_tv;
        RoundedImageView profile_iv;
        TextView placeoffer_tv;
        ImageView placeoffer_iv;
        TextView offer_price_tv, pricesymbol_tv, km_tv;
        ImageView banner_iv;
    }
}
