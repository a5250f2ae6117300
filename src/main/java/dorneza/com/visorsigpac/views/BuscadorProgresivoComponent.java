/*
 * A collapsible search panel that narrows a location step by step through four linked spinners:
 * province, municipality, polygon and parcel. Building the view starts a ListCodigosReader request
 * for provinces. Picking a province asks AsyncListadosFega for its municipalities, and picking a
 * municipality or polygon both reports that item's bounds to the listener and asks for the next
 * level. Results come back through onListaObtained and onListadoLoaded, which install the
 * adapters. The request paths are read from the spinners' current selections, so choices must flow
 * from the top down. Picking a parcel reports its bounds with a slash-joined id and flips the
 * expanded flag; setActivo(false) shifts the whole component left and marks it collapsed.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.asynctasks.AsyncListadosFega;
import dorneza.com.visorsigpac.data.beans.EntidadTerritorialDto;
import dorneza.com.visorsigpac.data.readers.ListCodigosReader;
import dorneza.com.visorsigpac.views.adapters.EntidadTerritorialAdapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BuscadorProgresivoComponent extends ConstraintLayout implements
        ListCodigosReader.Listener
        , AsyncListadosFega.ListadoFegaListener
        , AdapterView.OnItemSelectedListener
        , View.OnClickListener {

    private static final String TAG = "BuscadorProgresivo";

    /**
     * Callbacks to the host: bounds alone for a municipality or polygon, bounds plus generated id
     * for a parcel, the new expanded state when the panel toggles, and a notice when the icon is
     * tapped while inactive.
     */
    public interface BuscadorProgresivoListener {
        void onSelectedBounds(LatLngBounds bounds);
        void onSelectedBounds(LatLngBounds bounds, String idparcela);
        void onToggleBuscador(boolean status);
        void onBuscadorDisabled();
    }

    /**
     * onClick and the parcel branch of onItemSelected call this without a null check, so it must
     * be set before the user can tap or pick a parcel.
     */
    private BuscadorProgresivoListener listener;

    public BuscadorProgresivoListener getListener() {
        return listener;
    }

    public void setListener(BuscadorProgresivoListener listener) {
        this.listener = listener;
    }

    private Spinner selProvincia;
    private Spinner selMunicipio;
    private Spinner selPoligono;
    private Spinner selParcela;

    private TextView tvProvincia;
    private TextView tvMunicipio;
    private TextView tvPoligono;
    private TextView tvParcela;

    /**
     * When non-null it must be a two-character key present in lcodsprovincias, otherwise the
     * lookup returns null and unboxing it for setSelection throws.
     */
    private String defaultcodprovincia;

    /**
     * Maps the first two characters of each province entry to its list position, e.g. entry "07-X"
     * at index 6 gives key "07" -> 6; a repeated key keeps the last index.
     */
    private HashMap<String, Integer> lcodsprovincias;

    /**
     * Open state, flipped by an icon tap while active and by a parcel choice, and reset to false
     * on deactivation.
     */
    private boolean expanded;

    // Atributo para indicar si el componente esta o no activo
    private boolean activo;

    public boolean isActivo() {
        return activo;
    }

    /**
     * Deactivating casts the layout params to RelativeLayout.LayoutParams, so the parent must be a
     * RelativeLayout; reactivating only sets the flag and leaves the shifted margin as it is.
     */
    public void setActivo(boolean activo) {
        if(!activo) {
            // Al desactivarse desplazamos el componente a la izquierda el ancho del panel
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // calcularAncho() is negative, so this margin moves the component left by the panel
            // width.
            rllp.leftMargin = calcularAncho();
            this.setLayoutParams(rllp);
            this.requestLayout();
            // The panel is now closed, so the next tap on the icon, once active again, opens it.
            expanded = false;
        }
        this.activo = activo;
    }

    private int panelWidth;

    public BuscadorProgresivoComponent(Context context) {
        super(context);
        init();
    }

    public BuscadorProgresivoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors; the flags are set before inflation, and refChildren then wires
     * the children and starts loading provinces.
     */
    public void init(){

        expanded = false;
        activo = true;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_buscador_progresivo, this);

        refChildren();
    }

    //region Drawing
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    //endregion

    //region Private Methods
    private void refChildren(){

        selProvincia = findViewById(R.id.selBuscadorProvincia);
        selMunicipio = findViewById(R.id.selBuscadorMunicipio);
        selPoligono = findViewById(R.id.selBuscadorPoligono);
        selParcela = findViewById(R.id.selBuscadorParcela);

        tvProvincia = findViewById(R.id.tvProvinciaLabel);
        tvMunicipio = findViewById(R.id.tvMunicipioLabel);
        tvPoligono = findViewById(R.id.tvPoligonoLabel);
        tvParcela = findViewById(R.id.tvParcelaLabel);

        selProvincia.setOnItemSelectedListener(this);
        selMunicipio.setOnItemSelectedListener(this);
        selPoligono.setOnItemSelectedListener(this);
        selParcela.setOnItemSelectedListener(this);

        ImageView ivBuscador = findViewById(R.id.ivBuscador);
        ivBuscador.setOnClickListener(this);

        // The province list is requested as soon as the children are wired; the result arrives in
        // onListaObtained.
        new ListCodigosReader(this, getContext()).execute("ConsultaProvincia");
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is registered here; while inactive a tap leaves expanded untouched
        // and just notifies the listener.
        if(v.getId() == R.id.ivBuscador){
            if(activo) {
                expanded = !expanded;
                listener.onToggleBuscador(expanded);
            } else {
                listener.onBuscadorDisabled();
            }
        }
    }

    /**
     * Animates the panelBuscador width between 0 and calcularAncho() over 300 ms, in the direction
     * set by expanded. The inner list is shown before an expanding run starts and hidden before a
     * collapsing one. For example, at density 2 expanding runs 0 to -500 and collapsing runs -500
     * to 0.
     */
    private void toggleBuscador() {

        // Animamos el cambio de tamaño del contenedor principal

        /* 1 - Obtenemos la referencia al layout  */
        View view = findViewById(R.id.panelBuscador);

        /* Obtenemos los parametros del layout    */
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        ValueAnimator va;

        Integer valFrom;
        Integer valTo;

        valFrom = 0;
        valTo = calcularAncho();


        if(expanded) {

            findViewById(R.id.llBuscadorProgresivo).setVisibility(VISIBLE);

        } else {

            findViewById(R.id.llBuscadorProgresivo).setVisibility(GONE);

            // Si esta contraido damos la vuelta a los parametros
            valFrom = calcularAncho();
            valTo = 0;
        }

        /* 2 - Declaramos la animación desde un valor a otro */
        va = ValueAnimator.ofInt(valFrom, valTo);

        /* 3 - Indicamos a la animación que aplique un LISTENER que se llamará en cada FRAME de animación */
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            /* Este metodo se llama desde la animación cada frame con el valor actualizado */

            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {

                /* Asignamos el valor al ancho del layout */
                params.width = (Integer) updatedAnimation.getAnimatedValue();
                // The same params object is changed on each frame, and setting it again makes the
                // new width take effect.
                view.setLayoutParams(params);
                view.requestLayout();
            }
        });
        /* Indicamos la duración */
        va.setDuration(300);

        /* 4 - Arrancamos la animación */
        va.start();
    }

    /**
     * Rounds -250 dp to pixels, e.g. density 2.625 gives -656.25, which Math.round turns into
     * -656.
     */
    private Integer calcularAncho() {
        // -250dp lo convertimos a pixeles
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -250,this.getResources().getDisplayMetrics()));
    }

   /**
    * Builds "<province prefix>/<municipality>/0/0", e.g. province "07-X" and municipality "12"
    * give "07/12/0/0".
    */
   private void cargarPoligonos(String codMunicipio){
        // Recuperamos los poligonos de un codigo municipio
        String codmun = ((String)selProvincia.getSelectedItem()).split("-")[0]
                           .concat("/" + codMunicipio + "/" + "0/" + "0");

        new AsyncListadosFega(AsyncListadosFega.TIPO_POLIGONO, this).execute(codmun);
    }

    /**
     * Adds the polygon after a trailing slash, e.g. "07/12/0/0/3"; it needs the province and
     * municipality spinners to hold selections.
     */
    private void cargarParcelas(String codPoligono) {
        // Recuperamos las parcelas de un codigo poligono
        String codmun = ((String)selProvincia.getSelectedItem()).split("-")[0]
                            .concat("/" + ((EntidadTerritorialDto)selMunicipio.getSelectedItem()).getCodigo() + "/" + "0/" + "0/").concat(codPoligono);

        new AsyncListadosFega(AsyncListadosFega.TIPO_PARCELA, this).execute(codmun);
    }

    private void cargarMunicipios(final String codigoProvincia) {
        new AsyncListadosFega(AsyncListadosFega.TIPO_MUNICIPIO, this).execute(codigoProvincia);
    }

    @Override
    public void onListaObtained(ArrayList<String> listaprovincias) {
        // A null list leaves the province spinner as it was.
        if (listaprovincias != null){
            // Mediante este adapter arrayadapter cargamos en el spinner la lista de provincias
            ArrayAdapter<String> adprovincias = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, listaprovincias);

            // Inicialización de la lista de provincia
            lcodsprovincias = new HashMap<>();
            Integer cont = 0;

            for(String provincia : listaprovincias) {
                // Each entry needs at least two characters or substring throws.
                lcodsprovincias.put(provincia.substring(0, 2), cont++);
            }

            selProvincia.setAdapter(adprovincias);

            if(defaultcodprovincia != null){
                // Restores the default province by position; the selection then reaches
                // onItemSelected, which loads that province's municipalities.
                selProvincia.setSelection(lcodsprovincias.get(defaultcodprovincia));
            }

        }
    }

    @Override
    public void onListadoLoaded(int idlistado, List<EntidadTerritorialDto> listado) {
        // A null list keeps the current adapter; an unknown idlistado builds an adapter but
        // installs it nowhere.
        if (listado != null){
            EntidadTerritorialAdapter etAdapter = new EntidadTerritorialAdapter(listado, getContext());

            switch (idlistado) {
                case AsyncListadosFega.TIPO_MUNICIPIO:
                    selMunicipio.setAdapter(etAdapter);
                    break;
                case AsyncListadosFega.TIPO_POLIGONO:
                    selPoligono.setAdapter(etAdapter);
                    break;
                case AsyncListadosFega.TIPO_PARCELA:
                    selParcela.setAdapter(etAdapter);
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Entries with a null codigo act as empty items: for a municipality they clear polygons
        // and parcels, for a polygon they clear parcels, and for a parcel nothing happens.
        if(parent.equals(selProvincia)){
            String prov = (String) parent.getAdapter().getItem(position);
            cargarMunicipios(prov.split("-")[0]);
        } else if(parent.equals(selMunicipio)){
            if(((EntidadTerritorialDto)parent.getAdapter().getItem(position)).getCodigo() != null) {
                cargarLimites(((EntidadTerritorialDto) parent.getAdapter().getItem(position)).getLimites());
                cargarPoligonos(((EntidadTerritorialDto) parent.getAdapter().getItem(position)).getCodigo());
            } else {
                // Caso de items vacios (NULL)
                limpiarPoligonos();
                limpiarParcelas();
            }

        } else if(parent.equals(selPoligono)) {
            if(((EntidadTerritorialDto)parent.getAdapter().getItem(position)).getCodigo() != null) {
                cargarLimites(((EntidadTerritorialDto) parent.getAdapter().getItem(position)).getLimites());
                cargarParcelas(((EntidadTerritorialDto) parent.getAdapter().getItem(position)).getCodigo());
            } else {
                limpiarParcelas();
            }
        } else if(parent.equals(selParcela)) {
            if(((EntidadTerritorialDto)parent.getAdapter().getItem(position)).getCodigo() != null) {
                // A real parcel reports its bounds with the generated id and flips expanded, so
                // the listener is told to toggle the panel.
                cargarLimitsParcela(((EntidadTerritorialDto) parent.getAdapter().getItem(position)).getLimites(), generaIdParcela());
                // expandimos/contraemos el panel
                expanded = !expanded;
                listener.onToggleBuscador(expanded);
            }
        }
    }

    /**
     * Requires selections on all four spinners. The province prefix goes through Integer.parseInt
     * to drop leading zeros, e.g. "07-X", municipality "12", polygon "3" and parcel "45" give
     * "7/12/0/0/3/45". A non-numeric prefix throws NumberFormatException, and a null codigo makes
     * concat throw.
     */
    private String generaIdParcela() {

        // Identificadores
        //      Provincia
        //      Municipio
        //      Agregado
        //      Zona
        //      Poligono
        //      Parcela
        //        Id     ->   1/1/0/0/1/1

        String provincia = String.valueOf(Integer.parseInt(((String)selProvincia
                .getSelectedItem()).split("-")[0]));
        String municipio = (((EntidadTerritorialDto)selMunicipio.getSelectedItem()).getCodigo());
        String poligono = (((EntidadTerritorialDto)selPoligono.getSelectedItem()).getCodigo());
        String parcela = (((EntidadTerritorialDto)selParcela.getSelectedItem()).getCodigo());

        return provincia
                            .concat("/")
                            .concat(municipio)
                            .concat("/0/0/")
                            .concat(poligono)
                            .concat("/")
                            .concat(parcela);
    }

    /**
     * A null adapter leaves the spinner with no items.
     */
    private void limpiarPoligonos() { selPoligono.setAdapter(null); }

    private void limpiarParcelas() { selParcela.setAdapter(null); }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Null-safe forwarding of municipality or polygon bounds.
     */
    private void cargarLimites(LatLngBounds limites){
        if (listener != null){
            listener.onSelectedBounds(limites);
        }
    }

    private void cargarLimitsParcela(LatLngBounds limites, String idparcela){
        if (listener != null){
            listener.onSelectedBounds(limites, idparcela);
        }
    }
}
