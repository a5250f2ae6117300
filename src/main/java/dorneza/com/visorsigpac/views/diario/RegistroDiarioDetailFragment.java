/*
 * A form for creating or editing a diary record that belongs to a base record id (baseregistro).
 * An edit starts either from an RMDiarioParcela passed to editDiario, or from a Firestore document
 * fetched by id and turned into an RMDiarioParcela. On save, the fields are copied into the record
 * being edited or into a new one. Depending on the activity's SYNCFIREBASE preference, the record
 * goes to Realm (or AsyncRegistroSaver for new records) or to Firestore, and a successful save
 * clears the form and calls the listener's onBackToList. onResume fills the dropdown suggestions
 * and shows the record being edited.
 */
package dorneza.com.visorsigpac.views.diario;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.LocalDataHandler;
import dorneza.com.visorsigpac.data.beans.FbDiario;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.AsyncRegistroSaver;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class RegistroDiarioDetailFragment extends Fragment implements View.OnClickListener, AsyncRegistroSaver.Listener {
    private static final String TAG = "DETAILTAG";
    /**
     * Unit names offered as dropdown suggestions. The field still accepts free text, so a saved
     * unit need not be one of these.
     */
    private static final String[] UNITS = new String[] {
            "Metro",
            "Kilómetro",
            "Metro²",
            "Área",
            "Hectarea",
            "Litro",
            "Hectolitro",
            "Hora",
            "Dia",
            "Kilogramo",
            "Tonelada"
    };
    /**
     * Holds the date chosen for a new record. Only year, month and day are ever set, so its time
     * of day stays the one from when the fragment was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Writes the chosen day into myCalendar and refreshes the date text. monthOfYear is 0-based,
     * matching Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateFecha();
        }

    };
    private EditText etactividad;

    private EditText etcantidad;

    private EditText etfecha;

    private EditText etafectado;

    private AutoCompleteTextView etunidad,
            etcultivo,
            etelemento;
    /**
     * Set in onAttach by casting the host context, so the host must implement DetailListener or
     * attaching throws ClassCastException.
     */
    private DetailListener listener;
    /**
     * baseregistro is the owning record id. diarioUuid is the Firestore document id of the record
     * being edited and is set only by loadFbDiario.
     */
    private String baseregistro, diarioUuid;
    /**
     * Non-null means edit mode: guardarRegistroDiario updates this object instead of building a
     * new one, and clearfields sets it back to null.
     */
    private RMDiarioParcela currentdiario;

    public DetailListener getListener() {
        return listener;
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the record. The fields are filled later, by onResume or directly by
     * loadFbDiario.
     */
    public void editDiario(RMDiarioParcela diario){
        currentdiario = diario;
    }

    /**
     * Copies currentdiario into the form, showing the timestamp as dd/MM/yyyy. Crop and affected
     * area are written only when present, and a NaN area leaves its field untouched.
     */
    private void loaddiario(){
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        etfecha.setText(
                dt.format(
                        new Date(
                                currentdiario.getTimestamp()
                        )
                )
        );

        etactividad.setText(
                currentdiario.getActividad()
        );

        etunidad.setText(
                currentdiario.getUnidad()
        );

        etcantidad.setText(
                String.valueOf(
                        currentdiario.getCantidad()
                )
        );

        etelemento.setText(
                currentdiario.getElemento()
        );

        if(currentdiario.getCultivo() != null && !currentdiario.getCultivo().isEmpty())
            etcultivo.setText(currentdiario.getCultivo());

        if(currentdiario.getAfectado() != null && !currentdiario.getAfectado().isNaN())
            etafectado.setText(String.valueOf(currentdiario.getAfectado()));
    }

    /**
     * Fetches the document asynchronously. On failure nothing happens and the form keeps what it
     * showed.
     */
    public void editDiario(final String baseregistro, final String diario) {
        this.baseregistro = baseregistro;
        FirebaseHelper.defaultInstance().getParcelaRecord(baseregistro, diario)
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if(task.isSuccessful()){
                            loadFbDiario(task.getResult());
                        }
                    }
                });
    }

    /**
     * Maps the snapshot to FbDiario and round-trips it through Gson JSON to get an RMDiarioParcela
     * with the same-named fields. It then calls loaddiario at once, so the form views must already
     * exist when the fetch completes.
     */
    private void loadFbDiario(DocumentSnapshot snapshot) {

                        diarioUuid = snapshot.getId();
                        Gson gson = new Gson();
                        FbDiario diario = snapshot.toObject(FbDiario.class);
                        String jsondiario = gson.toJson(diario);
                        RMDiarioParcela currentdiario = gson.fromJson(jsondiario, RMDiarioParcela.class);
                        editDiario(currentdiario);
                        loaddiario();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registro_diario_detail, container, false);
        refobjetos(view);


        return view;
    }

    /**
     * Looks up the form widgets. Clicks on the date field and the save button both go to this
     * fragment's onClick.
     */
    private void refobjetos(View view) {
        etfecha = view.findViewById(R.id.etDiarioDate);
        etelemento = view.findViewById(R.id.etDiarioElemento);
        etcultivo = view.findViewById(R.id.etDiarioCultivo);
        etunidad = view.findViewById(R.id.etDiarioUnidad);
        etcantidad = view.findViewById(R.id.etDiarioCantidad);
        etafectado = view.findViewById(R.id.etDiarioAfectado);
        etactividad = view.findViewById(R.id.etDiarioActividad);
        etfecha.setOnClickListener(this);
        Button btnsava = view.findViewById(R.id.btnSave);
        btnsava.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, UNITS);
        etunidad.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.etDiarioDate) {
            new DatePickerDialog(getContext(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }else if(v.getId() == R.id.btnSave){
            guardarRegistroDiario();
        }
    }

    /**
     * Empty text fields leave the target's value unchanged when editing, or unset on a new record.
     * Non-numeric quantity or area text makes parseDouble/parseFloat throw NumberFormatException.
     * The host is cast to DiarioActivity to read its prefs.
     */
    private void guardarRegistroDiario() {
        RMDiarioParcela diario = new RMDiarioParcela();

        // Only the new-record object gets this id; an edited record keeps whatever id it already
        // had.
        diario.setFavoritoid(baseregistro);

        if(currentdiario != null){

            currentdiario.setActividad(etactividad.getText().toString());
            if(!etelemento.getText().toString().isEmpty()){
                currentdiario.setElemento(etelemento.getText().toString());
            }
            if(!etcultivo.getText().toString().isEmpty()){
                currentdiario.setCultivo(etcultivo.getText().toString());
            }
            if(!etcantidad.getText().toString().isEmpty()){
                currentdiario.setCantidad(Double.parseDouble(etcantidad.getText().toString()));
            }
            if(!etafectado.getText().toString().isEmpty()){
                currentdiario.setAfectado(Float.parseFloat(etafectado.getText().toString()));
            }
            if(!etunidad.getText().toString().isEmpty()){
                currentdiario.setUnidad(etunidad.getText().toString());
            }
            // An edited record's timestamp comes from parsing the date text, which gives midnight
            // of that day in the default time zone. If parsing fails, the previous timestamp
            // stays.
            SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
            try {
                currentdiario.setTimestamp(dt.parse(etfecha.getText().toString()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With sync off, the edit is written in a Realm transaction on the calling thread and
            // the form returns to the list at once. With sync on, it overwrites the Firestore
            // document diarioUuid, and the form clears only if that task succeeds.
            if(!((DiarioActivity)getActivity()).prefs.getBoolean("SYNCFIREBASE", false)) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.insertOrUpdate(currentdiario);
                realm.commitTransaction();
                realm.close();
                clearfields();
                listener.onBackToList();
            }else{
                FirebaseHelper.defaultInstance().saveParcelaRecord(baseregistro, diarioUuid, currentdiario)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()){
                                    clearfields();
                                    listener.onBackToList();
                                }
                            }
                        });
            }

            // Ends here so the new-record path below does not also run for an edit.
            return;
        }

        diario.setActividad(etactividad.getText().toString());
        if(!etelemento.getText().toString().isEmpty()){
            diario.setElemento(etelemento.getText().toString());
        }
        if(!etcultivo.getText().toString().isEmpty()){
            diario.setCultivo(etcultivo.getText().toString());
        }
        if(!etcantidad.getText().toString().isEmpty()){
            diario.setCantidad(Double.parseDouble(etcantidad.getText().toString()));
        }
        if(!etafectado.getText().toString().isEmpty()){
            diario.setAfectado(Float.parseFloat(etafectado.getText().toString()));
        }
        if(!etunidad.getText().toString().isEmpty()){
            diario.setUnidad(etunidad.getText().toString());
        }

        // A new record takes its date from myCalendar rather than from the date text. It therefore
        // carries the picked day plus the time of day captured when the fragment was created.
        diario.setTimestamp(myCalendar.getTimeInMillis());
        if(!((DiarioActivity)getActivity()).prefs.getBoolean("SYNCFIREBASE", false)) {
            // Saving runs through AsyncRegistroSaver, and completion comes back through onSaved.
            new AsyncRegistroSaver(this).execute(diario);
        }else {

            // Firestore adds a new document under baseregistro. If the task fails, the fields keep
            // their values and the fragment stays open.
            FirebaseHelper.defaultInstance().saveParcelaRecord(baseregistro, diario)
                    .addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentReference> task) {
                            if(task.isSuccessful()) {
                                clearfields();
                                listener.onBackToList();
                            }
                        }
                    });
        }
    }

    /**
     * Shows myCalendar in the same dd/MM/yyyy pattern that guardarRegistroDiario parses back when
     * saving an edit.
     */
    private void updateFecha() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es_ES"));

        etfecha.setText(sdf.format(myCalendar.getTime()));
    }

    public void setbasefavorito(String baseregistro) {
        this.baseregistro = baseregistro;
    }

    /**
     * Clears the form and returns to the list whatever result holds.
     */
    @Override
    public void onSaved(boolean result) {
        clearfields();
        listener.onBackToList();
        Log.d(TAG, "Hemos guardado el registro");
    }

    /**
     * Resets the text inputs and leaves edit mode. The date field and myCalendar keep their
     * values, so the next new record starts with the last picked date.
     */
    public void clearfields() {
        etelemento.setText("");
        etcultivo.setText("");
        etactividad.setText("");
        etcantidad.setText("");
        etafectado.setText("");
        etunidad.setText("");
        currentdiario = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DetailListener)context;
    }

    /**
     * Rebuilds the suggestions on every resume: distinct non-empty elemento values from Realm,
     * then crops from LocalDataHandler. A JSON or IO error leaves the crop field without new
     * suggestions. Last, the form is refilled if a record is being edited.
     */
    @Override
    public void onResume() {
        super.onResume();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RMDiarioParcela> elementos = realm.where(RMDiarioParcela.class).distinct("elemento");
        List<String> elementosList = new ArrayList<>();
        for(RMDiarioParcela d : elementos){
            String elemento = d.getElemento();
            if(elemento != null && !elemento.isEmpty()) {
                elementosList.add(elemento);
            }
        }
        realm.close();
        String[] elementosarray = elementosList.toArray(new String[elementosList.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, elementosarray);
        etelemento.setAdapter(adapter);

        try {
            List<String> cultivosAsList = LocalDataHandler.getCultivosAsList(getContext());
            String[] cultivosarray = cultivosAsList.toArray(new String[cultivosAsList.size()]);
            adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, cultivosarray);
            etcultivo.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(currentdiario != null) loaddiario();
    }

    /**
     * Implemented by the host activity, which is called to go back to the list after a successful
     * save.
     */
    public interface DetailListener {
        void onBackToList();
    }
}
