/*
 * Lets the user locate a SIGPAC parcela or recinto from its codes: province and municipality come
 * from two spinners, the other codes from text fields. Startup loads the province list
 * asynchronously through ListCodigosReader. Choosing a province loads its municipalities through
 * ListCodMunicipiosReader, and choosing a municipality fills aggregate and zone. When the
 * launching intent carries CODIGOSREQUEST, CodigosReader supplies default codes that preselect
 * both spinners. The search button runs ParcelaSearchRequester, whose callbacks hand coordinates
 * and id back to the caller; the details button opens ParcelaInfoActivity instead. A banner ad is
 * loaded unless PremiumManager reports premium.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.readers.CodigosReader;
import dorneza.com.visorsigpac.data.readers.ListCodMunicipiosReader;
import dorneza.com.visorsigpac.data.readers.ListCodigosReader;
import dorneza.com.visorsigpac.utilsigpac.ParcelaSearchRequester;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.ParcelaBox;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvancedSearch extends AppCompatActivity implements View.OnClickListener, ParcelaSearchRequester.Listener,
                                                                    CodigosReader.Listener, ListCodigosReader.Listener,
                                                                    AdapterView.OnItemSelectedListener,
        ListCodMunicipiosReader.Listener, PremiumManager.PremiumManagerListener{

    /**
     * Intent extra key whose string value is handed to CodigosReader to obtain the default
     * province and municipality codes.
     */
    public static final String CODIGOSREQUEST = "com.dorneza.visorsigpac.CODIGOSREQUEST";
    private static final String TAG= "ADVANCEDSEARCH";
    public static final int SEARCHCODE = 25;

    private EditText etpoligono;
    private EditText etparcela;
    private EditText etrecinto;
    private EditText etagregado;
    private EditText etzona;

    private Spinner selprovincia;
    private Spinner selmunicipio;

    private ProgressDialog progressloading;
    private AdView asSearchView;
    private PremiumManager premiumManager;

    private CodigosReader codigosreader;

    /**
     * Names the list query in flight; onListaObtained builds the province spinner only while this
     * holds "ConsultaProvincia".
     */
    private String consultacodigos;
    /**
     * Default codes from CodigosReader. They may arrive before or after the lists, so both the
     * code callback and the list callbacks try to apply them.
     */
    private String defaultcodprovincia;
    private String defaultcodmunicipio;

    /**
     * Maps a list entry's code prefix to its spinner position, turning default codes into
     * setSelection calls; null until the matching list arrives.
     */
    private HashMap<String,Integer> lcodsprovincias;
    private HashMap<String,Integer> lcodsmunicipios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_advanced_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Order matters: referenciarObjectos binds the ad view and obtains premiumManager, and
        // inicializarPublicidad reads both afterwards.
        referenciarObjectos();
        handleIntent();
        inicializarPublicidad();
    }

    private void inicializarPublicidad() {
        // Without a PremiumManager the ad is shown and loaded.
        if(premiumManager != null && premiumManager.isPremium()) {
            asSearchView.setVisibility(View.GONE);
        }else{
            asSearchView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            asSearchView.loadAd(adRequest);
        }
    }

    private void handleIntent() {
        // Without the extra no defaults are fetched, and both spinners start at their first entry.
        if(getIntent().hasExtra(CODIGOSREQUEST)){
            String gps = getIntent().getStringExtra(CODIGOSREQUEST);
            // Cancelling any earlier reader means only the newest lookup delivers codes.
            if(codigosreader != null){
                codigosreader.cancel(true);
            }
            codigosreader = new CodigosReader(this);
            codigosreader.execute(gps);
        }
    }

    private void referenciarObjectos() {
        etpoligono=findViewById(R.id.etpoligono);
        etparcela = findViewById(R.id.etparcela);
        etrecinto = findViewById(R.id.etRecinto);
        etagregado = findViewById(R.id.etagregado);
        etzona = findViewById(R.id.etzona);
        selprovincia = findViewById(R.id.selprovincia);
        selprovincia.setOnItemSelectedListener(this);
        selmunicipio = findViewById(R.id.selmunicipio);
        selmunicipio.setOnItemSelectedListener(this);
        asSearchView = findViewById(R.id.adSearchView);
        // Registers this activity as the listener, but its premium callbacks are empty, so the ad
        // decision uses only isPremium at startup.
        this.premiumManager = PremiumManager.getSharedInstance(this,this);
        Button btnsearch = findViewById(R.id.btnsearch);
        btnsearch.setOnClickListener(this);
        Button btndetails = findViewById(R.id.btndetails);
        btndetails.setOnClickListener(this);
        progressloading = new ProgressDialog(this);
        ListCodigosReader reader = new ListCodigosReader(this,this);
        // Set before execute so that onListaObtained recognises the result as the province list.
        consultacodigos = "ConsultaProvincia";
        reader.execute("ConsultaProvincia");
        showprogress("Cargando listado de provincias");
    }

    private void showprogress(String mensaje) {
        progressloading.setMessage(mensaje);
        progressloading.show();
    }

    private void hideprogress() {
        // Hidden rather than dismissed, so the same dialog is reused by the next showprogress.
        // onDestroy dismisses it.
        progressloading.hide();
    }

    @Override
    protected void onDestroy() {
        progressloading.dismiss();
        super.onDestroy();
    }

    /**
     * Any menu item, including the home/up arrow set up in onCreate, cancels the search and closes
     * the screen.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        setResult(RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try {
            // The province code is the text before the first '-' parsed as an integer, so
            // "07-Name" gives "7". A non-numeric prefix or a missing selection throws, and the
            // catch below reports it as an empty field.
            String provincia = String.valueOf(Integer.parseInt(((String) selprovincia.getSelectedItem()).split("-")[0]));
            String municipio = ((String) selmunicipio.getSelectedItem()).split("-")[0];
            String poligono = etpoligono.getText().toString();
            String parcela = etparcela.getText().toString();
            String agregado = etagregado.getText().toString();
            String zona = etzona.getText().toString();
            String recinto = etrecinto.getText().toString();
            // Province 0 counts as empty; recinto is optional and is not checked here.
            if (provincia.isEmpty() || provincia.equals("") || provincia.equals("0") ||
                    municipio.isEmpty() || municipio.equals("") ||
                    poligono.isEmpty() || poligono.equals("") ||
                    parcela.isEmpty() || parcela.equals("") ||
                    agregado.isEmpty() || agregado.equals("") ||
                    zona.isEmpty() || zona.equals("")) {
                Toast.makeText(this, "Alguno de los campos está vacío", Toast.LENGTH_SHORT).show();
            } else {
                // Both buttons share this handler, and any view other than btnsearch is treated as
                // the details button.
                if (v.getId() == R.id.btnsearch) {
                    ParcelaSearchRequester prequester = new ParcelaSearchRequester(this);
                    //Aqui deberiamos verificar si queremos buscar un recinto.
                    if (recinto != null && !recinto.isEmpty()) {
                        prequester.setRecinto(true);
                        // Segments go province/municipality/aggregate/zone/polygon/parcel/recinto,
                        // e.g. "7/12/0/0/5/33/2"; the six-segment form below omits recinto.
                        prequester.execute(provincia + "/" + municipio + "/" + agregado + "/" + zona + "/" + poligono + "/" + parcela + "/" + recinto);
                    } else {
                        prequester.execute(provincia + "/" + municipio + "/" + agregado + "/" + zona + "/" + poligono + "/" + parcela);
                    }
                } else {
                    Intent i = new Intent(this, ParcelaInfoActivity.class);
                    // The detail screen receives the fields as a HashMap under PARCELADETAIL, plus
                    // RECINTOREQUEST only when a recinto was typed.
                    HashMap<String, String> camposdetalle = new HashMap<>();
                    camposdetalle.put("PROVINCIA", provincia);
                    camposdetalle.put("MUNICIPIO", municipio);
                    camposdetalle.put("POLIGONO", poligono);
                    camposdetalle.put("PARCELA", parcela);
                    camposdetalle.put("AGREGADO", agregado);
                    camposdetalle.put("ZONA", zona);
                    if (recinto != null && !recinto.isEmpty()) {
                        camposdetalle.put("RECINTO", recinto);
                        i.putExtra("com.dorneza.visorsigpac.RECINTOREQUEST", true);
                    }
                    i.putExtra("com.dorneza.visorsigpac.PARCELADETAIL", camposdetalle);
                    startActivityForResult(i, 325);
                }
            }
        }catch(Exception e){
            Toast.makeText(this, "Alguno de los campos está vacío", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnParcelaFound(ParcelaBox request) {
        //Return the found parcela to the calling activity
        Intent result = new Intent();
        // RESULT_FIRST_USER tells the caller a match was found, as opposed to RESULT_CANCELED from
        // the menu.
        result.putExtra("llcoords", request.getCoords());
        result.putExtra("prid",request.getSigpacid());
        setResult(RESULT_FIRST_USER,result);
        finish();
    }

    @Override
    public void OnRecintoFound(ParcelaBox request) {
        Intent result = new Intent();
        // Same result as OnParcelaFound plus ISRECINTO, so the caller can tell the two apart.
        result.putExtra("ISRECINTO",true);
        result.putExtra("llcoords", request.getCoords());
        result.putExtra("prid",request.getSigpacid());
        setResult(RESULT_FIRST_USER,result);
        finish();
    }

    @Override
    public void onNotFound() {
        // The screen stays open so the user can correct the codes.
        Toast.makeText(this, "Parcela no encontrada", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onObtaniedCodigos(HashMap<String, String> request) {
        if(request != null) {
            // Either key may be missing, which leaves that default null.
            defaultcodprovincia = request.get("PROVINCIA");
            defaultcodmunicipio = request.get("MUNICIPIO");
            try {
                // If the province list is still loading, onListaObtained applies the default
                // instead. An unknown code makes get return null, and unboxing that throws into
                // the empty catch.
                if (lcodsprovincias != null && !lcodsprovincias.isEmpty()) {
                    // Selecting a province fires onItemSelected, which loads the municipalities;
                    // their callback then applies defaultcodmunicipio.
                    selprovincia.setSelection(lcodsprovincias.get(defaultcodprovincia));
                }
            } catch (Exception ne) {
            }
        }
    }

    @Override
    public void onListaObtained(ArrayList<String> listado) {
        hideprogress();
        // Only the province query is handled here. A null list leaves the spinner as it was,
        // though the dialog is still hidden.
        if (consultacodigos.equals("ConsultaProvincia") && listado != null) {
            //Hemos conseguido el listado de la provincia.
            //Cargamos el listado para el Spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listado);
            //Añadimos un hashmap con las posiciones del listado.
            lcodsprovincias = new HashMap<String, Integer>();
            Integer i = 0;
            for (String elem : listado) {
                // Keys are the first two characters, so "07-Name" at index 3 maps "07" to 3, and
                // default province codes must carry the leading zero to match. An entry shorter
                // than two characters throws.
                lcodsprovincias.put(elem.substring(0,2), i);
                i++;
            }
            selprovincia.setAdapter(adapter);
            // A code missing from the map is skipped, as in onObtaniedCodigos.
            if (defaultcodprovincia != null && lcodsprovincias.containsKey(defaultcodprovincia)) {
                selprovincia.setSelection(lcodsprovincias.get(defaultcodprovincia));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.selprovincia) {
            Log.d(TAG, "Has seleccionado " + position);
            // Position 0 never starts a municipality load.
            if (position > 0) {
                try {
                    Log.d(TAG, "La provincia seleccionada es " + parent.getAdapter().getItem(position));
                    ListCodMunicipiosReader mreader = new ListCodMunicipiosReader(this);
                    // The reader gets the text before the first '-', keeping any leading zero.
                    mreader.execute(((String) parent.getAdapter().getItem(position)).split("-")[0]);
                    showprogress("Cargando municipios");
                } catch (Exception ne) {
                }
            }
        } else if (parent.getId() == R.id.selmunicipio) {
            // An entry like "123-Name (4,5)" becomes "4,5" after dropping ')' and taking what
            // follows the first '(', giving aggregate 4 and zone 5. Without a comma, or without
            // the parentheses, both fields are set to 0.
            String datosmun = (String) parent.getAdapter().getItem(position);
            if(datosmun.contains("(") && datosmun.endsWith(")")){
                datosmun = datosmun.replace(")","");
                datosmun = datosmun.split("\\(")[1];
                if(datosmun.contains(",")){
                    String[] datos = datosmun.split(",");
                    etagregado.setText(datos[0]);
                    etzona.setText(datos[1]);
                }
                else{
                    etzona.setText("0");
                    etagregado.setText("0");
                }
            }
            else{
                etzona.setText("0");
                etagregado.setText("0");
            }
        }
    }

    @Override
    public void onListaMunicipiosObtained(ArrayList<String> lista) {
        hideprogress();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,lista);
        //Rellenamos el selmunicipio
        lcodsmunicipios = new HashMap<String, Integer>();
        Integer i = 0;
        for(String elem: lista){
            // Keyed by the text before the first '-', which must match defaultcodmunicipio
            // exactly.
            lcodsmunicipios.put(elem.split("-")[0], i);
            i++;
        }
        selmunicipio.setAdapter(adapter);
        if(defaultcodmunicipio != null){
            try {
                // A code not in the list gives null, and unboxing that throws and is caught, which
                // leaves the first entry selected.
                selmunicipio.setSelection(lcodsmunicipios.get(defaultcodmunicipio));
            }
            catch(Exception e){
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Premium changes reported after startup do not update the ad here.
     */
    @Override
    public void onCheckedFinished(boolean isPremium) {

    }

    @Override
    public void onPurchaseFinished(boolean success) {

    }
}
