/*
 * Maps each signed-in user's data onto the Firestore path
 * users/{uid}/fields/{parcelId}/records/{recordId}. Each path method returns the Firestore Task
 * without waiting, except getFields, which blocks. defaultInstance creates one shared helper with
 * its database set and refreshes the current user on every call. A helper created any other way
 * has a null db until setDb is called. SYNCFIREBASE is the preference key that selects Firestore
 * over Realm.
 */
package dorneza.com.visorsigpac.data;

import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FirebaseHelper {
    public static final String USERS_COLLECTION = "users";
    public static final String FIELDS_COLLECTION = "fields";
    public static final String RECORDS_COLLECTION = "records";
    /**
     * Key of a boolean in SharedPreferences. updateUserPremium and ExcelReporter read it to decide
     * whether Firestore is in use.
     */
    public static final String SYNCFIREBASE = "SYNCFIREBASE";

    private FirebaseUser user;
    private FirebaseFirestore db;

    /**
     * Public and mutable. It is assigned by defaultInstance.
     */
    public static FirebaseHelper defaultHelper;

    /**
     * Creates the shared helper lazily and binds it to the user signed in at each call. With
     * nobody signed in, user is null and every path method below throws NullPointerException at
     * getUid().
     */
    public static FirebaseHelper defaultInstance(){
        if(defaultHelper==null){
            defaultHelper = new FirebaseHelper();
            defaultHelper.setDb(FirebaseFirestore.getInstance());
        }
        defaultHelper.setUser(FirebaseAuth.getInstance().getCurrentUser());
        return defaultHelper;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public void setUser(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseFirestore getDb() {
        return db;
    }

    public void setDb(FirebaseFirestore db) {
        this.db = db;
    }

    public List<FbParcela> getFields() throws ExecutionException, InterruptedException {
        // Blocks until the read completes and keeps Firestore's document order. Tasks.await throws
        // IllegalStateException on the main thread.
        return parseDocuments2Parcelas(Tasks.await(db.collection(USERS_COLLECTION).document(user.getUid()).collection(FIELDS_COLLECTION).get()).getDocuments());
    }

    public Task<QuerySnapshot> getAsyncFields(){
        return db.collection(USERS_COLLECTION).document(user.getUid()).collection(FIELDS_COLLECTION).get();
    }

    /**
     * Mapping each document with toObject needs FbParcela to have a no-argument constructor.
     */
    public List<FbParcela> parseDocuments2Parcelas(List<DocumentSnapshot> documentSnapshots){
        List<FbParcela> result = new ArrayList<>();
        for (DocumentSnapshot ds:documentSnapshots) {
            result.add(ds.toObject(FbParcela.class));
        }
        return result;
    }

    /**
     * whereArrayContains matches only when the alias field is an array holding exactly texto.
     * queryParcela below instead compares alias as a single value.
     */
    public Task<QuerySnapshot> queryParcelas(String texto){
        return db.collection(USERS_COLLECTION).document(user.getUid())
                .collection(FIELDS_COLLECTION).whereArrayContains("alias",texto).get();
    }

    public Task<DocumentSnapshot> getParcela(String parcelaId){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId).get();
    }

    /**
     * Ordered newest first by timestamp. ExcelReporter writes the rows in this order.
     */
    public Task<QuerySnapshot> getParcelaRecords(String parcelaId){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .collection(RECORDS_COLLECTION)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .get();
    }

    public Task<DocumentSnapshot> getParcelaRecord(String parcelaId, String Recordid){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .collection(RECORDS_COLLECTION)
                .document(Recordid).get();
    }

    /**
     * set replaces the whole document under Recordid and creates it if it is missing.
     */
    public Task<Void> saveParcelaRecord(String parcelaId, String Recordid, RMDiarioParcela record){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .collection(RECORDS_COLLECTION)
                .document(Recordid)
                .set(record.toFirebase());
    }

    /**
     * add creates a document with a generated id, and the returned reference carries that id.
     */
    public Task<DocumentReference> saveParcelaRecord(String parcelaId, RMDiarioParcela record){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .collection(RECORDS_COLLECTION)
                .add(record.toFirebase());
    }

    public Task<Void> deleteParcelaRecord(String parcelaId, String recordId){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .collection(RECORDS_COLLECTION)
                .document(recordId).delete();
    }

    /**
     * update changes only the named field and fails when the document does not exist.
     */
    public Task<Void> updateParcelaField(String parcelaId, String field, String value){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId)
                .update(field,value);
    }

    /**
     * Deleting a Firestore document does not delete its records subcollection.
     */
    public Task<Void> deleteParcela(String parcelaId){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .document(parcelaId).delete();
    }

    public Task<DocumentReference> saveParcela(RMParcela parcela){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION)
                .add(parcela.toFbParcela());
    }

    public Task<QuerySnapshot> queryParcela(String alias){
        return db.collection(USERS_COLLECTION)
                .document(user.getUid())
                .collection(FIELDS_COLLECTION).whereEqualTo("alias", alias).get();
    }

    /**
     * Does nothing unless Firestore sync is enabled in the given preferences. Otherwise it reads
     * the stored premium flag asynchronously before any write.
     */
    public void updateUserPremium(SharedPreferences sharedPreferences, final boolean premium){
        if(sharedPreferences.getBoolean(SYNCFIREBASE,false)){
            db.collection(USERS_COLLECTION).document(user.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if(task.isSuccessful()){
                        Boolean curpremium = Boolean.class.cast(task.getResult().get("premium"));
                        // Writes only when the stored flag differs, which avoids a redundant
                        // update.
                        if(curpremium!=premium){
                            db.collection(USERS_COLLECTION).document(user.getUid()).update("premium",premium);
                        }
                    }
                }
            });
        }
    }
}
