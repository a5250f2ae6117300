/*
 * Downloads vector tiles as gzipped GeoJSON and turns their features into either a raw map or map
 * polygon options clipped to the visible area. doInBackground fetches each tile, using the
 * installed HTTP response cache when it holds a copy, and collects features by id while publishing
 * progress. With no screen bounds set, onPostExecute passes the features to onTilesReaded.
 * Otherwise it converts each feature's rings from EPSG:3857 to latitude and longitude and passes
 * those touching the bounds to onPolygonsTileReaded. Failures go to onTilesReadError, and
 * tipoCapa, plus the bounds when polygons are wanted, must be set before execute.
 */
package dorneza.com.visorsigpac.utilsigpac;

import dorneza.com.visorsigpac.data.DatosServiceHandler;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.Parcela;

import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CacheResponse;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TilesAsyncReader extends AsyncTask<ArrayList,Integer, HashMap> {
    private static final String TAG = "ASYNCTASK";

    private static final String URL_BASE="https://sigpac.mapama.gob.es/vectorsdg/";
    /**
     * This layer name is prefixed to every tile path and compared with "RECINTO" to pick the
     * stroke colour.
     */
    private String tipoCapa;

    /**
     * When null, onPostExecute skips polygon building and returns the raw features.
     */
    private LatLngBounds limitespantalla;

    public String getTipoCapa() {
        return tipoCapa;
    }

    public void setTipoCapa(String tipoCapa) {
        this.tipoCapa = tipoCapa;
    }

    public LatLngBounds getLimitespantalla() {
        return limitespantalla;
    }

    public void setLimitespantalla(LatLngBounds limitespantalla) {
        this.limitespantalla = limitespantalla;
    }

    @Override
    protected HashMap doInBackground(ArrayList... params) {
        //abrimos los tiles seleccionados
        ArrayList<String> tiles = params[0];
        int cont=0;
        String datos=null;
        JSONArray jsonArray;
        HashMap features = new HashMap();
        try{
            for (String tile : tiles){
                // Publishes the tile total and the 1-based number of the tile now being fetched,
                // so four tiles give 4 with 1, 2, 3 and 4.
                publishProgress(tiles.size(),++cont);
                datos = getZipContent("vector/"+tipoCapa+tile);
                //Parseamos
                JSONObject data = new JSONObject(datos);
                jsonArray =data.getJSONArray("features");
                for (int i=0; i<jsonArray.length(); i++){
                    // Features are keyed by their "id" string, so a feature repeated in
                    // neighbouring tiles is kept once, with the later tile's copy replacing the
                    // earlier one.
                    features.put(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i));
                }
            }
        }catch (IOException e){
            // One failed tile discards the features of every tile, including those already read.
            features = null;
            e.printStackTrace();
        }
        catch (Exception e){
            features = null;
            e.printStackTrace();
        }

        return features;
    }

    public TilesAsyncReader(Listener listener){
        this.listener=listener;
    }



    @Override
    protected void onPostExecute(HashMap result) {


        if (result != null) {
            if (getLimitespantalla() == null)
                listener.onTilesReaded(result);
            else {
                try {
                    // A feature whose geometry or properties can't be read fails the batch, as a
                    // failed download does.
                    generarpolygons(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onTilesReadError();
                }
            }
        } else{
            listener.onTilesReadError();
            // Vacía la caché
            HttpResponseCache.getInstalled().flush();
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the tile total and values[1] the current tile number.
        listener.updateProgress(values);
    }

    private void generarpolygons(HashMap result) throws JSONException {
        HashMap<PolygonOptions, HashMap<String, Object> > polygonsandatributes = new HashMap<>() ;
        // Merges the polygons of every feature into one map, which is delivered to the listener in
        // a single call.
        for (Object mapaentrada : result.entrySet()){
            Object feature = ((Map.Entry)mapaentrada).getValue();
            polygonsandatributes.putAll(generarPolygon((JSONObject) feature));
        }
        listener.onPolygonsTileReaded(polygonsandatributes);
    }



    private HashMap<PolygonOptions,HashMap<String,Object>>  generarPolygon(JSONObject feature) throws JSONException {
        // coordinates is read as a list of rings, each a list of [x, y] pairs in EPSG:3857, and
        // each ring becomes a polygon of its own.
        JSONArray polygons =  feature.getJSONObject("geometry").getJSONArray("coordinates");
        int contpolygon=0;
        HashMap<PolygonOptions,HashMap<String,Object>>  polygonoptionsHashMap = new HashMap<>();
        //Recorremos los polygonos
        while (contpolygon<polygons.length()){
            JSONArray polygon = polygons.getJSONArray(contpolygon);
            boolean apintar = false;
            ArrayList<LatLng> puntos = new ArrayList<>();
            for (int cont =0; cont<polygon.length(); cont++){
                if (polygon.getJSONArray(cont).get(0)==null || polygon.getJSONArray(cont).get(0)==null)
                    continue;
                LatLng latlngpoint = latlngFrom3857(polygon.getJSONArray(cont));
                puntos.add(latlngpoint);
                // A ring is kept only when at least one of its vertices lies inside the screen
                // bounds, so a ring that crosses the screen with no vertex inside is dropped.
                if (getLimitespantalla().contains(latlngpoint))
                    apintar=true;
            }
            // A ring needs at least two kept points to be drawn.
            if (apintar && puntos.size() > 1) {
                PolygonOptions op = new PolygonOptions();
                op.addAll(puntos);
                op.clickable(true);
                // The default stroke is opaque RGB 58, 23, 114, and the RECINTO layer uses magenta
                // instead.
                int color = Color.argb(255, 58, 23, 114);
                if ("RECINTO".equals(getTipoCapa()))
                    color = Color.MAGENTA;
                op.strokeColor(color);
                op.strokeWidth(5.f);
                // Every kept ring of a feature gets its own map of that feature's properties.
                polygonoptionsHashMap.put(op,jsonToHashMap(feature));
            }
            contpolygon++;
        }
            return polygonoptionsHashMap;
    }

    private HashMap<String, Object> jsonToHashMap(JSONObject feature) throws JSONException {
        HashMap<String, Object> hashMap = new HashMap<>();
        Iterator<String> keys = feature.getJSONObject("properties").keys();
        while (keys.hasNext()){
            String key = keys.next();
            Object value=feature.getJSONObject("properties").get(key);
            // Keys are upper-cased, so "provincia" becomes "PROVINCIA", matching the names
            // BinaryGeometrySerializer assigns.
            hashMap.put(key.toUpperCase(), value);
        }
        return hashMap;
    }

    //VAMOS A GENERAR DIRECTAMENTE LA LISTA DE POLYGONS PARA NO TENER QUE RECORRERLO DESDE EL LISTENER PARA LA INDEXACION  EN FUNCION DE LOS ID DE LA PARCELA Y NO DEL ID DE LA FEATURE
    private HashMap<PolygonOptions,HashMap<String,Object>>  generarPolygon(Parcela parcela) {
        // Applies the same clipping and styling as the JSON overload, but the rings come from a
        // decoded Parcela as Double[][] pairs, and every kept ring shares the parcel's attribute
        // map.
        Object[] polygons = parcela.getPolygon();
        int contpolygon=0;
        HashMap<PolygonOptions,HashMap<String,Object>>  polygonoptionsHashMap = new HashMap<>();
        //Recorremos los polygonos
        while (contpolygon<polygons.length){
            Double[][] polygon = (Double[][]) polygons[contpolygon];
            boolean apintar = false;
            Log.d(TAG, "VAMOS A PINTAR UN POLIGONO VECTORIAL");
            ArrayList<LatLng> puntos = new ArrayList<>();
            for (int cont =0; cont<polygon.length; cont++){
                // A pair with a missing coordinate is skipped rather than converted.
                if (polygon[cont][0]==null || polygon[cont][1]==null)
                    continue;
                LatLng latlngpoint = latlngFrom3857(polygon[cont]);
                puntos.add(latlngpoint);
                if (getLimitespantalla().contains(latlngpoint))
                    apintar=true;
            }
            if (apintar && puntos.size() > 1) {
                Log.d(TAG, "Vamos a pintar un poligono");
                PolygonOptions op = new PolygonOptions();
                op.addAll(puntos);
                op.clickable(true);
                int color = Color.argb(255, 58, 23, 114);
                if ("RECINTO".equals(getTipoCapa()))
                    color = Color.MAGENTA;
                op.strokeColor(color);
                op.strokeWidth(5.f);
                polygonoptionsHashMap.put(op,parcela.getAtributos());
            }
            contpolygon++;
        }
        return polygonoptionsHashMap;
    }


    private String getZipContent(String tile) throws IOException {
        // The path is lower-cased and given a .geojson suffix, so "vector/RECINTO@3857/15.1.2"
        // requests "vector/recinto@3857/15.1.2.geojson" under the base.
        URL url = new URL(URL_BASE+tile.toLowerCase()+".geojson");
        HttpsURLConnection httpsscon = (HttpsURLConnection) url.openConnection();
        // DatosServiceHandler.getSecureContext supplies the SSL context for this connection.
        httpsscon.setSSLSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory());
        //Activamos el uso de la caché
        httpsscon.setUseCaches(true);

        httpsscon.setRequestMethod("GET");
        httpsscon.setRequestProperty("Accept-Encoding","gzip");
        httpsscon.setRequestProperty("Host", "sigpac.mapa.gob.es");
        httpsscon.setRequestProperty("Cache-Control", "no-cache");
        httpsscon.setRequestProperty("Referer", "https://sigpac.mapa.gob.es/fega/visor/");
        httpsscon.setRequestProperty("sec-ch-ua", "\"Not?A_Brand\";v=\"8\", \"Chromium\";v=\"108\", \"Google Chrome\";v=\"108\"");
        httpsscon.setDoInput(true);

        try {
            // Queries the installed response cache directly with the request headers. Any failure
            // here, including having no installed cache, is logged and falls through to the
            // network.
            CacheResponse cacheResponse = HttpResponseCache.getInstalled().get(url.toURI(), "GET", httpsscon.getRequestProperties());
            if (cacheResponse != null) {
                // El recurso está en caché, devuelve el contenido
                GZIPInputStream zipinputStream = new GZIPInputStream(cacheResponse.getBody());
                BufferedReader reader = new BufferedReader(new InputStreamReader(zipinputStream));
                StringBuilder builder = new StringBuilder();
                String linea;
                while ((linea = reader.readLine()) != null) {
                    // Lines are joined without separators, which leaves the JSON intact because
                    // JSON needs no newlines.
                    builder.append(linea);
                }
                // Cierra la conexión
                reader.close();
                httpsscon.disconnect();
                Log.d(TAG, "TileAsyncReader, getZip, devolviendo cache");
                return builder.toString();
            }
        }catch (Exception e){
            Log.e(TAG, "Error al obtener la cache", e);
        }

        // Reading the stream sends the request, and the body is decompressed as gzip; a network
        // error or a body that is not gzip throws IOException and fails the whole batch.
        GZIPInputStream zipinputStream = new GZIPInputStream(httpsscon.getInputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(zipinputStream));
        StringBuilder builder = new StringBuilder();
        String linea;

        //Leemos las líneas de la respuesta
        while ((linea = reader.readLine()) != null) {
            builder.append(linea);
        }
        // Cierra la conexión
        reader.close();
        httpsscon.disconnect();
        Log.d(TAG, "TileAsyncReader, getZip, devolviendo remoto");
        return builder.toString();
    }

    private LatLng latlngFrom3857(Double[] point) {
        // Inverse Web Mercator: an x of 20037508.34 metres maps to longitude 180 and an x of 0 to
        // 0. A y of 0 gives atan(1)*360/π − 90 = 0, the equator.
        double coorXi = (point[0] * 180.0 / 20037508.34);
        double coorYi = (Math.atan(Math.exp(point[1]*Math.PI/20037508.34 )) * 360.0 / Math.PI) - 90.0;
        return new LatLng(coorYi,coorXi);

    }

    /**
     * Same conversion as the array overload, reading x and y from a JSON pair.
     */
    private LatLng latlngFrom3857(JSONArray point) throws JSONException {
        double coorXi = (point.getDouble(0) * 180.0 / 20037508.34);
        double coorYi = (Math.atan(Math.exp(point.getDouble(1)*Math.PI/20037508.34 )) * 360.0 / Math.PI) - 90.0;
        return new LatLng(coorYi,coorXi);

    }

    private Listener listener;

    /**
     * AsyncTask calls these from onPostExecute and onProgressUpdate on the UI thread.
     */
    public interface Listener{
        void onTilesReaded(HashMap listapuntos);
        void onPolygonsTileReaded(HashMap<PolygonOptions, HashMap<String, Object>> polygons);
        void  onTilesReadError();
        void updateProgress(Integer... progress);
    }
}
