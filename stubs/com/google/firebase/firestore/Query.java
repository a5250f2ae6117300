// Stand-in for Cloud Firestore's Query (firebase-firestore is not served): equality and
// array-contains filters and one orderBy over the documents of a collection in the in-memory store.
// As in Firestore, orderBy leaves out documents that lack the field, and ties keep id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Filters and sorts the documents of one collection in the in-memory store and answers with an
 * already completed Task; unlike Firestore, it needs no composite index for a filter combined with
 * an orderBy on another field.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters; // {field, arrayContains, value}
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore db, String path) {
        this(db, path, new ArrayList<Object[]>(), null, null);
    }

    private Query(FirebaseFirestore db, String path, List<Object[]> filters, String orderField, Direction direction) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    private Query where(String field, boolean arrayContains, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, arrayContains, FirebaseFirestore.toValue(value)});
        return new Query(db, path, more, orderField, direction);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, false, value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, true, value);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, filters, field, direction);
    }

    public Task<QuerySnapshot> get() {
        if (FirebaseFirestore.unreachable) return Tasks.forException(new IllegalStateException("UNAVAILABLE: Failed to get documents from server"));
        List<DocumentSnapshot> found = db.list(path);
        for (Iterator<DocumentSnapshot> it = found.iterator(); it.hasNext(); ) {
            if (!matches(it.next())) it.remove();
        }
        if (orderField != null) {
            Collections.sort(found, new Comparator<DocumentSnapshot>() {
                @Override
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    int c = FirebaseFirestore.compare(a.get(orderField), b.get(orderField));
                    // Ties stay in ascending id order even for DESCENDING, whereas Firestore then
                    // breaks ties by id descending.
                    return direction == Direction.DESCENDING ? -c : c;
                }
            });
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(DocumentSnapshot d) {
        if (orderField != null && !d.has(orderField)) return false;
        for (Object[] f : filters) {
            String field = (String) f[0];
            if (!d.has(field)) return false;
            Object stored = d.get(field);
            if ((Boolean) f[1]) {
                if (!(stored instanceof List) || !containsValue((List<?>) stored, f[2])) return false;
            } else if (FirebaseFirestore.compare(stored, f[2]) != 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsValue(List<?> list, Object value) {
        for (Object item : list) {
            if (FirebaseFirestore.compare(item, value) == 0) return true;
        }
        return false;
    }
}
