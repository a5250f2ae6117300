/*
 * Shows one recinto as a row: the view inflates recinto_item into itself, looks up its child views
 * and fills them from a map of string attributes. Every constructor inflates first and then calls
 * refObjects, which must come after inflation because its lookups search the inflated children.
 * setRecinto parses, scales and formats the numbers and keeps the map, so that the incidencias
 * button, visible only when there is incidencias text, can open a dialog with that text.
 */
package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.R;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class RecintoItemUI extends LinearLayout implements  View.OnClickListener {

    private static final String TAG = "RECINTOITEMUI";
    /**
     * Set by setRecinto; onClick reads INCIDENCIAS from it, so a row must be bound before its
     * button is pressed.
     */
    private HashMap<String,String> recinto;

    private final Context context;

    private TextView tvRecinto;
    private TextView tvSuperficie;
    private TextView tvPendiente;
    private TextView tvUso;
    private TextView tvPastosHa;
    private TextView tvPastosPercent;
    private TextView tvCoefRegadio;
    private TextView tvIncidencia;
    private TextView tvRegion;
    private ImageButton ibExplica;

    //Dialog de incidencias
    private AlertDialog dialogIncidencias;



    /**
     * Unlike the other constructors, this one gives the row RecyclerView layout params, full width
     * and content height; inflate with attachToRoot true returns the row itself, so the params
     * land on this view.
     */
    public RecintoItemUI(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.recinto_item, this, true);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        refObjects();
    }

    public RecintoItemUI(ViewGroup contenedor){
        super(contenedor.getContext());
        this.context = contenedor.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recinto_item, this,true);
        refObjects();

    }


    private void refObjects() {
        tvRecinto = findViewById(R.id.tvRecinto);
        tvSuperficie = findViewById(R.id.tvSuperficie);
        tvPendiente = findViewById(R.id.tvPendiente);
        tvUso = findViewById(R.id.tvUso);
        tvPastosHa = findViewById(R.id.tvAdmisibilidadHa);
        tvPastosPercent = findViewById(R.id.tvAdmisibilidadPercent);
        tvCoefRegadio = findViewById(R.id.tvCoefregadio);
        tvIncidencia = findViewById(R.id.tvIncidencias);
        tvRegion = findViewById(R.id.tvRegion);
        ibExplica = findViewById(R.id.btnDetailIncidencia);
        ibExplica.setOnClickListener(this);


        // One dialog is built per row and reused on every click, with only its message changing.
        // The ACEPTAR listener is empty, so pressing it just closes the dialog.
        dialogIncidencias = new AlertDialog.Builder(context).create();
        dialogIncidencias.setTitle("INCIDENCIAS");
        dialogIncidencias.setButton(DialogInterface.BUTTON_POSITIVE, "ACEPTAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

    }

    public RecintoItemUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recinto_item, this, true);

        refObjects();



    }

    public RecintoItemUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recinto_item, this, true);

        refObjects();

    }


    public void setRecinto(HashMap<String,String> recinto) {
        this.recinto = recinto;
        tvRecinto.setText("RECINTO "+recinto.get("RECINTO"));

        // The stored value is divided by 10000 and shown with four decimals in the default locale,
        // so 25000 shows as 2.5000. The result is reused below for the pastos hectares.
        Double superficie = Double.parseDouble(recinto.get("DN_SURFACE"))/10000;
        tvSuperficie.setText(String.format("%.4f",superficie));


        // Divided by 10 and shown with two decimals, so 125 becomes 12.50.
        Float pend = Float.parseFloat(recinto.get("PENDIENTE_MEDIA"))/10;
        tvPendiente.setText(String.format("%.2f",pend));
        tvUso.setText(recinto.get("USO_SIGPAC"));

        // Skipped when the value is missing, the text "null" or "0"; both pastos fields are then
        // emptied, so a reused row keeps nothing of its previous recinto. With surface 2.5 and
        // admisibilidad 80 the hectares shown are 2.0000.
        if(recinto.get("ADMISIBILIDAD")!= null && !"null".equals(recinto.get("ADMISIBILIDAD")) && !"0".equals(recinto.get("ADMISIBILIDAD"))){
            // A value that does not parse is only logged, and both pastos fields then keep
            // whatever text they had before.
            try{
                Double admisibilidad = Double.parseDouble(recinto.get("ADMISIBILIDAD"));
                tvPastosPercent.setText(String.format("%.2f",admisibilidad));
                Double ha = superficie * (admisibilidad /100);
                tvPastosHa.setText(String.format("%.4f",ha));
            } catch (Exception ex){
                Log.e(TAG, "Ha ocurrido un error al calcular la admisibilidad ",ex );
            }

        }
        else {
            tvPastosPercent.setText("");
            tvPastosHa.setText("");
        }


        tvRegion.setText(recinto.get("REGION"));
        tvCoefRegadio.setText(recinto.get("COEF_REGADIO"));
        // Empty, a single space and the text "null" all count as no incidencias, which empty the
        // text and hide the button again.
        if(recinto.get("INCIDENCIAS")!= null
                && !recinto.get("INCIDENCIAS").isEmpty()
                && !recinto.get("INCIDENCIAS").equals(" ")
                && !"null".equals(recinto.get("INCIDENCIAS"))){

            tvIncidencia.setText(recinto.get("INCIDENCIAS"));
            ibExplica.setVisibility(VISIBLE);
        }
        else {
            tvIncidencia.setText("");
            ibExplica.setVisibility(GONE);
        }
    }

    /**
     * Shows the same INCIDENCIAS text the row displays, which is non-blank whenever the button is
     * visible.
     */
    @Override
    public void onClick(View v) {
        dialogIncidencias.setMessage(recinto.get("INCIDENCIAS"));
        dialogIncidencias.show();
    }
}
