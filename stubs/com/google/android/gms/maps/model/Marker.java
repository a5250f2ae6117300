// Stand-in for the Google Maps SDK's Marker (play-services-maps is not on the classpath): a marker
// kept by the stand-in GoogleMap, with its position, title, icon and state, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;

    // Called by the stand-in GoogleMap, which keeps the marker in owner.
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.id = id;
        this.owner = owner;
        position = options.position;
        title = options.title;
        icon = options.icon;
        draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
    }

    // The info window opens only for a marker with a title.
    public void showInfoWindow() {
        infoWindowShown = title != null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}
