/*
 * Checks tile arithmetic for level-15 vector tiles in the 3857 projection.
 * GeoTileSystem.XYToTileIJ turns metre coordinates into a column i and a row j.
 * ParcelaLayerAsyncRequestBuilder turns the two corners of the visible area into the tile keys it
 * hands to its callback.
 */
package dorneza.com.visorsigpac.utilsigpac;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import dorneza.com.visorsigpac.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which level-15 vector tiles (1222.99 m, counted from the south-west corner) the map asks for. */
@RunWith(RobolectricTestRunner.class)
public class TileIndexTest {

    @Test
    public void tileIndexCountsWholeTilesFromTheSouthWestCorner() {
        GeoTileSystem tiles = new GeoTileSystem(3857);
        // Level 15 has 2^15 = 32768 tiles per side, so the origin sits at index 16384. Here x =
        // 1222.99 m is still inside tile 16384, and y = -0.01 m falls into the row just below,
        // 16383.
        GeoTileSystemTileIndex justBelow = tiles.XYToTileIJ(1222.99, -0.01, 15);
        assertEquals(16384, justBelow.i);
        assertEquals(16383, justBelow.j);
        GeoTileSystemTileIndex next = tiles.XYToTileIJ(1223.0, 0, 15);
        assertEquals(16385, next.i);
        assertEquals(16384, next.j);
    }

    @Test
    public void visibleCornersGiveEveryTileBetweenThemColumnByColumn() {
        List<String> urls = new ArrayList<>();
        new ParcelaLayerAsyncRequestBuilder(urls::addAll).execute(new LatLng(41.9420, -1.2330), new LatLng(41.9455, -1.2290));
        TestSupport.waitFor(() -> !urls.isEmpty());
        // Keys have the form "@3857/15.i.j". The order runs through both rows of column 16271
        // before column 16272.
        assertEquals(Arrays.asList("@3857/15.16271.20596", "@3857/15.16271.20597", "@3857/15.16272.20596", "@3857/15.16272.20597"), urls);
    }
}
