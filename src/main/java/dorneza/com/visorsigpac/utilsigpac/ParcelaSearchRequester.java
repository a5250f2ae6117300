/*
 * Finds the bounding box of a parcel, or of a recinto when setRecinto(true) precedes execute, from
 * FEGA's parcelabox or recintobox GeoJSON endpoint, using the id string given to execute.
 * doInBackground reads x1, y1, x2, y2 from the first feature's properties into a ParcelaBox.
 * onPostExecute tags the box with the same id and calls OnParcelaFound or OnRecintoFound. When
 * there is no result it calls onNotFound instead.
 */
package dorneza.com.visorsigpac.utilsigpac;

import dorneza.com.visorsigpac.data.DatosServiceHandler;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.ParcelaBox;

import android.net.http.HttpResponseCache;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CacheResponse;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelaSearchRequester extends AsyncTask<String, Long, ParcelaBox> {

    private static final String TAG = "ASYNCTASK";
    /**
     * Kept from doInBackground so onPostExecute can stamp the box with the query string.
     */
    private String urlparams;

    private Listener listener;

    private static final String URL_BASE = "https://sigpac.mapa.es/fega/ServiciosVisorSigpac/query/";

    private boolean isRecinto;

    public boolean isRecinto() {
        return isRecinto;
    }

    public void setRecinto(boolean recinto) {
        isRecinto = recinto;
    }

    public ParcelaSearchRequester(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onNotFound();
        public void OnParcelaFound(ParcelaBox o);
        public void OnRecintoFound(ParcelaBox o);
    }

    @Override
    protected ParcelaBox doInBackground(String... strings) {

        urlparams = strings[0];

        try {

            // The id goes into the URL path as given, without encoding: an id X requests
            // .../parcelabox/X.geojson.
            JSONObject respobj = new JSONObject(getFegaContent(strings[0]));

            // Without a features key null is returned. An empty features array, or a feature
            // missing any of the four properties, throws JSONException and also ends in null.
            if (respobj.has("features")) {

                JSONObject props = respobj.getJSONArray("features").getJSONObject(0).getJSONObject("properties");
                ParcelaBox pb = new ParcelaBox(1L);
                pb.setCoords(new double[] { props.getDouble("x1"), props.getDouble("y1"), props.getDouble("x2"), props.getDouble("y2") });

                return pb;

            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException j) {
            j.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(ParcelaBox parcelaBox) {

        if (null != parcelaBox) {

            parcelaBox.setSigpacid(urlparams);

            // isRecinto is read again on the UI thread, so the same flag picks both the endpoint
            // and the callback.
            if (!isRecinto)
                this.listener.OnParcelaFound(parcelaBox);
            else
                this.listener.OnRecintoFound(parcelaBox);

        } else
            this.listener.onNotFound();

    }

    /**
     * Returns the body as one string with lines joined without separators. A cached response is
     * tried first and read as gzip; any failure there falls back to the network. Unlike
     * ParcelaDetailAsyncReader, setUseCaches is not called on this connection.
     */
    private String getFegaContent(String searchquery) throws IOException {

        URL url = null;

        if (isRecinto)
            url = new URL("https://sigpac.mapa.es/fega/ServiciosVisorSigpac/query/recintobox/" + searchquery + ".geojson");
        else
            url = new URL("https://sigpac.mapa.es/fega/ServiciosVisorSigpac/query/parcelabox/" + searchquery + ".geojson");

        HttpsURLConnection urlC = (HttpsURLConnection)url.openConnection();
        urlC.setSSLSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory());

        // GET REQUEST
        urlC.setRequestMethod("GET");
        urlC.setDoInput(true);

        try {
            // getInstalled returns null when no cache is installed; the resulting exception is
            // swallowed and the network path is used.
            CacheResponse cacheResponse = HttpResponseCache.getInstalled().get(url.toURI(), "GET", urlC.getRequestProperties());

            if (null != cacheResponse) {
                // From CACHE
                GZIPInputStream gzin = new GZIPInputStream(cacheResponse.getBody());
                BufferedReader in = new BufferedReader(new InputStreamReader(gzin));

                // read the response
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                in.close();
                urlC.disconnect();

                return sb.toString();

            }

        } catch (Exception e) {
        }

        // From WEB
        InputStream in = urlC.getInputStream();
        // An HTTP error status makes getInputStream throw IOException, which doInBackground
        // catches, leading to onNotFound.
        BufferedReader r = new BufferedReader(new InputStreamReader(in));

        // read the response
        StringBuilder sb = new StringBuilder();
        String line = null;

        while ((line = r.readLine()) != null) {
            sb.append(line);
        }

        r.close();
        urlC.disconnect();

        return sb.toString();

    }

}
