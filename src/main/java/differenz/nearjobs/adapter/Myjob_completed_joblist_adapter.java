/*
 * Binds completed job items to list rows that show the title, category, elapsed time, amount, the
 * assigned bidder's name, price and photo, and the first job image. getView builds each row and
 * wires its clicks. The row opens the job description. The menu icon opens a popup built by
 * popupWindow and menuAdapter. The completed label runs a confirm-or-edit payment dialog that
 * hands an amount to the fragment's makePayment. The review label either asks for payment first or
 * opens feedback. The fields holder, rowItem and input are shared by all rows, so each of the four
 * row click handlers reads its item again by position before use.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import differenz.nearjobs.FeedBackActivity;
import differenz.nearjobs.MyJobDescriptionActivity;
import differenz.nearjobs.PostNearJobsEdit1Activity;
import differenz.nearjobs.MyjobsCompletedFragment;
import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.PaymentDetailsActivity;
import differenz.nearjobs.ProposalListActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoaderRound;
import differenz.nearjobs.imageloader.RoundedImageView;
import differenz.nearjobs.objects.AssignedJobListItem;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-owned list; getCount and getItem read the same list, so the list must not
 * change without the list view being refreshed.
 */
public class Myjob_completed_joblist_adapter  extends BaseAdapter {
    /***************************************************************************
     * VARIABLE DECLARATIVATION
     ***********************************************************************************/
    private Activity activity;
    /**
     * A single holder shared by every row; it points at whichever row getView built last, and the
     * menu click, popupWindow and the popup entries all read it through this field.
     */
    ViewHolder holder;
    List<AssignedJobListItem> items;
    /**
     * Shared current item; getView overwrites it for every row, so click handlers must assign it
     * again from their own position before reading it.
     */
    AssignedJobListItem rowItem;
    int isHomeActivity;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    URL url;
    ImageLoaderRound imageloaderround;
    private Bitmap bmp = null;
    int height;
    int width;
    int isOpen;
    protected static InputStream InputStream = null;
    /**
     * Raw server reply from the payment post; written in doInBackground and parsed in
     * onPostExecute.
     */
    String json = null;
    /**
     * Value of the "Message" key from the last payment reply.
     */
    String res=null;
    /**
     * Request code that onActivityResult matches before it reads a payment confirmation.
     */
    private static final int REQUEST_CODE_PAYMENT = 5;
    /**
     * PayPal settings: environment and client id come from Constants, and card payments are turned
     * off.
     */
    final PayPalConfiguration config = new PayPalConfiguration().environment(Constants.PAYPAL_ENVIRONMENT).clientId(Constants.CONFIG_CLIENT_ID).
            acceptCreditCards(false).merchantName("Hipster Store").
            merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy")).merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));
    /**
     * Owning fragment; both payment dialog paths call its makePayment with an amount, the row item
     * and its position.
     */
    MyjobsCompletedFragment frg;
    /**
     * Amount box of the most recent edit dialog; its Ok handler reads this field when pressed.
     */
    EditText input;
    /*********************************************************************************************************
     *  METHOD NAME : Myjob_completed_joblist_adapter
     *  DESCRIPTION : Constructor
     *********************************************************************************************************/
    Typeface tf_regular,tf_light;
    /**
     * Keeps the activity, the list, the flag and the fragment. It also builds the image options,
     * reads the display size and loads both fonts once, so that getView reuses them for every row.
     */
    public Myjob_completed_joblist_adapter(Activity act,List<AssignedJobListItem> items,int isHomeActivity,
                                           MyjobsCompletedFragment frg) {
        this.activity = act;
        this.items=items;
        this.isHomeActivity=isHomeActivity;
        imageLoader=ImageLoader.getInstance();
        // Banner image options: the placeholder covers loading, empty uri and failure, images are
        // cached in memory and on disk, EXIF orientation is applied, and a corner radius of 0
        // keeps corners square.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // Separate loader used only for the bidder's round profile picture.
        imageloaderround= new ImageLoaderRound(activity);
        Display display = act.getWindowManager().getDefaultDisplay();
        width = display.getWidth();  // deprecated
        height = display.getHeight();  // deprecated
        this.frg = frg;
        // Fonts are read from assets here once; loading them in getView would repeat the asset
        // read for each row.
        tf_regular = Typeface.createFromAsset(act.getAssets(), "opensans_regular.otf");
        tf_light= Typeface.createFromAsset(act.getAssets(), "opensans_light.otf");
    }
    /*********************************************************************************************************
     *  METHOD NAME : getCount
     *  DESCRIPTION : Override Method
     *********************************************************************************************************/
    @Override
    public int getCount() {
        // Row count follows the list size; an empty list shows no rows.
        return items.size();
    }
    /*********************************************************************************************************
     *  METHOD NAME : getItem
     *  DESCRIPTION : Override Method
     *********************************************************************************************************/
    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }
    /*********************************************************************************************************
     *  METHOD NAME : getItemId
     *  DESCRIPTION : Override Method
     *********************************************************************************************************/
    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to this item, which is the position itself
        // unless an equal element sits earlier in the list.
        return items.indexOf(getItem(position));
    }
    /*********************************************************************************************************
     *  METHOD NAME : getView
     *  DESCRIPTION : Override Method
     *********************************************************************************************************/
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds one row. It inflates the layout, finds and styles its views, attaches the four
        // click handlers and then fills the views from the item at position.
        View vi = convertView;
        holder = null;
        // Inflater is fetched from the activity for each call.
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Rows are always inflated anew; recycled views are not reused
        if (vi == null||true) {
            // Inflated without a parent, so the root layout params of the row layout are not
            // applied against the list.
            vi = mInflater.inflate(R.layout.myjob_completed_listitem, null);
            holder = new ViewHolder();
            holder.title_tv = (TextView) vi.findViewById(R.id.title);
            holder.category_tv = (TextView) vi.findViewById(R.id.category);
            holder.time_tv = (TextView) vi.findViewById(R.id.time);
            holder.amt_tv = (TextView) vi.findViewById(R.id.amt);
            holder.review_tv = (TextView) vi.findViewById(R.id.leavereview);
            holder.assi_tv = (TextView) vi.findViewById(R.id.notificationDesc);
            holder.b_name = (TextView) vi.findViewById(R.id.per_name);
            holder.b_price = (TextView) vi.findViewById(R.id.amt_assign);
            holder.completed_tv= (TextView) vi.findViewById(R.id.completed);
            holder.banner_iv = (ImageView) vi.findViewById(R.id.banner_iv);
            holder.profile_iv = (RoundedImageView) vi.findViewById(R.id.profile_iv);
            holder.menu_iv = (ImageView) vi.findViewById(R.id.edit_job_iv);
            holder.perhour=(TextView) vi.findViewById(R.id.per_hour);
            holder.dollar = (TextView) vi.findViewById(R.id.dollar);
            // Regular weight for title, amounts and dollar sign; light weight for descriptive
            // text.
            holder.perhour.setTypeface(tf_regular);
            holder.dollar.setTypeface(tf_regular);
            holder.title_tv.setTypeface(tf_regular);
            holder.amt_tv.setTypeface(tf_regular);
            holder.b_price.setTypeface(tf_regular);
            holder.assi_tv.setTypeface(tf_light);
            holder.category_tv.setTypeface(tf_light);
            holder.time_tv.setTypeface(tf_light);
            holder.review_tv.setTypeface(tf_light);
            holder.b_name.setTypeface(tf_light);
            holder.completed_tv.setTypeface(tf_light);

            // The holder is stored as the tag, so a recycled view could get its holder back
            // through getTag.
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        /************************************************************************************************************/
        /* SET VALUES OF THE LAYOUTS ACCORDING TO THE FROM THE SERVER
         /************************************************************************************************************/
        rowItem = (AssignedJobListItem) getItem(position);
        // Reset for each row.
        isOpen = 0;
        /************************************************************************************************************/
        /* SET EVENT LISTENERS
         /************************************************************************************************************/
        holder.menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu icon: logs the click, then fills the shared holder with the menu entries
                // before building the popup, because popupWindow reads them from there.
                Log.i("LL Clicked", "LL Clicked");
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Jobs > Completed")
                        .setAction("Click")
                        .setLabel(activity.getString(R.string.adapter_options_click))
                        .build());
                // Assigned again because later getView calls may have moved rowItem to another
                // row; menuAdapter reads rowItem when the popup draws.
                rowItem = (AssignedJobListItem) getItem(position);
                // Entries are encoded as "label::id"; menuAdapter splits them and matches clicks
                // by label. This local list hides the image options field.
                List<String> options = new ArrayList<String>();
                options.add("Proposals"+"::"+"0");
                options.add("Payment Details"+"::"+"1");
                options.add("Send a report"+"::"+"2");
                // The array is sized to the list so that toArray fills it in place.
                holder.popUpContents = new String[options.size()];
                options.toArray(holder.popUpContents);
                holder.popupWindowDogs = popupWindow();
                // Drops the popup under the icon, shifted 5 pixels left.
                holder.popupWindowDogs.showAsDropDown(v, -5, 0);
            }
        });
        // Tapping anywhere on the row opens the job description; "View" is sent as "2" together
        // with the job id, the poster's user id and the status.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Jobs > Completed")
                        .setAction("Click")
                        .setLabel(activity.getString(R.string.adapter_job_click))
                        .build());
                rowItem = (AssignedJobListItem) getItem(position);
                Intent i = new Intent(activity, MyJobDescriptionActivity.class);
                i.putExtra("houseJobId", rowItem.getHouseJobId());
                i.putExtra("userID", rowItem.getUserID());
                i.putExtra("JobStatus", rowItem.getJobStatus());
                i.putExtra("View", "2");
                activity.startActivity(i);

            }
        });
        // Statuses "4" and "5" mark the job as paid: the label changes and is disabled, while
        // other statuses keep the layout's text.
        if(rowItem.getJobStatus().equals("4") || rowItem.getJobStatus().equals("5"))
        {
            holder.completed_tv.setText("\tCompleted & Paid");
            holder.completed_tv.setEnabled(false);
        }
        // Payment flow. A first dialog shows the rounded price. "Ok" pays the full stored price,
        // and "Edit" opens a second dialog whose typed amount is paid instead.
        holder.completed_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Jobs > Completed")
                        .setAction("Click")
                        .setLabel(activity.getString(R.string.adapter_job_completed_click))
                        .build());
                rowItem = (AssignedJobListItem) getItem(position);
                Log.i("Bidder name",rowItem.getBidderFullName()+" name");
                // Capitalizes the first letter; charAt(0) needs a non-empty bidder name.
                final String biddername=Character.toUpperCase(rowItem.getBidderFullName().charAt(0)) + rowItem.getBidderFullName().substring(1);
                // The price is cut at the first dot, so "25.00" becomes "25" for the message
                // and the edit box.
                final String price =rowItem.getBidderPrice().split("\\.", -1)[0];
                // The positive button is labelled "Edit" and the negative one "Ok", so the button
                // roles are swapped from their labels.
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setMessage("You are about to make a payment of  $"+price+" to "+ biddername)
                        .setCancelable(false)
                                .setPositiveButton("Edit",new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int which) {


                                                // The first dialog is closed before the edit dialog
                                                // opens, so only one is on screen.
                                                dialog.dismiss();
                                                // A new box is made for each edit and kept in the
                                                // shared field for the Ok handler; it accepts digits
                                                // and a decimal point.
                                                input = new EditText(activity);
                                                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                                // setMarginStart needs a newer API level, which is
                                                // why the method carries the NewApi suppression.
                                                lp.setMarginStart(20);
                                                input.setLayoutParams(lp);
                                                // The box starts with the truncated price, so for a
                                                // stored "25.50" it shows "25" until the user edits
                                                // it.
                                                input.setText(price);
                                                // Here "Cancel" is the positive button with no
                                                // listener, so it only closes the dialog; "Ok"
                                                // submits.
                                                new AlertDialog.Builder(activity)
                                                        .setTitle("Edit payment")
                                                        .setMessage("You are about to make a payment to "+ biddername)
                                                        .setCancelable(false)
                                                        .setView(input)
                                                        .setPositiveButton("Cancel",null)
                                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                // The current local time is formatted and passed to
                                                                // convertLocaltoGMT. A ParseException is only
                                                                // printed, and the payment call below still runs.
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                java.util.Date date = new java.util.Date();
                                                                try {
                                                                    CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
                                                                } catch (ParseException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // The item is fetched by the captured position
                                                                // rather than from the shared rowItem, which may
                                                                // point at another row by now.
                                                                AssignedJobListItem currRecord=(AssignedJobListItem)getItem(position);
                                                                // Sends the typed text as entered; it is not checked
                                                                // here, so an empty box passes an empty string.
                                                                frg.makePayment(input.getText().toString(),currRecord,position);
                                                            }
                                                        })
                                                        .show();
                                                    }
                                                })
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            // Direct confirmation without editing.
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                java.util.Date date = new java.util.Date();
                                                try {
                                                    CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                AssignedJobListItem currRecord=(AssignedJobListItem)getItem(position);
                                                // Pays the stored price string in full: for "25.50"
                                                // the dialog showed "$25", but "25.50" is passed.
                                                frg.makePayment(currRecord.getBidderPrice(),currRecord,position);
                                            }
                                        })
                                        .show();
            }
        });
        // Review label: status "3" shows a notice asking for payment first, and any other status
        // opens feedback for the awarded job.
        holder.review_tv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
                                                            .setCategory("My Jobs > Completed")
                                                            .setAction("Click")
                                                            .setLabel(activity.getString(R.string.adapter_review_click))
                                                            .build());
                                                    rowItem=(AssignedJobListItem) getItem(position);
                                                    if(rowItem.getJobStatus().equals("3"))
                                                    {

                                                        CommonFunctions.showAlert(activity, "",
                                                                "Please Pay " + rowItem.getBidderFullName() + " for the service to be able to leave a comment.\n Advance your profile as a Job Poster.");
                                                    }
                                                    else {
                                                        // Feedback is opened as the job poster ("1") and
                                                        // keyed by the awarded job id, not the house job id.
                                                        Intent i = new Intent(activity, FeedBackActivity.class);
                                                        i.putExtra("isFromJobPoster", "1");
                                                        i.putExtra("AwardedJobID", rowItem.getAwardedJobId());
                                                        activity.startActivity(i);
                                                    }
                                                }});

        // The amount is cut at the first ".": "12.50" shows as "12".
        String amt=rowItem.getAmount().split("\\.", -1)[0];
        // Hourly jobs get the " per hour " suffix. Other payment types have the suffix view
        // removed from its parent, so the amount shows alone.
        if(rowItem.getPaymentType().equals("HOURLY")) {
            holder.amt_tv.setText(amt);
            holder.perhour.setText(" per hour ");
        }
        else {
            holder.amt_tv.setText(amt);
            // Removal works per row because each getView inflates a fresh layout.
            ViewGroup v=(ViewGroup) holder.perhour.getParent();
            v.removeView(holder.perhour);
        }
        // Capitalizes the title's first letter; an empty title would throw at charAt(0).
        holder.title_tv.setText(Character.toUpperCase(rowItem.getTitle().charAt(0)) + rowItem.getTitle().substring(1));
        holder.category_tv.setText(rowItem.getCategory());
        // The server time is converted from GMT to local and then turned into an "Xd Yh ago"
        // label. On a ParseException the label keeps its layout text.
        try {
            holder.time_tv.setText(" - "+convertDate(CommonFunctions
                    .convertGMTtoLocal(rowItem.getEntryDateTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A blank or all-space name leaves the layout's default text in place.
        if(rowItem.getBidderFullName().trim().length()>0)
            holder.b_name.setText(Character.toUpperCase(rowItem.getBidderFullName().charAt(0)) + rowItem.getBidderFullName().substring(1));
        // A price is cut at its first "."; an empty price shows "$0".
        if(rowItem.getBidderPrice().length()>0)
            holder.b_price.setText("$"+rowItem.getBidderPrice().split("\\.", -1)[0]);


        else
            holder.b_price.setText("$0");
        // Shows the first job image from the HouseJobImages folder; other images in the list are
        // not shown in the row.
        if(rowItem.getJobPlaceImages().size()>0)
            imageLoader.displayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/" + rowItem.getJobPlaceImages().get(0), holder.banner_iv, options);
        else {
            // No job image: an empty uri makes the loader show the placeholder
            imageLoader.displayImage(null, holder.banner_iv, options);
            // Placeholder is stretched to fill the banner.
            holder.banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The bidder's photo comes from the UploadedImages folder with the placeholder as
        // fallback; an empty image name still builds a folder-only URL.
        imageloaderround.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + rowItem.getBidderImage(), R.drawable.placeholder, holder.profile_iv);
        return vi;
    }
    ArrayList<String> jobpostimage;

    /**
     * Builds a PayPal payment in CAD. new BigDecimal throws NumberFormatException when amt is not
     * a plain number, for example "" or "$25".
     */
    private PayPalPayment getThingToBuy(String paymentIntent,String amt) {
        return new PayPalPayment(new BigDecimal(amt), "CAD", "Total payment (0% service fees)",
                paymentIntent);
    }
    /**
     * Per-row view references, plus the popup state that the menu click stores and the popup
     * entries read back.
     */
    public  class ViewHolder{
        TextView title_tv,category_tv,time_tv,amt_tv,review_tv,assi_tv,b_name,b_price,completed_tv,perhour,dollar;
        String[] popUpContents;
        PopupWindow popupWindowDogs;
        RoundedImageView profile_iv;
        ImageView banner_iv,menu_iv;
        EditText ed;
    }
    /**
     * Builds the options popup from holder.popUpContents, so the caller must fill those contents
     * first. The popup is focusable and wraps its height.
     */
    public PopupWindow popupWindow() {
        PopupWindow popupWindow = new PopupWindow(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(menuAdapter(holder.popUpContents));

        popupWindow.setFocusable(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        // Width is 40% of the display width: on a 1080-pixel wide screen the popup is 432 pixels.
        popupWindow.setWidth((int) ((int) width * 0.40));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }
    /**
     * Draws each "label::id" entry as a styled TextView and handles its click directly instead of
     * through a list item listener.
     */
    private ArrayAdapter<String> menuAdapter(String[] opsArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, opsArray) {
            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each entry is "label::id"
                final String[] itemArr=getItem(position).split("::");
                final String text = itemArr[0];
                String id=itemArr[1];
                // Values are taken from the shared rowItem when the entry is drawn, which is right
                // after the menu click set it to the tapped row.
                final String housejobid2=rowItem.getAwardedJobId();
                final String housejobid=rowItem.getHouseJobId();
                final String amount=rowItem.getAmount();
                final String jobstatus=rowItem.getJobStatus();
                // A new TextView is made for every call; convertView is not reused.
                final TextView listItem = new TextView(activity);
                listItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
                listItem.setText(text);
                // The numeric id is kept as the tag, but clicks below match on the visible label.
                listItem.setTag(id);
                listItem.setTextSize(15);
                listItem.setBackground(activity.getResources().getDrawable(R.drawable.slidermenu_bg));
                listItem.setTypeface(tf_regular);
                listItem.setPadding(15, 15, 15, 15);
                listItem.setTextColor(activity.getResources().getColor(R.color.black));
                // Proposals opens the proposal list with the house job id, status and amount.
                // Payment Details opens payment details with the awarded job id under the key
                // "houseJobId". Every click then closes the popup.
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listItem.getText().toString().equals("Proposals")) {
                            Intent i = new Intent(activity, ProposalListActivity.class);
                            i.putExtra("houseJobId", housejobid);
                            i.putExtra("job_status", jobstatus);
                            i.putExtra("amt", amount);
                            activity.startActivity(i);
                        }
                        else if (listItem.getText().toString().equals("Payment Details")) {
                            Intent ii = new Intent(activity, PaymentDetailsActivity.class);
                            ii.putExtra("houseJobId", housejobid2);
                            activity.startActivity(ii);
                        }
                        else if (listItem.getText().toString().equals("Send a report")) {


                        }
                        // Dismisses the popup kept on the shared holder, which is the one opened
                        // by the last menu click.
                        holder.popupWindowDogs.dismiss();
                    }
                    });
                return listItem;
            }
        };
        return adapter;
    }

    /**
     * Handles a PayPal result only when the request code matches and the result is OK; cancelled
     * or other results are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_CODE_PAYMENT) && (resultCode == Activity.RESULT_OK)) {
            // The confirmation is read from the SDK's extra key; a missing extra gives null and
            // nothing happens.
            PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (confirm != null) {
                try {
                    Log.i("", confirm.toJSONObject().toString(4));

                    Log.i("", confirm.getPayment().toJSONObject().toString(4));
                    // After logging the confirmation and payment JSON, it opens the job edit
                    // screen for a result with request code 0 and shows a success toast.
                    Intent myIntent = new Intent(activity, PostNearJobsEdit1Activity.class);
                    activity.startActivityForResult(myIntent, 0);
                    Toast.makeText(activity, "Great, your payment went through successfully.", 50000)
                            .show();
                }
                catch (JSONException e) {
                    Log.e("", "an extremely unlikely failure occurred: ", e);
                }
            }
        }
    }
    /**
     * Returns the time since ChatDate as "Xd Yh ago". ChatDate must match yyyy-MM-dd HH:mm:ss, or
     * parse throws ParseException.
     */
    public String convertDate(String ChatDate) throws ParseException
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        String curentdate = df.format(date).toString();
        // Formatting and parsing the current time puts both dates on whole seconds in the same
        // pattern and zone.
        Date d1 = df.parse(curentdate);
        Date d2 = df.parse(ChatDate);
        // A positive value means ChatDate is in the past; a future date gives a negative count,
        // which falls below 60 and prints "0d 0h ago".
        long timeInSeconds=(d1.getTime()-d2.getTime())/1000;
        int h =0;
        int d =0;
        int mins=0;
        // Example: 90000 seconds gives 1500 minutes, then h = 25 and mins = 0, then d = 1 and h =
        // 1, giving "1d 1h ago". Remaining minutes are not shown, so anything under an hour reads
        // "0d 0h ago".
        mins=(int)timeInSeconds/60;
        if(mins>=60)
        {
            h=mins/60;
            mins =mins-h*60;
            if(h>=24)
            {
                d=h/24;
                h =h-d*24;
            }
        }
        String daysago=Integer.toString(d)+"d "+ Integer.toString(h)+"h ago";
        return daysago;
    }

    /**
     * Posts a payment record to the server in the background, with a progress bar shown from start
     * to finish.
     */
    private void ProcessAfterPayment(final String jobseekerid, final String bidderprice, final String amount,final String userid,
                                    final String paypalresult,final String datestr,final String proposalid,final String HouseJobID){
        new AsyncTask<String, String, String>() {

            /*********************************************************************************************************
             *  METHOD NAME : onPreExecute
             *  DESCRIPTION :Override Method
             *********************************************************************************************************/
            @Override
            protected void onPreExecute() {
                // The progress bar is created on the UI thread before the request starts;
                // onPostExecute destroys it.
                CommonFunctions.createProgressBar(activity, "",R.style.ProThemeOrange);
                super.onPreExecute();
            }
            /*********************************************************************************************************
             *  METHOD NAME : doInBackground
             *  DESCRIPTION :Override Method
             *********************************************************************************************************/
            @Override
            protected String doInBackground(String... params) {

                // The endpoint is the service root plus "PayJobAmount".
                String serverurl = NearJobsConfig. SERVICE_URL + "PayJobAmount";
                JSONObject Obj = new JSONObject();
                JSONObject Obj1 = new JSONObject();
                try {
                    Obj.put("JobSeekerUserId", jobseekerid);
                    Obj.put("ProposalAmount", bidderprice);
                    Obj.put("PaybalAmount", amount);
                    Obj.put("JobPosterUserId",userid);
                    Obj.put("PaypalResponse",paypalresult);
                    Obj.put("PayedDateTime",datestr);
                    Obj.put("ProposalID", proposalid);
                    Obj.put("HouseJobID", HouseJobID);
                    // The body nests all eight fields under a "ProposalPayment" object. If a put
                    // fails, the exception is only printed and the partly filled object is still
                    // posted.
                    Obj1.put("ProposalPayment", Obj);

                } catch (JSONException e) {
                    Log.i("robin", "dsvvdsva");
                    e.printStackTrace();
                }

                // Blocking post on the worker thread; the reply goes into the shared json field as
                // well as being returned.
                json = CommonFunctions.postJSON(serverurl, Obj1);
                Log.i("json ", json);
                return json;
            }
            /*********************************************************************************************************
             *  METHOD NAME : onPostExecute
             *  DESCRIPTION :Override Method
             *********************************************************************************************************/
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);



                try {
                    // Parses the stored reply and keeps its "Message" value in res. Any parse or
                    // missing-key error is only printed, and the finally block removes the
                    // progress bar in every case.
                    JSONObject jsonn = new JSONObject(json);

                    res = jsonn.getString("Message");

                    Log.i("Result ",res);

                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    CommonFunctions.destroyProgressBar();
                }



            }


        }.execute();
    }

}
