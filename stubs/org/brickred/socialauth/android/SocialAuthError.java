// Plain stand-in for socialauth-android's SocialAuthError (org.brickred.socialauth.android): a sign-in error.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
