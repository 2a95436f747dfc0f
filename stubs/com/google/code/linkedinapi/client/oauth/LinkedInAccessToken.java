// Plain stand-in for linkedin-j's LinkedInAccessToken (com.google.code.linkedinapi.client.oauth).
package com.google.code.linkedinapi.client.oauth;

/**
 * Keeps no token secret, unlike linkedin-j's LinkedInAccessToken, which carries one alongside the
 * token.
 */
public class LinkedInAccessToken {

    private final String mToken;

    public LinkedInAccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
