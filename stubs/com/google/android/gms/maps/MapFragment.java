// Stand-in for Google Maps' MapFragment (com.google.android.gms.maps): a framework Fragment usable from a
// layout <fragment> tag. Map rendering is not rebuilt: its view is an empty FrameLayout, and getMap()
// hands out the GoogleMap that keeps markers, camera and listeners.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        return mMap;
    }
}
