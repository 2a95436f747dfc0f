// Plain stand-in for the Facebook SDK's FacebookException (com.facebook): a sign-in error.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
