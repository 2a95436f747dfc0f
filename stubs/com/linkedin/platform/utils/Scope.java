// Plain stand-in for the LinkedIn mobile SDK's Scope (com.linkedin.platform.utils): a set of permissions,
// written space-separated.
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {

    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String W_SHARE = "w_share";

    private final String mScope;

    private Scope(String scope) {
        mScope = scope;
    }

    public static Scope build(String... permissions) {
        return new Scope(TextUtils.join(" ", permissions));
    }

    @Override
    public String toString() {
        return mScope;
    }
}
