/*
 * Turns two map corners into tile request URLs off the main thread. The first LatLng is the
 * lower-left corner and the second the upper-right. Both are projected to EPSG:3857, wrapped in a
 * GeoTileBounds and passed to VectorSource.getURLTiles. The resulting list reaches onBuild on the
 * UI thread.
 */
package dorneza.com.visorsigpac.utilsigpac;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ParcelaLayerAsyncRequestBuilder extends AsyncTask<LatLng, Long, ArrayList> {

    private static final String TAG = "ASYNCTASK";

    public interface Listener {
        public void onBuild(ArrayList<String> arr);
    }

    private Listener listener;

    public ParcelaLayerAsyncRequestBuilder(Listener l) {
        this.listener = l;
    }

    @Override
    protected ArrayList doInBackground(LatLng... latLngs) {

        double[] ll = latlngTo3857(latLngs[0].latitude, latLngs[0].longitude);
        double[] ur = latlngTo3857(latLngs[1].latitude, latLngs[1].longitude);

        // The GeoTileBounds constructor takes max X, min X, max Y, min Y, so ur supplies the
        // maxima and ll the minima.
        return VectorSource.getURLTiles(new GeoTileBounds(ur[0], ll[0], ur[1], ll[1], 3857), 3857);

    }

    @Override
    protected void onPostExecute(ArrayList arr) {
        listener.onBuild(arr);
    }

    /**
     * Uses the same Web Mercator formula as LatLngConv and returns {x, y}; lat 0, lng 90 gives
     * {originShift/2, 0}.
     */
    private double[] latlngTo3857(double lat, double lng) {

        double originShift = 2.003750834E7;
        double my = lat+90;
        double eval = (my)*Math.PI/360;
        double ev1 = Math.tan(eval);
        double ev2 = Math.log(ev1);
        ev2 = ev2/(Math.PI/180.0)*originShift;
        ev2 = ev2/(180);

        lat = ev2;
        lng = lng*originShift/(180);

return  new double[] { lng, lat };
    }

}
