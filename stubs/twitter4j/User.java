// Plain stand-in for twitter4j's User: the made-up local Twitter user that the Twitter stand-in shows.
package twitter4j;

public class User {

    private final String mName;
    private final String mScreenName;
    private final String mURL;
    private final String mDescription;

    User(String name, String screenName, String url, String description) {
        mName = name;
        mScreenName = screenName;
        mURL = url;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getURL() {
        return mURL;
    }

    /** The user's link as written in the profile; here the same text as getURL(). */
    public String getURLEntity() {
        return mURL;
    }

    public String getDescription() {
        return mDescription;
    }
}
