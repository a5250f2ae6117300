/*
 * Lists daily parcel records from a Realm collection in a RecyclerView, one diarioitem row each.
 * Each bind writes the date, the activity and the optional element and quantity, and wires the
 * row's edit and delete buttons to hand the bound record to the DiarioListener. A listener must be
 * set with setListener before any button is pressed, since the trigger methods call it directly.
 */
package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegistroDiarioRecyclerViewAdapter extends RealmRecyclerViewAdapter<RMDiarioParcela, RegistroDiarioRecyclerViewAdapter.ViewHolder>
{


    private DiarioListener listener;

    public DiarioListener getListener() {
        return listener;
    }

    public void setListener(DiarioListener listener) {
        this.listener = listener;
    }

    /**
     * autoUpdate goes straight to RealmRecyclerViewAdapter, which decides whether changes to the
     * collection refresh the list.
     */
    public RegistroDiarioRecyclerViewAdapter(OrderedRealmCollection<RMDiarioParcela> data, boolean autoUpdate) {
        super(data, autoUpdate);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diarioitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RMDiarioParcela diario = getItem(position);
        // The timestamp is read as milliseconds since the epoch, as Date(long) expects, and shown
        // as day/month/year.
        final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("es_ES"));

        holder.tvFecha.setText(df.format(new Date(diario.getTimestamp())));
        holder.tvActividad.setText(diario.getActividad());

        //Si se pulsa sobre el boton editar
        holder.ibedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerOnEdit(diario);
            }
        });

        // These listeners and the edit one above are replaced on every bind, so a recycled holder
        // reports the record it now shows, not the one it first showed.
        holder.ibdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerOnDelete(diario);
            }
        });

        //Si la actividad no tiene algun elemento asociado (tratamiento o abono), elementos utilizados ni cantidad. escondemos sus vistas
        if(diario.getElemento() == null || diario.getElemento().isEmpty()){

            // Both branches set visibility because holders are reused; without the VISIBLE branch
            // a row that once hid these views would stay hidden for later records.
            holder.tvElemento.setVisibility(View.GONE);
            holder.tvCantidad.setVisibility(View.GONE);


        } else {

            holder.tvElemento.setVisibility(View.VISIBLE);
            holder.tvCantidad.setVisibility(View.VISIBLE);
            holder.tvElemento.setText(diario.getElemento());
            holder.tvCantidad.setText(String.valueOf(diario.getCantidad()));

            // With no unit the plain quantity set just above stays; with unit "kg" the text
            // becomes the quantity, a space and kg.
            if(diario.getUnidad() != null && !diario.getUnidad().isEmpty()){
                holder.tvCantidad.setText(String.valueOf(diario.getCantidad()) + " " + diario.getUnidad());
            }
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvFecha;
        public final TextView tvActividad;
        public final TextView tvElemento;
        public final TextView tvCantidad;
        public final ImageButton ibdelete;
        public final ImageButton ibedit;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvFecha = view.findViewById(R.id.tvFecha);
            tvActividad = view.findViewById(R.id.tvActividad);
            tvElemento = view.findViewById(R.id.tvElemento);
            tvCantidad = view.findViewById(R.id.tvCantidad);
            ibdelete = view.findViewById(R.id.ibDeleteItem);
            ibedit = view.findViewById(R.id.ibEditItem);
        }


    }


    private void triggerOnDelete(RMDiarioParcela diarioParcela){
        listener.onDelete(diarioParcela);
    }




    private void triggerOnEdit(RMDiarioParcela diarioParcela){
        listener.onEdit(diarioParcela);
    }


     /**
      * Receives the record behind the pressed edit or delete button.
      */
     public interface DiarioListener {

        void onDelete(RMDiarioParcela diarioParcela);
        void onEdit(RMDiarioParcela diarioParcela);

    }

}
