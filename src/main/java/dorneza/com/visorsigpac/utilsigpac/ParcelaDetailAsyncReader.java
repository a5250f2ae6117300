/*
 * Fetches parcel or recinto details from the FEGA LayerInfo service off the main thread. It builds
 * an id from the attribute map, fetches JSON, and turns parcelaInfo and each query item into maps
 * with upper-cased keys. On the UI thread it calls onDetailReaded and then onRecintosLoaded, or
 * onDetailError when the result is null.
 */
package dorneza.com.visorsigpac.utilsigpac;

import dorneza.com.visorsigpac.data.DatosServiceHandler;

import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CacheResponse;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParcelaDetailAsyncReader extends AsyncTask<HashMap, Long, HashMap> {

    private static final String TAG = "PARCELADETAL";

    public interface Listener {

        // Cuando la lectura se hace correcta
        public void onDetailReaded(HashMap hashMap);

        // Cuando el detalle es en realidad un listado de Recintos
        public void onRecintosLoaded(ArrayList<HashMap<String,String>> listrecintos);

        // Cuando la lectura de la info falla
        public void onDetailError();

    }

    private Listener listener;
    /**
     * Filled in doInBackground with one map per query entry and handed to onRecintosLoaded; it is
     * only set when parcelaInfo is present.
     */
    private ArrayList recintos;
    private boolean recintorequest;

    /**
     * Must be called before execute. It switches the URL to the recinto layer, adds RECINTO to the
     * id, and cannot be undone.
     */
    public void isRecintoRequest() {
        this.recintorequest = true;
    }

    public ParcelaDetailAsyncReader(Listener l) {
        this.listener = l;
    }

    @Override
    protected HashMap doInBackground(HashMap... params) {

        HashMap hashMapAttribs = params[0]; // Atributos de taponado de la capa en curso

        try {

            // For example, values 10, 37, 0, 0, 5, 120 give "10,37,0,0,5,120"; a missing key
            // appears as "null".
            String absoluteroute = hashMapAttribs.get("PROVINCIA") + "," + hashMapAttribs.get("MUNICIPIO") + "," + hashMapAttribs.get("AGREGADO") + "," + hashMapAttribs.get("ZONA") + "," + hashMapAttribs.get("POLIGONO") + "," + hashMapAttribs.get("PARCELA");
            String urlpath = "";

            if (recintorequest)
                urlpath = "https://sigpac.mapa.es/fega/ServiciosVisorSigpac/LayerInfo?layer=recinto&id=" + absoluteroute + "," + hashMapAttribs.get("RECINTO");
            else
                urlpath = "https://sigpac.mapa.es/fega/ServiciosVisorSigpac/LayerInfo?layer=parcela&id=" + absoluteroute;

            Log.d(TAG, "La ruta de consulta es " + urlpath);
            JSONObject responseObject = new JSONObject( getFegaInfo(urlpath));

            // A response without parcelaInfo falls through to return null, which onPostExecute
            // reports as an error.
            if (responseObject.has("parcelaInfo")) {

                JSONObject info = responseObject.getJSONObject("parcelaInfo");
                HashMap<String, String> result = jsonToHashMap(info);
                recintos = new ArrayList();

                // If query is missing or not an array, JSONException discards the whole result,
                // including the already parsed info.
                JSONArray pars = responseObject.getJSONArray("query");
                for (int i=0; i < pars.length(); i++)
                    recintos.add(jsonToHashMap(pars.getJSONObject(i)));

                return result;

            }


        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (JSONException j) {
            j.printStackTrace();
        }

        // Reached when parcelaInfo is absent or after any caught IO, JSON or null-pointer failure.
        return null;

    }

    @Override
    protected void onPostExecute(HashMap map) {

        if (null != map) {
            listener.onDetailReaded(map);
            listener.onRecintosLoaded(recintos);
        } else
            listener.onDetailError();

    }

    /**
     * Returns the response body as one string, with lines joined without separators. It first asks
     * the installed HttpResponseCache for a stored response. Any exception on that path, including
     * no cache being installed, is swallowed and the request goes to the network.
     */
    private String getFegaInfo(String requestURL) throws IOException {

        URL url = new URL(requestURL);
        HttpsURLConnection urlC = (HttpsURLConnection)url.openConnection();
        urlC.setSSLSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory());

        urlC.setUseCaches(true);
        // GET REQUEST
        urlC.setRequestMethod("GET");
        urlC.setDoInput(true);

        try {
            // A cached body is read as gzip; a body that is not gzip makes GZIPInputStream throw,
            // which falls back to the network.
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
        // The network path reads the stream without decompression using the default charset; an
        // HTTP error status makes getInputStream throw IOException to doInBackground.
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

    /**
     * Copies each top-level key with its value coerced to a string and the key upper-cased, so
     * {"area":1.5} becomes {"AREA":"1.5"}. Keys that differ only in case overwrite each other.
     */
    private HashMap<String,String> jsonToHashMap(JSONObject json) throws JSONException {

        HashMap<String, String> retMap = new HashMap<String, String>();

        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            retMap.put(key.toUpperCase(), json.getString(key));
        }

        return retMap;

    }


}
