/*
 * A settings screen that takes the current map type, main layer, editor mode and simplify factor
 * from a PreferencesTranfers passed as the "sharedata" extra. It shows those values in radio
 * buttons and a seek bar. Radio taps reach onRadioButtonClicked and change only the pending
 * fields. The save button writes everything through HandlePreferences and then opens MapsActivity.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.sharedpreferences.HandlePreferences;
import dorneza.com.visorsigpac.data.sharedpreferences.PreferencesTranfers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;

public class ConfigActivity
        extends AppCompatActivity
        implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private PreferencesTranfers preferencesTranfers;
    private int tipoMapa;
    private String tipoCapaPrincipal;
    private boolean editAdvanced;
    /**
     * Stored from 1 upward, while the seek bar progress starts at 0, so each direction shifts it
     * by one.
     */
    private int simplifyFactor;


    private RadioButton rbTipoSatelite;
    private RadioButton rbTipoHibrido;
    private RadioButton rbTipoMapa;
    private RadioButton rbTipoOrtofotos;
    private RadioButton rbTipoParcelas;
    private RadioButton rbTipoRecintos;
    private RadioButton rbTipoSimple;
    private RadioButton rbTipoAvanzado;
    private SeekBar     sbSimplifyFactor;
    private TextView    simplifyFactorLegend;
    private Button botonGuardar;
    private HandlePreferences handlePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtenemos los datos compartidos
        preferencesTranfers = (PreferencesTranfers) getIntent().getExtras().getSerializable("sharedata");
        // The extra must be present and these fields copied before refChildren, which uses
        // simplifyFactor to position the seek bar.
        tipoMapa = preferencesTranfers.getTipoMapa();
        tipoCapaPrincipal = preferencesTranfers.getTipoCapaPrincipal();
        editAdvanced = preferencesTranfers.isEditAdvanced();
        simplifyFactor = preferencesTranfers.getSimplifyFactor();

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_configuracion);
        // Referenciamos los checkbox
        refChildren();
        // Marcamos los checbox
        checksRadioButtons();
        // Obtenemos el gestor de preferencias
        handlePreferences = HandlePreferences.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        // primero controlamos los radios buttons
        onRadioButtonClicked(v);

        // progress + 1 restores the stored factor, e.g. progress 4 saves 5.
        handlePreferences.setPrefs(tipoMapa, tipoCapaPrincipal, editAdvanced, sbSimplifyFactor.getProgress() + 1);

        Intent intent = new Intent(this, MapsActivity.class);
        // Starts MapsActivity without finishing this activity.
        startActivity(intent);
    }

    private void refChildren() {
        botonGuardar = findViewById(R.id.btnSaveOptionsDefault);
        // Referencias a los radio buttons
        rbTipoSatelite = findViewById(R.id.tipo_satelite);
        rbTipoHibrido = findViewById(R.id.tipo_hibrido);
        rbTipoMapa = findViewById(R.id.tipo_mapa);
        rbTipoOrtofotos = findViewById(R.id.tipo_ortofotos);
        rbTipoParcelas = findViewById(R.id.tipo_parcelas);
        rbTipoRecintos = findViewById(R.id.tipo_recintos);
        rbTipoSimple = findViewById(R.id.tipo_simple);
        rbTipoAvanzado = findViewById(R.id.tipo_avanzado);
        sbSimplifyFactor = findViewById(R.id.sbSimplifyFactor);
        simplifyFactorLegend = findViewById(R.id.tvSimplifyFactorLegend);

        sbSimplifyFactor.setOnSeekBarChangeListener(this);
        // The listener is registered first so the legend follows the value when this call changes
        // the progress; e.g. a factor of 3 sets progress 2.
        sbSimplifyFactor.setProgress(simplifyFactor -1);

        botonGuardar.setOnClickListener(this);
    }

    private void checksRadioButtons(){
        // A map type with no case leaves every map button unchecked; tipoCapaPrincipal must be
        // non-null, since switching on a null String throws.
        switch (tipoMapa){
            case GoogleMap.MAP_TYPE_NORMAL:
                rbTipoMapa.setChecked(true);
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                rbTipoSatelite.setChecked(true);
                break;
            // The literal 3 matches the value onRadioButtonClicked stores for the ortofotos
            // button, so the two stay paired.
            case 3:
                rbTipoOrtofotos.setChecked(true);
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                rbTipoHibrido.setChecked(true);
                break;
        }

        switch (tipoCapaPrincipal){
            case "PARCELA":
                rbTipoParcelas.setChecked(true);
                break;
            case "RECINTO":
                rbTipoRecintos.setChecked(true);
                break;
        }

        // Editor de datos <<Avanzado>> o simple
        if (!editAdvanced){
            rbTipoSimple.setChecked(true);
        } else {
            rbTipoAvanzado.setChecked(true);
        }

    }

    /**
     * @param view Vista que recibe el evento
     */
    public void onRadioButtonClicked(View view) {
        // Each radio id sets one pending value; any other id, such as the save button's, changes
        // nothing.
        switch(view.getId()) {
            case R.id.tipo_mapa:
                tipoMapa = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case R.id.tipo_satelite:
                tipoMapa = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case R.id.tipo_ortofotos:
                tipoMapa = 3;
                break;
            case R.id.tipo_hibrido:
                tipoMapa = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case R.id.tipo_parcelas:
                tipoCapaPrincipal = "PARCELA";
                break;
            case R.id.tipo_recintos:
                tipoCapaPrincipal = "RECINTO";
                break;
            case R.id.tipo_simple:
                editAdvanced = false;
                break;
            case R.id.tipo_avanzado:
                editAdvanced = true;
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows progress + 1, the value that would be saved, through an HTML-formatted string
        // resource.
        simplifyFactorLegend.setText(Html.fromHtml(getResources().getString(R.string.simplifyFactorLegend, progress+1)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
