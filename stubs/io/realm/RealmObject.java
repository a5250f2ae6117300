// Stand-in for Realm's RealmObject (Realm's native library can't load on a desktop JVM): the base of
// the stored models. It has no instance fields, so Gson sees only the model's own fields; the store
// that holds an object knows it by identity.
package io.realm;

public abstract class RealmObject {

    /** Removes this stored object from the Realm that holds it. Unmanaged objects throw, as in Realm. */
    public final void deleteFromRealm() {
        RealmStore.deleteFromAnyStore(this);
    }
}
