// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): an e-mail
// account of the FirebaseAuth stand-in. The uid is derived from the e-mail, so the same account
// keeps its Firestore paths; the display name is the e-mail's local part. No mail is ever sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile boolean emailVerified;

    FirebaseUser(String email) {
        this.email = email;
        this.uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email.substring(0, Math.max(0, email.indexOf('@')));
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    /** The account state lives in this object, so there is nothing to fetch. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        return Tasks.forResult(null);
    }
}
