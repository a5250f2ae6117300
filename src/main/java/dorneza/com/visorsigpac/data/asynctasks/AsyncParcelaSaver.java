/*
 * Saves a parcel built from a string map, either to local Realm or to Firestore through
 * FirebaseHelper, and reports the outcome through Listener.onSaved. A map with alias, params,
 * municipio and provincia is a full save; putDataNamesBean then fills readable province and
 * municipality names from a raw XML resource. Any other map only updates the path of the parcel
 * with the given id. Set firebaseSynced before execute to choose the store. The listener must also
 * be a Context, because names are looked up through its resources.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;

import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AsyncParcelaSaver extends AsyncTask<HashMap<String,String>,Integer,RMParcela> {

    private RMParcela parcelaBean;
    private Listener listener;
    private HashMap params;
    private boolean firebaseSynced;
    /**
     * Starts true and is set false only when a Firestore wait fails, so Realm saves report success
     * unless they throw.
     */
    private boolean guardado = true;

    public void setFirebaseSynced(boolean firebaseSynced) {
        this.firebaseSynced = firebaseSynced;
    }

    public AsyncParcelaSaver(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected RMParcela doInBackground(HashMap<String, String>... mapas) {


        parcelaBean = new RMParcela();
        parcelaBean.setId(mapas[0].get("id"));

        params = mapas[0];
        Realm realm = Realm.getDefaultInstance();

        //Cuando sólo están el path y el id, no se guarda para evitar conflicto
        if(params.containsKey("alias") &&
                 params.containsKey("params") &&
                params.containsKey("municipio") &&
                params.containsKey("provincia")) {
            parcelaBean.setAlias((String) params.get("alias"));
            parcelaBean.setParams((String) params.get("params"));
            parcelaBean.setTipo((String) params.get("tipo"));
            parcelaBean.setPath((String) params.get("path"));
            // Every full save resets the color to white.
            parcelaBean.setColor("#FFFFFF");

            Log.e("hola", "wee"+  params.get("params"));

            putDataNamesBean();


            if(!firebaseSynced) {
                realm.beginTransaction();
                // copyToRealmOrUpdate replaces an existing row with the same id instead of adding
                // a second one.
                realm.copyToRealmOrUpdate(parcelaBean);
                realm.commitTransaction();
            } else {
                Task<DocumentReference> call = FirebaseHelper.defaultInstance().saveParcela(parcelaBean);
                try {
                    Tasks.await(call);

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    guardado = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    guardado = false;
                }
            }

            // When the Firestore wait fails, the bean is still returned, and the listener is told
            // that nothing was saved.
            realm.close();
            return parcelaBean;
        } else {
            //Update del path solamente
            if(!firebaseSynced) {
                // The stored row with this id is read and only its path is changed, inside a
                // transaction; the other map keys are ignored.
                parcelaBean = realm.where(RMParcela.class).equalTo("id", (String) params.get("id")).findFirst();

                realm.beginTransaction();
                parcelaBean.setPath((String) params.get("path"));
                realm.commitTransaction();
                // This branch returns null, but onPostExecute ignores the result.
                realm.close();
                return null;
            } else {
                // In this branch the bean holds only id and path, and Firestore receives only the
                // path field.
                parcelaBean.setPath((String) params.get("path"));

                Task<Void> future = FirebaseHelper.defaultInstance().updateParcelaField(String.class.cast(params.get("id")),"path",String.class.cast(params.get("path")));
                try {
                    Tasks.await(future);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    guardado = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    guardado = false;
                }
            }


            realm.close();
            return parcelaBean;
        }





    }

    @Override
    protected void onPostExecute(RMParcela parcelaBean) {
        super.onPostExecute(parcelaBean);

        // Reports guardado, not the returned bean, so the full save and the path update both end
        // in this one callback.
        listener.onSaved(guardado);

    }

    private void putDataNamesBean() {
        // Names are filled only when the map also carries a path; otherwise province and
        // municipality are left unset.
        if(params.containsKey("path")) {
            try {
                // calcularNumeroProvincia also parses the municipality value. Both accept either a
                // plain number or a "number - name" label.
                int provincia = calcularNumeroProvincia(params.get("provincia").toString());
                int municipio = calcularNumeroProvincia(params.get("municipio").toString());
                // The province number is zero-padded into the resource name, so province 5 opens
                // raw/prov_05.
                int provID = ((Context) listener).getResources().getIdentifier("raw/prov_" + String.format("%02d",provincia) , null, ((Context) listener).getPackageName());
                Document doc = Jsoup.parse(((Context) listener).getResources().openRawResource(provID), "UTF-8", "");
                // Takes the first C element whose text contains the municipality number. Its
                // parent holds the province name in attribute np and the municipality name in
                // child N.
                Element localidad = doc.select("C:contains(" + municipio + ")").get(0).parent();

                // A value that already contains a dash is kept as an existing label. Otherwise a
                // label like "05 - name" is built from the XML.
                if(params.get("provincia").toString().contains("-")) {
                    parcelaBean.setProvincia(params.get("provincia").toString());
                } else {
                    parcelaBean.setProvincia(String.format("%02d",provincia) + " - " + localidad.attr("np"));
                }
                if(params.get("municipio").toString().contains("-")) {
                    parcelaBean.setMunicipio(params.get("municipio").toString());
                } else {
                    parcelaBean.setMunicipio(String.format("%02d",municipio) + " - " + localidad.select("N").text());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses "7" as 7, and falls back to the text before the first dash, so "07 - name" also gives
     * 7.
     */
    private int calcularNumeroProvincia(String provincia) {
        try {
            return Integer.parseInt(provincia);
        } catch (NumberFormatException e) {
            return Integer.parseInt(provincia.split("-")[0].trim());
        }
    }


    public interface Listener {

        public void onSaved(boolean saved);

    }

}
