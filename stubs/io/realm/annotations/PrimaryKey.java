// Stand-in for Realm's @PrimaryKey (Realm's native library can't load on a desktop JVM): marks the
// field whose value keys copyToRealmOrUpdate, insertOrUpdate and createOrUpdateObjectFromJson.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
