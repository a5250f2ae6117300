// Stand-in for the Google Maps SDK's Gap (play-services-maps is not on the classpath): an empty
// stretch of a polyline pattern, its length in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = Math.max(length, 0f);
    }

    @Override public String toString() {
        return "[Gap: length=" + length + "]";
    }
}
