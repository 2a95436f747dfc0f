// Plain stand-in for the Facebook SDK's GraphRequest (com.facebook). A "me" request is answered on this
// device for the made-up local user of the LoginManager stand-in: executeAsync() calls back on the main
// thread with the id and the fields asked for in the "fields" parameter (name, first_name, last_name, email, link).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        JSONObject user = LoginManager.getInstance().getLocalUser();
        // As the Graph API does, the id comes with whatever fields are asked for.
        String fields = "id," + mParameters.getString("fields", "name");
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (user.has(field)) {
                    me.put(field, user.get(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
