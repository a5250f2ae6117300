/*
 * Collects the alias of every saved parcel on a background thread and hands the list to the
 * Listener on the main thread. The aliases come from local Realm or from Firestore through
 * FirebaseHelper, depending on firebaseSynced. There is no constructor, so setListener must be
 * called before execute.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.os.AsyncTask;

import io.realm.Realm;

import java.util.ArrayList;

public class AsyncParcelasAlias extends AsyncTask<Void,Integer,ArrayList<String>> {

    private Listener listener;
    private boolean firebaseSynced;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isFirebaseSynced() {
        return firebaseSynced;
    }

    public void setFirebaseSynced(boolean firebaseSynced) {
        this.firebaseSynced = firebaseSynced;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        ArrayList<String> listaAlias = new ArrayList<>();

        if(!firebaseSynced) {
            // Any exception is printed and the aliases gathered so far are still returned. The
            // listener can therefore get a partial or empty list, but never null.
            try {
                Realm realm = Realm.getDefaultInstance();

                for(RMParcela parcela : realm.where(RMParcela.class).findAll()) {
                    listaAlias.add(parcela.getAlias());
                }
                realm.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Each FbParcela contributes its alias field, in the order getFields returns them.
                for(FbParcela parcela : FirebaseHelper.defaultInstance().getFields()) {
                    listaAlias.add(parcela.alias);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listaAlias;
    }

    @Override
    protected void onPostExecute(ArrayList<String> alias) {
        super.onPostExecute(alias);

        listener.onReaded(alias);
    }



    public interface Listener {

        public void onReaded(ArrayList<String> alias);

    }
}
