/*
 * Lets the user edit a parcel outline on a Google map and return it as an encoded path. The
 * launching intent supplies an encoded polyline, a map type and an optional id. Once the map is
 * ready, the points are decoded into addedPoints, which drives the drawing: vertex markers, the
 * open polyline currentPolygon, the closing line lastLine and the segment-length labels. Tapping a
 * vertex (onMarkerClick, then onCameraIdle) takes it out of addedPoints, rotates the list to start
 * after it and enters edit mode, marked by currentMarker >= 0. In edit mode the camera centre
 * stands in for the vertex until a toolbar button accepts, deletes or undoes the change. The save
 * button encodes the polyline points into the activity result before finishing.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.utilsigpac.FEGAUrlTileProvider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the map, marker, camera and click callbacks itself, so all of them share the fields
 * below directly.
 */
public class EditParcela extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener, View.OnClickListener, GoogleMap.OnCameraIdleListener {

    public static final String ALIAS = "com.dorneza.editactivity.ALIAS";
    /**
     * Result extra key holding the edited outline as an encoded polyline string, written by
     * confirmarGeometria.
     */
    public static final String PATH = "com.dorneza.editactivity.PATH";
    private GoogleMap mMap;
    /**
     * Vertex markers rebuilt by paintMarkers, one per entry of addedPoints and in the same order,
     * so an index into one is an index into the other.
     */
    private ArrayList<Marker> editingMarkers;
    /**
     * Map type taken from the intent; MAP_TYPE_NONE makes onMapReady add the FEGA tile overlay.
     */
    private int mapType;
    private String path, id;
    private LatLngBounds initCoord;
    /**
     * Index of the selected vertex, or -1 when none is selected; the drawing routines check its
     * sign to decide whether the closing edge runs through the camera centre.
     */
    private int currentMarker;
    /**
     * Indicator made visible while a vertex is being edited, when the camera centre gives the
     * vertex position.
     */
    private ImageView lookPoint;
    /**
     * A Polyline with no closing edge; lastLine draws that edge.
     */
    private Polyline currentPolygon;
    /**
     * Closing edge from the last point back to the first, passing through the camera centre while
     * a vertex is edited; created once by paintLastLine and afterwards only updated.
     */
    private Polyline lastLine;
    private Button btnAceptarMov, btnBorrar, btnCancelar, saveGeom, btnDeshacer;
    private BitmapDescriptor markerIcon;
    /**
     * addedPoints is the working outline without a repeated closing point; commitedPoints is the
     * snapshot taken when a vertex is selected, which cancelVector restores.
     */
    private List<LatLng> poligono, addedPoints, commitedPoints;
    private TextView distancia1, distancia2, tvData, tvTitleData;
    private LinearLayout toolBarEdit, toolBardAdd;
    /**
     * Position of a vertex made by createNewMarker; cleared whenever an edit ends.
     */
    private LatLng savePosition;
    /**
     * markerAddBefore and markerAddAfter are the two "Añadir vértice" action markers beside the
     * camera centre; clickedMarker carries a tapped marker from onMarkerClick to onCameraIdle.
     */
    private Marker markerAddBefore, markerAddAfter, clickedMarker;
    private PolylineOptions polylineOptions;
    /**
     * Segment-length labels at segment midpoints, replaced as a whole by
     * repintarMarcadoresDistancias.
     */
    private List<Marker> distanceMarkers;
    /**
     * Holds the flag that stops the editor tip dialog from being shown on resume.
     */
    private SharedPreferences preferenciasConsejos;
    private AlertDialog consejoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras returns null when the intent carries none, so this activity must be started
        // with path and MapType extras, and optionally id.
        Bundle extras = getIntent().getExtras();
        path = extras.getString("path");
        mapType = extras.getInt("MapType");
        id = extras.getString("id");
        polylineOptions = new PolylineOptions();

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_edit_parcela);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        getSupportActionBar().setTitle(R.string.editor);
        // Map setup continues in onMapReady once the map is available.
        mapFragment.getMapAsync(this);
        // refChildren must run before the visibility calls below, since it assigns those fields.
        refChildren();

        toolBarEdit.setVisibility(View.INVISIBLE);
        distancia1.setVisibility(View.GONE);
        distancia2.setVisibility(View.GONE);

        preferenciasConsejos = getSharedPreferences("com.dorneza.visor.CONSEJOS", MODE_PRIVATE);
    }

    /**
     * Binds the views, routes all five toolbar buttons to onClick, hides the indicator and builds
     * the tip dialog so it exists before onResume shows it.
     */
    private void refChildren() {
        distancia1 = findViewById(R.id.tvDistanc1);
        distancia2 = findViewById(R.id.tvDistanc2);
        tvData = findViewById(R.id.tvInfoPar);
        btnDeshacer = findViewById(R.id.btnDeshacer);
        btnBorrar = findViewById(R.id.btnBorrar);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnAceptarMov = findViewById(R.id.btnAceptarMov);
        saveGeom = findViewById(R.id.btnGuardarGeometria);
        lookPoint = findViewById(R.id.lookPoint);
        toolBarEdit = findViewById(R.id.toolBarEdit);
        toolBardAdd = findViewById(R.id.llButtonSet);
        lookPoint.setVisibility(View.INVISIBLE);
        saveGeom.setOnClickListener(this);
        btnDeshacer.setOnClickListener(this);
        btnBorrar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptarMov.setOnClickListener(this);

        initConsejoDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tip reappears on each return to the activity until the user
        // opts out.
        checkConsejos();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        consejoDialog.dismiss();
        super.onDestroy();
    }

    private void initConsejoDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // A one-line list item layout is reused as a padded text container for the tip.
        View v = getLayoutInflater().inflate(android.R.layout.test_list_item, null);
        v.setPadding(40,40,40,40);
        TextView tv = v.findViewById(android.R.id.text1);
        // The tip text is HTML; the ImageGetter built with this activity and 40 resolves its image
        // tags, and no tag handler is given.
        tv.setText(Html.fromHtml(getResources().getString(R.string.textoConsejoEditor),
                new ImageGetter(this, 40),null));
        dialogBuilder.setView(v);
        dialogBuilder.setTitle(R.string.titulo_editor_avanzado);
        dialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The negative button stores the opt-out flag before dismissing, so checkConsejos skips
        // the dialog from then on.
        dialogBuilder.setNegativeButton("No volver a mostrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                noVolverAMostrarConsejo();
                dialogInterface.dismiss();
            }
        });

        consejoDialog = dialogBuilder.create();
    }

    private void checkConsejos(){
        // A missing key reads as false, so the tip is shown until noVolverAMostrarConsejo has run.
        boolean noMostrarMas = preferenciasConsejos.getBoolean("com.dorneza.visor.CONSEJO_EDITOR",false);

        if(!noMostrarMas){
            consejoDialog.show();
        }
    }

    private void noVolverAMostrarConsejo(){
        SharedPreferences.Editor editor = preferenciasConsejos.edit();
        editor.putBoolean("com.dorneza.visor.CONSEJO_EDITOR",true);
        // commit writes synchronously, so the flag is stored before the dialog closes.
        editor.commit();
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Loads the parcel geometry and, when the map type is none, adds the FEGA tile overlay.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // BitmapDescriptorFactory needs the maps library to be initialised, which holds once this
        // callback runs.
        markerIcon = getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.editionmarker));
        mMap = googleMap;
        mMap.setMapType(mapType);
        mMap.setOnMarkerClickListener(this);
        // loadImage uses mMap, so it comes after the assignment and map type above.
        loadImage();
        currentMarker = -1;
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraIdleListener(this);

        if (mMap.getMapType() == GoogleMap.MAP_TYPE_NONE) {
            // Tiles of 256 by 256 pixels at z-index 1 sit under the outline, which is drawn at
            // z-index 5.
            FEGAUrlTileProvider tileProvider = new FEGAUrlTileProvider(256, 256);
            mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(tileProvider)
                    .zIndex(1));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        clickedMarker = marker;

        if (clickedMarker.equals(markerAddAfter) || clickedMarker.equals(markerAddBefore)) {
            // The camera centre is the position of the vertex being edited.
            LatLng latLng = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            // addedPoints runs from the vertex after the selected one round to the vertex before
            // it, so appending keeps the ring order: for the before marker it gives last point,
            // action point, centre, first point; for the after marker it gives last point, centre,
            // action point, first point.
            if (clickedMarker.equals(markerAddBefore)) {
                addedPoints.add(clickedMarker.getPosition());
                addedPoints.add(latLng);
            }
            if (clickedMarker.equals(markerAddAfter)) {
                addedPoints.add(latLng);
                addedPoints.add(clickedMarker.getPosition());
            }
            LatLng nextPosition = clickedMarker.getPosition();
            // Edit mode is left before paintMarkers, so the rebuilt labels include the closing
            // segment.
            currentMarker = -1;

            paintMarkers();
            clickedMarker = null;

            // The action marker's position is now a vertex; passing its new marker back here
            // records it as clickedMarker, so onCameraIdle selects it for editing.
            for (Marker mark : editingMarkers) {
                if (mark.getPosition().equals(nextPosition)) {
                    onMarkerClick(mark);
                    break;
                }
            }

        }
        // Returning false keeps the map's default tap behaviour of moving the camera to the
        // marker; the idle event that follows drives onCameraIdle.
        return false;
    }

    /**
     * <p>Actualiza la línea del polígono y centra la cámara en la posición indicada.</p>
     *
     * @param latLng La posicion del marcador
     */
    private void pintarLineaPoligono(LatLng latLng) {
        // addedPoints lacks the selected vertex at this point, so the polyline leaves a gap that
        // lastLine closes through the camera centre.
        currentPolygon.setPoints(addedPoints);
        // Keeps the current zoom and only pans.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), mMap.getCameraPosition().zoom));
    }

    /**
     * Builds the closing line from the last point of addedPoints, through the camera centre when a
     * vertex is being edited, to the first point. With points A, B and C and nothing selected it
     * runs from C to A; while editing it runs C, centre, A.
     */
    private void paintLastLine() {
        List<LatLng> pointsLine = new ArrayList<>();
        pointsLine.add(addedPoints.get(addedPoints.size() - 1));
        if (currentMarker >= 0) {
            pointsLine.add(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
        }
        pointsLine.add(addedPoints.get(0));

        Dash dash = new Dash(10);
        Gap gap = new Gap(5);

        // An existing line is updated in place, so repeated camera moves reuse one line.
        if (lastLine != null) {
            // Dashes with gaps while editing, and a dash-only pattern otherwise.
            if (currentMarker < 0) {
                lastLine.setPattern(Arrays.asList(dash));
            } else {
                lastLine.setPattern(Arrays.asList(dash, gap));
            }
            lastLine.setPoints(pointsLine);

        } else {
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(pointsLine);
            lineOptions.color(getResources().getColor(R.color.colorPrimary));
            lineOptions.zIndex(5);
            // On first creation the default solid pattern is kept unless a vertex is being edited.
            if (currentMarker >= 0)
                lineOptions.pattern(Arrays.asList(dash, gap));
            lastLine = mMap.addPolyline(lineOptions);
        }
        // The totals include the closing line, so they are refreshed after it changes.
        changeDistance();


    }

    /**
     * Guarda los puntos actuales y reordena la lista empezando tras el vértice seleccionado,
     * que queda fuera de ella.
     */
    private void reorganizarMarcadores() {
        // Example: with points [P0,P1,P2,P3,P4] and currentMarker 2, the new list is
        // [P3,P4,P0,P1]; P2 is dropped, and its neighbours P3 and P1 become the first and last
        // entries.
        List<LatLng> newCoord = new ArrayList<>();
        // The copy is taken before reordering, so cancelVector can restore the original order
        // including the selected vertex.
        commitedPoints = new ArrayList<>(addedPoints);
        for (int i = currentMarker + 1; i < addedPoints.size(); i++) {
            newCoord.add(addedPoints.get(i));
        }
        for (int i = 0; i < currentMarker; i++) {
            newCoord.add(addedPoints.get(i));
        }
        addedPoints = new ArrayList<>(newCoord);
        // Markers are rebuilt to match the reordered list; from here on currentMarker keeps the
        // old index and mainly marks edit mode.
        paintMarkers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAceptarMov:
                moveVector();
                break;
            case R.id.btnBorrar:
                deleteVector();
                break;
            case R.id.btnCancelar:
                // finish without setResult leaves the caller with RESULT_CANCELED, discarding
                // every change.
                finish();
                break;
            case R.id.btnDeshacer:
                cancelVector();
                break;
            case R.id.btnGuardarGeometria:
                confirmarGeometria();
                break;
            default:
                break;
        }
        // Whichever view was clicked, editing controls are hidden and the add toolbar is shown
        // again.
        toolBarEdit.setVisibility(View.INVISIBLE);
        toolBardAdd.setVisibility(View.VISIBLE);
        lookPoint.setVisibility(View.GONE);
        distancia1.setVisibility(View.GONE);
        distancia2.setVisibility(View.GONE);
    }

    /**
     * Accepts the move by appending the camera centre, which places the vertex between the last
     * and first points, the same neighbours it had before selection. Does nothing when no vertex
     * is selected.
     */
    private void moveVector() {
        if (currentMarker != -1) {
            savePosition = null;
            currentMarker = -1;
            distancia1.setVisibility(View.GONE);
            addedPoints.add(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            currentPolygon.setPoints(addedPoints);
            paintLastLine();
            paintMarkers();
        }
    }

    private void cancelVector() {
        if (currentMarker != -1) {
            savePosition = null;
            currentMarker = -1;
            distancia1.setVisibility(View.GONE);
            // Restores the snapshot from reorganizarMarcadores, bringing back the selected vertex
            // at its old place and the original order.
            addedPoints = new ArrayList<>(commitedPoints);
            currentPolygon.setPoints(addedPoints);
            paintLastLine();
            paintMarkers();
        }
    }

    /**
     * Removes the selected vertex by keeping addedPoints as reorganizarMarcadores left it; the
     * outline keeps its rotated start point.
     */
    private void deleteVector() {
        if (currentMarker != -1) {
            savePosition = null;
            currentMarker = -1;
            distancia1.setVisibility(View.GONE);
            currentPolygon.setPoints(addedPoints);
            paintLastLine();
            paintMarkers();
        }
    }

    private void loadImage() {
        editingMarkers = new ArrayList<>();
        // The path must decode to at least one point, since the first and last points are read
        // right away.
        addedPoints = PolyUtil.decode(path);

        // A closed ring repeats its first point at the end, so [A,B,C,A] becomes [A,B,C]; the
        // closing edge is drawn by lastLine instead.
        if (addedPoints.get(0).equals(addedPoints.get(addedPoints.size() - 1))) {
            addedPoints.remove(addedPoints.size() - 1);
        }
        currentMarker = -1;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(addedPoints);
        polygonOptions.zIndex(5);
        polygonOptions.strokeWidth(2);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : addedPoints) {
            builder.include(p);
        }
        // The bounds cover every vertex, and the camera fits them with 50 pixels of padding.
        initCoord = builder.build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(initCoord, 50));
        paintPolygon();
    }

    private void paintPolygon() {
        // Markers, polyline and closing line are redrawn only when the marker count differs from
        // the point count, as on first load when editingMarkers is empty; the totals are refreshed
        // in every case.
        if (editingMarkers.size() != addedPoints.size()) {
            paintMarkers();
            paintPolyline();
            paintLastLine();
        }
        changeDistance();
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap for use as a marker icon.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void addLastPoint() {

        // If the last marker is not on the first marker's position, it is hidden and moved there,
        // and the matching point is set equal to the first, which makes the last entry the ring's
        // closing point.
        if (!editingMarkers.get(editingMarkers.size() - 1).getPosition().equals(editingMarkers.get(0).getPosition())) {
            editingMarkers.get(editingMarkers.size() - 1).setVisible(false);
            editingMarkers.get(editingMarkers.size() - 1).setPosition(editingMarkers.get(0).getPosition());
            addedPoints.set(editingMarkers.size() - 1, addedPoints.get(0));
            currentPolygon.setPoints(addedPoints);
        }
    }

    /**
     * Markers are removed and recreated rather than moved, so a Marker reference held from before
     * this call no longer matches; onMarkerClick looks the new vertex up by position afterwards.
     */
    private void paintMarkers() {

        for (Marker m : editingMarkers) {
            m.remove();
        }
        editingMarkers = new ArrayList<>();
        for (LatLng p : addedPoints) {
            MarkerOptions markerOptions = new MarkerOptions();
            Bitmap markerBitmap = createVerticeMarker();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            // The horizontal anchor is half the height over the width, which centres it over a
            // square of side equal to the height at the left edge; a 40 by 40 bitmap gives 0.5,
            // and a 120 by 40 bitmap gives 20/120, about 0.17.
            markerOptions.anchor((markerBitmap.getHeight() / 2.0f) / (markerBitmap.getWidth()), 0.5f);
            markerOptions.position(p);
            editingMarkers.add(mMap.addMarker(markerOptions));
        }
        // Labels follow the new markers, and the action markers are removed; onCameraIdle adds
        // them again after it selects a vertex.
        repintarMarcadoresDistancias();
        removeActionMarkers();
    }

    private void paintPolyline() {
        if (currentPolygon != null) {
            currentPolygon.remove();
        }
        polylineOptions.zIndex(5);
        polylineOptions.addAll(addedPoints);
        polylineOptions.color(getResources().getColor(R.color.colorPrimary));
        currentPolygon = mMap.addPolyline(polylineOptions);
    }

    /**
     * Inflates the vertex layout, measures it with no size limit, lays it out at that size and
     * draws it into a bitmap of the same size, because marker icons must be bitmaps.
     */
    private Bitmap createVerticeMarker() {
        final View marker = getLayoutInflater().inflate(R.layout.distance_marker_layout_2, null);
        ImageView circularMarker = marker.findViewById(R.id.ivCircularMarker);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(bitmap);
        marker.draw(bmpCanvas);
        return bitmap;
    }

    /**
     * Same rendering as createVerticeMarker plus a text line; a null text hides the label, so the
     * bitmap measures only the remaining views.
     */
    private Bitmap createDistanceMarker(String distance, int layoutId) {
        final View marker = getLayoutInflater().inflate(layoutId, null);
        ImageView circularMarker = marker.findViewById(R.id.ivCircularMarker);
        TextView tvDistance = marker.findViewById(R.id.tvMarkerDistance);

        if (distance != null) {
            tvDistance.setText(distance);
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(bitmap);
        marker.draw(bmpCanvas);
        return bitmap;
    }

    @Override
    public void onCameraMove() {

        // Only in edit mode do the closing line and both action markers follow the camera centre
        // while the map is dragged.
        if (currentMarker >= 0) {
            paintLastLine();
            updateActionMarkers();
        }
    }

    /**
     * Redibuja el marcador teniendo en cuenta si es inicio, fin o algo intermedio. De igual forma,
     * redibuja la linea y el area obteniendo los datos de la posicion de la camara.
     */
    private void repaintForm() {
        // When the first and last markers share a position and the selected vertex is one of them,
        // both ends move together to the camera centre so the ring stays closed; otherwise only
        // the selected point and its marker move.
        int lastPos = editingMarkers.size() - 1;

        if (currentMarker == 0 && editingMarkers.get(lastPos).getPosition().equals(editingMarkers.get(0).getPosition())) {
            addedPoints.set(currentMarker, mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            addedPoints.set(addedPoints.size() - 1, mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            editingMarkers.get(currentMarker).setPosition(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            editingMarkers.get(lastPos).setPosition(editingMarkers.get(0).getPosition());
        } else if (currentMarker == lastPos && editingMarkers.get(lastPos).getPosition().equals(editingMarkers.get(0).getPosition())) {
            addedPoints.set(currentMarker, mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            addedPoints.set(0, mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            editingMarkers.get(currentMarker).setPosition(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            editingMarkers.get(0).setPosition(editingMarkers.get(currentMarker).getPosition());
        } else {
            addedPoints.set(currentMarker, mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
            editingMarkers.get(currentMarker).setPosition(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
        }

        changeDistance();
        distancia1.setVisibility(View.VISIBLE);
        distancia2.setVisibility(View.VISIBLE);
        currentPolygon.setPoints(addedPoints);
        String data = String.format("Area: %.2f m2\nPerímetro: %.2f m", SphericalUtil.computeArea(addedPoints), SphericalUtil.computeArea(addedPoints));
        tvData.setText(data);
    }

    /**
     * Calcula el área y la distancia de los puntos añadidos, incluyendo la línea de cierre
     * mientras se edita un vértice, y las muestra.
     */
    private void changeDistance() {
        // While editing, the closing line's points (last, centre, first) are appended, so the
        // totals treat the camera centre as the moving vertex; otherwise the first point closes
        // the ring. The repeated last point adds no length.
        List<LatLng> auxList = new ArrayList<>(addedPoints);
        if (currentMarker >= 0) {
            auxList.addAll(lastLine.getPoints());
        }else {
            auxList.add(addedPoints.get(0));
        }
        double area = SphericalUtil.computeArea(auxList);
        double distance = SphericalUtil.computeLength(auxList);
        String info = "Area: " + String.format("%.2f", area) + " m²";
        // Dividing by 10000 gives hectares, so 25000 m² shows as 2.50 Has.
        info += " - " + String.format("%.2f Has.", area / 10000);
        info += "\nDistancia: " + String.format("%.2f m", distance);
        tvData.setText(info);
    }

    /**
     * One label per consecutive pair of markers, at the geodesic midpoint, with the distance in
     * metres; 4 markers give 3 labels plus 1 for the closing pair. The closing pair gets a label
     * only outside edit mode, because while editing that edge runs through the camera centre.
     */
    private void repintarMarcadoresDistancias() {
        if (distanceMarkers != null) {
            for (Marker m : distanceMarkers) {
                m.remove();
            }
        }
        distanceMarkers = new ArrayList<>();
        if (editingMarkers != null) {
            for (int i = 0; i < editingMarkers.size(); i++) {
                if (i != 0) {
                    LatLng position = SphericalUtil.interpolate(editingMarkers.get(i - 1).getPosition(),
                            editingMarkers.get(i).getPosition(), 0.5);
                    double distance = SphericalUtil.computeDistanceBetween(editingMarkers.get(i - 1).getPosition(),
                            editingMarkers.get(i).getPosition());
                    generateMarker(position, distance);
                }
            }
            if (currentMarker < 0) {
                LatLng lastPoint = editingMarkers.get(0).getPosition();
                lastPoint = SphericalUtil.interpolate(lastPoint, editingMarkers.get(editingMarkers.size() - 1).getPosition(), 0.5);
                double lastDistance = SphericalUtil.computeDistanceBetween(editingMarkers.get(0).getPosition(), editingMarkers.get(editingMarkers.size() - 1).getPosition());
                generateMarker(lastPoint, lastDistance);
            }
        }
    }

    private void generateMarker(LatLng point, double distance) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        // Shown with two decimals, so 12.345 m reads about 12.35 m.
        Bitmap markerBitmap = createDistanceMarker(String.format("%.2f m", distance), R.layout.distance_marker_layout);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        markerOptions.anchor((markerBitmap.getHeight() / 2.0f) / (markerBitmap.getWidth()), 0.5f);
        distanceMarkers.add(mMap.addMarker(markerOptions));
    }

    private void confirmarGeometria() {
        Intent result = new Intent();
        // The result is set only when the polyline has at least three points, the fewest that
        // enclose an area; with fewer, finish leaves the caller with RESULT_CANCELED and no path.
        // The id is returned only when present and non-empty.
        if (currentPolygon.getPoints().size() > 2) {
            result.putExtra(PATH, PolyUtil.encode(currentPolygon.getPoints()));
            if (id != null && !id.isEmpty())
                result.putExtra("id", id);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Crea un nuevo vertice realizando la media entre el anterior y el siguiente vertice
     */
    @Deprecated
    private void addNewMarkerNext() {

        // When currentMarker equals the marker count the next index wraps to 1, and otherwise it
        // is currentMarker plus 1. The new vertex is inserted there, between the current vertex
        // and the one it pushes along, and becomes current.
        int nextVertice = currentMarker == editingMarkers.size() ? 1 : currentMarker + 1;
        createNewMarker(nextVertice, nextVertice);
        currentMarker = nextVertice;
    }

    /**
     * Crea un nuevo vertice realizando la media entre el anterior y el siguiente vertice
     */
    @Deprecated
    private void addNewMarkerPrevious() {
        int previousVertice, index;
        // For the first or last vertex, the other end is the second-last marker and the new vertex
        // goes right after it; with 5 markers that is other vertex 3, insert at 4. Otherwise it
        // goes between currentMarker minus 1 and currentMarker, taking currentMarker's index.
        if(currentMarker == 0 || currentMarker == editingMarkers.size()-1){
            previousVertice = editingMarkers.size() - 2;
            index = previousVertice + 1;
        }else {
            previousVertice = currentMarker - 1;
            index = currentMarker;
        }

        createNewMarker(previousVertice, index);
        //Se cambia el vertice nuevo creado al indice actual
        currentMarker = index;

    }

    /**
     * Crea un vértice en el punto medio entre el vértice actual y otro, lo inserta en la
     * posición indicada y centra la cámara en él.
     *
     * @param otherMarker El indice del otro vertice
     * @param index El indice donde se inserta el nuevo vertice
     */
    private void createNewMarker(int otherMarker, int index) {
        LatLng center;
        LatLng first = editingMarkers.get(currentMarker).getPosition();
        LatLng next = editingMarkers.get(otherMarker).getPosition();

        // The midpoint is the plain mean of latitudes and longitudes, not a geodesic one; (40,-3)
        // and (42,-1) give (41,-2).
        double x0 = (first.longitude + next.longitude) / 2;
        double y0 = (first.latitude + next.latitude) / 2;
        center = new LatLng(y0, x0);
        MarkerOptions markerOptions = new MarkerOptions();
        Bitmap bitmap = createVerticeMarker();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor((bitmap.getHeight() / 2.0f) / (bitmap.getWidth()), 0.5f);

        markerOptions.position(center);
        // Marker and point are inserted at the same index, so both lists stay aligned.
        editingMarkers.add(index, mMap.addMarker(markerOptions));
        addedPoints.add(index, center);
        savePosition = new LatLng(addedPoints.get(index).latitude, addedPoints.get(index).longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(center));
    }

    private void paintActionMarkers() {
        MarkerOptions markerOptions = new MarkerOptions();
        // Places the two "Añadir vértice" markers halfway along the geodesic from the camera
        // centre to the last point (before) and to the first point (after). The same options
        // object is reused, with only the position changed.
        Bitmap bitmap = createDistanceMarker("Añadir vértice", R.layout.action_marker_layout);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor((bitmap.getHeight() / 2.0f) / (bitmap.getWidth()), 0.5f);
        LatLng center = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        markerOptions.position(SphericalUtil.interpolate(addedPoints.get(addedPoints.size() - 1), center, 0.5));
        markerAddBefore = mMap.addMarker(markerOptions);
        markerOptions.position(SphericalUtil.interpolate(addedPoints.get(0), center, 0.5));
        markerAddAfter = mMap.addMarker(markerOptions);
    }

    private void removeActionMarkers() {
        if (markerAddAfter != null)
            markerAddAfter.remove();
        if (markerAddBefore != null)
            markerAddBefore.remove();
    }

    private void updateActionMarkers() {
        // Moves both action markers to the midpoints for the new camera centre; called on each
        // camera move in edit mode.
        LatLng center = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        LatLng latLng = SphericalUtil.interpolate(addedPoints.get(addedPoints.size() - 1), center, 0.5);
        if (markerAddBefore != null) {
            markerAddBefore.setPosition(latLng);
        }
        latLng = SphericalUtil.interpolate(addedPoints.get(0), center, 0.5);
        if (markerAddAfter != null) {
            markerAddAfter.setPosition(latLng);
        }
    }

    @Override
    public void onCameraIdle() {
        // Runs after the camera settles from the default move to a tapped marker, so selection
        // happens with the camera on that marker.
        if (clickedMarker != null) {
            // Tapping another vertex while one is being edited first undoes the pending edit,
            // which restores the full outline and rebuilds the markers.
            if (currentMarker != -1 && editingMarkers.contains(clickedMarker) && currentMarker != editingMarkers.indexOf(clickedMarker) && !markerAddBefore.equals(clickedMarker) && !markerAddAfter.equals(clickedMarker)) {
                cancelVector();
            }

            // The order matters: reorganizarMarcadores removes the vertex and rebuilds the
            // markers, which also clears any earlier action markers, before the line is repainted
            // and new action markers are added.
            if (editingMarkers.contains(clickedMarker)) {
                currentMarker = editingMarkers.indexOf(clickedMarker);
                lookPoint.setVisibility(View.VISIBLE);
                toolBarEdit.setVisibility(View.VISIBLE);
                toolBardAdd.setVisibility(View.GONE);
                reorganizarMarcadores();
                pintarLineaPoligono(clickedMarker.getPosition());
                paintActionMarkers();
            }

            Log.e("currentMarker", "" + currentMarker);
            // Cleared so later idle events from panning do nothing here.
            clickedMarker = null;
        }
    }

}
