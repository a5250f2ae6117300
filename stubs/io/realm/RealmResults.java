// Stand-in for Realm's RealmResults (Realm's native library can't load on a desktop JVM): a live
// list of the stored objects matching a query. It evaluates its query again after each change to
// the store, so it shows committed additions, changes and deletions as Realm's results do.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final RealmStore store;
    private final Class<E> cls;
    private final Predicate<Object> condition;
    private final Field sortField;
    private final Sort sortOrder;
    private final Field distinctField;
    private List<E> rows;
    private long evaluatedAt = -1;

    RealmResults(RealmStore store, Class<E> cls, Predicate<Object> condition, Field sortField, Sort sortOrder,
                 Field distinctField) {
        this.store = store;
        this.cls = cls;
        this.condition = condition;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.distinctField = distinctField;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Goes through the rows as they are now, whatever changes meanwhile. */
    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> rows() {
        synchronized (store) {
            if (evaluatedAt != store.changes) {
                List<E> matching = new ArrayList<>();
                for (E object : store.list(cls)) {
                    if (condition.test(object)) {
                        matching.add(object);
                    }
                }
                if (distinctField != null) {
                    Set<Object> seen = new HashSet<>();
                    matching.removeIf(object -> !seen.add(RealmStore.get(distinctField, object)));
                }
                if (sortField != null) {
                    Comparator<E> order = Comparator.comparing(object -> (Comparable) RealmStore.get(sortField, object),
                            Comparator.nullsFirst(Comparator.naturalOrder()));
                    matching.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
                }
                rows = Collections.unmodifiableList(matching);
                evaluatedAt = store.changes;
            }
            return rows;
        }
    }
}
