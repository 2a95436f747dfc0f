/*
 * Loads any review already stored for an awarded job and lets the user set a star rating, a
 * positive or negative type and a comment, then submits it. onCreate reads the job id and role
 * from the intent extras, sets up views and, when online, starts GetReviews to prefill the form;
 * the send button starts InsertReview. Both tasks share the json field for the server reply and
 * the view fields they fill or read. A successful submit sets need to "yes", which makes onKeyDown
 * refresh an open chat screen on back.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements RatingBar.OnRatingBarChangeListener{
    Typeface tf_regular, tf_light;
    TextView title, tv_pers;
    EditText ed_msg;
    ImageView back, home;
    RatingBar rate;
    Button send;
    /**
     * ratingValue stays null until the bar first changes; review starts as "Positive", matching
     * the default radio choice.
     */
    String ratingValue = null, review = "Positive", UserID = null, json = null;
    RadioButton positive, negative;
    Intent intent;
    String isFromJobPoster = null;
    String awardedJobId = null;
    /**
     * "yes" only after the server confirmed a stored review; read by onKeyDown.
     */
    String need = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);

        NearJobsApp.tracker().setScreenName("Feedback");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        intent = this.getIntent();
        // The string "1" marks the job poster's side and selects the freelancer wording in
        // InsertReview.
        isFromJobPoster = intent.getStringExtra("isFromJobPoster");
        awardedJobId = intent.getStringExtra("AwardedJobID");
        initializeComponenets();
        if (!CommonFunctions.isNetworkAvailable(FeedBackActivity.this)) {
            CommonFunctions.showAlert(FeedBackActivity.this, "Connection error",
                    "Please connect the device with internet");
        } else {
            // Prefill only runs when online; offline the form starts empty with the defaults.
            new GetReviews().execute();
        }

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(
                        new HitBuilders.EventBuilder("Feedback", "Click").setLabel(getString(R.string.feedback_click))
                                .build());
                if (!CommonFunctions.isNetworkAvailable(FeedBackActivity.this)) {
                    CommonFunctions.showAlert(FeedBackActivity.this, "Connection error",
                            "Please connect the device with internet");
                } else {
                    new InsertReview().execute();
                }
            }
        });
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(
                        new HitBuilders.EventBuilder("Feedback", "Click").setLabel(getString(R.string.home_click))
                                .build());
                Intent intent = new Intent(FeedBackActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearJobsApp.tracker().send(
                        new HitBuilders.EventBuilder("Feedback", "Click").setLabel(getString(R.string.back_click))
                                .build());
                // Finishes and then also runs the default back handling.
                FeedBackActivity.this.finish();
                FeedBackActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Has the View-argument form Android uses for layout onClick handlers; any exception is
     * printed instead of propagated.
     */
    public void callHome(View v) {
        try {
            Intent intent = new Intent(FeedBackActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void callBack(View v) {
        try {
            FeedBackActivity.this.finish();
            FeedBackActivity.this.onBackPressed();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initializeComponenets() {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        tf_regular = Typeface.createFromAsset(getAssets(), "opensans_regular.otf");
        tf_light = Typeface.createFromAsset(getAssets(), "opensans_light.otf");
        ed_msg = (EditText) findViewById(R.id.typereview);
        rate = (RatingBar) findViewById(R.id.ratingBar);
        rate.setOnRatingBarChangeListener(this);
        tv_pers = (TextView) findViewById(R.id.perc);
        positive = (RadioButton) findViewById(R.id.positive);
        negative = (RadioButton) findViewById(R.id.negative);
        send = (Button) findViewById(R.id.send);
        home = (ImageView) findViewById(R.id.home);
        back = (ImageView) findViewById(R.id.menu);
        // The back icon is hidden on this screen even though a click listener is attached to it.
        back.setVisibility(View.INVISIBLE);
        back.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_rightarrow));
        title = (TextView) findViewById(R.id.explore);
        title.setText(getResources().getString(R.string.leavereview));
        ed_msg.setTypeface(tf_light);
        tv_pers.setTypeface(tf_light);
        negative.setTypeface(tf_light);
        positive.setTypeface(tf_light);
        send.setTypeface(tf_regular);
    }

    /**
     * Only a button that became checked changes review, so the value always follows the selected
     * radio button.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.positive:
                if (checked)
                    review = "Positive";
                break;
            case R.id.negative:
                if (checked)
                    review = "Negative";
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        Log.i("sdsd", rating + "");
        int numberOfStars = ratingBar.getNumStars();
        tv_pers.setText((int) rating * 20 + "%");
        ratingValue = String.valueOf(rating);
        // Keeps the whole-star part of the text, so "3.5" is stored as "3" and "4.0" as "4".
        ratingValue = ratingValue.split("\\.", -1)[0];
    }

    /**
     * Refreshes the chat screen only when need is "yes", then hands the key to the default
     * handling as well.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NearJobsApp.tracker().send(
                    new HitBuilders.EventBuilder("Feedback", "Click").setLabel(getString(R.string.back_click))
                            .build());
            finish();
            if (need.equalsIgnoreCase("yes")) {
                // Refreshes the chat screen through its static instance, only after a review was
                // stored and only when a chat screen is open.
                if (ProposalChatActivity.getInstance() != null)
                    ProposalChatActivity.getInstance().Refresh();
            } else if (need.equalsIgnoreCase("no")) {
            }
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Posts the form as a JSON object nested under "Review" and reports the server's Message
     * field.
     */
    private class InsertReview extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunctions.createProgressBar(FeedBackActivity.this, "", R.style.ProThemeOrange);

        }

        @Override
        protected String doInBackground(String... arg0) {
            JSONObject Obj = new JSONObject();
            JSONObject Users = new JSONObject();
            String serverurl = NearJobsConfig.SERVICE_URL + "InsertReview";
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String mydate = null;
            try {
                // The local time text is converted to GMT; if parsing fails mydate stays null.
                mydate = CommonFunctions.convertLocaltoGMT(dateFormat.format(date).toString());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            try {
                // If the bar was never touched ratingValue is null, and org.json's put with a null
                // value leaves ReviewRating out.
                Obj.put("ReviewRating", ratingValue);
                Obj.put("ReviewType", review);
                Obj.put("JobPosterUserId", CommonFunctions.getPreference(FeedBackActivity.this, "UserID", "").toString());
                Obj.put("ReviewDateTime", mydate);
                Obj.put("ReviewComment", ed_msg.getText().toString());
                Obj.put("AwardedJobId", awardedJobId);
                Obj.put("IsFromJobPoster", isFromJobPoster);
                Users.put("Review", Obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = CommonFunctions.postJSON(serverurl, Users);
            Log.i("jay111", Users.toString());
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                CommonFunctions.destroyProgressBar();
                {
                    try {

                        JSONObject object = new JSONObject(json);
                        // Only the exact string "success" counts; any other message shows a
                        // failure and keeps need at "no".
                        if (object.getString("Message").equals("success")) {
                            if (isFromJobPoster.equals("1")) {
                                CommonFunctions.showAlert(FeedBackActivity.this, "Result", "Thank you for taking the time to tell us about the freelancer");
                                need = "yes";
                            } else {
                                CommonFunctions.showAlert(FeedBackActivity.this, "Result", "Thank you for taking the time to tell us about the worker");
                                need = "yes";
                            }
                        } else {
                            CommonFunctions.showAlert(FeedBackActivity.this, "Validation Error", "Failed to submit review");
                            need = "no";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON or lacks Message lands here and leaves need
                        // unchanged.
                        CommonFunctions.showAlert(FeedBackActivity.this, "Error", "Could not confirm that the review was submitted");
                    }
                }

            } finally {
                // Runs even if an unchecked exception is thrown, so the progress bar is always
                // removed.
                CommonFunctions.destroyProgressBar();
            }
        }
    }

    /**
     * Fetches any earlier review for this job and side and copies it into the form.
     */
    private class GetReviews extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunctions.createProgressBar(FeedBackActivity.this, "", R.style.ProThemeOrange);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // For job id "15" from the poster side the path ends in GetReviewDetail/15/1.
            String serverurl = NearJobsConfig.SERVICE_URL + "GetReviewDetail" + "/" + awardedJobId + "/"
                    + isFromJobPoster;

            // Sends an empty body; the path segments carry the query.
            json = CommonFunctions.postJSON(serverurl, "");
            Log.i("jay111", json.toString());
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                CommonFunctions.destroyProgressBar();
                {
                    try {
                        new ArrayList<>();
                        JSONObject object = new JSONObject(json);
                        JSONObject checker = object.getJSONObject("Review");
                        {
                            {
                                // A blank rating or the literal text "null" leaves the bar at its
                                // default.
                                if (checker.getString("ReviewRating").trim().length() > 0
                                        && !checker.getString("ReviewRating").trim().equals("null"))
                                    rate.setRating(Integer.parseInt(checker.getString("ReviewRating")));

                                // The comment is copied only when it is neither empty nor the text
                                // "null".
                                if (!(checker.getString("ReviewComment").equals(""))
                                        && !(checker.getString("ReviewComment").equals(null))
                                        && !(checker.getString("ReviewComment").equals("null")))
                                    ed_msg.setText(checker.getString("ReviewComment"));

                                // Any type other than "Negative" falls back to Positive, keeping
                                // the radio buttons and review in step.
                                if (checker.getString("ReviewType").equals("Positive")) {
                                    positive.setChecked(true);
                                    review = "Positive";
                                } else if (checker.getString("ReviewType").equals("Negative")) {
                                    negative.setChecked(true);
                                    review = "Negative";
                                } else {
                                    positive.setChecked(true);
                                    review = "Positive";
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // A missing "Review" object or field stops the prefill here, leaving the
                        // remaining fields at their defaults.
                        e.printStackTrace();
                    }
                }

            } finally {
                CommonFunctions.destroyProgressBar();
            }
        }

    }
}
