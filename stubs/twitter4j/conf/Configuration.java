// Plain stand-in for twitter4j's Configuration (twitter4j.conf): the app's consumer key and secret.
package twitter4j.conf;

public class Configuration {

    private final String mOAuthConsumerKey;
    private final String mOAuthConsumerSecret;

    Configuration(String oAuthConsumerKey, String oAuthConsumerSecret) {
        mOAuthConsumerKey = oAuthConsumerKey;
        mOAuthConsumerSecret = oAuthConsumerSecret;
    }

    public String getOAuthConsumerKey() {
        return mOAuthConsumerKey;
    }

    public String getOAuthConsumerSecret() {
        return mOAuthConsumerSecret;
    }
}
