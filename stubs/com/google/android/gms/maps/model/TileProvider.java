// Stand-in for the Google Maps SDK's TileProvider (play-services-maps is not on the classpath):
// gives the image of tile x, y at a zoom; null means "not yet", NO_TILE means "none here".
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
