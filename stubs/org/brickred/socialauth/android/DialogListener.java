// Plain stand-in for socialauth-android's DialogListener (org.brickred.socialauth.android): how a sign-in
// dialog ends. onComplete's bundle holds "provider".
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
