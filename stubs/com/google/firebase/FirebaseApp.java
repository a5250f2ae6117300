// Stand-in for Firebase's FirebaseApp (firebase-common). The real one starts from the project's
// google-services settings (app id, API key, project id), which this project doesn't have, so the
// served Crashlytics and Messaging can't start from it. This one only keeps the application context
// for the other Firebase stand-ins (AuthUI builds its sign-in intent with it).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
