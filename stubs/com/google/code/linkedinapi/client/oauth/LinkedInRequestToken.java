// Plain stand-in for linkedin-j's LinkedInRequestToken (com.google.code.linkedinapi.client.oauth): a request
// token and the URL the user opens to sign in (with the stand-in, the app's callback URL).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

    private final String mToken;
    private final String mAuthorizationUrl;

    public LinkedInRequestToken(String token, String authorizationUrl) {
        mToken = token;
        mAuthorizationUrl = authorizationUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getAuthorizationUrl() {
        return mAuthorizationUrl;
    }
}
