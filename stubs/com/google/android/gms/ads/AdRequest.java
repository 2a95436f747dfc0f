// Stand-in for the Mobile Ads AdRequest (com.google.android.gms.ads): an empty request, built as callers do.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
