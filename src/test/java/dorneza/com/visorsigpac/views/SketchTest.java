/*
 * Robolectric tests that walk MapsActivity, EditParcela and GeometryActivity through the steps a
 * user takes to make, edit and save a sketch polygon, then check what Realm holds. A test opens
 * the map with an editor mode and premium state, and picks a parcel or starts from nothing. It
 * captures the intent the map starts, runs that editor activity, and hands the editor's result
 * intent back to the map through receiveResult. Every click and camera move is followed by idling
 * the main looper so posted work has run before an assertion reads views, markers or Realm. Paths
 * pass between activities as encoded polylines, so checks decode them, compare coordinates within
 * a small tolerance, and drop the repeated closing point the map adds to its rings.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 save a sketch; J8 advanced editing (EditParcela, request 801; GeometryActivity, request 802). */
@RunWith(RobolectricTestRunner.class)
public class SketchTest {

    /**
     * CENTRE is the south-west corner and NE the north-east corner of a box about 0.001 degrees on
     * each side. SQUARE walks that box's four corners from CENTRE northward and is left open, with
     * no repeated first point.
     */
    private static final LatLng CENTRE = new LatLng(41.9447, -1.2315);
    private static final LatLng NE = new LatLng(41.9457, -1.2305);
    private static final List<LatLng> SQUARE = Arrays.asList(CENTRE, new LatLng(NE.latitude, CENTRE.longitude), NE,
            new LatLng(CENTRE.latitude, NE.longitude));

    @Before
    public void setUp() {
        // Runs before every test so each one starts without saved parcels, purchases or sign-in
        // left over from another.
        TestSupport.freshStart();
    }

    private static GoogleMap map(AppCompatActivity activity) {
        // Looks the map fragment up again on each call, so callers can use it on any activity
        // whose layout has an R.id.map SupportMapFragment.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The map over the stand-in's parcels with the layer drawn; editor mode as kept in visorPrefs. */
    private static MapsActivity openMap(boolean advanced, boolean paid) throws Exception {
        // commit() writes synchronously, so the editor flag is stored before the activity below is
        // created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("visorPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("editor", advanced).commit();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Premium can only be bought once the shared PremiumManager exists, so the purchase waits
        // for it.
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        if (paid) TestSupport.buyPremium();
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRE, 16));
        // Four or more polygons on the map mean the parcel layer around CENTRE has loaded at zoom
        // 16; tests then click polygon 0.
        TestSupport.waitFor(() -> map(activity).getPolygons().size() >= 4);
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so handlers posted by clicks and camera moves
        // finish before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The user pans until the point is under the screen centre; returns that centre. */
    private static LatLng panTo(AppCompatActivity activity, LatLng point) {
        map(activity).moveCamera(CameraUpdateFactory.newLatLng(point));
        idle();
        // Returns the real visible centre rather than the requested point, because that centre is
        // where the editors place or move a vertex. Callers compare results against it.
        return map(activity).getProjection().getVisibleRegion().latLngBounds.getCenter();
    }

    private static LatLng add(GeometryActivity activity, double north, double east) {
        // Offsets are in degrees from CENTRE; for example north 0.001 is about 111 m. The vertex
        // is added at whatever point the camera centre reached.
        LatLng centre = panTo(activity, new LatLng(CENTRE.latitude + north, CENTRE.longitude + east));
        click(activity, R.id.btnAddVector);
        return centre;
    }

    private static boolean near(LatLng a, LatLng b) {
        // Tolerance is 2e-5 degrees on each axis separately, about 2 m of latitude, enough to
        // absorb rounding from polyline encoding and the camera.
        return Math.abs(a.latitude - b.latitude) < 2e-5 && Math.abs(a.longitude - b.longitude) < 2e-5;
    }

    private static void assertPath(List<LatLng> expected, String path) {
        List<LatLng> points = PolyUtil.decode(path);
        // Checks the count first, then each point in order. The failure message prints both lists,
        // so a rotated or reordered ring fails as well as a shifted one.
        assertEquals(expected.size(), points.size());
        for (int i = 0; i < points.size(); i++) assertTrue(points + " vs " + expected, near(expected.get(i), points.get(i)));
    }

    /** Taps the vertex marker at the point: the camera centres on it and the vertex is selected. */
    private static void select(EditParcela activity, LatLng vertex) {
        // Clicks the first marker within tolerance of the vertex. The AssertionError below is
        // reached only when no marker is near it.
        for (Marker marker : map(activity).getMarkers()) {
            if (near(marker.getPosition(), vertex)) {
                map(activity).performMarkerClick(marker);
                idle();
                return;
            }
        }
        throw new AssertionError("no vertex at " + vertex);
    }

    private static Intent commit(GeometryActivity activity) {
        // Builds the options menu the way the action bar would and selects the commit item. The
        // result intent is null when the activity finished without result data.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_commit_polygon));
        return shadowOf(activity).getResultIntent();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Sets the component on the intent so an intent captured from the map, or a bare one,
        // launches the wanted class. setup() runs the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    private static EditParcela editor(List<LatLng> path, String id) {
        return start(EditParcela.class, new Intent().putExtra("path", PolyUtil.encode(path)).putExtra("id", id)
                .putExtra("MapType", GoogleMap.MAP_TYPE_NORMAL));
    }

    private static GeometryActivity drawer() {
        // The bounds take CENTRE as south-west and NE as north-east; LatLngBounds rejects a
        // south-west corner that lies north of the north-east one.
        return start(GeometryActivity.class, new Intent().putExtra("Posicion", new LatLngBounds(CENTRE, NE))
                .putExtra("MapType", GoogleMap.MAP_TYPE_NORMAL));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void typeAliasAndAccept(String alias) {
        // Expects the latest dialog to be the alias prompt with an etalias field; the positive
        // button confirms the save.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.etalias)).setText(alias);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static List<RMParcela> saved() {
        // Reads every RMParcela row, so size() counts all saved parcels and sketches, not just the
        // one a test made.
        return Realm.getDefaultInstance().where(RMParcela.class).findAll();
    }

    /** The map gives a polygon's outline back closed, so its repeated first point is dropped. */
    private static String open(List<LatLng> points) {
        // Exact equality decides whether the ring is closed. For example, a closed five-point
        // square is encoded from its first four points and an open four-point one as it is.
        return PolyUtil.encode(points.get(0).equals(points.get(points.size() - 1)) ? points.subList(0, points.size() - 1) : points);
    }

    private static boolean drawn(AppCompatActivity activity, String path) {
        // Both sides are opened before being encoded, so a polygon the map returns closed still
        // matches a path that was passed open.
        return map(activity).getPolygons().stream().anyMatch(p -> open(p.getPoints()).equals(open(PolyUtil.decode(path))));
    }

    @Test
    public void paidUserSavesTheMeasuredParcelAsASketchDrawnWithItsLabel() throws Exception {
        MapsActivity maps = openMap(false, true);
        map(maps).performPolygonClick(map(maps).getPolygons().get(0));
        // Keeps only the digits and commas of the info text; the first two comma-separated groups
        // are expected to follow "50,252,0,0," in the saved id.
        String[] polParc = text(maps, R.id.tvInfoText).replaceAll("[^0-9,]", "").split(",");
        click(maps, R.id.fabMedir);
        click(maps, R.id.fabSaveCustomPoly);
        typeAliasAndAccept("Huerto");
        TestSupport.waitFor(() -> saved().size() == 1);
        RMParcela sketch = saved().get(0);
        assertEquals("50,252,0,0," + polParc[0] + "," + polParc[1] + "____Huerto", sketch.getId());
        assertEquals("Huerto", sketch.getAlias());
        assertEquals("50 - ZARAGOZA", sketch.getProvincia());
        assertEquals("252 - TAUSTE", sketch.getMunicipio());
        // The sketch counts as drawn once a map marker carries the saved id as its title.
        TestSupport.waitFor(() -> map(maps).getMarkers().stream().anyMatch(m -> sketch.getId().equals(m.getTitle())));
    }

    @Test
    public void unpaidUserGetsThePremiumOfferAndNothingIsSaved() throws Exception {
        MapsActivity maps = openMap(false, false);
        map(maps).performPolygonClick(map(maps).getPolygons().get(0));
        click(maps, R.id.fabMedir);
        click(maps, R.id.fabSaveCustomPoly);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog that appears instead of the alias prompt is identified only by its message
        // containing "premium".
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("premium"));
        assertEquals(0, saved().size());
    }

    @Test
    public void editParcelaMovesAddsAndDeletesVerticesAndTheMapDrawsAndSavesThePath() throws Exception {
        MapsActivity maps = openMap(true, true);
        map(maps).performPolygonClick(map(maps).getPolygons().get(0));
        click(maps, R.id.fabEditPoints);
        // Editing a selected parcel starts EditParcela; the ring it is given is decoded here so
        // later steps can address its vertices by index.
        Intent request = shadowOf(maps).getNextStartedActivity();
        List<LatLng> ring = PolyUtil.decode(request.getStringExtra("path"));
        EditParcela edit = start(EditParcela.class, request);
        select(edit, ring.get(1));
        // Moves vertex 1 about 22 m north; the centre actually reached becomes the expected new
        // position.
        LatLng moved = panTo(edit, new LatLng(ring.get(1).latitude + 0.0002, ring.get(1).longitude));
        click(edit, R.id.btnAceptarMov);
        select(edit, ring.get(2));
        // Vertex 2 is now selected and the camera is about 17 m east of it; the add-vertex marker
        // is clicked at that position.
        LatLng added = panTo(edit, new LatLng(ring.get(2).latitude, ring.get(2).longitude + 0.0002));
        List<Marker> markers = map(edit).getMarkers();
        map(edit).performMarkerClick(markers.get(markers.size() - 2)); // "Añadir vértice" before it
        idle();
        click(edit, R.id.btnAceptarMov);
        select(edit, ring.get(3));
        click(edit, R.id.btnBorrar);
        // Once vertex 3 is deleted the info text still reports an area in hectares.
        assertTrue(text(edit, R.id.tvInfoPar).contains("Has."));
        click(edit, R.id.btnGuardarGeometria);
        Intent result = shadowOf(edit).getResultIntent();
        String path = result.getStringExtra(EditParcela.PATH);
        // Expected ring: vertex 0 unchanged, then the moved vertex 1, then a new vertex halfway
        // along the great circle between the moved point and the added point, then the added
        // point. The old vertex 3 is gone.
        assertPath(Arrays.asList(ring.get(0), moved, SphericalUtil.interpolate(moved, added, 0.5), added), path);

        // Handing the result back makes the map draw the edited path and open the alias prompt,
        // which the test answers next.
        shadowOf(maps).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(drawn(maps, path));
        typeAliasAndAccept("Linde");
        TestSupport.waitFor(() -> saved().size() == 1);
        // The path is stored exactly as EditParcela returned it, without re-encoding.
        assertEquals(path, saved().get(0).getPath());
    }

    @Test
    public void geometryActivityDrawsANewSketchThatTheMapDrawsAndSaves() throws Exception {
        MapsActivity maps = openMap(true, true);
        // No polygon is clicked first, so the edit button opens GeometryActivity to draw a sketch
        // from scratch.
        click(maps, R.id.fabEditPoints);
        Intent request = shadowOf(maps).getNextStartedActivity();
        GeometryActivity geometry = start(GeometryActivity.class, request);
        LatLng a = add(geometry, 0, 0), b = add(geometry, 0.001, 0), c = add(geometry, 0.001, 0.001);
        add(geometry, 0.002, 0.002);
        // The fourth point is undone, so the next add replaces it and the ring has four points, a,
        // b, c and d.
        click(geometry, R.id.btnDeshacer);
        LatLng d = add(geometry, 0, 0.001);
        Intent result = commit(geometry);
        assertEquals(Activity.RESULT_OK, shadowOf(geometry).getResultCode());
        String path = result.getStringExtra(GeometryActivity.GEOMETRIA_PATH_ENCODED);
        assertPath(Arrays.asList(a, b, c, d), path);

        shadowOf(maps).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(drawn(maps, path));
        typeAliasAndAccept("Nuevo");
        TestSupport.waitFor(() -> saved().size() == 1);
        RMParcela sketch = saved().get(0);
        // With no parcel selected, the saved id is "custom" joined to the alias by four
        // underscores.
        assertEquals("custom____Nuevo", sketch.getId());
        assertEquals(path, sketch.getPath());
        assertEquals("01 - ARABA/ÁLAVA", sketch.getProvincia());
        assertEquals("01 - ALEGRÍA-DULANTZI", sketch.getMunicipio());
    }

    @Test
    public void aFoundLocalityNamesTheMunicipalityOfTheNewSketch() throws Exception {
        MapsActivity maps = openMap(true, true);
        click(maps, R.id.fabEditPoints);
        // Skips the drawing screen and hands the map a result as GeometryActivity would, with an
        // extra municipality name.
        shadowOf(maps).receiveResult(shadowOf(maps).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(GeometryActivity.GEOMETRIA_PATH_ENCODED, PolyUtil.encode(SQUARE)).putExtra("municipio", "Tauste"));
        typeAliasAndAccept("Era");
        TestSupport.waitFor(() -> saved().size() == 1);
        // The stored municipality is the passed name prefixed with "1 - ".
        assertEquals("1 - Tauste", saved().get(0).getMunicipio());
    }

    @Test
    public void savedSketchEditedInEditParcelaKeepsItsIdAndOnlyItsPathChanges() throws Exception {
        RMParcela stored = new RMParcela();
        stored.setId("custom____Era");
        stored.setAlias("Era");
        stored.setPath(PolyUtil.encode(SQUARE));
        TestSupport.save(stored);
        MapsActivity maps = openMap(true, true);
        // Favourites answer "show this sketch" (request 99, result 1).
        click(maps, R.id.fabFavoritos);
        // Result code 1 with ISCROQUIS set makes the map show the stored sketch, so the following
        // edit request carries that sketch's id.
        shadowOf(maps).receiveResult(shadowOf(maps).getNextStartedActivity(), 1,
                new Intent().putExtra("ISCROQUIS", true).putExtra("croquis", stored.getPath()).putExtra("croquisid", "custom____Era"));
        idle();
        click(maps, R.id.fabEditPoints);
        Intent request = shadowOf(maps).getNextStartedActivity();
        assertEquals("custom____Era", request.getStringExtra("id"));
        EditParcela edit = start(EditParcela.class, request);
        select(edit, NE);
        // Moves the north-east corner about 56 m north.
        LatLng moved = panTo(edit, new LatLng(NE.latitude + 0.0005, NE.longitude));
        click(edit, R.id.btnAceptarMov);
        click(edit, R.id.btnGuardarGeometria);
        shadowOf(maps).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        String path = shadowOf(edit).getResultIntent().getStringExtra(EditParcela.PATH);
        // Waits until Realm holds the returned path, compared as open rings, then checks that the
        // row was replaced in place rather than added.
        TestSupport.waitFor(() -> open(PolyUtil.decode(path)).equals(open(PolyUtil.decode(saved().get(0).getPath()))));
        assertEquals(1, saved().size());
        assertEquals("Era", saved().get(0).getAlias());
        assertTrue(PolyUtil.decode(path).stream().anyMatch(p -> near(p, moved)));
    }

    @Test
    public void aSyncedSketchWhoseCloudCopyIsGoneIsNotReportedSaved() throws Exception {
        FirebaseAuth.getInstance().signIn("ana@example.com", true);
        // Signs in and marks the user's cloud document premium. SYNCFIREBASE sends saves through
        // the cloud, where no copy of sketch F1 exists.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .set(Collections.singletonMap("premium", true)); // as the first upload leaves it
        RuntimeEnvironment.getApplication().getSharedPreferences("visorPremium", Context.MODE_PRIVATE)
                .edit().putBoolean("SYNCFIREBASE", true).commit();
        MapsActivity maps = openMap(false, true);
        click(maps, R.id.fabFavoritos);
        shadowOf(maps).receiveResult(shadowOf(maps).getNextStartedActivity(), 1,
                new Intent().putExtra("ISCROQUIS", true).putExtra("croquis", PolyUtil.encode(SQUARE)).putExtra("croquisid", "F1"));
        idle();
        click(maps, R.id.fabSaveCustomPoly);
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait simply
        // keeps polling.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).toLowerCase().contains("croquis"));
        assertEquals("No se ha podido guardar el croquis", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editParcelaMeasuresTheRingWithItsClosingEdgeAndReturnsItOpenWithItsId() {
        // The ring is passed closed, with CENTRE repeated at the end. Area and length are
        // therefore computed over all four edges, including the closing one.
        List<LatLng> closed = new ArrayList<>(SQUARE);
        closed.add(CENTRE);
        EditParcela edit = editor(closed, "custom____Era");
        double area = SphericalUtil.computeArea(closed);
        assertEquals(String.format("Area: %.2f m² - %.2f Has.\nDistancia: %.2f m", area, area / 10000,
                SphericalUtil.computeLength(closed)), text(edit, R.id.tvInfoPar));
        // Saving returns the ring open, without the repeated point, together with the id it was
        // opened with.
        click(edit, R.id.btnGuardarGeometria);
        assertEquals(PolyUtil.encode(SQUARE), shadowOf(edit).getResultIntent().getStringExtra(EditParcela.PATH));
        assertEquals("custom____Era", shadowOf(edit).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void geometryActivityShowsTheAreaOnlyOnceTheCentreIsBackOnTheFirstVertex() {
        GeometryActivity geometry = drawer();
        List<LatLng> points = Arrays.asList(add(geometry, 0, 0), add(geometry, 0.001, 0), add(geometry, 0.001, 0.001));
        // The length is that of the open three-point path, two edges. It stays the same after the
        // camera returns to the first vertex, since no point is added.
        String length = String.format("\nDistancia: %.2f m", SphericalUtil.computeLength(points));
        assertEquals("Area: Cierre el polígono para obtener el area." + length, text(geometry, R.id.tvInfoPar));
        panTo(geometry, points.get(0));
        double area = SphericalUtil.computeArea(points);
        // With the centre back on the first vertex the text swaps the closing prompt for area in
        // m² and in hectares, which is m² divided by 10000.
        assertEquals(String.format("Area: %.2f m² - %.2f Has.", area, area / 10000) + length, text(geometry, R.id.tvInfoPar));
    }

    @Test
    public void fewerThanThreePointsCancelsInBothEditors() {
        GeometryActivity two = drawer();
        add(two, 0, 0);
        add(two, 0.001, 0);
        // Two points are too few, so committing sets no result data and the result code stays
        // RESULT_CANCELED.
        assertNull(commit(two));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(two).getResultCode());
        GeometryActivity three = drawer();
        List<LatLng> points = Arrays.asList(add(three, 0, 0), add(three, 0.001, 0), add(three, 0.001, 0.001));
        assertPath(points, commit(three).getStringExtra(GeometryActivity.GEOMETRIA_PATH_ENCODED));

        // Deleting one of three vertices leaves two. Saving then closes EditParcela with no result
        // intent and RESULT_CANCELED.
        EditParcela edit = editor(Arrays.asList(CENTRE, NE, new LatLng(CENTRE.latitude, NE.longitude)), null);
        select(edit, NE);
        click(edit, R.id.btnBorrar);
        click(edit, R.id.btnGuardarGeometria);
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
