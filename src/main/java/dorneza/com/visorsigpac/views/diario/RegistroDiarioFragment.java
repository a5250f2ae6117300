/*
 * Shows one plot's diary records in a list and draws the plot's outline on a map. The SYNCFIREBASE
 * preference decides whether plot and records come from Realm or from Firestore. setbaseregistros
 * fills baseregistros and firebaseId, the keys that every lookup reads. onMapReady starts the
 * drawing: a stored encoded path is painted directly. Without one, a chain of async helpers runs
 * (search, layer URLs, tiles, polygon match), and the matched outline is saved back and painted.
 * Deletes are parked in a pending field until the confirmation dialog answers. The Excel report
 * comes back through onGenerated, which shares the file.
 */
package dorneza.com.visorsigpac.views.diario;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.utilsigpac.ParcelaLayerAsyncRequestBuilder;
import dorneza.com.visorsigpac.utilsigpac.ParcelaSearchRequester;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.AsyncExcelReporter;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.ParcelaBox;
import dorneza.com.visorsigpac.utilsigpac.TilesAsyncReader;
import dorneza.com.visorsigpac.views.adapters.ParcelaRecordsRecyclerViewAdapter;
import dorneza.com.visorsigpac.views.adapters.RegistroDiarioRecyclerViewAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import io.realm.Realm;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class RegistroDiarioFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, ParcelaSearchRequester.Listener, ParcelaLayerAsyncRequestBuilder.Listener, TilesAsyncReader.Listener, AsyncExcelReporter.BuildListener,
        GoogleMap.SnapshotReadyCallback, RegistroDiarioRecyclerViewAdapter.DiarioListener, DialogInterface.OnClickListener,
        ParcelaRecordsRecyclerViewAdapter.DiarioListener {

    private static final String TAG = "DIARIOFMNT";
    /**
     * Set only in onMapReady, so every paintpolygon call comes after the map exists, because the
     * drawing chain starts there.
     */
    private GoogleMap mMap;
    private MapView mapView;
    private FloatingActionButton fabshare;
    /**
     * Stays at 1 in this class, so onCreateView always takes the LinearLayoutManager branch.
     */
    private int mColumnCount = 1;
    private RecyclerView rvdiario;
    private OnListFragmentInteractionListener mListener;
    /**
     * Comma-separated plot key; more than six fields marks a recinto. pintarParcela may overwrite
     * it with the Realm id or, in Firebase mode, the searched text, so it can end up different
     * from firebaseId.
     */
    private String baseregistros;
    private LinearLayout llcargando;
    private TextView tvinfotext;
    /**
     * Bounds of the found plot box, written by generarurlstiles and read in onBuild to limit which
     * tiles are read.
     */
    private LatLngBounds llbounds;
    private FloatingActionButton fabNuevo;

    private SharedPreferences prefs;

    /**
     * Realm record waiting for delete confirmation; the dialog handler checks it before
     * diarioUuidPendingDelete.
     */
    private RMDiarioParcela diarionpendingaction;

    /**
     * Firestore document key from setbaseregistros; unlike baseregistros it is never rewritten.
     */
    private String firebaseId;
    /**
     * Firestore record id waiting for delete confirmation.
     */
    private String diarioUuidPendingDelete;
    /**
     * Realm instance that backs the live list adapter; it must stay open while that adapter shows
     * results.
     */
    private Realm realmlista;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RegistroDiarioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registrodiario_list, container, false);

        // Applies only when the inflated root is itself a RecyclerView; the list found by id gets
        // its own manager in referenciarObjetos.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
        }

        // Holds the SYNCFIREBASE flag that picks Realm or Firestore throughout the fragment.
        prefs = getActivity().getSharedPreferences("visorPremium", Context.MODE_PRIVATE);
        referenciarObjetos(view);
        return view;
    }

    /**
     * Binds the views and starts map loading; getMapAsync later calls onMapReady, which begins the
     * polygon chain.
     */
    private void referenciarObjetos(View view) {
        fabNuevo = view.findViewById(R.id.fabNuevoDiario);
        fabNuevo.setOnClickListener(this);
        tvinfotext = view.findViewById(R.id.tvInfoText);
        fabshare = view.findViewById(R.id.fabShareReport);
        view.findViewById(R.id.fabShareReport).setOnClickListener(this);
        rvdiario = view.findViewById(R.id.rvdiario);
        mapView = view.findViewById(R.id.mapParcela);
        llcargando = view.findViewById(R.id.llInfo);
        rvdiario.setLayoutManager(new LinearLayoutManager(getContext()));
        // The MapView gets no saved state, so the map is rebuilt from scratch each time the view
        // is created.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        rvdiario.setHasFixedSize(true);
        rvdiario.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement the interface, mListener stays null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Both keys start equal; only baseregistros changes afterwards.
     */
    public void setbaseregistros(String baseregistros) {
        this.baseregistros = baseregistros;
        firebaseId = baseregistros;
    }

    /**
     * Handles the two floating buttons; creation and the report both ask the host activity about
     * premium status first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabNuevoDiario) {
            // Users without premium may create an entry only while the list is empty. Before the
            // Firestore list has loaded, or after its load failed, the list counts as not empty.
            if (mListener.isPremium() || rvdiario.getAdapter() != null && rvdiario.getAdapter().getItemCount() == 0)
                mListener.onNuevoDiario();
            else
                mListener.onRequestDiarioPremium();
        } else if (v.getId() == R.id.fabShareReport) {
            // The report is a premium feature; other users are sent to the host's premium request.
            if (!mListener.isPremium()) {
                mListener.onRequestExcelPremium();
            } else {

                showgenerandoinforme(true);
                AsyncExcelReporter excelReporter = new AsyncExcelReporter(this, getContext());
                // A null bitmap builds the report without a map image; onSnapshotReady supplies
                // JPEG bytes instead.
                excelReporter.setbitmap(null);

                // Realm mode uses baseregistros and Firebase mode the document key, since
                // baseregistros may have been replaced by search text.
                if(!prefs.getBoolean("SYNCFIREBASE", false))
                    excelReporter.execute(new String[]{baseregistros});
                else
                    excelReporter.execute(new String[]{firebaseId});
            }
        }
    }

    /**
     * true shows the overlay and hides the share button; false reverses this and restores the
     * map-loading text for the overlay's next use.
     */
    private void showgenerandoinforme(boolean generando) {
        if (generando) {
            llcargando.setVisibility(View.VISIBLE);
            tvinfotext.setText("Generando informe...");
            fabshare.setVisibility(View.GONE);
        } else {
            llcargando.setVisibility(View.GONE);
            tvinfotext.setText("Generando mapa");
            fabshare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        pintarpoligono();
    }

    /**
     * Shows the loading overlay, then fetches the plot from the store that SYNCFIREBASE selects
     * and hands it to pintarParcela.
     */
    private void pintarpoligono() {
        llcargando.setVisibility(View.VISIBLE);

        if (!prefs.getBoolean("SYNCFIREBASE", false)) {
            Realm defaultInstance = Realm.getDefaultInstance();
            RMParcela rmparcela = defaultInstance.where(RMParcela.class).equalTo("id", baseregistros).findFirst();
            // Called before close because a managed Realm object can be read only while its Realm
            // is open.
            pintarParcela(rmparcela);
            defaultInstance.close();
        } else {
            FirebaseHelper firebaseHelper = FirebaseHelper.defaultInstance();
            // The Gson round trip turns the Firestore bean into an unmanaged RMParcela. A missing
            // document gives null, which pintarParcela treats as not found. A failed task is
            // ignored and the overlay stays visible.
            firebaseHelper.getParcela(firebaseId).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        Gson gson = new Gson();
                        FbParcela fbParcela = task.getResult().toObject(FbParcela.class);
                        RMParcela rmparcela = gson.fromJson(gson.toJson(fbParcela), RMParcela.class);
                        pintarParcela(rmparcela);
                    }
                }
            });
        }


    }

    private void pintarParcela(RMParcela rmparcela) {
        // This replaces the value from setbaseregistros with the found object's id, while
        // firebaseId keeps the document key. A missing plot keeps the value from setbaseregistros.
        if (rmparcela != null) baseregistros = rmparcela.getId();
        // With no stored path, a search is started; params is the plot's saved search text or,
        // failing that, the key itself.
        if (rmparcela == null || rmparcela.getPath() == null || rmparcela.getPath().isEmpty()) {
            String params = rmparcela != null && rmparcela.getParams() != null && !rmparcela.getParams().isEmpty() ? rmparcela.getParams() : baseregistros;
            // In Firebase mode the id is the document key, so the polygons found are matched
            // against the searched text instead.
            if (prefs.getBoolean("SYNCFIREBASE", false)) baseregistros = params;
            // The search expects slashes, so for example "1,2,3" becomes "1/2/3".
            params = params.replace(",", "/");
            ParcelaSearchRequester parcelaSearchRequester = new ParcelaSearchRequester(this);
            // Plots saved as RECINTO are searched as a recinto, which makes the requester answer
            // through OnRecintoFound.
            if (rmparcela != null && "RECINTO".equals(rmparcela.getTipo()))
                parcelaSearchRequester.setRecinto(true);
            parcelaSearchRequester.execute(new String[]{params});
        } else {
            // pintar el polígono codificado
            paintpolygon(PolyUtil.decode(rmparcela.getPath()));
        }

    }

    /**
     * Draws the outline, fits the camera to all its vertices and hides the overlay. An empty list
     * makes builder.build() throw, since LatLngBounds needs at least one point.
     */
    private void paintpolygon(List<LatLng> latlngs) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(latlngs);
        // Opaque purple outline over a white fill with alpha 120 of 255, so the imagery stays
        // visible under the plot.
        polygonOptions.strokeColor(Color.argb(255, 58, 23, 114));
        polygonOptions.strokeWidth(3);
        polygonOptions.fillColor(Color.argb(120, 255, 255, 255));
        mMap.addPolygon(polygonOptions);
        Iterator<LatLng> latLngIterator = latlngs.iterator();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        while (latLngIterator.hasNext()) {
            builder.include(latLngIterator.next());
        }

        // The 20 pixel padding keeps the outline off the map edges.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        llcargando.setVisibility(View.GONE);
    }

    /**
     * Parcel and recinto results share one path; the tile type is chosen later from the key's
     * field count.
     */
    @Override
    public void OnParcelaFound(ParcelaBox box) {
        generarurlstiles(box);
    }

    @Override
    public void OnRecintoFound(ParcelaBox parcelaBox) {
        generarurlstiles(parcelaBox);
    }

    private void generarurlstiles(ParcelaBox box) {
        // Coords are read as longitude, latitude pairs: [1],[0] form the southwest corner and
        // [3],[2] the northeast. LatLngBounds rejects a southwest latitude above the northeast
        // one.
        llbounds = new LatLngBounds(new LatLng(box.getCoords()[1], box.getCoords()[0]), new LatLng(box.getCoords()[3], box.getCoords()[2]));
        LatLng northeast = llbounds.northeast;
        LatLng southwest = llbounds.southwest;
        ParcelaLayerAsyncRequestBuilder parcelaLayerAsyncRequestBuilder = new ParcelaLayerAsyncRequestBuilder(this);
        // The builder receives southwest first, then northeast.
        parcelaLayerAsyncRequestBuilder.execute(new LatLng[]{southwest, northeast});
    }

    /**
     * Only logs; the loading overlay shown by pintarpoligono stays up.
     */
    @Override
    public void onNotFound() {
        Log.d(TAG, "Parcela no encontrada");
    }

    @Override
    public void updateProgress(Integer[] status) {

    }

    /**
     * Starts reading the tiles for the built URLs, limited to llbounds. For example
     * "1,2,3,4,5,6,7" splits into 7 fields, so RECINTO tiles are read.
     */
    @Override
    public void onBuild(ArrayList<String> urls) {
        TilesAsyncReader tilesAsyncReader = new TilesAsyncReader(this);
        tilesAsyncReader.setLimitespantalla(llbounds);
        tilesAsyncReader.setTipoCapa("PARCELA");
        if (baseregistros.split(",").length > 6) {
            tilesAsyncReader.setTipoCapa("RECINTO");
        }
        tilesAsyncReader.execute(new ArrayList[]{urls});
    }

    /**
     * Only logs; the polygons arrive through onPolygonsTileReaded.
     */
    @Override
    public void onTilesReaded(HashMap tileshashmap) {
        Log.d(TAG, "encontramos poligonos");
    }

    @Override
    public void onTilesReadError() {
        Log.d(TAG, "No encontramos poligonos");
    }

    /**
     * Rebuilds each polygon's key from its attributes and compares it to baseregistros. The first
     * match is simplified, saved and painted, and the loop stops. With no match nothing is drawn
     * and the overlay stays visible.
     */
    @Override
    public void onPolygonsTileReaded(HashMap<PolygonOptions, HashMap<String, Object>> poligonosbusqueda) {
        Iterator<Map.Entry<PolygonOptions, HashMap<String, Object>>> iterator = poligonosbusqueda.entrySet().iterator();
        String[] bases = baseregistros.split(",");

        while (iterator.hasNext()) {
            Map.Entry<PolygonOptions, HashMap<String, Object>> polyhash = iterator.next();
            PolygonOptions polygonOptions = polyhash.getKey();
            HashMap<String, Object> infopoly = polyhash.getValue();

            // The attribute order has to match the field order of baseregistros, or the equals
            // check never succeeds.
            String basepoly = infopoly.get("PROVINCIA") + "," + infopoly.get("MUNICIPIO") + "," + infopoly.get("AGREGADO") + "," + infopoly.get("ZONA") + "," + infopoly.get("POLIGONO") + "," + infopoly.get("PARCELA");
            // A recinto id carries a seventh field, so RECINTO is appended. For example, a
            // seven-field id is compared against six fields plus RECINTO.
            if(bases.length > 6){
                basepoly = basepoly + "," + infopoly.get("RECINTO");
            }
            if (basepoly.equals(baseregistros)) {
                // PolyUtil.simplify drops points within 20 metres of the line before encoding. The
                // same path is saved and painted, so later loads show the identical shape.
                String path = PolyUtil.encode(PolyUtil.simplify(polygonOptions.getPoints(), 20));
                Log.d(TAG, "La ruta path del poligono es " + path);
                // The stored tipo follows the same more-than-six-fields rule used in onBuild. The
                // plot is stored where SYNCFIREBASE keeps it; one missing from Realm is only painted.
                if (!prefs.getBoolean("SYNCFIREBASE", false)) {
                    // Realm mode writes path and tipo inside one transaction on the record found
                    // by the current key.
                    Realm defaultInstance = Realm.getDefaultInstance();
                    RMParcela rmparcela = defaultInstance.where(RMParcela.class).equalTo("id", baseregistros).findFirst();
                    if (rmparcela != null) {
                        defaultInstance.beginTransaction();
                        rmparcela.setPath(path);
                        rmparcela.setTipo("PARCELA");
                        if(bases.length > 6) rmparcela.setTipo("RECINTO");
                        defaultInstance.commitTransaction();
                    }
                    defaultInstance.close();
                } else {
                    // Firebase mode sends path and tipo as two separate field updates on the
                    // document key.
                    FirebaseHelper.defaultInstance().updateParcelaField(firebaseId, "path", path);
                    FirebaseHelper.defaultInstance().updateParcelaField(firebaseId, "tipo", bases.length > 6 ? "RECINTO" : "PARCELA");
                }
                paintpolygon(PolyUtil.decode(path));
                break;
            }


        }

    }

    /**
     * Hides the report overlay and offers the file to other apps through a send intent.
     */
    @Override
    public void onGenerated(File file) {
        showgenerandoinforme(false);
        Log.d(TAG, "El tamaño del archivo es " + file.getTotalSpace());
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app read access to the content URI.
        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(getContext(), "dorneza.com.visorsigpac", file);
        // A wildcard application type leaves the choice of receiving apps open to the system.
        intentShareFile.setDataAndType(uri, "application/*");
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intentShareFile);
        llcargando.setVisibility(View.GONE);
    }

    /**
     * Compresses the map image to JPEG at quality 100 and builds the report with it, keyed by
     * baseregistros in either storage mode.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // Obtenemos el bitmap y generamos el excel
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytebitmap = byteArrayOutputStream.toByteArray();
        try {
            // close() on this stream declares IOException, hence the try; on that exception no
            // report starts.
            byteArrayOutputStream.close();
            AsyncExcelReporter excelReporter = new AsyncExcelReporter(this, getContext());
            excelReporter.setbitmap(bytebitmap);
            excelReporter.execute(new String[]{baseregistros});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * copyFromRealm hands the host a detached copy that stays readable after this Realm closes.
     */
    @Override
    public void onEdit(RMDiarioParcela diarioParcela) {
        Realm realm = Realm.getDefaultInstance();
        mListener.onEditDiario(realm.copyFromRealm(diarioParcela));
        realm.close();
    }

    /**
     * Parks the Realm record and asks for confirmation; the delete happens in the dialog handler.
     */
    @Override
    public void onDelete(RMDiarioParcela diarioParcela) {
        diarionpendingaction = diarioParcela;
        showDeleteDialog();
    }

    /**
     * Both buttons report to this fragment's dialog onClick, where the negative button does
     * nothing.
     */
    private void showDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("ELIMINAR REGISTRO");
        alertDialog.setMessage("Realmente desea eliminar este registro");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "BORRAR", this);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCELAR", this);
        alertDialog.show();
    }

    /**
     * A positive answer deletes the parked Realm record, or else the parked Firestore record. Only
     * the Firestore branch reloads the list, once the delete succeeds.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if(diarionpendingaction != null) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                diarionpendingaction.deleteFromRealm();
                realm.commitTransaction();
                realm.close();
            }else if(diarioUuidPendingDelete != null && !diarioUuidPendingDelete.isEmpty()){
                FirebaseHelper.defaultInstance().deleteParcelaRecord(firebaseId, diarioUuidPendingDelete).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if(task.isSuccessful()){
                            loadParcelaRecords();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onEdit(String diarioRecordId) {
        mListener.onEditDiario(diarioRecordId);
    }

    @Override
    public void onDelete(String diarioRecordId) {
        diarioUuidPendingDelete = diarioRecordId;
        showDeleteDialog();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onNuevoDiario();

        /**
         * Checked before creating an entry and before building the report.
         */
        boolean isPremium();

        void onRequestDiarioPremium();

        void onEditDiario(RMDiarioParcela diarioParcela);

        void onRequestExcelPremium();

        void onEditDiario(String diarioRecordId);
    }

    /**
     * Rebuilds the list on every resume. Realm mode shows the plot's records, matched on
     * favoritoid and newest first. Firebase mode reloads them from Firestore.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!prefs.getBoolean("SYNCFIREBASE", false)){
            Realm defaultInstance = Realm.getDefaultInstance();
            RegistroDiarioRecyclerViewAdapter registroDiarioRecyclerViewAdapter = new RegistroDiarioRecyclerViewAdapter(defaultInstance.where(RMDiarioParcela.class).equalTo("favoritoid", baseregistros).findAllSorted("timestamp", Sort.DESCENDING), true);
            registroDiarioRecyclerViewAdapter.setListener(this);
            rvdiario.setAdapter(registroDiarioRecyclerViewAdapter);
            // The adapter shows live results, so their Realm stays open until another adapter
            // replaces it or the view is destroyed.
            if (realmlista != null) realmlista.close();
            // The old Realm is closed only after the new adapter has replaced the one using it.
            realmlista = defaultInstance;
        } else {
            loadParcelaRecords();
        }
    }

    /**
     * Closes the list's Realm along with the view that displayed it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (realmlista != null) realmlista.close();
        realmlista = null;
    }

    /**
     * Fetches the plot's records for the document key. A failed fetch leaves the current adapter
     * unchanged, or none before the first success.
     */
    private void loadParcelaRecords() {
        FirebaseHelper.defaultInstance().getParcelaRecords(firebaseId).addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    updateDiarioAdapter(task.getResult());
                }
            }
        });
    }

    /**
     * Each load swaps in a new adapter built from the snapshot and wires its edit and delete
     * callbacks to this fragment.
     */
    private void updateDiarioAdapter(QuerySnapshot result) {
        ParcelaRecordsRecyclerViewAdapter parcelaRecordsRecyclerViewAdapter = new ParcelaRecordsRecyclerViewAdapter(result);
        parcelaRecordsRecyclerViewAdapter.setListener(this);
        rvdiario.setAdapter(parcelaRecordsRecyclerViewAdapter);

    }
}
