// Plain stand-in for linkedin-j's LinkedInOAuthService (com.google.code.linkedinapi.client.oauth). Sign-in is
// not rebuilt: the request token's authorization URL is the app's own callback URL with oauth_token and
// oauth_verifier added to its query, so opening it brings the app's callback code in; the exchange gives the
// made-up local user's access token.
package com.google.code.linkedinapi.client.oauth;

import java.util.UUID;

public class LinkedInOAuthService {

    LinkedInOAuthService() {
    }

    public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
        String token = UUID.randomUUID().toString();
        String url = callbackUrl + (callbackUrl.indexOf('?') >= 0 ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + UUID.randomUUID();
        return new LinkedInRequestToken(token, url);
    }

    public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
        return new LinkedInAccessToken(UUID.randomUUID().toString());
    }
}
