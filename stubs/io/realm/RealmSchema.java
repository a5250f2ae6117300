// Stand-in for Realm's RealmSchema (Realm's native library can't load on a desktop JVM): the
// classes of a Realm file's schema by name, read and changed by migrations.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** Null when the file has no such class, as in Realm. */
    public RealmObjectSchema get(String className) {
        return store.schema.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (store.schema.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className, store);
        store.schema.put(className, objectSchema);
        return objectSchema;
    }
}
