// Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps is not on the
// classpath): told when a map fragment's or view's GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
