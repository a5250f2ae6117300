// Stand-in for Realm's RealmQuery (Realm's native library can't load on a desktop JVM): conditions
// on the model's fields by name (read by reflection), grouped as in Realm: conditions are ANDed,
// or() starts a new alternative within the current group, beginGroup/endGroup nest.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> cls;
    /** Open groups, innermost first; each is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(RealmStore store, Class<E> cls) {
        this.store = store;
        this.cls = cls;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return test(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return test(fieldName, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return test(fieldName, v -> v != null && ((Number) v).longValue() >= value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return test(fieldName, v -> v != null && ((Number) v).longValue() <= value);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        return add(anyOf(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, cls, condition(), null, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(store, cls, condition(), RealmStore.field(cls, fieldName), sortOrder, null);
    }

    /** The first object for each value of the field. */
    public RealmResults<E> distinct(String fieldName) {
        return new RealmResults<>(store, cls, condition(), null, null, RealmStore.field(cls, fieldName));
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    /** Long for integer fields, Double for decimal ones, null when no object has a value. */
    public Number max(String fieldName) {
        Field field = RealmStore.field(cls, fieldName);
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) RealmStore.get(field, object);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return (max instanceof Double || max instanceof Float) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    private RealmQuery<E> test(String fieldName, Predicate<Object> valueTest) {
        Field field = RealmStore.field(cls, fieldName);
        return add(object -> valueTest.test(RealmStore.get(field, object)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private Predicate<Object> condition() {
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing endGroup()");
        }
        return anyOf(groups.peek());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    /** True when every condition of one alternative holds (a copy, as the query may grow). */
    private static Predicate<Object> anyOf(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> alternative : group) {
            alternatives.add(new ArrayList<>(alternative));
        }
        return object -> alternatives.stream().anyMatch(all -> all.stream().allMatch(c -> c.test(object)));
    }
}
