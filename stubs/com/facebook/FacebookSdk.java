// Plain stand-in for the Facebook SDK's FacebookSdk (com.facebook). Sign-in is not rebuilt; initialising
// only keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }
}
