/*
 * Relays every broadcast intent it receives, unchanged, to the Listener given at construction, so
 * the listener alone decides what to do with it.
 */
package dorneza.com.visorsigpac.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VisorMessagingReceiver extends BroadcastReceiver {

    private Listener listener;

    public VisorMessagingReceiver(Listener l) {
                this.listener = l;
    }

    public interface Listener {
        public void onNotificationReceived(Intent myIntent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNotificationReceived(intent);
    }


}
