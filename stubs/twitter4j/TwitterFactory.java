// Plain stand-in for twitter4j's TwitterFactory: makes the Twitter stand-in for a configuration.
package twitter4j;

import twitter4j.conf.Configuration;

public class TwitterFactory {

    private final Configuration mConfiguration;

    public TwitterFactory(Configuration configuration) {
        mConfiguration = configuration;
    }

    public Twitter getInstance() {
        return new Twitter(mConfiguration);
    }
}
