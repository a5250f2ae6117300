/*
 * Holds a rectangular extent as maximum and minimum X and Y, together with the spatial reference
 * id of those coordinates.
 */
package dorneza.com.visorsigpac.utilsigpac;

public class GeoTileBounds {

    public Double XMax;
    public Double XMin;
    public Double YMax;
    public Double YMin;
    public Integer srid;

    public GeoTileBounds(Double xmax, Double xmin, Double ymax, Double ymin, Integer srid) {

        this.XMax = xmax;
        this.XMin = xmin;
        this.YMax = ymax;
        this.YMin = ymin;
        this.srid = srid;

    }

}
