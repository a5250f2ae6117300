// Stand-in for Realm's OrderedRealmCollection (Realm's native library can't load on a desktop
// JVM): an ordered list of stored objects, as RealmResults and RealmRecyclerViewAdapter use it.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
