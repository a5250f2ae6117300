// Stand-in for the Google Maps SDK's Polygon (play-services-maps is not on the classpath): a
// polygon kept by the stand-in GoogleMap, with its points, colours and visibility, until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final String id;
    private final List<Polygon> owner;
    private List<LatLng> points;
    private int strokeColor;
    private int fillColor;
    private boolean visible = true;
    private final boolean clickable;

    // Called by the stand-in GoogleMap, which keeps the polygon in owner.
    public Polygon(String id, PolygonOptions options, List<Polygon> owner) {
        this.id = id;
        this.owner = owner;
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        clickable = options.clickable;
    }

    public String getId() {
        return id;
    }

    // As on the real map, the outline comes back closed: the first vertex is repeated at the end.
    public List<LatLng> getPoints() {
        List<LatLng> closed = new ArrayList<>(points);
        if (!closed.isEmpty() && !closed.get(0).equals(closed.get(closed.size() - 1))) closed.add(closed.get(0));
        return closed;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        owner.remove(this);
    }
}
