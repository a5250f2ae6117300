// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): the data a
// document had when it was read (null if it did not exist), converted with Gson by toObject.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    boolean has(String field) {
        return data != null && data.containsKey(field);
    }

    /** Null for a missing document; a @DocumentId field receives the document id. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) return null;
        T object = FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(data), valueType);
        for (Field f : valueType.getDeclaredFields()) {
            if (f.isAnnotationPresent(DocumentId.class)) {
                try {
                    f.setAccessible(true);
                    f.set(object, id);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return object;
    }
}
