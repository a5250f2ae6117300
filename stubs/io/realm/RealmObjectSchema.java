// Stand-in for Realm's RealmObjectSchema (Realm's native library can't load on a desktop JVM): one
// class of the schema kept in the Realm file (field names with their types, primary key, indexed
// fields). Removing a field drops its values from the stored objects. Migrations use it while
// the store is locked.
package io.realm;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RealmObjectSchema {
    // Written to the file by Gson; the store is not.
    private String className;
    private LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    private String primaryKey;
    private List<String> indexed = new ArrayList<>();
    transient RealmStore store;

    RealmObjectSchema(String className, RealmStore store) {
        this.className = className;
        this.store = store;
    }

    /** The schema of a model class as the app declares it. */
    static RealmObjectSchema of(Class<?> cls, RealmStore store) {
        RealmObjectSchema schema = new RealmObjectSchema(cls.getSimpleName(), store);
        for (Field field : RealmStore.fields(cls)) {
            schema.fields.put(field.getName(), field.getType().getSimpleName());
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                schema.primaryKey = field.getName();
            }
            if (field.isAnnotationPresent(Index.class)) {
                schema.indexed.add(field.getName());
            }
        }
        return schema;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, fieldType.getSimpleName());
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkField(fieldName);
        primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        checkField(fieldName);
        if (!indexed.contains(fieldName)) {
            indexed.add(fieldName);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkField(fieldName);
        fields.remove(fieldName);
        indexed.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        store.dropField(className, fieldName);
        return this;
    }

    /** A copy, so callers may remove fields while going through it. */
    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(fields.keySet());
    }

    private void checkField(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }
}
