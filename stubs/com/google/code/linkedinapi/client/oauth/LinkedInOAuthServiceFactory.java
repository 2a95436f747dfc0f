// Plain stand-in for linkedin-j's LinkedInOAuthServiceFactory (com.google.code.linkedinapi.client.oauth).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

    private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

    private LinkedInOAuthServiceFactory() {
    }

    public static LinkedInOAuthServiceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Key and secret are ignored; linkedin-j signs with them.
     */
    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return new LinkedInOAuthService();
    }
}
