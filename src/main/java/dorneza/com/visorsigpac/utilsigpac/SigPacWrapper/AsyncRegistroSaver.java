/*
 * Saves a copy of a diary record into the default Realm on a background thread, then notifies a
 * listener. doInBackground gives the copy the next free id, writes it in one transaction and
 * returns it; onPostExecute then calls Listener.onSaved.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;

import android.os.AsyncTask;

import io.realm.Realm;

public class AsyncRegistroSaver  extends AsyncTask<RMDiarioParcela,Integer,RMDiarioParcela> {
    private Listener listener;



    public AsyncRegistroSaver(Listener listener) {
        this.listener=listener;
    }


    @Override
    protected RMDiarioParcela doInBackground(RMDiarioParcela... rmDiarioParcela) {
        // The instance is opened and closed inside this method because a Realm instance is bound
        // to the thread that opened it.
        Realm realm = Realm.getDefaultInstance();
        RMDiarioParcela entityToSave = new RMDiarioParcela();

        RMDiarioParcela registrar = rmDiarioParcela[0];
        int currentId = 0;
        // The next id is the current maximum plus one, so a max of 7 gives 8; an empty table
        // yields null and the id starts at 1.
        Number maxId = realm.where(RMDiarioParcela.class).max("id");
        if(maxId != null) {
            currentId = maxId.intValue() + 1;
        }
        else{
            currentId = 1;
        }

        // The incoming object's own id is not copied; only the fields set below are carried over.
        entityToSave.setId(currentId);
        entityToSave.setActividad(registrar.getActividad());
        entityToSave.setElemento(registrar.getElemento());
        entityToSave.setCantidad(registrar.getCantidad());
        entityToSave.setUnidad(registrar.getUnidad());
        entityToSave.setFavoritoid(registrar.getFavoritoid());
        entityToSave.setTimestamp(registrar.getTimestamp());
        entityToSave.setAfectado(registrar.getAfectado());
        entityToSave.setCultivo(registrar.getCultivo());
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(entityToSave);
        realm.commitTransaction();
        realm.close();

        return entityToSave;
    }
    @Override
    protected void onPostExecute(RMDiarioParcela rmDiarioParcela) {
        super.onPostExecute(rmDiarioParcela);

        // Always reports true, and the saved entity itself is not forwarded.
        listener.onSaved(true);
    }

    public interface Listener{
        void onSaved(boolean val);
    }
}
