/*
 * Runs in the background and copies data between the local Realm store and Firestore, in a
 * direction set by the intent action. An upload writes the user document first. It then finds or
 * creates a remote document under users/{uid}/fields for each local parcel, adds the parcel's
 * diary records that have no remote match, and sets a flag in the "visorPremium" preferences. A
 * close-session action blocks on Firestore reads, replaces all local Realm data with what it
 * downloaded, and clears that flag. Both paths report completion through an INTENT_NAME broadcast
 * whose target extra names the store that was updated.
 */
package dorneza.com.visorsigpac;

import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.FbDiario;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFirebaseDBService extends IntentService {
    public SyncFirebaseDBService() {
        super("SyncFirebaseDBService");
    }
    /**
     * Both completion broadcasts use this action, so receivers tell them apart by the
     * synced_target extra: the one ending in "firebase" after an upload, the one ending in "realm"
     * after a close-session.
     */
    public static final String INTENT_NAME = "SYNC_DATA_SERVICE";
    public static final String ACTION_UPDATE_2_FIREBASE = "dorneza.com.visorsigpac.action.2FIREBASE";
    public static final String ACTION_CLOSE_SESSION = "dorneza.com.visorsigpac.action.close.session";

    public static final String PREMIUM_PARAM = "dorneza.com.visorsigpac.param.premium";



    public static final String TAG = "SYNCFIREBASE";

    /**
     * These names build the Firestore path users/{uid}/fields/{fieldId}/records that both sync
     * directions read and write.
     */
    public static final String RECORDS_COLLECTION = "records";
    public static final String FIELDS_COLLECTION = "fields";
    public static final String USERS_COLLECTION = "users";
    /**
     * Reloaded at the start of every intent and read later by updateFields and closeSession; its
     * TAG key records whether an upload has already been started.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Taken from the upload intent only, and written as the "premium" field of the user document.
     */
    private boolean isPremium;
    @Override
    protected void onHandleIntent(Intent intent) {
        sharedPreferences = getApplicationContext().getSharedPreferences(
                "visorPremium", Context.MODE_PRIVATE);
        if (intent != null){
            final String action = intent.getAction();
            if (ACTION_UPDATE_2_FIREBASE.equals(action)
                    && ! sharedPreferences.getBoolean(TAG, false)) {
                this.isPremium = intent.getBooleanExtra(PREMIUM_PARAM, false);
                syncRealm2Firebase();
            }else if ( ACTION_CLOSE_SESSION.equals(action)){
                try {
                    // Any failure from the blocking Firestore waits or from Realm is only printed,
                    // so the flag keeps its value and no broadcast is sent.
                    closeSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void syncRealm2Firebase() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();
        // The user is dereferenced directly by executeUpdate, so an upload needs someone signed
        // in.
        executeUpdate(db, currentUser);
    }

    private void notificarSyncRealm2Firebase() {
        Intent syncIntent = new Intent(INTENT_NAME);
        syncIntent.putExtra("com.dorneza.visorsigpac.datasync.synced_done",
                true);
        syncIntent.putExtra("com.dorneza.visorsigpac.datasync.synced_target",
                "com.dorneza.visorsigpac.firebase");
        sendBroadcast(syncIntent);
    }

    private void closeSession() throws ExecutionException, InterruptedException {
        syncFirebase2Realm();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TAG, false);
        editor.commit();
        Intent syncIntent = new Intent(INTENT_NAME);
        syncIntent.putExtra("com.dorneza.visorsigpac.datasync.synced_done",
                true);
        syncIntent.putExtra("com.dorneza.visorsigpac.datasync.synced_target",
                "com.dorneza.visorsigpac.realm");
        sendBroadcast(syncIntent);
    }

    /**
     * Tasks.await blocks until each read finishes, which works here because onHandleIntent runs on
     * the service's worker thread; each parcel costs one more blocking query for its records.
     */
    private void syncFirebase2Realm() throws ExecutionException, InterruptedException {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();
        // Everything is downloaded first and the whole local store is replaced after, so
        // afterwards Realm holds only what Firestore returned, and a failed download leaves it as
        // it was.
        List<RealmObject> descargados = new ArrayList<>();

        Task<QuerySnapshot> parcelasRef = FirebaseHelper
                .defaultInstance().getAsyncFields();
        QuerySnapshot result = Tasks.await(parcelasRef);

        // A single counter runs across all parcels to give every record a distinct integer id. For
        // example, parcel A with 2 records and parcel B with 1 record give ids 1, 2 and 3.
        int i = 0;
        for (DocumentSnapshot d : result.getDocuments()) {
            FbParcela fbParcela = d.toObject(FbParcela.class);
            RMParcela rmParcela=fbParcela.toRMParcela();
            // The Firestore document id becomes the local parcel id, and each record is linked to
            // it through favoritoid.
            rmParcela.setId(d.getId());
            descargados.add(rmParcela);

            Task<QuerySnapshot> diarioParcelaRef = FirebaseHelper.defaultInstance()
                    .getParcelaRecords(rmParcela.getId());
            QuerySnapshot diaryResults = Tasks.await(diarioParcelaRef);
            for (DocumentSnapshot recordSnapshot : diaryResults.getDocuments()){
                FbDiario fbDiario = recordSnapshot.toObject(FbDiario.class);
                i++;
                RMDiarioParcela dp=fbDiario.toRMDiarioParcela();
                dp.setFavoritoid(d.getId());
                dp.setId(i);
                descargados.add(dp);
            }
        }
        Realm realmDB = Realm.getDefaultInstance();
        realmDB.beginTransaction();
        // deleteAll empties every Realm class, not only parcels and records.
        realmDB.deleteAll();
        realmDB.copyToRealmOrUpdate(descargados);
        realmDB.commitTransaction();
        realmDB.close();
    }

    /**
     * set replaces the whole user document. The listener runs whether the write succeeded or not,
     * so the parcel upload always follows.
     */
    private void executeUpdate(final FirebaseFirestore db, final FirebaseUser user) {
        Map<String, Object> parcelaMap = new HashMap<>();
        parcelaMap.put("userid",user.getUid());
        parcelaMap.put("premium", this.isPremium);
        parcelaMap.put("email", user.getEmail());
        parcelaMap.put("name", user.getDisplayName());
        db.collection(USERS_COLLECTION).document(user.getUid())
                .set(parcelaMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task){
                        updateFields(db, user);
                    }
                });
    }

    private void updateFields(final FirebaseFirestore db,
                              final FirebaseUser user) {
        // Every query below is asynchronous, so this loop only queues work and finishes before any
        // callback runs.
        Realm realmDB = Realm.getDefaultInstance();
        RealmResults<RMParcela> parcelas = realmDB.where(RMParcela.class).findAll();
        int parcelasSize = parcelas.size();
        int i = 0;
        for (RMParcela rmParcela : parcelas) {
            try {
                Gson gson = new Gson();
                i++;
                // copyFromRealm detaches the object so Gson can serialize it. The JSON string is
                // kept so the callbacks can use the data after this Realm is closed.
                final String parcelaJson =  gson.toJson(realmDB.copyFromRealm(rmParcela));
                final JSONObject jparcela = new JSONObject(parcelaJson);
                //CREANDO EL FAVORITO EN FIREBASE
                final int finalIndex = i;
                // A remote parcel counts as the same one when both params and alias are equal.
                // With no match a new document is added and its generated id is used; otherwise
                // the first match's id is used.
                db.collection(USERS_COLLECTION).document(user.getUid())
                        .collection(FIELDS_COLLECTION)
                        .whereEqualTo("params", rmParcela.getParams())
                        .whereEqualTo("alias", rmParcela.getAlias()).get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    //PARCELA NO EXISTENTE
                                    if (task.getResult().isEmpty()) {
                                        db.collection(USERS_COLLECTION)
                                                .document(user.getUid())
                                                .collection(FIELDS_COLLECTION)
                                                .add(gson.fromJson(jparcela.toString(), FbParcela.class))
                                                .addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                                                    @Override
                                                    public void onComplete(final Task<DocumentReference> task) {
                                                        Log.d(TAG, "Finaliza la operacion de guardadi Firebase");
                                                        if (task.isSuccessful()) {
                                                            try {
                                                                updateFieldRecords(
                                                                        db, user, jparcela, task.getResult().getId());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });

                                    } else {
                                        try {
                                            updateFieldRecords(db, user, jparcela,
                                                    task.getResult().getDocuments().get(0).getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // finalIndex is the 1-based loop position, so the broadcast
                                    // fires when the query of the last parcel in loop order
                                    // succeeds. With no local parcels nothing is broadcast.
                                    if (finalIndex == parcelasSize)
                                        //Notificar finalizado sync
                                        notificarSyncRealm2Firebase();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The Realm is closed and the flag is set as soon as the queries are queued, before their
        // callbacks have run.
        realmDB.close();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TAG,true);
        editor.commit();
    }

    private void updateFieldRecords(final FirebaseFirestore db, final FirebaseUser user,
                                    final JSONObject parcela, final String id)
            throws JSONException, ExecutionException, InterruptedException {

        // A new instance is opened because this runs inside a Firestore callback, after
        // updateFields has closed its own.
        Realm realmDB = Realm.getDefaultInstance();
        RealmResults<RMDiarioParcela> localDiarios =
                realmDB.where(RMDiarioParcela.class).equalTo("favoritoid",
                        parcela.getString("id")).findAll();
        Gson gson = new Gson();
        for (RMDiarioParcela rmDiarioParcela : localDiarios) {
            final String diarioJson = gson.toJson(realmDB.copyFromRealm(rmDiarioParcela));

                // A record counts as present remotely when timestamp, actividad and elemento all
                // match. It is added only when the query succeeds and finds nothing, so a failed
                // query skips that record.
                db.collection(USERS_COLLECTION).document(user.getUid())
                        .collection(FIELDS_COLLECTION).document(id)
                        .collection(RECORDS_COLLECTION)
                        .whereEqualTo("timestamp", rmDiarioParcela.getTimestamp())
                        .whereEqualTo("actividad", rmDiarioParcela.getActividad())
                        .whereEqualTo("elemento", rmDiarioParcela.getElemento())
                        .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(final Task<QuerySnapshot> task) {
                        if(task.isSuccessful() && task.getResult().isEmpty()) {
                            db.collection(USERS_COLLECTION).document(user.getUid())
                                    .collection(FIELDS_COLLECTION).document(id)
                                    .collection(RECORDS_COLLECTION)
                                    .add(gson.fromJson(diarioJson, FbDiario.class));
                        }

                    }
                });

        }
        realmDB.close();
    }
}
