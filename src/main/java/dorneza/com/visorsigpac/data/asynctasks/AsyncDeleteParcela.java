/*
 * Deletes one stored RMParcela by id on a background thread, inside a single Realm write
 * transaction, then notifies the Listener on the main thread.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.os.AsyncTask;

import io.realm.Realm;

public class AsyncDeleteParcela extends AsyncTask<String,Integer,Integer> {

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AsyncDeleteParcela(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        Realm realm = Realm.getDefaultInstance();
        // Realm deletes need a write transaction, so it is opened before the lookup and committed
        // after the delete.
        realm.beginTransaction();

        // Only the first String argument is used, as the id. An id already gone has nothing to
        // delete.
        RMParcela parcelaBean = realm.where(RMParcela.class).equalTo("id", strings[0]).findFirst();
        if (parcelaBean != null) {
            parcelaBean.deleteFromRealm();
        }

        realm.commitTransaction();
        realm.close();

        // The result is always 1. onPostExecute ignores it and calls onDeleted whether or not a
        // row was found.
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        listener.onDeleted();
    }

    public interface Listener {

        public void onDeleted();

    }

}
