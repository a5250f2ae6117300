// Stand-in for Realm's Sort (Realm's native library can't load on a desktop JVM): the order of
// RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
