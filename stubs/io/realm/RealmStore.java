// Stand-in for Realm's storage engine (Realm's native library can't load on a desktop JVM): the
// schema and objects of one Realm file, kept in memory once per file path and shared by every Realm
// opened on that path from any thread. The file is JSON ({version, schema, objects}) written by
// Gson on each commit; it is read again when it changed on disk (a restore copies over it).
// Stored objects are the model instances themselves; raw JSON stays until a class is first read.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class RealmStore {
    static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    /** The file's content as Gson reads and writes it. */
    private static class FileData {
        long version;
        Map<String, RealmObjectSchema> schema;
        Map<String, JsonArray> objects;
    }

    private final String path;
    long version;
    Map<String, RealmObjectSchema> schema = new LinkedHashMap<>();
    private Map<String, JsonArray> raw = new HashMap<>();
    private final Map<String, List<RealmObject>> live = new HashMap<>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    private String stamp = "";
    /** Bumped on every change, so RealmResults know when to evaluate again. */
    long changes;
    /** Called after each commit (RealmRecyclerViewAdapter). */
    final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private RealmStore(String path, long version) {
        this.path = path;
        this.version = version;
    }

    /**
     * The store of the configuration's file: read from the file when new or changed on disk,
     * migrated when the file's version is older than the configuration's, created when missing.
     */
    static RealmStore open(RealmConfiguration config) {
        synchronized (STORES) {
            RealmStore store = STORES.get(config.getPath());
            if (store == null) {
                store = new RealmStore(config.getPath(), config.getSchemaVersion());
                STORES.put(config.getPath(), store);
            }
            store.openWith(config);
            return store;
        }
    }

    static void deleteFromAnyStore(RealmObject object) {
        synchronized (STORES) {
            for (RealmStore store : STORES.values()) {
                if (store.remove(object)) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
    }

    private synchronized void openWith(RealmConfiguration config) {
        File file = new File(path);
        // As Realm does, an empty file is set up as a new, empty Realm.
        if (file.exists() && file.length() == 0) {
            clear();
            schema = new LinkedHashMap<>();
            version = config.getSchemaVersion();
            file.delete();
        }
        if (file.exists() && !stamp.equals(stampOf(file))) {
            load(file);
        }
        long wanted = config.getSchemaVersion();
        if (version > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted
                    + " is less than last set version " + version + ".");
        }
        if (version < wanted) {
            if (config.getMigration() == null) {
                throw new IllegalStateException("Migration is required from version " + version + " to " + wanted);
            }
            toRaw();
            try {
                config.getMigration().migrate(new DynamicRealm(this), version, wanted);
            } catch (RuntimeException e) {
                stamp = ""; // read the file again on the next open
                throw e;
            }
            version = wanted;
            write();
        } else if (!file.exists()) {
            write();
        }
    }

    private void load(File file) {
        FileData data;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, FileData.class);
        } catch (IOException | RuntimeException e) {
            data = null;
        }
        if (data == null || data.schema == null || data.objects == null) {
            throw new IllegalStateException("Not a Realm file: " + file);
        }
        version = data.version;
        schema = data.schema;
        for (RealmObjectSchema objectSchema : schema.values()) {
            objectSchema.store = this;
        }
        raw = data.objects;
        live.clear();
        managed.clear();
        stamp = stampOf(file);
        changes++;
    }

    private static String stampOf(File file) {
        return file.lastModified() + "/" + file.length();
    }

    synchronized void write() {
        File file = new File(path);
        writeTo(file);
        stamp = stampOf(file);
    }

    synchronized void writeTo(File file) {
        FileData data = new FileData();
        data.version = version;
        data.schema = schema;
        data.objects = objectsAsJson();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
    }

    private Map<String, JsonArray> objectsAsJson() {
        Map<String, JsonArray> objects = new LinkedHashMap<>(raw);
        for (Map.Entry<String, List<RealmObject>> entry : live.entrySet()) {
            objects.put(entry.getKey(), GSON.toJsonTree(entry.getValue()).getAsJsonArray());
        }
        return objects;
    }

    void commit() {
        synchronized (this) {
            changes++;
            write();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** Turns the stored objects back into JSON, as a migration works on the file's data. */
    private void toRaw() {
        raw = objectsAsJson();
        live.clear();
        managed.clear();
        changes++;
    }

    synchronized void dropField(String className, String fieldName) {
        toRaw();
        JsonArray array = raw.get(className);
        if (array != null) {
            for (JsonElement element : array) {
                element.getAsJsonObject().remove(fieldName);
            }
        }
    }

    /** The stored objects of a model class (the class's simple name is its name in the file). */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> list(Class<E> cls) {
        String name = cls.getSimpleName();
        List<RealmObject> objects = live.get(name);
        if (objects == null) {
            objects = new ArrayList<>();
            JsonArray array = raw.remove(name);
            if (array != null) {
                for (JsonElement element : array) {
                    objects.add(GSON.fromJson(element, cls));
                }
            }
            managed.addAll(objects);
            live.put(name, objects);
            if (!schema.containsKey(name)) {
                schema.put(name, RealmObjectSchema.of(cls, this));
            }
        }
        return (List<E>) objects;
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    private void add(RealmObject object) {
        list(object.getClass());
        live.get(object.getClass().getSimpleName()).add(object);
        managed.add(object);
        changes++;
    }

    synchronized boolean remove(RealmObject object) {
        if (!managed.remove(object)) {
            return false;
        }
        live.get(object.getClass().getSimpleName()).remove(object);
        changes++;
        return true;
    }

    synchronized void clear() {
        raw.clear();
        live.clear();
        managed.clear();
        changes++;
    }

    private <E extends RealmObject> E find(Class<E> cls, Field key, Object value) {
        for (E object : list(cls)) {
            if (Objects.equals(get(key, object), value)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored object with the same
     * primary key, and returns the stored object.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E upsert(E object) {
        if (managed.contains(object)) {
            return object;
        }
        Class<E> cls = (Class<E>) object.getClass();
        Field key = primaryKey(cls, true);
        E existing = find(cls, key, get(key, object));
        if (existing == null) {
            E copy = copy(object);
            add(copy);
            return copy;
        }
        for (Field field : fields(cls)) {
            set(field, existing, get(field, object));
        }
        changes++;
        return existing;
    }

    /**
     * Creates a stored object from JSON text, or with update set, changes the fields the JSON
     * names on the stored object with the same primary key.
     */
    synchronized <E extends RealmObject> E fromJson(Class<E> cls, String json, boolean update) {
        JsonObject values = JsonParser.parseString(json).getAsJsonObject();
        Field key = primaryKey(cls, update);
        E existing = null;
        if (key != null && values.has(key.getName())) {
            existing = find(cls, key, GSON.fromJson(values.get(key.getName()), key.getType()));
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + values.get(key.getName()));
            }
        }
        E target = existing != null ? existing : GSON.fromJson("{}", cls);
        for (Field field : fields(cls)) {
            JsonElement value = values.get(field.getName());
            if (value != null) {
                // As Realm reads JSON on Android, a String field takes an array or object as text.
                boolean asText = field.getType() == String.class && (value.isJsonArray() || value.isJsonObject());
                set(field, target, asText ? value.toString() : GSON.fromJson(value, field.getType()));
            }
        }
        if (existing == null) {
            add(target);
        } else {
            changes++;
        }
        return target;
    }

    // Reflection over the models' own fields.

    static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> cls, String name) {
        for (Field field : fields(cls)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + cls.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> cls, boolean required) {
        for (Field field : fields(cls)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        if (required) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + cls.getSimpleName());
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A detached deep copy (a Gson round trip). */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }
}
