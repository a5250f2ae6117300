/*
 * Tests of the favourites list, in which RMParcela favourites are written to Realm through
 * TestSupport before any screen opens. A test opens the list from the map's favourites button as
 * the map does (openList), presses a row's button, then hands the finished list's result back to
 * the map (giveBack) and waits for the info bar or the drawn polygons. The row buttons also start
 * the NDVI view, the diary and the details screen, and they delete favourites. The static helpers,
 * favourite among them, are shared with MapsSearchTest. giveBack needs a list started by openList
 * from that same map; a list built directly has no map to answer.
 */
package dorneza.com.visorsigpac.views;

import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.map;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.menuOf;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.press;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.tapMenu;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.views.diario.DiarioActivity;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoritosActivityTest {

    /**
     * Three points in the encoded-polyline form that favourites keep as their path. The NDVI check
     * below expects these three points back.
     */
    static final String CROQUIS = PolyUtil.encode(Arrays.asList(new LatLng(41.9440, -1.2350),
            new LatLng(41.9440, -1.2335), new LatLng(41.9450, -1.2335)));

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("visorPremium", Context.MODE_PRIVATE);
    }

    /** A favourite as the app stores it: a parcel or recinto by its id, or a sketch by its path. */
    static RMParcela favourite(String id, String alias, String tipo, String path) {
        RMParcela p = new RMParcela();
        p.setId(id);
        // Parcels and recintos (tipo null) get their id as params; sketches get no params. For
        // example, "c1" with tipo CROQUIS ends with null params.
        p.setParams(tipo == null ? id : null);
        p.setAlias(alias);
        p.setTipo(tipo);
        p.setPath(path);
        return p;
    }

    static RMParcela stored() {
        // The first RMParcela in the default Realm. Tests call it when one favourite is left, such
        // as Era after Huerta is deleted.
        return Realm.getDefaultInstance().where(RMParcela.class).findFirst();
    }

    /** A button of a row of the list, once the list is laid out. */
    static View row(Activity a, int position, int button) {
        RecyclerView rv = a.findViewById(R.id.lvFavoritos);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. The fixed 1080×1920 size gives the
        // rows room to be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    static int rows(Activity a) {
        // Counts the adapter's items, so after a search query it gives the filtered count.
        return ((RecyclerView) a.findViewById(R.id.lvFavoritos)).getAdapter().getItemCount();
    }

    /** Opens the list from the map's favourites button, as the map starts it. */
    static FavoritosActivity openList(MapsActivity maps) {
        // The map shows the favourites button some time after setup, so the test polls before
        // using it.
        TestSupport.waitFor(() -> maps.findViewById(R.id.fabFavoritos).getVisibility() != View.GONE);
        ((FloatingActionMenu) maps.findViewById(R.id.fabMenu)).open(false);
        maps.findViewById(R.id.fabFavoritos).performClick();
        ShadowActivity.IntentForResult started = shadowOf(maps).getNextStartedActivityForResult();
        // The list is started for a result with LISTCODE. That result is what giveBack later
        // delivers to the map.
        assertEquals(FavoritosActivity.LISTCODE, started.requestCode);
        return Robolectric.buildActivity(FavoritosActivity.class, started.intent).setup().get();
    }

    /** The finished screen's answer handed back to the map. */
    static void giveBack(MapsActivity maps, Activity from) {
        // The result code and intent are final once the list is finishing. The request intent
        // names the list's class so Robolectric can pair it with the earlier
        // startActivityForResult.
        TestSupport.waitFor(from::isFinishing);
        shadowOf(maps).receiveResult(new Intent(maps, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aFilteredFavouriteIsFoundAndSelectedOnTheMap() {
        // Two favourites: a parcel whose id ends in 12,46, shown as "Pol. 12, Parc.46", and a
        // sketch.
        TestSupport.save(favourite("50,252,0,0,12,46", "Huerta", null, null), favourite("c1", "Croquis norte", "CROQUIS", CROQUIS));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        FavoritosActivity list = openList(maps);
        assertEquals(2, rows(list));
        ((SearchView) menuOf(list).findItem(R.id.menu_search).getActionView()).setQuery("HUER", false);
        assertEquals(1, rows(list));
        // The map button finishes the list with this favourite as the result.
        row(list, 0, R.id.ibMap).performClick();
        giveBack(maps, list);
        // The map looks the parcel up before it names it, so the info bar is polled.
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.46"));
    }

    @Test
    public void aFavouriteStoredWithoutParamsIsFoundByItsId() {
        // As the desktop link stores one: id and alias only.
        TestSupport.store("{\"id\":\"50,252,0,0,12,46\",\"alias\":\"Huerta\"}", null);
        // This favourite has no params and no tipo, so the map has only the id to go on.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        FavoritosActivity list = openList(maps);
        row(list, 0, R.id.ibMap).performClick();
        giveBack(maps, list);
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.46"));
    }

    @Test
    public void aSketchComesBackToTheMapForEditing() {
        TestSupport.save(favourite("c1", "Croquis norte", "CROQUIS", CROQUIS));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        FavoritosActivity list = openList(maps);
        row(list, 0, R.id.ibMap).performClick();
        giveBack(maps, list);
        // Only the first three drawn points are compared, because the drawn polygon may hold more.
        assertEquals(PolyUtil.decode(CROQUIS), map(maps).getPolygons().get(0).getPoints().subList(0, 3));
    }

    @Test
    public void aSavedRecintoIsSearchedByItsRecintoNumber() {
        // A seven-field id; the extra last field shows as "Rec. 3" on the map.
        TestSupport.save(favourite("50,252,0,0,12,51,3", "Viña", null, null));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        FavoritosActivity list = openList(maps);
        row(list, 0, R.id.ibMap).performClick();
        giveBack(maps, list);
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.51, Rec. 3"));

        // Its diary finds the recinto's outline by the same number and keeps it.
        FavoritosActivity again = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        row(again, 0, R.id.ibDiario).performClick();
        // The diary started by the row's button is built so it can find the outline.
        Robolectric.buildActivity(DiarioActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        // The diary stores the tipo and path after a lookup, so the test polls the stored
        // favourite.
        TestSupport.waitFor(() -> "RECINTO".equals(stored().getTipo()));
        // The stored outline must enclose a point of recinto 3; geodesic is false, so the check
        // uses rhumb lines.
        assertTrue(PolyUtil.containsLocation(new LatLng(41.9430, -1.2327), PolyUtil.decode(stored().getPath()), false));

        // A parcel shown after it is selected on the parcel layer again.
        TestSupport.save(favourite("50,252,0,0,12,46", "Huerta", null, null));
        // The same map, reused after the recinto: picking a parcel favourite must bring back the
        // parcel layer.
        FavoritosActivity list2 = openList(maps);
        ((SearchView) menuOf(list2).findItem(R.id.menu_search).getActionView()).setQuery("HUER", false);
        row(list2, 0, R.id.ibMap).performClick();
        giveBack(maps, list2);
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.46"));
    }

    @Test
    public void rowButtonsOpenNdviDiaryAndDetailsAndDelete() {
        // Huerta has a path and Era has none. Rows follow that order, as the diary check on row 0
        // below confirms.
        TestSupport.save(favourite("50,252,0,0,12,46", "Huerta", null, CROQUIS), favourite("50,252,0,0,12,45", "Era", null, null));
        ActivityController<FavoritosActivity> screen = Robolectric.buildActivity(FavoritosActivity.class).setup();
        FavoritosActivity list = screen.get();
        // Row 1 (Era, no path) hides the satellite button.
        assertEquals(View.GONE, row(list, 1, R.id.ibSatellite).getVisibility());
        row(list, 0, R.id.ibSatellite).performClick();
        // The "poligono" extra carries the three points of CROQUIS.
        assertEquals(3, shadowOf(list).getNextStartedActivity().getParcelableArrayListExtra("poligono").size());
        row(list, 0, R.id.ibDiario).performClick();
        // The diary is started with the favourite's id under this extra key.
        assertEquals("50,252,0,0,12,46", shadowOf(list).getNextStartedActivity().getStringExtra("com.dorneza.visorsigpac.FAVORITOSID"));

        // Details of a favourite offer delete, not save; "No" keeps it, "Sí" deletes it and closes.
        row(list, 0, R.id.ibDetails).performClick();
        ParcelaInfoActivity info = Robolectric.buildActivity(ParcelaInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> info.findViewById(R.id.llLoadingData).getVisibility() == View.GONE);
        // For a stored favourite the details screen offers delete, and the save item is hidden.
        assertFalse(menuOf(info).findItem(R.id.menu_save_parcela).isVisible());
        tapMenu(info, R.id.menu_delete_parcela);
        // The first confirmation is refused; the menu is tapped again so a new dialog becomes the
        // latest one.
        press(DialogInterface.BUTTON_NEGATIVE);
        tapMenu(info, R.id.menu_delete_parcela);
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(info::isFinishing);
        // Huerta is gone from Realm and Era is left.
        assertEquals("Era", stored().getAlias());

        // Back on the list, the row's own delete button removes the other one.
        screen.pause().resume();
        row(list, 0, R.id.ibDelete).performClick();
        TestSupport.waitFor(() -> rows(list) == 0);
    }

    /** Deleting a favourite from its details when it is already gone still closes them. */
    @Test
    public void deletingAFavouriteAlreadyGoneClosesItsDetails() {
        // Era is deleted from the list while its details stay open, so the delete in the details
        // finds nothing to remove.
        TestSupport.save(favourite("50,252,0,0,12,45", "Era", null, null));
        FavoritosActivity list = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        row(list, 0, R.id.ibDetails).performClick();
        ParcelaInfoActivity info = Robolectric.buildActivity(ParcelaInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> info.findViewById(R.id.llLoadingData).getVisibility() == View.GONE);
        row(list, 0, R.id.ibDelete).performClick();
        TestSupport.waitFor(() -> rows(list) == 0);
        tapMenu(info, R.id.menu_delete_parcela);
        press(DialogInterface.BUTTON_POSITIVE);
        // The details screen still finishes even though the favourite no longer exists.
        TestSupport.waitFor(info::isFinishing);
    }
}
