// Plain stand-in for twitter4j's Twitter. Sign-in is not rebuilt: the request token's URL is the app's own
// callback URL with oauth_token and oauth_verifier in its query, so opening it brings the app's callback code
// in; the token exchange gives the made-up local user's access token, and showUser shows that user.
package twitter4j;

import android.net.Uri;

import java.util.UUID;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;

public class Twitter {

    private static final long LOCAL_USER_ID = 1000001L;

    private final Configuration mConfiguration;

    Twitter(Configuration configuration) {
        mConfiguration = configuration;
    }

    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        String token = UUID.randomUUID().toString();
        String url = Uri.parse(callbackURL).buildUpon()
                .appendQueryParameter("oauth_token", token)
                .appendQueryParameter("oauth_verifier", UUID.randomUUID().toString())
                .build().toString();
        return new RequestToken(token, UUID.randomUUID().toString(), url);
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
        return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString(), LOCAL_USER_ID);
    }

    public User showUser(long userId) throws TwitterException {
        if (userId != LOCAL_USER_ID) {
            throw new TwitterException("User not found: " + userId);
        }
        return new User("Local User", "localuser", "", "");
    }
}
