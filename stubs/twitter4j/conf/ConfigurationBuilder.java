// Plain stand-in for twitter4j's ConfigurationBuilder (twitter4j.conf).
package twitter4j.conf;

public class ConfigurationBuilder {

    private String mOAuthConsumerKey;
    private String mOAuthConsumerSecret;

    public ConfigurationBuilder setOAuthConsumerKey(String oAuthConsumerKey) {
        mOAuthConsumerKey = oAuthConsumerKey;
        return this;
    }

    public ConfigurationBuilder setOAuthConsumerSecret(String oAuthConsumerSecret) {
        mOAuthConsumerSecret = oAuthConsumerSecret;
        return this;
    }

    /**
     * twitter4j's build() throws if called twice on one builder; this one allows repeated builds.
     */
    public Configuration build() {
        return new Configuration(mOAuthConsumerKey, mOAuthConsumerSecret);
    }
}
