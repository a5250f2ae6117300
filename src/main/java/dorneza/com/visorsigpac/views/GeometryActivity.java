/*
 * Lets the user measure a shape on a map by panning so the map center marks the next vertex, then
 * tapping add. The launching intent supplies the start bounds and map type; onMapReady frames the
 * camera, and the vertex actions use mMap, so they assume the map is ready. Each added vertex gets
 * a marker and a point, extends one solid polyline and shows distance labels, while a dashed guide
 * follows the center. The area appears when the center comes within 2 m of the first vertex. Undo
 * removes vertices, and commit returns the encoded path and locality as the activity result.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.utilsigpac.FEGAUrlTileProvider;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class GeometryActivity extends AppCompatActivity implements OnMapReadyCallback, MenuItem.OnMenuItemClickListener,
        SearchView.OnQueryTextListener, View.OnClickListener, GoogleMap.OnCameraMoveListener {


    /**
     * Log tag used by the address search.
     */
    private static final String TAG = "MAPEDITORACTIVITY";
    /**
     * Extra key under which commitPolygon returns the encoded vertex path in the result intent.
     */
    public static final String GEOMETRIA_PATH_ENCODED = "com.dorneza.mapeditor.GEOMETRIAPATHENCODED";
    public static final int REQUEST_NEW_GEOMETRIA = 8021;

    private GoogleMap mMap;
    private LocationManager manager;

    /**
     * Static, so every instance shares it; each onCreate overwrites it from the launch extra
     * before onMapReady reads it to frame the camera.
     */
    private static LatLngBounds initCoord;
    private int mapType;

    private SearchView searchView;

    private TextView tvInfoPar;
    private TextView tvDistance1;
    private TextView tvDistance2;
    private Button btnDeshacer;
    private Button btnCancelar;

    private MarkerOptions markerOptions;

    private List<Marker> editingMarkers; //Los marcadores para mostrar los vertices del poligono

    private List<LatLng> addedPoints; //Puntos del poligono
    private List<Marker> distanceMarkers; //Para mostrar la distancia entre puntos

    private Polyline currentPolygon; //Polilinea del poligono actual

    private Polyline lastLine; //La linea para mostrar como se ira dibujando

    private LatLng currentPosition; //La posicion actual a pintar en un marcador
    /**
     * Undo history: createNewMarker pushes each added position and undoVector pops the newest one
     * to move the camera back to the vertex it removes.
     */
    private Stack<LatLng> lastPosition;

    /**
     * Holds the flag that stops the measurement tip dialog from showing.
     */
    private SharedPreferences preferenciasConsejos;

    private AlertDialog consejoDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Recoger el mapa inicial
        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry these extras; Posicion must be a LatLngBounds, since
        // onMapReady frames the camera on it and applies MapType.
        initCoord = bundle.getParcelable("Posicion");
        mapType = bundle.getInt("MapType");
        super.onCreate(savedInstanceState);
        //Cargamos el tema custom
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_map_editor);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mapFragment.getMapAsync(this);
        getSupportActionBar().setTitle(R.string.medidor);
        lastPosition = new Stack<>();
        addedPoints = new ArrayList<>();
        editingMarkers = new ArrayList<>();
        // Must run before any vertex is added, because createNewMarker reuses markerOptions.
        loadMarkerStyle();
        // refChildren also builds consejoDialog; both it and preferenciasConsejos must exist
        // before onResume calls checkConsejos.
        refChildren();
        preferenciasConsejos = getSharedPreferences("com.dorneza.visor.CONSEJOS",MODE_PRIVATE);
    }

    @Override
    public void onCameraMove() {
        // Runs on every camera move once a vertex exists; currentPolygon is non-null here because
        // adding the first vertex created it.
        if (editingMarkers != null && editingMarkers.size() > 0) {
            currentPolygon.setPoints(addedPoints);
            // Then decide whether the center counts as closing the shape: at 1.5 m from the first
            // vertex the area is shown, at 3 m only the length and the hint to close.
            paintLastLine();
            //Si estoy muy cerca del primer punto consideramos el poligono cerrado
            if (SphericalUtil.computeDistanceBetween(addedPoints.get(0),
                    mMap.getProjection().getVisibleRegion().latLngBounds.getCenter()) < 2) {
                //La distancia es menor de 2 metros, mostramos tambien el area
                changeDistance(true);
            } else {
                changeDistance(false);
            }
        }
    }

    private void initConsejoDialog(){
        // Built once from refChildren; the HTML tip text is rendered with ImageGetter, which
        // scales inline images to 40 px high.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View messageView = getLayoutInflater().inflate(android.R.layout.test_list_item,null);
        messageView.setPadding(40,40,40,40);
        TextView tvMessage = messageView.findViewById(android.R.id.text1);

        tvMessage.setText(Html.fromHtml(getResources().getString(R.string.textoConsejoMedidor),new ImageGetter(this,40),null));


        //Ponemos el mensaje el el builder
        builder.setView(messageView);
        builder.setTitle(R.string.titulo_medidor_avanzado);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Stores the opt-out flag so checkConsejos stops showing the tip on later resumes.
        builder.setNegativeButton("No volver a mostrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                noVolverAMostrarConsejo();
                dialogInterface.dismiss();
            }
        });
        consejoDialog = builder.create();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The tip is shown on every resume, not only the first, until the user opts out.
        checkConsejos();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        consejoDialog.dismiss();
        super.onDestroy();
    }

    private void checkConsejos(){
        if(!preferenciasConsejos.getBoolean("com.dorneza.visor.CONSEJO_MEDIDOR",false)){
            consejoDialog.show();
        }
    }

    private void noVolverAMostrarConsejo(){
        SharedPreferences.Editor editor = preferenciasConsejos.edit();
        editor.putBoolean("com.dorneza.visor.CONSEJO_MEDIDOR",true);
        // commit writes synchronously, so the flag is stored before the dialog closes.
        editor.commit();
    }

    /**
     * Metodo que se encarga de pintar la linea para mostrar donde se pintaria el proximo tramo del poligono
     */
    private void paintLastLine() {
        // Two points, the current map center and the last vertex, so the dashed segment previews
        // the next side.
        List<LatLng> posiciones = new ArrayList<>();
        posiciones.add(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
        posiciones.add(addedPoints.get(addedPoints.size() - 1));
        // Created on first use and afterwards only moved; undoVector nulls it after mMap.clear so
        // a new one gets made.
        if (lastLine != null) {
            lastLine.setPoints(posiciones);
        } else {
            //Creamos la nueva linea
            PolylineOptions lineaOpts = new PolylineOptions();
            lineaOpts.addAll(posiciones);
            lineaOpts.color(getResources().getColor(R.color.colorPrimary));
            lineaOpts.zIndex(5);
            // A 10 px dash and 5 px gap set the preview apart from the solid polygon, which uses
            // the same colour and zIndex.
            List<PatternItem> pattern = Arrays.asList(
                    new Dash(10), new Gap(5));
            lineaOpts.pattern(pattern);
            lastLine = mMap.addPolyline(lineaOpts);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(mapType);
        // Padding is 9% of the screen width, e.g. 1080 px gives 97 px around initCoord; passing
        // explicit width and height lets newLatLngBounds run before the map has been laid out.
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.09);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(initCoord, width, height, padding));

        //Establecemos el listener al moverse la camara
        mMap.setOnCameraMoveListener(this);

        // With no base map type the FEGA tiles are the only imagery; zIndex 1 keeps them under the
        // polylines at zIndex 5.
        if (mMap.getMapType() == GoogleMap.MAP_TYPE_NONE) {
            FEGAUrlTileProvider tileProvider = new FEGAUrlTileProvider(256, 256);
            mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(tileProvider).zIndex(1));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.geometrymenu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        return true;
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The commit action always ends the activity; commitPolygon decides between a result and a
        // cancel.
        if (item.getItemId() == R.id.action_commit_polygon) {
            commitPolygon();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        //Los buttones
        if (view.getId() == R.id.btnAddVector) {
            // Add appends the map center as a vertex, undo removes vertices or leaves when there
            // are none, and cancel finishes without setting a result, so the caller gets the
            // default canceled code.
            addPoint();
        } else if (view.getId() == R.id.btnDeshacer) {
            undoVector();
        } else if (view.getId() == R.id.btnCancelar) {
            finish();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Log.d(TAG, "Queremos buscar " + s);
        Geocoder coder = new Geocoder(this);

        try {
            // Only the best match is requested; an empty list and a geocoder IOException both end
            // in the same toast.
            List<Address> addresses = coder.getFromLocationName(s, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                LatLng newPos = new LatLng(address.getLatitude(), address.getLongitude());
                // newLatLng recenters at the current zoom, so the found place lands under the map
                // center where the next vertex would go.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(newPos));
            } else {
                Toast.makeText(this, "Localidad no encontrada", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Localidad no encontrada", Toast.LENGTH_SHORT).show();
        }

        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    private void refChildren() {
        btnCancelar = findViewById(R.id.btnCancelar);
        btnDeshacer = findViewById(R.id.btnDeshacer);
        btnDeshacer.setOnClickListener(this);
        // The add button needs no field, only the click listener.
        findViewById(R.id.btnAddVector).setOnClickListener(this);

        btnCancelar.setOnClickListener(this);

        tvInfoPar = findViewById(R.id.tvInfoPar);

        tvDistance1 = findViewById(R.id.tvDistanc1);
        tvDistance2 = findViewById(R.id.tvDistanc2);
        initConsejoDialog(); //Iniciamos el dialog de consejos
    }

    private void loadMarkerStyle(){
        markerOptions = new MarkerOptions();
        //Cargamos el estilo una vez

        //Cargar el estilo del marcador
        Bitmap bitmap = createVerticeMarker();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // The horizontal anchor is half the height over the width, so the point sits half a height
        // in from the left: a 40×20 bitmap gives 10/40 = 0.25, a square one gives 0.5, the center.
        float pivotX = (bitmap.getHeight()/2.0f)/bitmap.getWidth();
        markerOptions.anchor(pivotX, 0.5f);
    }

    /**
     * Metodo que se encarga de completar el polygon y devuelve los vertices en formato encoded polyline
     */
    private void commitPolygon() {
        // Fewer than three points cancels the result. Otherwise every added vertex is encoded.
        // The locality of the first vertex is returned as "municipio". The activity always
        // finishes.
        if (addedPoints.size() > 2) {
            // Vertices are encoded in add order and the first is not repeated at the end.
            String encodedPolyline = PolyUtil.encode(addedPoints);

            Geocoder gcd = new Geocoder(this, Locale.getDefault());

            List<Address> addresses = null;
            try {
                // Reverse geocodes only the first vertex; on IOException addresses stays null and
                // the result goes back without municipio.
                addresses = gcd.getFromLocation(addedPoints.get(0).latitude,
                        addedPoints.get(0).longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }


            Intent devolverGeometria = new Intent();
            devolverGeometria.putExtra(GEOMETRIA_PATH_ENCODED, encodedPolyline);
            //devolverliamos tambien el municipio
            if (addresses != null && addresses.size() > 0) {
                // getLocality can return null where no locality is known, and then the extra holds
                // null.
                devolverGeometria.putExtra("municipio", addresses.get(0).getLocality());
            }
            setResult(RESULT_OK, devolverGeometria);

        } else {
            setResult(RESULT_CANCELED, null);
        }
        finish();
    }

    private void undoVector() {
        // With no vertices, undo acts as a back button.
        if (addedPoints.size() == 0) {
            finish();
        } else if (addedPoints.size() == 2) {
            // With exactly two vertices undo wipes both at once, not just the last: the lists are
            // replaced and the map is cleared.
            addedPoints = new ArrayList<>();
            // clear removes every object from the map, so the polyline is recreated empty just
            // after and the guide by the next paintLastLine.
            mMap.clear();
            // clear removed the guide line, so null makes paintLastLine build a new one.
            lastLine = null;
            tvInfoPar.setText("");
            editingMarkers = new ArrayList<>();
            //Re-creamos el poligono
            PolylineOptions poligono = new PolylineOptions();
            poligono.addAll(addedPoints);
            poligono.zIndex(5);
            poligono.color(getResources().getColor(R.color.colorPrimary));
            currentPolygon = mMap.addPolyline(poligono);
        } else {
            //Elimino el marcador
            editingMarkers.get(editingMarkers.size() - 1).setVisible(false);
            // With one vertex or three or more, the last marker and the last point go together,
            // keeping both lists index-aligned.
            editingMarkers.remove(editingMarkers.size() - 1);
            //Elimino el ultimo punto
            addedPoints.remove(addedPoints.size() - 1);
            //Movemos la camara a esa posicion
            LatLng pos = lastPosition.pop();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pos.latitude, pos.longitude),
                    mMap.getCameraPosition().zoom));
            //Re-creamos el poligono
            currentPolygon.setPoints(addedPoints);
        }
        //Actualizamos la distancia
        repintarMarcadoresDistancias();
    }

    private void repintarMarcadoresDistancias() {
        //Borrar los marcadores anteriores
        if (distanceMarkers != null) {
            // Labels are rebuilt from scratch: every old one is removed before new ones are added.
            for (Marker marker : distanceMarkers) {
                marker.remove();
            }
        }

        distanceMarkers = new ArrayList<>();
        if (editingMarkers != null) {
            // Labels start at index 1, one at the geodesic midpoint of each consecutive pair; four
            // vertices give three labels and the closing side gets none.
            for (int i = 0; i < editingMarkers.size(); i++) {
                if(i!=0) {
                    LatLng middlePosition = SphericalUtil.interpolate(editingMarkers.get(i - 1).getPosition(),
                            editingMarkers.get(i).getPosition(), 0.5);
                    // Geodesic distance in metres, shown with two decimals, e.g. "125.40 m", with
                    // the decimal separator of the default locale.
                    double distancia = SphericalUtil.computeDistanceBetween(
                            editingMarkers.get(i - 1).getPosition(), editingMarkers.get(i).getPosition()
                    );

                    MarkerOptions distanceMarkerOptions = new MarkerOptions();
                    distanceMarkerOptions.position(middlePosition);
                    //Cargar el estilo del marcador
                    Bitmap bitmap = createDistanceMarker(String.format("%.2f m", distancia));
                    distanceMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    // Same anchor rule as in loadMarkerStyle.
                    float pivotX = (bitmap.getHeight() / 2.0f) / bitmap.getWidth();
                    distanceMarkerOptions.anchor(pivotX, 0.5f);

                    distanceMarkers.add(mMap.addMarker(distanceMarkerOptions));
                }
            }
        }
    }

    /**
     * Renders the label layout off-screen into a bitmap; null text hides the text field and leaves
     * only the image.
     */
    private Bitmap createDistanceMarker(String distance) {
        View markerLayout = getLayoutInflater().inflate(R.layout.distance_marker_layout, null);
        ImageView markerImage = markerLayout.findViewById(R.id.ivCircularMarker);
        TextView distanceField = markerLayout.findViewById(R.id.tvMarkerDistance);
        if (distance != null) {
            distanceField.setText(distance);
        } else {
            distanceField.setVisibility(View.GONE);
        }

        // UNSPECIFIED lets the layout take its natural size; layout then fixes the bounds that
        // draw and the bitmap size depend on.
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Same off-screen rendering as createDistanceMarker, using the vertex layout with no text.
     */
    private Bitmap createVerticeMarker() {
        View markerLayout = getLayoutInflater().inflate(R.layout.distance_marker_layout_2, null);
        ImageView markerImage = markerLayout.findViewById(R.id.ivCircularMarker);
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;
    }


    /**
     * Metodo que es llamado al añadir un vectro al poligono para crear tambien un nuevo marker
     */
    private void addPoint() {
        int currPosition;
        // Both branches give the list size, so new vertices are always appended at the end.
        if (editingMarkers.size() > 0) {
            currPosition = addedPoints.size();
        } else {
            currPosition = addedPoints.size();
        }
        // The vertex is the center of the visible region, which the user aims by panning.
        createNewMarker(mMap.getProjection().getVisibleRegion().latLngBounds.getCenter(), currPosition);
        repintarMarcadoresDistancias();

        //Actualizamos la distancia
        changeDistance(false);
    }

    /**
     * Metodo que crea un nuevo marcador
     *
     * @param position Las cordenadas
     * @param pos      El indice donde se inserta el punto
     */
    private void createNewMarker(LatLng position, int pos) {
        // A fresh LatLng per vertex, stored both in the undo stack and in addedPoints.
        currentPosition = new LatLng(position.latitude, position.longitude); //Creamos una nueva posicion

        lastPosition.add(currentPosition);
        markerOptions.position(currentPosition);
        // markerOptions is shared, so its position is set just before addMarker; marker and point
        // go in at the same index, keeping the lists aligned for the distance labels.
        editingMarkers.add(pos, mMap.addMarker(markerOptions));
        addedPoints.add(pos, currentPosition);

        paintPolyline();
    }


    private void paintPolyline() {
        // Created with the first vertex and updated in place afterwards; undoVector recreates it
        // after clearing the map.
        if (currentPolygon != null) {
            currentPolygon.setPoints(addedPoints);
        } else {
            //El poligono es nulo lo creamos ahora
            PolylineOptions poligono = new PolylineOptions();
            poligono.addAll(addedPoints);
            poligono.color(getResources().getColor(R.color.colorPrimary));
            poligono.zIndex(5);
            currentPolygon = mMap.addPolyline(poligono);
        }
    }

    /**
     * Metodo que se encarga de cambiar la distancia mostrada por la app
     */
    private void changeDistance(boolean isComplete) {
        // With fewer than two vertices the info text stays as it was.
        if (addedPoints.size() > 1) {
            int posultimo = addedPoints.size() - 1;
            //Calculamos el area del poligono
            String areaTxt = "Area: ";
            if (isComplete) {
                // Area in m² of the ring the vertices enclose; hectares divide that by 10000, e.g.
                // 25000 m² prints "2.50 Has.".
                areaTxt += String.format("%.2f", SphericalUtil.computeArea(addedPoints)) + " m\u00B2";
                areaTxt += " - " + String.format("%.2f Has.",
                        SphericalUtil.computeArea(addedPoints) / 10000);
            } else {
                areaTxt += "Cierre el polígono para obtener el area.";
            }
            // computeLength adds only consecutive segments, so the closing side back to the first
            // vertex is not counted.
            areaTxt += "\nDistancia: " + String.format("%.2f m",
                    SphericalUtil.computeLength(addedPoints));
            tvInfoPar.setText(areaTxt);
        }
    }


}
