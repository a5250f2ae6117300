/*
 * Checks the AdvancedSearch screen, which is opened from the map's menu. Its province and
 * municipality spinners are filled in, and polygon, parcel and recinto codes are typed into its
 * fields. A found recinto is handed back to MapsActivity, which draws it and describes it in its
 * info line. Empty fields and unknown parcels are reported by toast. The details button opens
 * ParcelaInfoActivity, which reports a connection error for a parcel that does not exist.
 */
package dorneza.com.visorsigpac.views;

import static dorneza.com.visorsigpac.views.FavoritosActivityTest.giveBack;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.map;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.tapMenu;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {

    @Rule
    public final TestRule realSpinnerSelection = TestSupport.realSpinnerSelection();

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Returns "" while nothing is selected, so the waits can compare strings before an adapter is
     * filled.
     */
    static String selected(Activity a, int id) {
        Object item = ((Spinner) a.findViewById(id)).getSelectedItem();
        return item == null ? "" : item.toString();
    }

    @Test
    public void aRecintoFoundByCodeIsDrawnAndSelected() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        map(maps).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9447, -1.2330), 14));
        // Lets the camera move finish before the menu tap reads the map centre.
        ShadowLooper.idleMainLooper();
        tapMenu(maps, R.id.menu_advanced_search);
        // The intent the map's menu started is used to build the search screen, so the screen gets
        // whatever the map put in it.
        AdvancedSearch search = Robolectric.buildActivity(AdvancedSearch.class, shadowOf(maps).getNextStartedActivity()).setup().get();
        // Province and municipality come prefilled from the cadastre's answer for the map centre.
        TestSupport.waitFor(() -> selected(search, R.id.selmunicipio).equals("252-TAUSTE"));
        assertEquals("50-ZARAGOZA", selected(search, R.id.selprovincia));
        type(search, R.id.etpoligono, "12");
        type(search, R.id.etparcela, "51");
        type(search, R.id.etRecinto, "3");
        search.findViewById(R.id.btnsearch).performClick();
        giveBack(maps, search);
        TestSupport.waitFor(() -> text(maps, R.id.tvInfoText).endsWith("Pol. 12, Parc.51, Rec. 3"));
    }

    @Test
    public void emptyOrUnknownCodesAreTold() {
        AdvancedSearch search = Robolectric.buildActivity(AdvancedSearch.class).setup().get();
        Spinner provincias = search.findViewById(R.id.selprovincia);
        // The six provinces must be loaded before typing, so the spinner's first fill does not
        // clear the fields.
        TestSupport.waitFor(() -> provincias.getCount() == 6);
        type(search, R.id.etpoligono, "12");
        type(search, R.id.etparcela, "51");
        // No municipality has been chosen yet. A later search with recinto still empty reports
        // "not found" instead, so this toast comes from the fields that are unset before a
        // municipality is picked.
        search.findViewById(R.id.btnsearch).performClick();
        assertEquals("Alguno de los campos está vacío", ShadowToast.getTextOfLatestToast());

        // Position 5 is the sixth province, whose municipality entries start with "95-".
        provincias.setSelection(5);
        TestSupport.waitFor(() -> selected(search, R.id.selmunicipio).startsWith("95-"));
        ((Spinner) search.findViewById(R.id.selmunicipio)).setSelection(2);
        // Picking a municipality fills zona with "0".
        TestSupport.waitFor(() -> text(search, R.id.etzona).equals("0"));
        // Polygon 99 with parcel 51 matches nothing in that municipality.
        type(search, R.id.etpoligono, "99");
        search.findViewById(R.id.btnsearch).performClick();
        TestSupport.waitFor(() -> "Parcela no encontrada".equals(ShadowToast.getTextOfLatestToast()));

        // Details of the unknown parcel: the layer info has nothing, and the detail screen says so.
        search.findViewById(R.id.btndetails).performClick();
        ParcelaInfoActivity info = Robolectric.buildActivity(ParcelaInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Error de conexion", title.getText().toString());
        // The loading view is hidden once the error dialog shows, so the screen does not keep
        // spinning.
        assertEquals(View.GONE, info.findViewById(R.id.llLoadingData).getVisibility());
    }
}
