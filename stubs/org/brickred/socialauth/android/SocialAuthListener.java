// Plain stand-in for socialauth-android's SocialAuthListener (org.brickred.socialauth.android): receives the
// answer of an asynchronous call, with the provider's name.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

    void onExecute(String provider, T t);

    void onError(SocialAuthError error);
}
