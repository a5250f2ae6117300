/*
 * Converts latitude/longitude to Web Mercator metres: x = lon·originShift/180 and y =
 * ln(tan((lat+90)·π/360)), in degrees, scaled the same way. Longitude 180 gives x = originShift,
 * and latitude 0 gives y = 0.
 */
package dorneza.com.visorsigpac.utilsigpac;

import com.google.android.gms.maps.model.LatLng;

public class LatLngConv {

    public static double[] latlngTo3857(LatLng latLng) {

        double originShift = 2.003750834E07;

        double mx = (1 * latLng.longitude * originShift) / 180.0;

        double myResp = (1 * latLng.latitude + 90) * Math.PI / 360;
        double my2 = Math.tan(myResp);
        double my3 = Math.log((my2));
        double my4 = Math.PI / 180.0;

        double my = my3/my4;

        my = my* originShift;
        my = my / 180.0;

        return new  double[] {mx, my };

    }

}
