// Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore is not served): an in-memory
// document store shared by the whole process, keyed by document path ("users/u1/fields/f1").
// Objects are stored as maps of plain values (String, Long, Double, Boolean, List, Map, null),
// converted with Gson; answers come as completed play-services Tasks.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // Sorted by path, so a collection's documents come in id order, as Firestore returns them.
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    static volatile boolean unreachable;

    /** Stand-in only, for tests: empties the store and reaches it again. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.documents.clear();
        }
        unreachable = false;
    }

    /** Stand-in only, for tests: while set, queries fail as when the server can't answer them. */
    public static void setUnreachable(boolean value) {
        unreachable = value;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    // Stored maps are never changed in place, so snapshots keep the data they were taken with.
    synchronized void write(String path, Map<String, Object> data) {
        if (data == null) documents.remove(path);
        else documents.put(path, data);
    }

    synchronized List<DocumentSnapshot> list(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String id = e.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) result.add(new DocumentSnapshot(id, e.getValue()));
        }
        return result;
    }

    /** An object, map or value as Firestore stores it; @DocumentId fields are left out. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object object) {
        Map<String, Object> data = (Map<String, Object>) toValue(object);
        for (Field f : object.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(DocumentId.class)) data.remove(f.getName());
        }
        return data;
    }

    static Object toValue(Object object) {
        return fromJson(GSON.toJsonTree(object));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(fromJson(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
    }

    /** Firestore's order within a type: numbers by value (1 equals 1.0), then the natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.equals(b) ? 0 : a.getClass().getName().compareTo(b.getClass().getName()) <= 0 ? -1 : 1;
    }
}
