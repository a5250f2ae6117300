/*
 * Binds a list of string maps that the caller owns to rows built in code: each holder wraps a new
 * RecintoItemUI, and binding passes that position's map to setRecinto.
 */
package dorneza.com.visorsigpac.views.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the recintos of a parcel, one RecintoItemUI row per map of LayerInfo fields.
 */
public class RecintoAdapter extends RecyclerView.Adapter<RecintoAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes the caller makes appear only after the adapter is
     * notified.
     */
    private final ArrayList<HashMap<String, String>> recintos;

    public RecintoAdapter(ArrayList<HashMap<String, String>> recintos) {
        this.recintos = recintos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new RecintoItemUI(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.recintoItem.setRecinto(recintos.get(position));
    }

    @Override
    public int getItemCount() {
        return recintos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RecintoItemUI recintoItem;

        public ViewHolder(RecintoItemUI view) {
            super(view);
            recintoItem = view;
        }
    }
}
