// Plain stand-in for the LinkedIn mobile SDK's LISessionManager (com.linkedin.platform). Sign-in is not
// rebuilt; no LinkedIn activity is ever started, so no activity result is its own and onActivityResult
// leaves every result alone.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LISessionManager {

    private static LISessionManager sInstance;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager();
        }
        return sInstance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
