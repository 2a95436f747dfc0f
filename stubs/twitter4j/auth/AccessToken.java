// Plain stand-in for twitter4j's AccessToken (twitter4j.auth): the signed-in user's token and id.
package twitter4j.auth;

public class AccessToken {

    private final String mToken;
    private final String mTokenSecret;
    private final long mUserId;

    public AccessToken(String token, String tokenSecret, long userId) {
        mToken = token;
        mTokenSecret = tokenSecret;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public long getUserId() {
        return mUserId;
    }
}
