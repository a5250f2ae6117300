package dorneza.com.visorsigpac.data.readers;

import dorneza.com.visorsigpac.data.DatosServiceHandler;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Obtiene el codigo de provincia y de municipio consultando el catastro por coordenadas
 */
public class CodigosReader extends AsyncTask<String, Long, HashMap<String, String>> {
  private final static String URL_BASE = "https://ovc.catastro.meh.es/ovcservweb/OVCSWLocalizacionRC/OVCCoordenadas.asmx/Consulta_RCCOOR?SRS=EPSG:4258";
  private final static String TAG = "CODIGOSREADER";

  private Listener listener;

  public CodigosReader(Listener listener) {
    this.listener = listener;
  }

  @Override
  protected HashMap<String, String> doInBackground(String... str) {
    // The argument is appended as is after the SRS parameter, so it must begin with '&' and supply
    // the remaining query parameters.
    final String URL = URL_BASE + str[0];
    Log.d(TAG,URL);
    Document document;
    HashMap<String, String> map = new HashMap<>();

    try {
      document = Jsoup.connect(URL).sslSocketFactory(DatosServiceHandler.getSecureContext().getSocketFactory()).get();
      if (!document.getElementsByTag("pc1").isEmpty()){
        // solo se aceptan referencias con la letra A en la sexta posicion
        String ref = document.getElementsByTag("pc1").get(0).text();
        // For example, a reference starting 41091A gives province 41 and municipality 091; any
        // other sixth letter yields null.
        if (ref.substring(5, 6).equals("A")) {
          map.put("PROVINCIA", ref.substring(0, 2));
          map.put("MUNICIPIO", ref.substring(2, 5));
          return map;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;  // si llega aqui no ha podido sacar los codigos
  }

  @Override
  protected void onPostExecute(HashMap<String, String> map) {
    // The listener receives null when no codes were found or the request failed.
    listener.onObtaniedCodigos(map);
  }

  public interface Listener {
    void onObtaniedCodigos(HashMap<String, String> codigos);
  }
}
