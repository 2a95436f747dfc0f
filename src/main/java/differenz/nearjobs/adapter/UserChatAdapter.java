package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.NearJobsApp;
import differenz.nearjobs.ProposalChatActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;
import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.objects.UserChats;
import differenz.nearjobs.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the chat list. Each row shows the other user's name, the job title, the time since
 * the last message and an unread count. Tapping a row opens ProposalChatActivity.
 */
public class UserChatAdapter extends BaseAdapter {

    ArrayList<UserChats> items;
    UserChats rowItem;
    Activity activity;
    ViewHolder holder;
    Typeface tf_regular, tf_light;
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String json = null, res = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Both typefaces are loaded once here rather than in getView, which would reload the asset
     * files for every row.
     */
    public UserChatAdapter(Activity act, ArrayList<UserChats> userChatList) {

        this.items = userChatList;
        this.activity = act;
        imageLoader = new ImageLoader(act.getApplicationContext());

        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(12))
                .imageScaleType(ImageScaleType.EXACTLY)
                .showStubImage(R.drawable.avatar_150)
                .showImageForEmptyUri(R.drawable.appicon)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        tf_regular = Typeface.createFromAsset(activity.getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(activity.getAssets(), "opensans_light.otf");
    }

    /**
     * Keeps the passed list itself, not a copy, and then redraws.
     */
    public void updateView(ArrayList<UserChats> userChatListUpdate) {
        this.items = userChatListUpdate;
        notifyDataSetChanged();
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
        // Returns the index of the first element equal to the item, so two equal entries share the
        // lower id.
        return items.indexOf(getItem(position));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // Rows are always inflated fresh, the recycled view is not reused
        View row = null;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        if (row == null) {
            row = mInflater.inflate(R.layout.user_chat_list, null);
            holder = new ViewHolder();
            holder.mainll = (LinearLayout) row.findViewById(R.id.mainll);
            holder.profile_iv = (ImageView) row.findViewById(R.id.profile_iv);
            holder.chat_time = (TextView) row.findViewById(R.id.timeofchat);
            holder.job_title = (TextView) row.findViewById(R.id.jobtitle);
            holder.username = (TextView) row.findViewById(R.id.username);
            holder.mainll = (LinearLayout) row.findViewById(R.id.mainll);
            holder.noofmsg = (TextView) row.findViewById(R.id.noofmsg);

            holder.username.setTypeface(tf_light);
            holder.noofmsg.setTypeface(tf_light);
            holder.job_title.setTypeface(tf_light);
            holder.chat_time.setTypeface(tf_light);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The rowItem field is overwritten for every row bound, so it only matches this position
        // until the next getView call.
        rowItem = (UserChats) getItem(position);

        String chatDate = null;
        try {
            // The server time is converted from 12-hour to 24-hour form, then from GMT to local
            // time, and then turned into relative text. If parsing fails, chatDate stays null.
            chatDate = convertDateLatest(CommonFunctions.convertGMTtoLocalOne(CommonFunctions.twelTotwentyour(rowItem.getTxtMsgDateTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.chat_time.setText(chatDate);
        // The unread count must be a decimal integer string. Anything else throws
        // NumberFormatException out of getView.
        int unreadMsgCount = Integer.parseInt(rowItem.getTotalUnreadMsg().toString());

        holder.noofmsg.setText(unreadMsgCount + "");
        holder.chat_time.setTextColor(activity.getResources().getColor(R.color.chat_date_gray));
        holder.job_title.setTextColor(activity.getResources().getColor(R.color.chat_job_gray));

        holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX, (activity.getResources().getDimension(R.dimen.chat_font_16)));
        holder.job_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (activity.getResources().getDimension(R.dimen.chat_font_14)));
        holder.chat_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (activity.getResources().getDimension(R.dimen.chat_font_13)));

        // Upper-cases the first letter and bolds the text, so "john" becomes "<b>John</b>". An
        // empty name or title throws from substring(0, 1).
        String uname = "<b>" + rowItem.getUserName().substring(0, 1).toUpperCase() + rowItem.getUserName().substring(1) + "</b>";
        String jobname = "<b>" + rowItem.getJobTitle().substring(0, 1).toUpperCase() + rowItem.getJobTitle().substring(1) + "</b>";

        holder.username.setText(Html.fromHtml(uname));
        holder.job_title.setText(Html.fromHtml(jobname));

        holder.profile_iv.setTag(NearJobsConfig.IMAGE_URL + "UploadedImages/" + rowItem.getProfileImage());
        imageLoader.DisplayImage(NearJobsConfig.IMAGE_URL + "UploadedImages/" + rowItem.getProfileImage(), holder.profile_iv, R.drawable.avatar_150, ImageLoader.ImageDisplayType.Circle);


        holder.profile_iv.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.popup_height2);
        holder.profile_iv.getLayoutParams().width = (int) activity.getResources().getDimension(R.dimen.popup_height2);


        // The badge is only hidden, never re-shown. Rows are inflated fresh, so each one starts
        // with the badge visible.
        if (unreadMsgCount > 0) {
            holder.mainll.setBackgroundColor(activity.getResources().getColor(R.color.chat_bg_light_green));
        } else {
            holder.mainll.setBackgroundColor(activity.getResources().getColor(R.color.white));
            holder.noofmsg.setVisibility(View.GONE);
        }

        holder.mainll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Send event
                NearJobsApp.tracker().send(new HitBuilders.EventBuilder().setCategory("Chat").setAction("Click").setLabel(activity.getString(R.string.chat_click)).build());

                // The rowItem field holds whichever row was bound last, so the item is fetched
                // again by this row's position.
                rowItem = (UserChats) getItem(position);

                rowItem = (UserChats) getItem(position);

                // The count is cleared locally and the list redrawn before the server call, so the
                // green highlight goes away at once. The server update runs in the background.
                rowItem.setTotalUnreadMsg("0");
                notifyDataSetChanged();
                UpdateChatMsgReadCount(rowItem.getUserId(), rowItem.getProposalId());

                Intent i = new Intent(activity, ProposalChatActivity.class);
                i.putExtra("houseJobId", rowItem.getHouseJobId());
                i.putExtra("posterName", "1");
                i.putExtra("isAwarded", "1");
                i.putExtra("pid", rowItem.getProposalId());
                // The title is capitalised the same way as in the row.
                i.putExtra("jobtitle", rowItem.getJobTitle().substring(0, 1).toUpperCase() + rowItem.getJobTitle().substring(1));
                i.putExtra("uid", rowItem.getUserId());
                i.putExtra("NotficationFrom", "");
                i.putExtra("view", "fromChat");
                activity.startActivity(i);
            }
        });
        return row;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". The current time is formatted and parsed again, which drops
     * milliseconds, so both dates have whole-second precision in the same default time zone.
     */
    public String conDate(String ChatDate) throws ParseException {

        Logger.debugE("chat date : " + ChatDate);

        SimpleDateFormat df = sdf2;

        Date date = new Date();
        String currentDate = df.format(date).toString();

        Date d1 = df.parse(currentDate);
        Date d2 = df.parse(ChatDate);

        long timeDifInMilliSec = d1.getTime() - d2.getTime();

        int days = (int) (timeDifInMilliSec / (24 * 60 * 60 * 1000));
        int hours = (int) ((timeDifInMilliSec - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        int min = (int) (timeDifInMilliSec - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        String tm = "";

        Logger.debugE("dy : " + days + "  hrs : " + hours + "  min : " + min);

        // Days are shown only when at least one full day has passed. 1 day 2 h 5 min gives "1d 2h
        // 5m ago", and 2 h 5 min gives "2h 5m ago".
        if (days > 0) {
            tm = days + "d " + hours + "h " + min + "m ago";
        } else {
            tm = hours + "h " + min + "m ago";
        }

        Logger.debugE("chat tm : " + tm);

        return tm;
    }

    /**
     * Used by getView. Expects "MM/dd/yyyy HH:mm:ss" in local time. The current time is re-parsed
     * in the same format so that milliseconds do not skew the difference.
     */
    public String convertDateLatest(String ChatDate) throws ParseException {

        String tm = "";
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        Date date = new Date();
        String currentDate = df.format(date).toString();

        //Dates to compare
        Date d1 = df.parse(ChatDate);
        Date CurrentDate = df.parse(currentDate);

        //1 minute = 60 seconds
        //1 hour = 60 x 60 =3600
        //1 day = 3600 x 24 = 86400
        //Calculate difference in milliseconds
        long difference = CurrentDate.getTime() - d1.getTime();

        // Each unit is the total count modulo the next larger unit. For example, 93,780,000 ms
        // gives 1 day, 2 hours and 3 minutes, shown as "1d 2h 3m ago".
        long days = ((difference / (1000 * 60 * 60 * 24)));
        long hours = (difference / (1000 * 60 * 60)) % 24;
        long minutes = (difference / (1000 * 60)) % 60;
        long seconds = (difference / 1000) % 60;

        if (days > 0) {
            tm = days + "d " + hours + "h " + minutes + "m ago";
        } else {
            // Under a day the hours are dropped only when zero, so 3 minutes gives "3m ago". A
            // chat time ahead of the device clock gives a negative count.
            if (hours > 0) {
                tm = hours + "h " + minutes + "m ago";
            } else {
                tm = minutes + "m ago";
            }
        }

        return tm;
    }

    /**
     * Same input format as convertDateLatest. Hour and minute parts are left out when zero, so 1
     * day 0 h 5 min gives "1d 5m ago".
     */
    public String convertDate(String ChatDate) throws ParseException
    {

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        Date date = new Date();
        String currentDate = df.format(date).toString();

        Date d1 = df.parse(currentDate);
        Date d2 = df.parse(ChatDate);

        long timeDifInMilliSec = d1.getTime() - d2.getTime();

        //milliseconds
        long different = timeDifInMilliSec;

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long weekInMilli = daysInMilli * 7;
        long monthsInMilli = daysInMilli * 30;
        long yrsMilli = monthsInMilli * 12;

        long elapsedSec = different / secondsInMilli;
        long elapsedMin = different / minutesInMilli;
        long elapsedHour = different / hoursInMilli;
        long elapsedDay = different / daysInMilli;

        String tim = "";
        String d = "";
        String h = "";
        String m = "";
        String s = "ago";


        if (elapsedDay > 0) {
            int totalHrs = (int) (elapsedHour - elapsedDay * 24);

            int totalMins = (int) (elapsedMin - elapsedHour * 60);

            if (totalHrs > 0) {
                h = (totalHrs) + "h ";
            }
            if (totalMins > 0) {
                m = totalMins + "m ";
            }
            d = elapsedDay + "d ";
            tim = d + h + m + s;

        } else {
            if (elapsedHour > 0) {
                int totalMins = (int) (elapsedMin - elapsedHour * 60);

                if (totalMins > 0) {
                    m = totalMins + "m ";
                }
                h = elapsedHour + "h ";

                tim = d + h + m + s;

            } else {
                m = elapsedMin + "m ";
                tim = d + h + m + s;

            }
        }

        return tim;
    }

    /**
     * Three days or more shows only days. One or two days shows days and hours. Under a day shows
     * hours and minutes, or hours alone on a whole hour. For example, 50 hours gives "2d 2h ago"
     * and 5 h 0 min gives "5h ago".
     */
    public String convertDateToDayMinuteFormat(String ChatDate) throws ParseException {

        SimpleDateFormat df = sdf2;

        Date date = new Date();
        String currentDate = df.format(date).toString();

        Date d1 = df.parse(currentDate);
        Date d2 = df.parse(ChatDate);

        int SECONDS = (int) ((d1.getTime() - d2.getTime()) / 1000);
        int minutes = SECONDS / 60;

        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes -= hours * 60;
            if (hours >= 24) {
                int days = hours / 24;
                hours -= days * 24;
                if (days >= 3) {
                    return days + "d ago";
                } else if (days >= 1) {
                    return days + "d " + hours + "h ago";
                }
            }
            if (minutes > 0) {
                return hours + "h " + minutes + "m ago";
            }
            return hours + "h ago";
        }
        return minutes + "m ago";
    }

    /**
     * Sends a POST with an empty body to UpdateMsgReadCount/{user}/{proposal}. The response is
     * stored in the json field, and onPostExecute does nothing with it.
     */
    private void UpdateChatMsgReadCount(final String Userid, final String proposalid) {


        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                String serverurl = NearJobsConfig.SERVICE_URL + "UpdateMsgReadCount/" + Userid + "/" + proposalid;
                Log.i("Signup", serverurl);
                json = CommonFunctions.postJSON(serverurl, "");

                return json;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }.execute();
    }

    /**
     * Row view references, held in the row's tag.
     */
    public class ViewHolder {
        TextView username, job_title;
        ImageView profile_iv;
        LinearLayout mainll;
        TextView chat_time;
        TextView noofmsg;
    }


}
