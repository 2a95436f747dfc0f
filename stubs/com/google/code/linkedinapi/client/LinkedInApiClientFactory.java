// Plain stand-in for linkedin-j's LinkedInApiClientFactory (com.google.code.linkedinapi.client).
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

    private LinkedInApiClientFactory() {
    }

    /**
     * Ignores key and secret; linkedin-j signs requests with them.
     */
    public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
        return new LinkedInApiClientFactory();
    }

    public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
        return new LinkedInApiClient();
    }
}
