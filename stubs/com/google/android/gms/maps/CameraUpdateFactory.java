// Stand-in for the Google Maps SDK's CameraUpdateFactory (play-services-maps is not on the
// classpath): the camera changes the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, null, 0, 0, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0, 0, 0);
    }

    // Fits the bounds into the map view, padding pixels in from each side.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Float.NaN, bounds, 0, 0, padding);
    }

    // Fits the bounds into a width x height pixel box centred on the map.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("width and height must be positive");
        return new CameraUpdate(null, Float.NaN, bounds, width, height, padding);
    }
}
