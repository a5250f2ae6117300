/*
 * Handles incoming Firebase Cloud Messaging messages. It logs the sender and, when present, the
 * notification body. It then copies every data-payload key and value into an intent with action
 * "notification-to-foreground" and sends it in-process through LocalBroadcastManager. Messages
 * with an empty data payload produce no broadcast.
 */
package dorneza.com.visorsigpac.services;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class VisorMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MSG_SERVICE";

    /**
     * Data keys that readers of the broadcast may look for; the copy loop below forwards all keys
     * without checking them against these names.
     */
    public static final String NOTIFICATION_URL = "notificationUrl";
    public static final String NOTIFICATION_IMAGE = "notificationImage";
    public static final String NOTIFICATION_CONTENT = "notificationContent";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification part
        if (remoteMessage.getNotification() != null)
            Log.d(TAG, "Body: " + remoteMessage.getNotification().getBody());

        if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {

            Intent i = new Intent("notification-to-foreground");
            Iterator<Map.Entry<String,String>> keys = remoteMessage.getData().entrySet().iterator();

            while(keys.hasNext()) {
                Map.Entry<String,String> next = keys.next();
                i.putExtra(next.getKey(), next.getValue());
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        }

    }
}
