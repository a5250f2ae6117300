// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The served one needs FirebaseApp
// initialised from the project's google-services settings, which this project doesn't have. No
// message arrives by itself: tests deliver one by calling onMessageReceived(new RemoteMessage(bundle)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
