// Plain stand-in for socialauth-android's SocialAuthAdapter (org.brickred.socialauth.android). Sign-in is not
// rebuilt: authorize() signs in a made-up local user and calls the listener's onComplete on the main thread;
// getUserProfileAsync() gives that user's Profile.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;

import java.util.Locale;

public class SocialAuthAdapter {

    public enum Provider {
        LINKEDIN
    }

    private final DialogListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Provider mProvider;

    public SocialAuthAdapter(DialogListener listener) {
        mListener = listener;
    }

    /**
     * Unlike socialauth-android, no sign-in dialog opens; onComplete is simply posted to the main
     * thread.
     */
    public void authorize(Context context, Provider provider) {
        mProvider = provider;
        final Bundle values = new Bundle();
        values.putString("provider", provider.name().toLowerCase(Locale.US));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(values);
            }
        });
    }

    /**
     * The profile is made up locally, not fetched from the provider.
     */
    public void getUserProfileAsync(final SocialAuthListener<Profile> listener) {
        final String provider = mProvider.name().toLowerCase(Locale.US);
        Locale locale = Locale.getDefault();
        final Profile profile = new Profile("localuser", "Local", "User", "localuser", "local.user@example.com",
                locale.getCountry(), locale.getLanguage(), null, null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExecute(provider, profile);
            }
        });
    }
}
