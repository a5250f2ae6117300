/*
 * Converts latitude and longitude to EPSG:3857 metres, and its main method builds tile paths for a
 * sample extent.
 */
package dorneza.com.visorsigpac.utilsigpac;

import java.util.ArrayList;

public class VisorSigPac {

    public static void main(String... args) {
        double[] latlong3857 = latlngTo3857(41.462979621783824,-4.9825435067989);

        GeoTileBounds  g = new GeoTileBounds(-552293.0184539515, -556074.2626964164, 5080416.539857228, 5079456.2996894885,3857);

        ArrayList<String> t = VectorSource.getURLTiles(g, 3857);
        for (String bounds : t){
        }
    }

    public static double[] latlngTo3857(double lat, double lon) {
        double[] points = new double[2];

        // Forward Web Mercator: longitude 180 gives 20037508.34, and latitude 0 gives
        // log(tan(π/4)) = 0, so the equator maps to y 0. The result holds x at index 0 and y at
        // index 1.
        points[0] = (lon * 20037508.34 / 180.0);
        points[1] = (Math.log(Math.tan(((90 + lat) * Math.PI) / 360)) / (Math.PI / 180) * 20037508.34/180);
        return points;
    }

}
