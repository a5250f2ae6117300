/*
 * Supplies Google Maps tile URLs for a WMTS orthophoto service in the EPSG:3857 tile matrix. Each
 * x, y and zoom the map asks for is placed directly into the request.
 */
package dorneza.com.visorsigpac.utilsigpac;

import android.util.Log;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class FEGAUrlTileProvider extends UrlTileProvider {

    private static final String TAG = "FEGAURLTILEPROVIDER";

    public FEGAUrlTileProvider(int width, int height) {
        super(width, height);
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {

        // Zoom, x and y go straight into TileMatrix, TileCol and TileRow, so zoom 7, x 63, y 48
        // ends in "&TileMatrix=7&TileCol=63&TileRow=48".
        String pnoaUrl = "https://www.ign.es/wmts/pnoa-ma?layer=OI.OrthoimageCoverage&tilematrixset=EPSG:3857&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image/jpeg&TileMatrix=" + zoom + "&TileCol=" + x + "&TileRow=" + y;
        String tileParams ="&TileMatrix=" + zoom +"&TileCol=" + x +"&TileRow=" + y;
        String sigpacUrl =
                "https://sigpac.mapa.es/SDG/wmts/wmtsservice.aspx?" +
                        "layer=ORTOFOTOS" +
                        "&style=default" +
                        "&tilematrixset=EPSG3857" +
                        "&Service=WMTS" +
                        "&Request=GetTile" +
                        "&Version=1.0.0" +
                        "&Format=image%2Fjpeg" +
                        tileParams;

        // Only pnoaUrl is requested. sigpacUrl carries the same tile parameters and is only logged.
        Log.d(TAG, sigpacUrl);

        URL url;

        try {

            // On a malformed URL null is returned, which UrlTileProvider takes to mean there is no
            // tile at that position.
            url = new URL(pnoaUrl);

        } catch (MalformedURLException malformedURLException) {
            url = null;
            malformedURLException.printStackTrace();
        }

        return url;
    }


}
