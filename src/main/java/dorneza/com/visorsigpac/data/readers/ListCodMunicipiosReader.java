/*
 * Background task that builds a municipality list for one province from a bundled raw resource
 * named "prov_" plus the province code. It resolves that resource through the listener, which must
 * also be a Context, and parses it with Jsoup. It keeps elements whose "cp" attribute equals the
 * code and turns each into a display string. The list goes to the listener on the main thread
 * through onPostExecute. An IOException gives the listener null instead.
 */
package dorneza.com.visorsigpac.data.readers;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListCodMunicipiosReader extends AsyncTask<String, Integer, ArrayList<String>> {

  private static final String TAG = "LISTACODIGOSREADER";
  private final static String URL_BASE = "https://ovc.catastro.meh.es/ovcservweb/OVCSWLocalizacionRC/OVCCallejero.asmx/";

  private Listener listener;


  public Listener getListener() {
    return listener;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public ListCodMunicipiosReader(Listener listener) {
    this.listener = listener;
  }

  @Override
  protected ArrayList<String> doInBackground(String... strings) {
    final String COD_PROVINCIA = strings[0];

    Document document;
    ArrayList<String> codigos = new ArrayList<>();

    try {
      // The listener doubles as the Context, so a listener that is not a Context throws
      // ClassCastException here.
      Context context = (Context) getListener();
      // getIdentifier returns 0 when no resource matches, and openRawResource(0) then throws
      // Resources.NotFoundException, which this catch does not handle.
      int provID = context.getResources().getIdentifier("raw/prov_" + strings[0], null, context.getPackageName());
      document = Jsoup.parse(((Context) listener).getResources().openRawResource(provID), "UTF-8", "");

      Elements codigosIne = document.getElementsByAttributeValue("cp", strings[0]);

      for (Element elem : codigosIne) {
        String cdpunt = elem.getElementsByTag("A").get(0).text();
        String czpunt = elem.getElementsByTag("Z").get(0).text();
        String muni = elem.getElementsByTag("C").get(0).text() + "-" + elem.getElementsByTag("N").get(0).text();
        // The suffix is added unless both values are "0"; for example C="001", N="X", A="2", Z="3"
        // gives "001-X(2,3)", while A="0", Z="0" gives just "001-X".
        if(!(cdpunt.equals("0") && czpunt.equals("0"))){
          muni += "(" + cdpunt + "," + czpunt+ ")";
        }
        codigos.add(muni);
      }
      return codigos;
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after an IOException; onPostExecute then passes null to the listener.
    return null;  // si llega aqui no ha podido sacar los codigos
  }

  @Override
  protected void onPostExecute(ArrayList<String> lista) {
    listener.onListaMunicipiosObtained(lista);
  }

  public interface Listener {
    void onListaMunicipiosObtained(ArrayList<String> municipios);
  }

}
