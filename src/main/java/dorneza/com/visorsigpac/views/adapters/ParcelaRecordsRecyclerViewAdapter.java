package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.data.beans.FbDiario;
import dorneza.com.visorsigpac.databinding.DiarioitemBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Firestore twin of RegistroDiarioRecyclerViewAdapter: lists the diary records of one query
 * snapshot and forwards edit and delete taps with the record's document id.
 */
public class ParcelaRecordsRecyclerViewAdapter extends RecyclerView.Adapter<ParcelaRecordsRecyclerViewAdapter.ViewHolder> {

    private final List<DocumentSnapshot> records;

    /**
     * Must be set before any edit or delete button is tapped.
     */
    private DiarioListener listener;

    /**
     * The snapshot is fixed: the list changes only with a new adapter.
     */
    public ParcelaRecordsRecyclerViewAdapter(QuerySnapshot snapshot) {
        this.records = snapshot.getDocuments();
    }

    public void setListener(DiarioListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(DiarioitemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String docId = records.get(position).getId();
        FbDiario diario = records.get(position).toObject(FbDiario.class);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("es_ES"));

        holder.binding.tvFecha.setText(df.format(new Date(diario.timestamp)));
        holder.binding.tvActividad.setText(diario.actividad);

        holder.binding.ibEditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(docId);
            }
        });

        holder.binding.ibDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(docId);
            }
        });

        // Without an element (treatment or fertiliser) the element and quantity are hidden.
        if (diario.elemento == null || diario.elemento.isEmpty()) {
            holder.binding.tvElemento.setVisibility(View.GONE);
            holder.binding.tvCantidad.setVisibility(View.GONE);
        } else {
            holder.binding.tvElemento.setVisibility(View.VISIBLE);
            holder.binding.tvCantidad.setVisibility(View.VISIBLE);
            holder.binding.tvElemento.setText(diario.elemento);
            String cantidad = String.valueOf(diario.cantidad);
            if (diario.unidad != null && !diario.unidad.isEmpty()) {
                cantidad = cantidad + " " + diario.unidad;
            }
            holder.binding.tvCantidad.setText(cantidad);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final DiarioitemBinding binding;

        public ViewHolder(DiarioitemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Receives the document id of the record whose edit or delete button was tapped.
     */
    public interface DiarioListener {
        void onDelete(String docId);
        void onEdit(String docId);
    }
}
