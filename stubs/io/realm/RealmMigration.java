// Stand-in for Realm's RealmMigration (Realm's native library can't load on a desktop JVM): called
// when a Realm file's stored schema version is older than the configuration's.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
