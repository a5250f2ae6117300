// Stand-in for the Google Maps SDK's MapView (the real map is drawn by the Google Play services
// app, absent on a Robolectric device): an empty FrameLayout whose stand-in GoogleMap is made in
// onCreate and handed to getMapAsync callbacks on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(this);
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
    }

    // Nothing is drawn, so there is no rendering to resume.
    public void onResume() {
    }

    // Nothing is drawn, so there is no rendering to pause.
    public void onPause() {
    }

    // The map is released on destroy, as the real view releases it.
    public void onDestroy() {
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) waiting.add(callback);
        else deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // Test hook (not in the real SDK): the map this view hands out, null before onCreate.
    public GoogleMap getMap() {
        return map;
    }
}
