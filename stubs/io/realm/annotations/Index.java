// Stand-in for Realm's @Index (Realm's native library can't load on a desktop JVM): marks an
// indexed field; the replacement records it in the schema kept in the Realm file.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
