// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): names a marker image,
// either a drawable resource or the default marker in a hue. Nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(int resourceId, float hue) {
        mResourceId = resourceId;
        mHue = hue;
    }

    @Override
    public String toString() {
        return mResourceId != 0 ? "resource:" + mResourceId : "defaultMarker:" + mHue;
    }
}
