/*
 * Hosts the account screen: a tab host with personal, profile, verify and payment fragments, with
 * a left sliding menu behind it, plus the Facebook, Twitter and LinkedIn sign-ins whose results
 * become profile links in the verify tab. onCreate reads the launching intent to choose the
 * opening tab and to finish a Twitter sign-in that relaunched the screen, then builds the tabs and
 * the notification badge. Each sign-in starts in a do...Login method and ends in a callback
 * (onActivityResult, onNewIntent or onCreate) that finds the verify fragment by the tag "verify"
 * and passes it a link. A "ReturnToChat" preference decides whether back and menu close the screen
 * or go elsewhere.
 */
package differenz.nearjobs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.utils.Scope;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;

import java.util.Arrays;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class MyAccount extends SlidingFragmentActivity
{
    /**
     * Built in initialiseTabHost; tab indexes follow the order of the addTab calls there, not the
     * TAB_n numbering.
     */
    private FragmentTabHost mTabHost;

    /**
     * TAB_4_TAG ("verify") is the tag every sign-in callback uses to find the verify fragment, so
     * it must match the tag given to that tab's addTab.
     */
    private static final String TAB_1_TAG = "personal";
    private static final String TAB_2_TAG = "profile";
    private static final String TAB_3_TAG = "payment";
    private static final String TAB_4_TAG = "verify";
    ImageView back, home;
    /**
     * The launching intent, kept after onCreate reads its action, extras and data.
     */
    Intent i;
    VerifyFragment verifyNewFragment;
    /**
     * Set from the "buildTrust" extra; any non-empty value opens the verify tab and makes back and
     * menu return to the caller.
     */
    String ifGotoVerify = null;
    TextView title;
    /**
     * Base of the Facebook link; the Graph "id" is appended to it once the me request completes.
     */
    String fbUrl = "https://www.facebook.com/app_scoped_user_id/";
    // The Twitter user of a redirect that recreated this screen; the verify tab sets it once loaded.
    String twitterScreenName;
    /**
     * "1" selects the payment tab (index 3) at the end of initialiseTabHost; set from a VIEW
     * intent with data or from the "toPaypal" extra.
     */
    String ifGotoPayment = null;

    /**
     * Static so that a new instance of this activity, created by the Twitter redirect, can still
     * reach the token and client that doTwitterLogin stored.
     */
    private static RequestToken requestToken;
    private static Twitter twitter;
    static String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    static String twitter_consumer_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";

    static String preference_name = "twitter_oauth";
    static String preference_oauth_token = "oauth_token";
    static String preference_oauth_token_seecret = "oauthtokensecret";
    static String preference_twitter_login = "isLogin";
    /**
     * Callback URL sent with the Twitter request token; onCreate matches redirects by this prefix.
     */
    static String preference_callbackurl = "oauth://t4jsample";

    static String twitter_oauth = "auth_url";
    /**
     * onNewIntent treats any URI containing this text as a Twitter redirect; it is part of the
     * callback URL above.
     */
    static String twitter_oauth_verifier = "t4jsample";
    static String twitter_oauth_verifier_data = "oauth_verifier";
    /**
     * onNewIntent treats a URI containing this text as a LinkedIn redirect; the LinkedIn callback
     * scheme "x-oauthflow-linkedin" contains it.
     */
    static String linkedin_oauth_verifier = "linkedin";
    static String twitter_oauth_token = "twitter_oauth_token";
    // reference for linked in
    private LinkedInOAuthService oAuthService;
    private LinkedInApiClientFactory factory;
    private LinkedInRequestToken liToken;
    private LinkedInApiClient client;

    LoginManager loginManager;
    CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myaccount);

        // permitAll lifts the StrictMode ban on network calls from the UI thread, which the
        // Twitter token exchange below and linkedInImport make.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }

        NearJobsApp.tracker().setScreenName("My Account");
        NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The result is set to RESULT_OK up front, so any finish of this screen reports OK to the
        // caller.
        setResult(RESULT_OK);

        setBehindContentView(R.layout.menu_list_slider);

        getSlidingMenu().setSlidingEnabled(true);
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setFadeDegree(0.25f);

        // deepLink for twitter
        Uri uri = this.getIntent().getData();
        // Handles a Twitter redirect that launched a fresh instance; when the redirect reaches an
        // existing instance, onNewIntent handles it instead.
        if (uri != null && uri.toString().startsWith(preference_callbackurl))
        {
            String verifier = uri.getQueryParameter(twitter_oauth_verifier_data);
            try
            {
                // Uses the static twitter and requestToken from doTwitterLogin; if either is null
                // the NullPointerException goes to the catch and no screen name is kept.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

                long userID = accessToken.getUserId();
                User user = twitter.showUser(userID);

                Log.e("USERID", accessToken.getUserId() + "...");
                Log.e("username", user.getName() + "...");
                Log.e("URL", user.getURL() + "...");
                Log.e("ScreenName", user.getScreenName() + "...");
                Log.e("URlEntity", user.getURLEntity() + "...");
                Log.e("Description", user.getDescription() + "...");

                // The tabs are not built yet, so the verify tab takes the link when it has loaded
                // the user.
                twitterScreenName = user.getScreenName();
            }
            catch (Exception e)
            {
                Log.e("Twitter Login Error", "> " + e.getMessage());
            }
        }

        try
        {

            i = getIntent();

            // A VIEW intent is a deep link: any data URI sends the screen to the payment tab, and
            // a user with no stored UserID is sent to NearByJobsActivity.
            if (Intent.ACTION_VIEW.equals(i.getAction()))
            {
                i.getScheme();
                Bundle myBundle = i.getExtras();
                if (myBundle != null)
                {
                    myBundle.containsKey("jobid");
                }
                Uri myURI = i.getData();

                if (myURI != null)
                {
                    ifGotoPayment = "1";
                }

                if (CommonFunctions.getPreference(MyAccount.this, "UserID", "").length() <= 0)
                {
                    CommonFunctions.changeactivity(this, "NearByJobsActivity");
                }

            }
            else
            {
                // Either extra may be absent, giving null, which initialiseTabHost treats as "stay
                // on the first tab".
                ifGotoVerify = i.getStringExtra("buildTrust");
                ifGotoPayment = i.getStringExtra("toPaypal");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The tabs must exist before initcomponets, because the Facebook callback it registers
        // looks up the verify fragment in them.
        initialiseTabHost();
        initcomponets();
        home = (ImageView) findViewById(R.id.home);

        title = (TextView) findViewById(R.id.explore);
        title.setText(getResources().getString(R.string.myaccount));

        // Home Button Click
        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NearJobsApp.tracker().send(
                        new HitBuilders.EventBuilder("My Account", "Click").setLabel(getString(R.string.home_click))
                                .build());
                // Clearing the flag here means a later back or menu press behaves normally instead
                // of closing the screen.
                CommonFunctions.setPreference(MyAccount.this, "ReturnToChat", "0");
                Intent ii = new Intent(MyAccount.this, HomeActivity.class);
                startActivity(ii);
                finish();
            }
        });
    }

    /**
     * Starts the LinkedIn sign-in; oAuthService, factory and liToken are instance fields that
     * linkedInImport reads when the redirect returns.
     */
    public void doLinkedInLogin()
    {
        oAuthService =
                LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
                        "YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
        System.out.println("oAuthService : " + oAuthService);
        factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");
        // Fetching the request token is a network call, so it runs off the UI thread, as in
        // doTwitterLogin.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The callback URL's scheme contains "linkedin", which is how onNewIntent routes
                // the browser's redirect to linkedInImport.
                liToken = oAuthService.getOAuthRequestToken("x-oauthflow-linkedin://litestcalback?scope=r_network+w_messages+rw_nus+rw_groups");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));
                startActivity(i);
            }
        }).start();
    }

    private static Scope buildScope()
    {
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
    }

    /**
     * Wires the slider menu, shows the notification badge and registers the Facebook login
     * callback.
     */
    private void initcomponets()
    {
        try
        {
            CommonFunctions.setsliderclick(MyAccount.this, findViewById(R.id.slidingmenumain));
            // The badge shows the sum of three stored counts, e.g. 2 + 0 + 1 shows "3"; a missing
            // count is read as "", parseInt throws, and the catch hides the badge.
            int ProposalNotifyCount =
                    Integer.parseInt(CommonFunctions.getPreference(MyAccount.this, "ProposalNotificationCount", ""));
            int NotifyCount = Integer.parseInt(CommonFunctions.getPreference(MyAccount.this, "NotificationCount", ""));
            int NotifyList_Count =
                    Integer.parseInt(CommonFunctions.getPreference(MyAccount.this, "NotificationListCount", ""));

            int TotalCount = ProposalNotifyCount + NotifyCount + NotifyList_Count;

            if (TotalCount > 0)
            {
                ((TextView) findViewById(R.id.total_cnt)).setText("" + TotalCount);
            }
            else
            {
                ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker()
        {
            @Override
            protected void onCurrentAccessTokenChanged(com.facebook.AccessToken oldAccessToken,
                    com.facebook.AccessToken currentAccessToken)
            {
                System.out.println("acesstoken trackercalled");
            }
        };
        // Facebook results reach this callback only through callbackManager.onActivityResult in
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("fb","LoginManager FacebookCallback onSuccess");
                if(loginResult.getAccessToken()!=null)
                {
                    Log.i("fb","Access Token:: "+loginResult.getAccessToken()+loginResult.toString());
                    // A me request whose "fields" parameter asks for email, name and link;
                    // onCompleted runs when it finishes.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback(){
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response)
                        {
                            Log.e("response", response.toString());
                            Log.e("Object", String.valueOf(object));
                            if (object == null) return; // the request failed: response holds its error
                            try
                            {
                                // Appends to the field itself, so the base URL plus the id is the
                                // link handed to the verify tab.
                                fbUrl = fbUrl + object.getString("id");

                                // Finds the verify tab by tag; the fragment must have been created
                                // for setFacebookLink to be reached.
                                VerifyFragment	fragment = (VerifyFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);

                                fragment.setFacebookLink(fbUrl);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    } );
                    // The fields parameter must be set before executeAsync, which sends the
                    // request.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "email,name,link");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

            }

            @Override
            public void onCancel() {
                Log.i("fb","LoginManager FacebookCallback onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("fb","LoginManager FacebookCallback onError"+e.getMessage());
            }
        });

    }

    /**
     * Same navigation as the home button but without the analytics event or clearing ReturnToChat.
     */
    public void callHome(View v)
    {
        try
        {
            Intent ii = new Intent(MyAccount.this, HomeActivity.class);
            startActivity(ii);
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        // This matches on the simple class name, so a subclass of VerifyFragment would not be
        // stored.
        if (fragment.getClass().getSimpleName().equals("VerifyFragment"))
        {
            verifyNewFragment = (VerifyFragment) fragment;

        }
    }

    /**
     * Sign-in screens return here; every result goes to both the Facebook callback manager and the
     * LinkedIn session manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("dsv","dsvsdv");
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Adds four tabs in the order personal (0), profile (1), verify (2), payment (3), then chooses
     * which is current.
     */
    private void initialiseTabHost()
    {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_1_TAG)

                        .setIndicator(createTabView(this, getResources().getString(R.string.personal))),

                PersonalFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_2_TAG)

                        .setIndicator(createTabView(this, getResources().getString(R.string.profile))),

                ProfileFragment.class, null);
        // The verify tab is added third, so index 2 selects it even though its tag constant is
        // TAB_4_TAG.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_4_TAG)

                        .setIndicator(createTabView(this, getResources().getString(R.string.verify))),

                VerifyFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_3_TAG)

                        .setIndicator(createTabView(this, getResources().getString(R.string.payment))),

                PaymentFragment.class, null);

        // The "clickVerified" extra selects the verify tab when it is "yes".
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            try
            {
                // getString returns null when the key is missing; the resulting
                // NullPointerException is caught and the current tab is left unchanged.
                if (!extras.getString("clickVerified").equalsIgnoreCase(""))
                    if (extras.getString("clickVerified").equals("yes"))
                        mTabHost.setCurrentTab(2);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Runs after the clickVerified check, so a buildTrust extra also selects the verify tab.
        if (ifGotoVerify != null && !ifGotoVerify.equalsIgnoreCase(""))
        {
            // From here back and menu close this screen and clear the flag, instead of going home
            // or opening the menu.
            CommonFunctions.setPreference(this, "ReturnToChat", "1");
            ((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
            back = (ImageView) findViewById(R.id.menu);
            back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
            mTabHost.setCurrentTab(2);
        }
        // Checked last, so a payment request wins over both verify selections: e.g. toPaypal "1"
        // with buildTrust set ends on tab 3.
        if ("1".equals(ifGotoPayment))
            mTabHost.setCurrentTab(3);
    }

    /**
     * Inflates a fresh indicator view for each tab, showing the given title.
     */
    private static View createTabView(Context context, String text)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.myaccount_tabbg, null);
        TextView tv = (TextView) view.findViewById(R.id.title_tv);
        tv.setText(text);
        return view;
    }

    /**
     * With ReturnToChat "1" the menu button closes the screen (set when opened with buildTrust);
     * otherwise it opens the sliding menu.
     */
    public void slidemenu(View view)
    {
        try
        {
            NearJobsApp.tracker().send(
                    new HitBuilders.EventBuilder("My Account", "Click").setLabel(getString(R.string.menu_slider_click))
                            .build());
            if (CommonFunctions.getPreference(MyAccount.this, "ReturnToChat", "").equals("1"))
            {
                CommonFunctions.setPreference(MyAccount.this, "ReturnToChat", "0");
                finish();
            }
            else
            {
                getSlidingMenu().showMenu(true);
            }
        }
        catch (Exception e)
        {
            Logger.debugE(e + "slidemenu");
        }
    }

    /**
     * Back follows the same flag as slidemenu: close when ReturnToChat is "1", otherwise go to
     * HomeActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            NearJobsApp.tracker().send(
                    new HitBuilders.EventBuilder("My Account", "Click").setLabel(getString(R.string.back_click))
                            .build());
            if (CommonFunctions.getPreference(MyAccount.this, "ReturnToChat", "").equals("1"))
            {
                CommonFunctions.setPreference(MyAccount.this, "ReturnToChat", "0");
                finish();
            }
            else
            {

                CommonFunctions.changeactivity(MyAccount.this, "HomeActivity");
            }

        }
        // Returns the base class result for every key, including back after the branch above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens Facebook login for public_profile and email; the outcome arrives through
     * onActivityResult and the callback registered in initcomponets.
     */
    public void doFacebookLogin()
    {
        LoginManager.getInstance().logInWithReadPermissions  (  this  ,  Arrays.asList ( "public_profile", "email")  );
    }

    /**
     * Builds a Twitter client with the consumer key and secret, then fetches a request token off
     * the UI thread and opens its authentication page.
     */
    public void doTwitterLogin()
    {
        Log.e("Twitter login clicked", "true");
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(twitter_consumer_key);
        builder.setOAuthConsumerSecret(twitter_consumer_secret_key);

        Configuration configuration = builder.build();

        TwitterFactory factory = new TwitterFactory(configuration);
        // Stored in the static field so the redirect handler can exchange the token with the same
        // client.
        twitter = factory.getInstance();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The request token is kept statically; both redirect paths pass it with the
                    // verifier to getOAuthAccessToken.
                    requestToken = twitter.getOAuthRequestToken(preference_callbackurl);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
                }
                catch (TwitterException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // check Redirection url by twitter
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Log.e("Twitter intent clicked", "true");

        // Redirects reaching an existing instance arrive here; the Twitter check comes first, and
        // LinkedIn is tried only if it fails.
        Uri uri = intent.getData();

        if (uri != null && uri.toString().contains(twitter_oauth_verifier))
        {
            final String verifier = uri.getQueryParameter(twitter_oauth_verifier_data);

            // The token exchange and showUser are network calls, so they run off the UI thread; the
            // link is set back on it.
            new AsyncTask<Void, Void, User>()
            {
                @Override
                protected User doInBackground(Void... params)
                {
                    try
                    {
                        // Any failure here, including a null client or token, returns null, and
                        // onPostExecute then sets no link.
                        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

                        long userID = accessToken.getUserId();
                        User user = twitter.showUser(userID);

                        Log.e("USERID", accessToken.getUserId() + "***");
                        Log.e("username", user.getName() + "***");
                        Log.e("URL", user.getURL() + "***");
                        Log.e("ScreenName", user.getScreenName() + "***");
                        Log.e("URlEntity", user.getURLEntity() + "***");
                        return user;
                    }
                    catch (Exception e)
                    {
                        Log.e("sdvds", e.getMessage(), e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(User user)
                {
                    // This is null unless the verify tab has been created.
                    VerifyFragment fragment = (VerifyFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);

                    // Both the user and the verify fragment are needed; otherwise the result is
                    // dropped.
                    if (user != null && fragment != null)
                        fragment.setTwitterLink(user.getScreenName());
                }
            }.execute();
        }
        // response fr linkedin
        else
            if (uri != null && uri.toString().contains(linkedin_oauth_verifier))
            {
                // linkedInImport throws a RuntimeException, such as a NullPointerException, when
                // liToken, oAuthService or the verify fragment is missing; it is printed here.
                try
                {
                    linkedInImport(intent);
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
            }
    }

    // Import information from linked in
    private void linkedInImport(Intent intent)
    {
        // Reads the verifier from the redirect URI of the intent that onNewIntent received.
        String verifier = intent.getData().getQueryParameter("oauth_verifier");
        System.out.println("liToken " + liToken);
        System.out.println("verifier " + verifier);
        // Needs the request token and service that doLinkedInLogin set on this same instance; the
        // exchange is a network call made on the UI thread.
        LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken, verifier);

        // The client built from the access token asks only for id, names, headline and public
        // profile URL.
        client = factory.createLinkedInApiClient(accessToken);
        Person profile =
                client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME,
                        ProfileField.LAST_NAME, ProfileField.HEADLINE, ProfileField.PUBLIC_PROFILE_URL));
        System.out.println("First Name :: " + profile.getFirstName());
        System.out.println("Last Name :: " + profile.getLastName());
        System.out.println("Head Line :: " + profile.getHeadline());
        System.out.println("PUBLIC_PROFILE_URL :: " + profile.getPublicProfileUrl());

        // The public profile URL becomes the LinkedIn link in the verify tab.
        VerifyFragment fragment =
                (VerifyFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
        fragment.setLinkedinLink(profile.getPublicProfileUrl());

    }

    // doTwitterLogin Process
    public void doTwitterProcess()
    {
        // Only logs, then starts the same flow as doTwitterLogin.
        Log.e("Twitter process clicked", "true");
        doTwitterLogin();
    }

}
