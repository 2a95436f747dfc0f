// Plain stand-in for the Facebook SDK's LoginManager (com.facebook.login). Sign-in is not rebuilt: it signs
// in a made-up local user (settable with setLocalUser), makes its Profile current and, on the main thread,
// calls the most recently registered callback's onSuccess with a LoginResult. GraphRequest answers "me"
// from the same user.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;
    private String mId = "100000000000001";
    private String mFirstName = "Local";
    private String mLastName = "User";
    private String mEmail = "local.user@example.com";

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Forgets the local user and the callback set so far (each test starts from the made-up defaults). */
    public static synchronized void reset() {
        sInstance = null;
    }

    /** Sets the made-up local user that the next sign-in signs in. */
    public synchronized void setLocalUser(String id, String firstName, String lastName, String email) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
    }

    /** The local user as the graph gives it: id, name, first_name, last_name, email, link. */
    public synchronized JSONObject getLocalUser() {
        JSONObject user = new JSONObject();
        try {
            user.put("id", mId);
            user.put("name", mFirstName + " " + mLastName);
            user.put("first_name", mFirstName);
            user.put("last_name", mLastName);
            user.put("email", mEmail);
            user.put("link", "https://www.facebook.com/app_scoped_user_id/" + mId + "/");
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return user;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback;
                AccessToken accessToken;
                synchronized (LoginManager.this) {
                    callback = mCallback;
                    accessToken = new AccessToken(UUID.randomUUID().toString(), mId);
                    Profile.setCurrentProfile(new Profile(mId, mFirstName, mLastName));
                }
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }
}
