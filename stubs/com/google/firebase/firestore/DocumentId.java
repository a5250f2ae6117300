// Stand-in for Cloud Firestore's @DocumentId (firebase-firestore is not served): a String field so
// marked receives the document id in toObject and is left out of the stored data on set/add.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DocumentId {
}
