/*
 * Background service that starts the local HTTP server on port 8082 and posts a notification
 * showing the device's Wi-Fi IPv4 address. The address is read before the server starts. If
 * starting the server throws an IOException, it is logged and no notification is posted.
 */
package dorneza.com.visorsigpac.localserver;

import dorneza.com.visorsigpac.R;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

public class ServerService extends IntentService {

    public ServerService() {
        super("ServerService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        WifiManager wifiManager = (WifiManager)
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // getIpAddress packs the address with its first octet in the low byte, so the format reads
        // bytes from low to high. For example, 0x0101A8C0 becomes 192.168.1.1.
        int ip   = wifiManager.getConnectionInfo().getIpAddress();
        final String currentIp = String.format("%d.%d.%d.%d",
                (ip & 0xff), (ip >> 8 & 0xff),
                (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        VisorSigpacServer server=null;
        try {
            server = new VisorSigpacServer(8082,getApplicationContext());
            server.start();
            mostrarNotificacion(currentIp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void mostrarNotificacion(String ipv4) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_arrow_back)
                .setContentTitle("CONECTANDO CON APP LOCAL")
                .setContentText("Escuhando en "+ipv4);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under a fixed id replaces any earlier notification from this service instead of
        // adding another.
        mNotificationManager.notify(1212, builder.build());
    }

}
