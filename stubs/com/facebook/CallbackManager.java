// Plain stand-in for the Facebook SDK's CallbackManager (com.facebook). In the stand-in the sign-in answer
// does not come back through an activity result, so onActivityResult handles none and answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
