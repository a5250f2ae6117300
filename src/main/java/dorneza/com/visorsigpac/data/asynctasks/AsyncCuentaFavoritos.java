/*
 * Counts the user's saved parcels in the background and hands the number to a Listener on the main
 * thread. The firebaseSynced flag picks the source: the local Realm table of RMParcela, or the
 * Firestore subcollection of the signed-in user. The flag must be set through setFirebaseSynced
 * before execute.
 */
package dorneza.com.visorsigpac.data.asynctasks;

import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import io.realm.Realm;

import java.util.concurrent.ExecutionException;

public class AsyncCuentaFavoritos extends AsyncTask<Void,Integer,Integer> {

    private Listener listener;

    /**
     * False by default, so a task started without setting it counts the local Realm rows.
     */
    private boolean firebaseSynced;

    public boolean isFirebaseSynced() {
        return firebaseSynced;
    }

    public void setFirebaseSynced(boolean firebaseSynced) {
        this.firebaseSynced = firebaseSynced;
    }

    public AsyncCuentaFavoritos(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        if(!firebaseSynced) {
            Realm realm = Realm.getDefaultInstance();
            int total =  Long.valueOf(realm.where(RMParcela.class).count()).intValue();
            realm.close();
            return total;
        } else {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            // Documents live under users/{uid}/fields, so the count is the size of that
            // subcollection for the current user.
            Task<QuerySnapshot> future = FirebaseFirestore.getInstance()
                    .collection("users").document(firebaseUser.getUid())
                    .collection("fields")
                    .get();
            try {
                // Blocks this background thread until the Firestore query completes, which is why
                // the query runs inside doInBackground.
                QuerySnapshot querySnapshot = Tasks.await(future);
                return querySnapshot.size();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the Firestore wait fails, so the listener then gets a count of 0.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        listener.onCuentaObtained(integer);
    }



    public interface Listener {

        public void onCuentaObtained( int cuenta);

    }

}
