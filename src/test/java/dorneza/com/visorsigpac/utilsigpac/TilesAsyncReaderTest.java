/*
 * Checks TilesAsyncReader, which downloads a batch of vector tiles, merges their features and
 * reports them to a Listener. The test class is its own listener and records the outcome in
 * outlines or failed. With screen bounds set, the result arrives through onPolygonsTileReaded as
 * PolygonOptions mapped to their feature attributes. A tile that can't be read, or a geometry that
 * can't be converted, ends in onTilesReadError. read() clears outlines and then blocks until one
 * of these two callbacks has fired.
 */
package dorneza.com.visorsigpac.utilsigpac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.http.HttpResponseCache;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import dorneza.com.visorsigpac.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Outlines built from the stand-in server's vector tiles around the data set's parcels. */
@RunWith(RobolectricTestRunner.class)
public class TilesAsyncReaderTest implements TilesAsyncReader.Listener {

    /**
     * Two neighbouring tiles in row 20597, columns 16271 and 16272.
     */
    private static final ArrayList<String> TILES = new ArrayList<>(Arrays.asList("@3857/15.16271.20597", "@3857/15.16272.20597"));

    /**
     * This stays null until onPolygonsTileReaded fires; read() clears it so that a result from an
     * earlier call is never mistaken for a new one.
     */
    private HashMap<PolygonOptions, HashMap<String, Object>> outlines;
    /**
     * JUnit builds a new instance for each test, so this starts false; read() does not clear it.
     */
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // As the map screen does before it reads tiles.
        HttpResponseCache.install(new File(RuntimeEnvironment.getApplication().getCacheDir(), "http"), 1 << 20);
    }

    private void read(ArrayList<String> tiles, LatLngBounds screen) {
        outlines = null;
        TilesAsyncReader reader = new TilesAsyncReader(this);
        reader.setTipoCapa("PARCELA");
        reader.setLimitespantalla(screen);
        reader.execute(tiles);
        // The wait ends on either outcome, so a failing batch does not hang while waiting for
        // outlines.
        TestSupport.waitFor(() -> outlines != null || failed);
    }

    @Test
    public void eachFeatureIsDrawnOnceAndOnlyRingsReachingTheScreen() {
        // 12/46 lies across both tiles.
        read(TILES, new LatLngBounds(new LatLng(41.94, -1.24), new LatLng(41.95, -1.22)));
        // Four outlines in all: the parcel lying across both tiles is counted once, not once per
        // tile.
        assertEquals(4, outlines.size());
        // Only 13/8 has a vertex in this area.
        read(TILES, new LatLngBounds(new LatLng(41.9458, -1.2292), new LatLng(41.9475, -1.2262)));
        assertEquals(1, outlines.size());
        Map.Entry<PolygonOptions, HashMap<String, Object>> only = outlines.entrySet().iterator().next();
        assertEquals(7, only.getKey().getPoints().size()); // 6 vertices, ring closed
        // The ring starts at this vertex, and the same point closes it.
        assertEquals(41.946, only.getKey().getPoints().get(0).latitude, 1e-6);
        assertEquals(-1.229, only.getKey().getPoints().get(0).longitude, 1e-6);
        HashMap<String, Object> attributes = only.getValue();
        // The attributes come back as integers, keyed by the cadastral field names in upper case.
        assertEquals(Arrays.asList(50, 252, 0, 0, 13, 8), Arrays.asList(attributes.get("PROVINCIA"), attributes.get("MUNICIPIO"),
                attributes.get("AGREGADO"), attributes.get("ZONA"), attributes.get("POLIGONO"), attributes.get("PARCELA")));
    }

    @Test
    public void aTileThatIsNotGzipFailsTheWholeBatch() {
        // "x.y" is not a numeric tile. Its failure discards the whole batch, even the readable
        // first tile, so outlines stays null.
        read(new ArrayList<>(Arrays.asList(TILES.get(0), "@3857/15.x.y")), new LatLngBounds(new LatLng(41.94, -1.24), new LatLng(41.95, -1.22)));
        assertTrue(failed);
        assertNull(outlines);
    }

    @Test
    public void aFeatureWhoseOutlineCantBeReadEndsTheLoadWithAnError() throws Exception {
        // A downloaded multi-polygon feature, one level deeper than the outlines read here.
        HashMap<String, JSONObject> features = new HashMap<>();
        // The coordinates are metres in 3857. The extra level of nesting makes this a
        // MultiPolygon, one level deeper than the outlines the reader converts.
        features.put("1", new JSONObject("{\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-137000,5151000],"
                + "[-136900,5151000],[-136900,5151100]]]]},\"properties\":{\"poligono\":12}}"));
        TilesAsyncReader reader = new TilesAsyncReader(this);
        reader.setLimitespantalla(new LatLngBounds(new LatLng(41.94, -1.24), new LatLng(41.95, -1.22)));
        // onPostExecute is called on the test thread with features keyed by id, so the download
        // step is skipped.
        reader.onPostExecute(features);
        assertTrue(failed);
    }

    @Override public void onPolygonsTileReaded(HashMap<PolygonOptions, HashMap<String, Object>> polygons) {
        outlines = polygons;
    }

    @Override public void onTilesReadError() {
        failed = true;
    }

    @Override public void onTilesReaded(HashMap listapuntos) {
        // This callback is the result path when no screen bounds are set. Every test here sets
        // bounds, so reaching it fails the test.
        throw new AssertionError("screen bounds were set");
    }

    /**
     * Progress is ignored because the tests check only the final outcome.
     */
    @Override public void updateProgress(Integer... progress) { }
}
