/*
 * Receives a broadcast that signals the end of a data sync and passes the intent's SYNCED_TARGET
 * string to the receiving context's datasyncFinished method. The context must be a MapsActivity,
 * because it is cast directly.
 */
package dorneza.com.visorsigpac.services;

import dorneza.com.visorsigpac.views.MapsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataSyncReceiver extends BroadcastReceiver {

    public static final String SYNCED_FINIDHED = "com.dorneza.visorsigpac.datasync.synced_done";
    public static final String SYNCED_TARGET = "com.dorneza.visorsigpac.datasync.synced_target";

    public static final String REALM_TARGET = "com.dorneza.visorsigpac.realm";
    public static final String FIREBASE_TARGET = "com.dorneza.visorsigpac.firebase";


    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing or false flag means the broadcast is ignored.
        if (intent.getBooleanExtra(SYNCED_FINIDHED, false))
            MapsActivity.class.cast(context).datasyncFinished(intent.getStringExtra(SYNCED_TARGET));

    }

}
