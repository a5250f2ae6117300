/*
 * Robolectric tests of the map screen's layer drawing, map types, outline selection, in-map
 * measuring, cache refresh and start-up location. Each test calls open(), which sets the activity
 * and map fields, and most then move the camera to zoom 16 over the test data and wait for a known
 * number of outlines. Options go into the visorPrefs file before open(), because the screen reads
 * them when it starts. Measuring figures are read back by splitting the info bar text.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Tile;
import com.google.maps.android.PolyUtil;

import java.util.List;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screen's layer, map types, selection, in-place measuring, cache refresh and location. */
@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {

    /**
     * At zoom 16 this centre draws 4 parcel outlines, or 7 on the recinto layer.
     */
    private static final LatLng CENTRE = new LatLng(41.9447, -1.2315);
    /**
     * A point inside the outline of parcel 12/46.
     */
    private static final LatLng IN_12_46 = new LatLng(41.9447, -1.2308);

    /**
     * Set by open(); each test calls open() before it uses these two fields.
     */
    private MapsActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private void open() {
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The user zooms in on the data set until the given number of outlines is drawn. */
    private void zoomIn(int outlines) {
        // Zoom 16 is where outlines start to be drawn. The wait ends once exactly the given count
        // is on the map.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRE, 16));
        TestSupport.waitFor(() -> map.getPolygons().size() == outlines);
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.tvInfoText)).getText().toString();
    }

    private Polygon outlineAt(LatLng point) {
        // Returns the first outline whose points enclose the point (geodesic test), and fails the
        // test when none does.
        for (Polygon p : map.getPolygons()) if (PolyUtil.containsLocation(point, p.getPoints(), true)) return p;
        throw new AssertionError("no outline at " + point);
    }

    @Test
    public void belowZoom16AToastThenAtZoom16TheParcelOutlines() {
        open();
        // The screen opens below zoom 16, so it shows this toast and draws no outlines.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Aumente el zoom para obtener las pacelas...", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getPolygons().isEmpty());
        zoomIn(4);
        for (Polygon p : map.getPolygons()) assertTrue(p.isClickable());
        assertEquals("Seleccione parcela", info());
    }

    @Test
    public void drawerMapTypesAndLayerTypeChangeTheMap() {
        open();
        zoomIn(4);
        activity.findViewById(R.id.rbSat).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.rbFega).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        // Fetches one tile from the FEGA overlay at zoom 16 and checks its 256-pixel width and
        // first byte.
        Tile tile = map.getTileOverlays().get(0).getTileProvider().getTile(32543, 24341, 16);
        assertEquals(256, tile.width);
        assertEquals((byte) 0xFF, tile.data[0]); // a JPEG
        activity.findViewById(R.id.rbRecintos).performClick();
        // Switching to recintos keeps the FEGA overlay (still one) and draws 7 magenta outlines at
        // the same camera.
        zoomIn(7);
        assertEquals(Color.MAGENTA, map.getPolygons().get(0).getStrokeColor());
        assertEquals(1, map.getTileOverlays().size());
        activity.findViewById(R.id.rbMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // The plain map type removes the tile overlay.
        assertTrue(map.getTileOverlays().isEmpty());
    }

    @Test
    public void aStoredOrthophotoDefaultIsOneOverlayThatTheDrawerRemoves() {
        // mapa 3 is the orthophoto option; it is stored before open() so it is read at start-up.
        prefs().edit().putInt("mapa", 3).commit();
        open();
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        activity.findViewById(R.id.rbMap).performClick();
        // Start-up adds exactly one overlay, so a single drawer change leaves none.
        assertTrue(map.getTileOverlays().isEmpty());
    }

    @Test
    public void tappingAnOutlineSelectsItWithItsPlace() {
        open();
        zoomIn(4);
        Polygon outline = outlineAt(IN_12_46);
        map.performPolygonClick(outline);
        // The place name arrives after the click, so the test waits for the text.
        TestSupport.waitFor(() -> info().startsWith("ZARAGOZA"));
        assertEquals("ZARAGOZA-TAUSTE, Pol. 12, Parc.46", info());
        // A selected outline is filled white at alpha 150.
        assertEquals(Color.argb(150, 255, 255, 255), outline.getFillColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivViewDetails).getVisibility());
    }

    @Test
    public void recintoLayerStoredInPreferencesIsDrawnAndSelectedAsRecintos() {
        // A string read back from the preferences file: equal to RECINTO, not the same object.
        prefs().edit().putString("capa", new String("RECINTO")).commit();
        open();
        zoomIn(7);
        assertEquals(Color.MAGENTA, map.getPolygons().get(0).getStrokeColor());
        map.performPolygonClick(outlineAt(new LatLng(41.9447, -1.2327)));
        // The info text doubles as the failure message.
        assertTrue(info(), info().endsWith("Pol. 12, Parc.45, Rec. 2"));
    }

    /** The outline at the point, one of the given number drawn, measured with the simple in-map editor. */
    private void measure(LatLng point, int outlines) {
        // editor false selects the simple editor, whose measuring button stays in the FAB menu. It
        // must be stored before open().
        prefs().edit().putBoolean("editor", false).commit();
        open();
        // The camera centres on the point itself, so the outline there is among those drawn.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        TestSupport.waitFor(() -> map.getPolygons().size() == outlines);
        map.performPolygonClick(outlineAt(point));
        activity.findViewById(R.id.fabMedir).performClick();
    }

    @Test
    public void measureShowsAreaAndPerimeterAndEditsVertices() {
        measure(IN_12_46, 4);
        assertEquals(8, map.getMarkers().size()); // 4 vertices, then 4 edge midpoints
        assertFigures(3.35, 734.35);
        Marker first = map.getMarkers().get(0);
        // Dragging a vertex recomputes the area and the perimeter.
        map.performMarkerDrag(first, new LatLng(41.9437, -1.2325));
        assertFigures(3.98, 809.77);
        // Selects marker 1 and deletes it. That leaves 6 markers: one vertex and one midpoint
        // fewer.
        map.performMarkerClick(map.getMarkers().get(1));
        activity.findViewById(R.id.fabDeleteMarker).performClick();
        assertEquals(6, map.getMarkers().size());
        assertFigures(2.01, 712.70);
    }

    @Test
    public void draggingAnEdgeMidpointMakesItAVertex() {
        measure(IN_12_46, 4);
        Marker midpoint = map.getMarkers().get(4); // between vertices 0 and 1
        // A midpoint's title is the length of its edge.
        assertEquals("198.52 m", midpoint.getTitle());
        map.performMarkerDrag(midpoint, new LatLng(41.9430, -1.2308));
        // The dragged midpoint becomes a fifth vertex: 5 vertices and 5 midpoints give 10 markers.
        assertEquals(10, map.getMarkers().size());
        assertFigures(4.38, 823.30);
    }

    @Test
    public void aTriangularRecintoIsMeasured() {
        // On the recinto layer this point gives one outline, a triangle.
        prefs().edit().putString("capa", "RECINTO").commit();
        measure(new LatLng(41.9755, -1.2290), 1);
        assertEquals(6, map.getMarkers().size()); // 3 vertices, then 3 edge midpoints
        assertFigures(1.38, 537.64);
    }

    private void assertFigures(double hectares, double metres) {
        String[] parts = info().split(" "); // "Area: a ha., Perímetro: p m."
        // Splitting on spaces gives "Area:", a, "ha.,", "Perímetro:", p, "m.", so parts[1] is the
        // hectares and parts[4] the metres. The tolerances are 0.011 ha and 0.1 m.
        assertEquals(info(), hectares, Double.parseDouble(parts[1]), 0.011);
        assertEquals(info(), metres, Double.parseDouble(parts[4]), 0.1);
    }

    @Test
    public void refreshingTheCacheAfterConfirmingReloadsTheLayer() {
        open();
        zoomIn(4);
        // Keeps the Polygon objects drawn before the refresh, to tell them apart from those drawn
        // after it.
        List<Polygon> drawn = map.getPolygons();
        activity.findViewById(R.id.fabRefreshCAche).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A reload means four outlines again, and the first one is not one of the old objects.
        TestSupport.waitFor(() -> map.getPolygons().size() == 4 && !drawn.contains(map.getPolygons().get(0)));
    }

    @Test
    public void withLocationPermissionTheCameraGoesToTheLastKnownPlace() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and last location are set before open(), so the screen finds them at
        // start-up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9450);
        here.setLongitude(-1.2300);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open();
        // My-location is turned on later than setup, so the test polls before checking the camera:
        // zoom 16 at the given place.
        TestSupport.waitFor(() -> map.isMyLocationEnabled());
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(41.9450, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-1.2300, map.getCameraPosition().target.longitude, 1e-9);
    }

    /**
     * The same visorPrefs file that ConfigActivity writes.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("visorPrefs", Context.MODE_PRIVATE);
    }
}
