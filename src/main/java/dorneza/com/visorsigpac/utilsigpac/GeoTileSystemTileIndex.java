/*
 * Holds a tile's column i, row j and zoom level, as returned by XYToTileIJ.
 */
package dorneza.com.visorsigpac.utilsigpac;

public class GeoTileSystemTileIndex {

    public long i;
    public long j;
    public int level;

    public GeoTileSystemTileIndex(int level, long i, long j) {

        this.i = i;
        this.j = j;
        this.level = level;

    }

}
