/*
 * A screen whose toggle starts a VisorSigpacServer on port 8082 and shows the device's Wi-Fi IPv4
 * address. Turning the toggle off stops the server, and so does destroying the activity. The
 * server field holds the last instance created.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.localserver.VisorSigpacServer;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class DesktopActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton tbConectar;
    private TextView tvip;

    private VisorSigpacServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_desktop);

        // Cambia el título del Action Bar
        getSupportActionBar().setTitle("Escritorio");

        refChildren();
    }

    private void refChildren() {
        //tv ip
        tvip = findViewById(R.id.tvIp);
        // The address stays hidden until the server is switched on.
        tvip.setVisibility(View.GONE);

        tbConectar = findViewById(R.id.tbConectar);
        tbConectar.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){

            // Obtenemos la IP
            WifiManager wifiManager = (WifiManager) getApplicationContext() .getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            @SuppressLint("DefaultLocale") String ipString = String.format(
                    "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff)
            );

            tvip.setVisibility(View.VISIBLE);
            tvip.setText(ipString);

            // Activamos el servicio
            server = new VisorSigpacServer(8082, getApplicationContext());
            try {
                server.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Sin servidor, el botón vuelve a desconectado y la dirección se oculta
                tvip.setVisibility(View.GONE);
                // Unchecking calls onCheckedChanged again with false, which runs stop() on the
                // server that failed to start.
                tbConectar.setChecked(false);
            }

        } else {
            // Desactivamos el servicio
            if(server != null) {
                server.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Al cerrar la pantalla se para el servidor que arrancó
        if(server != null) {
            server.stop();
        }
    }
}
