/*
 * Downloads one territorial listing as JSON from a remote query service and turns it into
 * EntidadTerritorialDto items for a Listener. The tipo given to the constructor picks both the URL
 * folder used in doInBackground and the prompt entry that generaListaEntidadesFromArray puts
 * first. getFegaContent reads the response from the installed HTTP cache when it holds an entry,
 * and otherwise from the network. The parsed list, or null on any failure, reaches onListadoLoaded
 * on the main thread together with the tipo.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.DatosServiceHandler;
import dorneza.com.visorsigpac.data.beans.EntidadTerritorialDto;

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
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * AsyncTask que obtiene los diferentes listados (municipio, poligono y parcela) del FEGA.
 *
 */

public class AsyncListadosFega extends AsyncTask<String, Integer, List<EntidadTerritorialDto>> {
    private final static String URL_BASE = "https://sigpac.mapa.es/fega/ServiciosVisorSigpac/query/";
    private int tipo;
    private ListadoFegaListener listener;
    private static final String TAG = "AsyncListadosFega";

    public static final int TIPO_PROVINCIA = 0;
    public static final int TIPO_MUNICIPIO = 1;
    public static final int TIPO_POLIGONO = 2;
    public static final int TIPO_PARCELA = 3;

    public AsyncListadosFega(int tipo, ListadoFegaListener listener) {
        this.tipo = tipo;
        this.listener = listener;
    }

    @Override
    protected List<EntidadTerritorialDto> doInBackground(String... params) {
        // Only the first argument is used, and it becomes the file name: tipo TIPO_MUNICIPIO with
        // "5" requests municipios/5.json under URL_BASE.
        String parametro = params[0];
        String urlFega = null;
        switch(tipo) {
            case TIPO_POLIGONO:
                urlFega = URL_BASE.concat("poligonos/" +  parametro +".json");
                break;
            case TIPO_MUNICIPIO:
                urlFega = URL_BASE.concat("municipios/" + parametro  +".json");
                break;
            case TIPO_PARCELA:
                urlFega = URL_BASE.concat("parcelas/" + parametro  + ".json");
                break;
            // TIPO_PROVINCIA and any other value have no URL here, so the listener receives null
            // for them.
            default:
                return null;
        }
        try {
            String respuesta = getFegaContent(urlFega);
            JSONArray jsonArray = new JSONArray(respuesta);
            return generaListaEntidadesFromArray(jsonArray);

        } catch (IOException  | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<EntidadTerritorialDto> generaListaEntidadesFromArray(JSONArray jsonArray) throws JSONException {
        // The prompt entry goes first, so a JSON array of three objects yields a list of four,
        // with the real entities at indexes 1 to 3.
        List<EntidadTerritorialDto> listado = new ArrayList<>();
        switch (tipo) {
            case TIPO_POLIGONO:
                listado.add(new EntidadTerritorialDto("Seleccione Poligono"));
                break;
            case TIPO_MUNICIPIO:
                listado.add(new EntidadTerritorialDto("Seleccione Municipio"));
                break;
            case TIPO_PARCELA:
                listado.add(new EntidadTerritorialDto("Seleccione Parcela"));
                break;
        }
        for(int i = 0; i < jsonArray.length(); i++) {
            listado.add(new EntidadTerritorialDto(jsonArray.getJSONObject(i)));
        }
        return listado;
    }


    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Método que obtiene el contenido de una url.
     *
     * @param urlString url de la que obtener el contenido.
     *
     * @return contenido de la consulta.
     *
     * @throws IOException
     */
    private String getFegaContent(String urlString) throws IOException {
        URL url = new URL(urlString);
        Log.d(TAG, "Peticion a " + url);

        HttpsURLConnection conexionHTTP = (HttpsURLConnection) url.openConnection();
        // The connection uses the socket factory of the SSL context supplied by
        // DatosServiceHandler.
        conexionHTTP.setSSLSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory());
        conexionHTTP.setRequestMethod("GET");
        conexionHTTP.setDoInput(true);

        try {
            // HttpResponseCache.getInstalled returns null when no cache is installed. The
            // resulting exception, like any other in this block, is swallowed, and the request
            // falls through to the network read below.
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            CacheResponse response = cache.get(url.toURI(), "GET",
                    conexionHTTP.getRequestProperties());

            if(response != null) {
                // Cached bodies are read through GZIPInputStream, so a cached entry that is not
                // gzip-compressed fails here and is fetched again from the network.
                InputStream in = new GZIPInputStream(response.getBody());

                BufferedReader br = new BufferedReader(new InputStreamReader( in ));

                StringBuilder sb = new StringBuilder();

                String line;
                // readLine drops line breaks, so lines are joined with no separator; the JSON
                // parser does not need them.
                while((line = br.readLine()) != null ) {
                    sb.append(line);
                }
                br.close();

                conexionHTTP.disconnect();
                return sb.toString();
            }
        } catch (Exception e) {

        }
        InputStream in = conexionHTTP.getInputStream();

        BufferedReader br = new BufferedReader(new InputStreamReader( in ));

        StringBuilder sb = new StringBuilder();

        String line;
        while((line = br.readLine()) != null ) {
            sb.append(line);
        }
        br.close();

        conexionHTTP.disconnect();
        return sb.toString();
    }

    @Override
    protected void onPostExecute(List<EntidadTerritorialDto> listado) {
        super.onPostExecute(listado);
        // tipo is passed back so one listener can tell which listing arrived.
        listener.onListadoLoaded(tipo,listado);

    }

    public interface ListadoFegaListener {

        public void onListadoLoaded(int tipo, List<EntidadTerritorialDto> listado);

    }
}
