// Plain stand-in for twitter4j's RequestToken (twitter4j.auth): a request token and the URL the user opens to
// sign in (with the Twitter stand-in, the app's callback URL).
package twitter4j.auth;

public class RequestToken {

    private final String mToken;
    private final String mTokenSecret;
    private final String mAuthenticationURL;

    public RequestToken(String token, String tokenSecret, String authenticationURL) {
        mToken = token;
        mTokenSecret = tokenSecret;
        mAuthenticationURL = authenticationURL;
    }

    public String getToken() {
        return mToken;
    }

    public String getAuthenticationURL() {
        return mAuthenticationURL;
    }
}
