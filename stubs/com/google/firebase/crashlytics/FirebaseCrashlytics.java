// Stand-in for Firebase Crashlytics' FirebaseCrashlytics. The served firebase-crashlytics needs
// FirebaseApp initialised from the project's google-services settings, which this project doesn't
// have. This one keeps logs, custom keys and exceptions in memory and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<String> logs = new ArrayList<>();
    private final Map<String, Object> customKeys = new HashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
