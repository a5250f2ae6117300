/*
 * Settings screen with three actions: saving the default main layer and base map, writing a
 * backup, and restoring one. Defaults go both to the "visorsigpac" SharedPreferences (MAINLAYER
 * and FEGAENABLED) and to HandlePreferences, keeping that store's other settings. Backup and
 * restore are delegated to RealmBackupRestore. For a restore, the user first picks any file
 * through the system content picker, and onActivityResult receives its Uri.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.RealmBackupRestore;
import dorneza.com.visorsigpac.data.sharedpreferences.HandlePreferences;
import dorneza.com.visorsigpac.data.sharedpreferences.PreferencesTranfers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;

public class Ajustes extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "AJUSTESJAVA";
    //Constante de clase
    private static final int OPEN_VISOR_BACKUP_FILE=44;
    private RadioGroup rgCapaBase;
    private RadioGroup rgCapaPrincipal;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        getSupportActionBar().setTitle("VisorSIGPAC - Ajustes");
        setContentView(R.layout.activity_ajustes);
        prefs = getApplicationContext().getSharedPreferences("visorsigpac", MODE_PRIVATE);
        refChildren();
    }

    private void refChildren() {
        rgCapaBase = findViewById(R.id.rgMapTypes);
        rgCapaPrincipal = findViewById(R.id.rgLayerType);
        Button btnGuardar = findViewById(R.id.btnSaveOptionsDefault);
        btnGuardar.setOnClickListener(this);
        Button btnBackup = findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(this);
        Button btnRestore = findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnSaveOptionsDefault){
            guardarOpcionesDefecto();
        }
        else if(v.getId() == R.id.btnBackup){
            copiaSeguridad();
        }
        else if(v.getId() == R.id.btnRestore){
            recuperarCopia();
        }
    }

    private void recuperarCopia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, so the picker does not filter the chosen file by type.
        intent.setType("*/*");
        startActivityForResult(intent,OPEN_VISOR_BACKUP_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code does nothing.
        if(requestCode == OPEN_VISOR_BACKUP_FILE && resultCode == RESULT_OK){
            Uri backupFileUri = data.getData();
            Log.d(TAG,"Archivo: " + backupFileUri.toString());
            RealmBackupRestore backupRestore = new RealmBackupRestore(this);
            backupRestore.restore(backupFileUri);
        }
    }

    private void copiaSeguridad() {
        RealmBackupRestore backupRestore = new RealmBackupRestore(this);
        backupRestore.backup();
    }

    private void guardarOpcionesDefecto() {
        SharedPreferences.Editor editor = prefs.edit();
        // Falls back to PARCELA when neither layer button is checked.
        String mainlayer = "";
        if(rgCapaPrincipal.getCheckedRadioButtonId() == R.id.rbParcelas){
            mainlayer = "PARCELA";
        }
        else if(rgCapaPrincipal.getCheckedRadioButtonId() == R.id.rbRecintos){
            mainlayer = "RECINTO";
        }
        else{
            mainlayer = "PARCELA";
        }
        editor.putString("MAINLAYER",mainlayer);
        // Written as false first and overwritten with true when rbFega is checked, so the key is
        // set on every save.
        editor.putBoolean("FEGAENABLED",false);
        if(rgCapaBase.getCheckedRadioButtonId() == R.id.rbFega){
            editor.putBoolean("FEGAENABLED",true);
        }
        // commit writes synchronously, so the values are stored before finish closes the screen.
        editor.commit();
        // The map reads its defaults through HandlePreferences, so they are stored there as well.
        HandlePreferences handlePreferences = HandlePreferences.getInstance(this);
        PreferencesTranfers actuales = handlePreferences.getPrefs();
        // Map type 3 is FEGA there, so without rbFega a stored 3 goes back to the plain map (1).
        int tipoMapa = actuales.getTipoMapa() == 3 ? GoogleMap.MAP_TYPE_NORMAL : actuales.getTipoMapa();
        // Advanced editing and the simplify factor are passed back unchanged, so only map type and
        // main layer change.
        handlePreferences.setPrefs(rgCapaBase.getCheckedRadioButtonId() == R.id.rbFega ? 3 : tipoMapa,
                mainlayer, actuales.isEditAdvanced(), actuales.getSimplifyFactor());
        Toast.makeText(this,"Opciones por defecto guardadas",Toast.LENGTH_SHORT).show();
        finish();
    }
}
