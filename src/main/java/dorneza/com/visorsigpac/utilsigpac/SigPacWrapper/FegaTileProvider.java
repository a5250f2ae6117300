/*
 * Supplies map tiles through the Google Maps TileProvider interface; getTile answers every x, y
 * and zoom request with null.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

public class FegaTileProvider implements TileProvider {

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return null;
    }
}
