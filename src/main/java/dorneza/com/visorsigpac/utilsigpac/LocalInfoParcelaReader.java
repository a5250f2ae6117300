/*
 * Looks up a municipality, off the main thread, in a bundled per-province XML resource and gives
 * the listener a string on the UI thread. The task takes a map with PROVINCIA and MUNICIPIO and
 * opens raw resource prov_NN. It finds the C element whose text equals the municipality code and
 * returns its parent's np attribute, a hyphen, and the text of the parent's first N element. Any
 * failure yields null, which onInfoReady receives as is.
 */
package dorneza.com.visorsigpac.utilsigpac;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LocalInfoParcelaReader extends AsyncTask<HashMap<String, Object>, Integer, String> {

    private static final String TAG = "LISTACODIGOSREADER";
    private static final String URL_BASE = "http://ovc.catastro.meh.es/ovcservweb/OVCSWLocalizacionRC/OVCCallejero.asmx/";
    private Listener listener;
    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onInfoReady(String str);
    }

    public LocalInfoParcelaReader(Listener l) {
        this.listener = l;
    }

    @Override
    protected String doInBackground(HashMap<String, Object>... params) {

        HashMap<String, Object> hashMaps = params[0];

        try {

            // The listener must also be a Context, since resources are read through it; otherwise
            // the cast throws and null is returned.
            Context c = (Context) getListener();
            // %02d zero-pads, so province 5 gives raw/prov_05. An unknown name makes getIdentifier
            // return 0 and openRawResource throw.
            int resId = c.getResources().getIdentifier("raw/prov_" + String.format("%02d", hashMaps.get("PROVINCIA")), null, c.getPackageName());

            InputStream ins = ((Context) listener).getResources().openRawResource(resId);
            Document doc = Jsoup.parse(ins, "UTF-8", "");
            // The C element whose whole text is the municipality code.
            Elements el = doc.select("C:matchesOwn(^" + hashMaps.get("MUNICIPIO") + "$)");
            Element cel = el.first();
            Element cpel = cel.parent();

            return cpel.attr("np") + "-" + cpel.select("N").first().text();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(String s) {
        listener.onInfoReady(s);
    }
}
