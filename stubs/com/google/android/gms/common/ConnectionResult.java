// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which is part of a
// host program on the device. Only the status code the app compares against is kept.
package com.google.android.gms.common;

public class ConnectionResult {

    /** Play services is present and usable. */
    public static final int SUCCESS = 0;
}
