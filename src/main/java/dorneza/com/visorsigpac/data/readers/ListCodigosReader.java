/*
 * Background task that reads the bundled "provincias" raw resource with Jsoup and turns every P
 * element into a "code-name" entry. The code comes from the "cp" attribute, zero-padded to two
 * digits, and the name from "np". A placeholder entry is added first, the list is sorted and
 * onPostExecute hands it to the listener on the main thread.
 */
package dorneza.com.visorsigpac.data.readers;

import dorneza.com.visorsigpac.R;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListCodigosReader extends AsyncTask<String, Integer, ArrayList<String>> {

  private static final String TAG = "LISTACODIGOSREADER";
  private final static String URL_BASE = "https://ovc.catastro.meh.es/ovcservweb/OVCSWLocalizacionRC/OVCCallejero.asmx/";

  private Listener listener;
  private Context context;

  public Listener getListener() {
    return listener;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public ListCodigosReader(Listener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }

  /**
   * Leaves listener and context null; doInBackground reads the context only the two-argument
   * constructor sets.
   */
  public ListCodigosReader(){
  }

  @Override
  protected ArrayList<String> doInBackground(String... strings) {
    final String COD_PROVINCIA = strings[0];

      Document document;
      ArrayList<String> codigos = new ArrayList<>();
      // Kept ahead of the sorted province entries; see the sort below.
      codigos.add("0-Seleccione provincia");

      try {
          document = Jsoup.parse(context.getResources().openRawResource(R.raw.provincias),"UTF-8","");

          Elements codigosIne = document.getElementsByTag("P");

          for (Element elem : codigosIne) {
              String cod = elem.attr("cp");
              String prov = elem.attr("np");
              // cp="8" becomes "08", so codes sort correctly as text; a non-numeric cp throws
              // NumberFormatException, which is not caught.
              codigos.add(String.format("%1$02d",Integer.parseInt(cod)) + "-" + prov);
          }
      } catch (IOException e) {
          // The exception can only come from opening or parsing the resource, so the list then
          // holds just the placeholder.
          e.printStackTrace();
      }
      // The placeholder stays first because '-' sorts before any digit: "0-Seleccione provincia"
      // versus "01-..." compares '-' against '1' at the second character.
      Collections.sort(codigos);
      return codigos;
  }


  @Override
  protected void onPostExecute(ArrayList<String> lista) {
    listener.onListaObtained(lista);
  }

  public interface Listener {
    void onListaObtained(ArrayList<String> lista);
  }

}
