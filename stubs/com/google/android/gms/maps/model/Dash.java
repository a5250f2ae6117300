// Stand-in for the Google Maps SDK's Dash (play-services-maps is not on the classpath): a drawn
// stretch of a polyline pattern, its length in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        this.length = Math.max(length, 0f);
    }

    @Override public String toString() {
        return "[Dash: length=" + length + "]";
    }
}
