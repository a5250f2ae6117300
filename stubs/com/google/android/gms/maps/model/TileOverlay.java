// Stand-in for the Google Maps SDK's TileOverlay (play-services-maps is not on the classpath): an
// overlay kept by the stand-in GoogleMap with its tile provider, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final String id;
    private final List<TileOverlay> owner;
    private final TileOverlayOptions options;

    // Called by the stand-in GoogleMap, which keeps the overlay in owner.
    public TileOverlay(String id, TileOverlayOptions options, List<TileOverlay> owner) {
        if (options.getTileProvider() == null) throw new IllegalArgumentException("no tile provider");
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    // Test hook (the real overlay hides its provider): lets a test fetch the tiles the map would.
    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }

    public void remove() {
        owner.remove(this);
    }
}
