// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): a document
// path in the in-memory store. set replaces the whole document, update changes the given fields of
// an existing one (and fails if there is none), delete leaves subcollections in place.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(getId(), db.read(path)));
    }

    public Task<Void> set(Object data) {
        db.write(path, FirebaseFirestore.toData(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (db) {
            Map<String, Object> old = db.read(path);
            if (old == null) return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
            Map<String, Object> data = new LinkedHashMap<>(old);
            data.put(field, FirebaseFirestore.toValue(value));
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                data.put((String) moreFieldsAndValues[i], FirebaseFirestore.toValue(moreFieldsAndValues[i + 1]));
            }
            db.write(path, data);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.write(path, null);
        return Tasks.forResult(null);
    }
}
