// Plain stand-in for the Facebook SDK's AccessTokenTracker (com.facebook). Subclasses say what to do when the
// token changes; the stand-in never changes a token behind the app's back, so it is not called,
// and stopping it has nothing to release.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
