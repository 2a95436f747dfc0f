// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm), a Play services
// client that is not served. register() hands out a registration id made on this device from the package
// name and a random UUID; it stays the same for the life of the process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;
    private static String sRegistrationId;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            if (sRegistrationId == null) {
                sRegistrationId = mContext.getPackageName() + ":" + UUID.randomUUID();
            }
            return sRegistrationId;
        }
    }
}
