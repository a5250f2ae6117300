// Stand-in for Realm's DynamicRealm (Realm's native library can't load on a desktop JVM): what a
// RealmMigration gets, giving access to the schema kept in the Realm file being migrated.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmStore store) {
        this.schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
