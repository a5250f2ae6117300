// Stand-in for Realm (Realm's native library can't load on a desktop JVM): an instance opened on a
// configuration's file, working on the store that every instance on that file shares (RealmStore).
// Writes need a transaction; commitTransaction writes the file. Queries return the stored objects
// themselves, so setters called inside a transaction are saved by the commit, as in Realm.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    /**
     * Remembers the application context and sets the default configuration. As in Realm, calling
     * it again for the same application changes nothing; a new application (a new test) starts over.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != applicationContext) {
            applicationContext = application;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized Context applicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration), configuration);
    }

    /** Rewrites the file from the store; nothing is left to compact in the JSON file. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        RealmStore.open(configuration).write();
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> cls) {
        checkOpen();
        return new RealmQuery<>(store, cls);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkWrite();
        inTransaction = false;
        store.commit();
    }

    public void close() {
        inTransaction = false;
        closed = true;
    }

    public void deleteAll() {
        checkWrite();
        store.clear();
    }

    public <E extends RealmObject> void insertOrUpdate(E object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWrite();
        return store.upsert(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        if (!store.isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /** Writes the Realm's current data to a new file that getInstance can open. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        store.writeTo(destination);
    }

    public <E extends RealmObject> E createObjectFromJson(Class<E> cls, String json) {
        checkWrite();
        return store.fromJson(cls, json, false);
    }

    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> cls, String json) {
        checkWrite();
        return store.fromJson(cls, json, true);
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
