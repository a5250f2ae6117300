/*
 * Robolectric tests of the details screen for a selected outline, opened from the map's info bar.
 * The static helpers are shared with FavoritosActivityTest and MapsSearchTest: map, text, menuOf,
 * tapMenu and press. openMap draws the layer, openDetails taps outlines until the wanted one is
 * named and then opens its details, and saveAs stores it as a favourite. The tests check the
 * cadastral reference, the recinto rows and the id under which a parcel or recinto is saved.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParcelaInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** The launcher with its layer drawn at zoom 16 over the data set. */
    static MapsActivity openMap() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The same point as MapLayerTest's centre; "Seleccione parcela" appears once the outlines
        // there are drawn.
        map(maps).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9447, -1.2315), 16));
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).equals("Seleccione parcela"));
        return maps;
    }

    static GoogleMap map(MapsActivity maps) {
        return ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The options menu the activity built into its action bar. */
    static Menu menuOf(Activity a) {
        // Runs pending main-thread work so the menu is built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** A tap on an item of that menu: the item's own listener first, then onOptionsItemSelected. */
    static void tapMenu(Activity a, int id) {
        // Flag 0 runs the item's action as a tap would.
        menuOf(a).performIdentifierAction(id, 0);
    }

    /**
     * Acts on the most recently shown dialog, so each press follows the tap that opened that
     * dialog.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Taps outlines until the info bar names the wanted one, then opens its details from the bar. */
    static ParcelaInfoActivity openDetails(MapsActivity maps, String outline) {
        // Clicks outlines in the map's order and stops at the first whose name ends with the
        // wanted text. The assertion after the loop fails when none matched.
        for (Polygon p : map(maps).getPolygons()) {
            map(maps).performPolygonClick(p);
            if (text(maps, R.id.tvInfoText).endsWith(outline)) break;
        }
        assertTrue(text(maps, R.id.tvInfoText).endsWith(outline));
        // Tapping the info bar starts the details screen with the selected outline.
        maps.findViewById(R.id.llInfo).performClick();
        ParcelaInfoActivity info = Robolectric.buildActivity(ParcelaInfoActivity.class, shadowOf(maps).getNextStartedActivity()).setup().get();
        // The details load after setup; llLoadingData hides once they are in.
        TestSupport.waitFor(() -> info.findViewById(R.id.llLoadingData).getVisibility() == View.GONE);
        return info;
    }

    static RMParcela saveAs(ParcelaInfoActivity info, String alias) {
        tapMenu(info, R.id.menu_save_parcela);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.etalias)).setText(alias);
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits for a count of 1, so the Realm must hold no favourite before this save.
        TestSupport.waitFor(() -> Realm.getDefaultInstance().where(RMParcela.class).count() == 1);
        return Realm.getDefaultInstance().where(RMParcela.class).findFirst();
    }

    static int recintoRows(ParcelaInfoActivity info) {
        return ((RecyclerView) info.findViewById(R.id.rvListaRecintos)).getAdapter().getItemCount();
    }

    @Test
    public void detailsOfASelectedOutlineAreSavedAsFavourite() {
        ParcelaInfoActivity info = openDetails(openMap(), "Pol. 12, Parc.45");
        assertEquals("50252A012000450000QK", text(info, R.id.tvRefCatastral));
        // Parcel 12/45 lists two recintos.
        assertEquals(2, recintoRows(info));
        RMParcela saved = saveAs(info, "Huerta");
        assertEquals("50,252,0,0,12,45", saved.getId());
        assertEquals("Huerta", saved.getAlias());
        assertNotNull(saved.getPath());
    }

    @Test
    public void aRecintoOutlineIsReadAndSavedUnderItsRecintoNumber() {
        MapsActivity maps = openMap();
        maps.findViewById(R.id.rbRecintos).performClick();
        // The info bar prompt changes once the recinto layer is drawn.
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).equals("Seleccione recinto"));
        ParcelaInfoActivity info = openDetails(maps, "Pol. 12, Parc.51, Rec. 3");
        assertEquals(1, recintoRows(info));
        // A recinto is saved under the parcel id with its recinto number appended.
        assertEquals("50,252,0,0,12,51,3", saveAs(info, "Viña").getId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedRecintoRowShowsNothingOfThePreviousRecinto() {
        ParcelaInfoActivity info = openDetails(openMap(), "Pol. 12, Parc.51");
        RecyclerView rv = info.findViewById(R.id.rvListaRecintos);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // One holder bound to position 1 and then to 0 behaves like a recycled row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        View row = holder.itemView;
        adapter.bindViewHolder(holder, 1);
        // Recinto 2 has an admissibility of 80.00 and an incidencia button.
        assertEquals("80.00", ((TextView) row.findViewById(R.id.tvAdmisibilidadPercent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDetailIncidencia).getVisibility());

        // Recinto 1 has no pastos and no incidencias.
        adapter.bindViewHolder(holder, 0);
        assertEquals("RECINTO 1", ((TextView) row.findViewById(R.id.tvRecinto)).getText().toString());
        // Binding recinto 1 must clear what recinto 2 left in the reused row.
        assertEquals("", ((TextView) row.findViewById(R.id.tvAdmisibilidadPercent)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvAdmisibilidadHa)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvIncidencias)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.btnDetailIncidencia).getVisibility());
    }
}
