/*
 * Checks the progressive search panel on the map screen. Its chained spinners (province,
 * municipality, polygon, parcel) move the camera and select the chosen parcel. For an unpaid user,
 * a counter stored in preferences under CUENTA limits use and brings up the "HERRAMIENTA PREMIUM"
 * offer. The helpers pick an entry once it has loaded, find entries by name prefix, read the
 * latest dialog's title and measure the panel's left edge after its slide. After
 * TestSupport.buyPremium the panel opens again at the next tap, and the stored counter stops
 * changing.
 */
package dorneza.com.visorsigpac.views;

import static dorneza.com.visorsigpac.views.FavoritosActivityTest.prefs;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.map;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.EntidadTerritorialDto;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BuscadorProgresivoTest {

    /**
     * Key of the counter in the preferences returned by prefs().
     */
    private static final String CUENTA = "com.dorneza.visorsigpac.CUENTA_BUSCADOR";

    @Rule
    public final TestRule realSpinnerSelection = TestSupport.realSpinnerSelection();

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Waits for the entry in the panel's spinner and picks it. */
    static void pick(MapsActivity maps, int spinnerId, String entry) {
        Spinner spinner = maps.findViewById(spinnerId);
        // Entries load asynchronously, so the wait comes first; the position is then looked up
        // again, because the earlier lookup may have run on an empty adapter.
        TestSupport.waitFor(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        // Runs the main-thread work posted by the selection, such as the next spinner's load and
        // the camera move.
        ShadowLooper.idleMainLooper();
    }

    static int position(Spinner spinner, String entry) {
        // The adapter check sits in the loop condition, so a spinner with no adapter yet gives -1
        // rather than failing. Items may be EntidadTerritorialDto or plain strings, and the first
        // name starting with the entry wins.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            String name = item instanceof EntidadTerritorialDto ? ((EntidadTerritorialDto) item).getNombre() : (String) item;
            if (name.startsWith(entry)) return i;
        }
        return -1;
    }

    static String premiumOffer() {
        // Returns null when no dialog has been shown, otherwise the title of the latest one, which
        // may be any AlertDialog.
        return ShadowDialog.getLatestDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The panel's left edge on screen once its slide has ended. */
    static int panelLeft(MapsActivity maps) {
        // One second of main-looper time lets the slide finish. In these tests -10 means the panel
        // is open and -250 means it is closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        maps.findViewById(R.id.idBuscadorProgresivo).getLocationOnScreen(at);
        return at[0];
    }

    static int persistedCount() {
        // Returns 0 when nothing has been stored yet.
        return prefs().getInt(CUENTA, 0);
    }

    @Test
    public void eachPickMovesTheCameraAndTheParcelIsSelected() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        maps.findViewById(R.id.ivBuscador).performClick();
        assertEquals(-10, panelLeft(maps));
        pick(maps, R.id.selBuscadorProvincia, "50-");
        pick(maps, R.id.selBuscadorMunicipio, "TAUSTE");
        LatLng municipio = map(maps).getCameraPosition().target;
        pick(maps, R.id.selBuscadorPoligono, "12");
        // Picking a polygon must move the camera away from where the municipality pick left it.
        assertNotEquals(municipio, map(maps).getCameraPosition().target);
        pick(maps, R.id.selBuscadorParcela, "46");
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.46"));
        // Three picks for an unpaid user: the second one counted once in the stored counter.
        assertEquals(1, persistedCount());
        assertNull(premiumOffer());
        // The fifth pick of the session brings the premium offer.
        pick(maps, R.id.selBuscadorParcela, "45");
        assertNull(premiumOffer());
        pick(maps, R.id.selBuscadorParcela, "51");
        assertEquals("HERRAMIENTA PREMIUM", premiumOffer());
    }

    @Test
    public void aSpentCounterClosesThePanelUntilAPurchaseOnTheSameScreen() throws Exception {
        // A counter of 3 is already spent, so tapping the search icon shows the offer instead of
        // opening the panel.
        prefs().edit().putInt(CUENTA, 3).commit();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        maps.findViewById(R.id.ivBuscador).performClick();
        assertEquals("HERRAMIENTA PREMIUM", premiumOffer());

        TestSupport.buyPremium();
        // Clears the latest dialog, so premiumOffer() returns null unless a new offer appears.
        ShadowDialog.reset();
        maps.findViewById(R.id.ivBuscador).performClick();
        assertEquals(-10, panelLeft(maps));
        pick(maps, R.id.selBuscadorProvincia, "50-");
        pick(maps, R.id.selBuscadorMunicipio, "TAUSTE");
        assertNull(premiumOffer());
        // Once the user has paid, picks no longer change the stored counter.
        assertEquals(3, persistedCount());
    }

    @Test
    public void aPanelClosedByTheCounterWhileOpenOpensAtTheFirstTapOnceBought() throws Exception {
        // One below the spent value of the previous test, so the offer appears during the picks
        // below and the panel slides shut to -250.
        prefs().edit().putInt(CUENTA, 2).commit();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        maps.findViewById(R.id.ivBuscador).performClick();
        pick(maps, R.id.selBuscadorProvincia, "50-");
        pick(maps, R.id.selBuscadorMunicipio, "TAUSTE");
        pick(maps, R.id.selBuscadorPoligono, "12");
        assertEquals("HERRAMIENTA PREMIUM", premiumOffer());
        assertEquals(-250, panelLeft(maps));

        TestSupport.buyPremium();
        ShadowDialog.reset();
        // After the purchase, a single tap opens the panel again.
        maps.findViewById(R.id.ivBuscador).performClick();
        assertEquals(-10, panelLeft(maps));
    }
}
