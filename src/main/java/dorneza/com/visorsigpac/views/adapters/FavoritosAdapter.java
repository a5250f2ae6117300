/*
 * Keeps two lists: todas, the full set loaded from Realm results or a Firestore snapshot, and
 * parcelas, the subset on screen, which filter rebuilds from todas by alias. Binding a row fills
 * its texts, decodes the parcel's encoded path into points and wires the five buttons to the
 * listener, which must be set before any tap. Each ViewHolder owns a MapView and draws the outline
 * once both the map and the points have arrived, in either order.
 */
package dorneza.com.visorsigpac.views.adapters;

import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.databinding.LayoutFavoritoItemBinding;
import dorneza.com.visorsigpac.views.adapters.interfaces.FavoritosUInterface;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.maps.android.PolyUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favourite parcels, from Realm or from a Firestore snapshot, and hands each row's
 * buttons to a FavoritosUInterface. A parcel with a stored path shows its outline on the row's map.
 */
public class FavoritosAdapter extends RecyclerView.Adapter<FavoritosAdapter.ViewHolder> {

    /**
     * todas is what filtering starts from; parcelas is what adapter positions index, in getItem
     * and onBindViewHolder alike.
     */
    private final List<RMParcela> todas = new ArrayList<>();
    private final List<RMParcela> parcelas = new ArrayList<>();
    private FavoritosUInterface listener;

    public FavoritosAdapter(RealmResults<RMParcela> data) {
        // Both lists start with every parcel, so nothing is hidden until filter is called.
        todas.addAll(data);
        parcelas.addAll(data);
    }

    /**
     * In Firestore mode the parcel's id is its document id, which FbParcela carries.
     */
    public FavoritosAdapter(QuerySnapshot snapshot) {
        for (DocumentSnapshot ds : snapshot.getDocuments()) {
            // Each document goes through FbParcela into the same RMParcela type used in Realm
            // mode, so the rest of the adapter works the same for both sources.
            todas.add(ds.toObject(FbParcela.class).toRMParcela());
        }
        parcelas.addAll(todas);
    }

    public void setListener(FavoritosUInterface listener) {
        this.listener = listener;
    }

    /**
     * The position refers to the filtered list, so after a filter the same position can give a
     * different parcel.
     */
    public RMParcela getItem(int position) {
        return parcelas.get(position);
    }

    /**
     * Keeps the parcels of the given results whose alias contains the text, ignoring case.
     */
    public void filter(RealmResults<RMParcela> data, String texto) {
        // Reloads todas from fresh results, for example after a deletion, so the shown list
        // reflects the new data under the same search text.
        todas.clear();
        todas.addAll(data);
        filter(texto);
    }

    public void filter(String texto) {
        // Both sides are lowercased: "VI" becomes "vi" and matches alias "Viña". A null text
        // becomes "", which every alias contains, yet parcels whose alias is null stay out even
        // then.
        String buscado = texto == null ? "" : texto.toLowerCase();
        parcelas.clear();
        for (RMParcela parcela : todas) {
            if (parcela.getAlias() != null && parcela.getAlias().toLowerCase().contains(buscado)) {
                parcelas.add(parcela);
            }
        }
        // A full refresh, because the shown list can shrink, grow or change order in any way.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutFavoritoItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RMParcela parcela = parcelas.get(position);
        LayoutFavoritoItemBinding b = holder.binding;
        b.tvFavPTitle.setText(parcela.getAlias());
        b.tvFavLine2.setText(parcela.getParams() != null ? parcela.getParams() : parcela.getId());
        b.tvFavLine3.setText(parcela.getMunicipio() != null ? parcela.getMunicipio() + " (" + parcela.getProvincia() + ")" : "");

        // Only an outline known from the stored path can be drawn or sent to the NDVI screen.
        final ArrayList<LatLng> puntos = new ArrayList<>();
        // A null or empty path leaves puntos empty, which hides the satellite button and makes the
        // row map clear itself without drawing.
        if (parcela.getPath() != null && !parcela.getPath().isEmpty()) {
            puntos.addAll(PolyUtil.decode(parcela.getPath()));
        }
        b.ibSatellite.setVisibility(puntos.isEmpty() ? View.GONE : View.VISIBLE);
        // Must run on every bind because holders are recycled; otherwise the map would keep the
        // previous parcel's outline.
        holder.setPuntos(puntos);

        // The click listeners capture this row's parcela and are reattached on each bind, so a
        // recycled view acts on its new parcel; listener is used without a null check.
        b.ibMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGotoMap(parcela);
            }
        });
        b.ibDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGotoDetails(parcela);
            }
        });
        b.ibDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGotoDiario(parcela);
            }
        });
        b.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(parcela);
            }
        });
        b.ibSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable with at least one point, since the button is hidden otherwise;
                // LatLngBounds.Builder.build throws when no point was included.
                listener.onGotoSatellite(puntos, limites(puntos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return parcelas.size();
    }

    /**
     * Builds the smallest bounds that contain every point, used both for the camera and for the
     * satellite callback.
     */
    private static LatLngBounds limites(List<LatLng> puntos) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng punto : puntos) {
            builder.include(punto);
        }
        return builder.build();
    }

    /**
     * The row's map is created once per holder; the outline is drawn when both the map and the
     * row's points are there.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        public final LayoutFavoritoItemBinding binding;
        private GoogleMap mapa;
        private List<LatLng> puntos;

        public ViewHolder(LayoutFavoritoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The MapView gets onCreate before getMapAsync; null means there is no saved state to
            // restore.
            binding.mapFav.onCreate(null);
            binding.mapFav.getMapAsync(this);
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mapa = googleMap;
            mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            pintar();
        }

        void setPuntos(List<LatLng> puntos) {
            this.puntos = puntos;
            pintar();
        }

        private void pintar() {
            // The map arrives asynchronously after construction while the points come from
            // binding, so both callers try and only the later one actually draws.
            if (mapa == null || puntos == null) return;
            // Removes the previous parcel's polygon when the holder is rebound, including to a
            // parcel with no path.
            mapa.clear();
            if (puntos.isEmpty()) return;
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(puntos);
            polygonOptions.strokeColor(Color.argb(255, 58, 23, 114));
            polygonOptions.strokeWidth(3);
            polygonOptions.fillColor(Color.argb(120, 255, 255, 255));
            mapa.addPolygon(polygonOptions);
            // Fits the camera to the outline with 10 px of padding around the bounds.
            mapa.moveCamera(CameraUpdateFactory.newLatLngBounds(limites(puntos), 10));
        }
    }
}
