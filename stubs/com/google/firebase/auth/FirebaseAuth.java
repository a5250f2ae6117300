// Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth is not served): one instance
// per process holding the accounts signed in so far (by e-mail) and the current user. Users come
// only from signIn, which the FirebaseUI sign-in stand-in calls.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Stand-in only: makes the account of this e-mail (created on first use) the current user and
     * sets whether its address is verified. The sign-in screen passes true; a test may pass false
     * for an account still awaiting verification, and true again later for the followed link.
     */
    public synchronized FirebaseUser signIn(String email, boolean emailVerified) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            user = new FirebaseUser(email);
            accounts.put(email, user);
        }
        user.setEmailVerified(emailVerified);
        currentUser = user;
        return user;
    }
}
