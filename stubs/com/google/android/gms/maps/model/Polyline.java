// Stand-in for the Google Maps SDK's Polyline (play-services-maps is not on the classpath): a line
// kept by the stand-in GoogleMap, with its points and stroke pattern, until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<Polyline> owner;
    private List<LatLng> points;
    private List<PatternItem> pattern;

    // Called by the stand-in GoogleMap, which keeps the line in owner.
    public Polyline(String id, PolylineOptions options, List<Polyline> owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(options.points);
        pattern = options.pattern;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public void remove() {
        owner.remove(this);
    }
}
