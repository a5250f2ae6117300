/*
 * Holds the four X and Y limits; GeoTileSystem divides each range by the tile count per axis to
 * size a tile.
 */
package dorneza.com.visorsigpac.utilsigpac;

/*
    Extent of a tile system grid.
 */
public class GeoTileSystemParams {

    public Double XMax;
    public Double XMin;
    public Double YMax;
    public Double YMin;

    public GeoTileSystemParams(Double xmax, Double xmin, Double ymax, Double ymin) {

        this.XMax = xmax;
        this.XMin = xmin;
        this.YMax = ymax;
        this.YMin = ymin;

    }

}
