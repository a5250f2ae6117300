/*
 * Robolectric tests of the map's search box. A place name is submitted and the camera moves to the
 * place found by the shadowed Geocoder, or a toast appears when none is found. Typed text is
 * matched against the aliases of favourites stored in Realm, and picking a suggestion opens that
 * favourite's diary. Queries go through the SearchView that menuOf reads from the action bar.
 */
package dorneza.com.visorsigpac.views;

import static dorneza.com.visorsigpac.views.FavoritosActivityTest.favourite;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.map;
import static dorneza.com.visorsigpac.views.ParcelaInfoActivityTest.menuOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.views.diario.DiarioActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsSearchTest {

    /**
     * Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName, set per
     * instance; the map asks a new Geocoder in the blocking form, so this knows one place for it.
     */
    @Implements(Geocoder.class)
    public static class TausteGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            if (name.equalsIgnoreCase("Tauste")) {
                Address tauste = new Address(Locale.ROOT);
                tauste.setLatitude(41.92);
                tauste.setLongitude(-1.25);
                found.add(tauste);
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    static SearchView searchView(MapsActivity maps) {
        return (SearchView) menuOf(maps).findItem(R.id.menu_search).getActionView();
    }

    @Test
    @Config(shadows = TausteGeocoder.class)
    public void aPlaceNameMovesTheCamera() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        SearchView search = searchView(maps);
        // true submits the query, as pressing search would.
        search.setQuery("Tauste", true);
        assertEquals(41.92, map(maps).getCameraPosition().target.latitude, 1e-9);
        assertEquals(-1.25, map(maps).getCameraPosition().target.longitude, 1e-9);

        // When no place is found the camera stays where Tauste put it.
        search.setQuery("Atlantida", true);
        assertEquals("Localidad no encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(41.92, map(maps).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void typedTextSuggestsSavedAliasesAndOneOpensItsDiary() {
        // "Huerta" and "Era del huerto" contain "huer" regardless of case; "Viña" does not, which
        // gives 2 suggestions.
        TestSupport.save(favourite("50,252,0,0,12,46", "Huerta", null, null), favourite("50,252,0,0,12,45", "Era del huerto", null, null),
                favourite("50,252,0,0,13,8", "Viña", null, null));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Waits, as openList does, until the map has shown its favourites button before typing.
        TestSupport.waitFor(() -> maps.findViewById(R.id.fabFavoritos).getVisibility() != View.GONE);
        SearchView search = searchView(maps);
        search.setQuery("HUER", false);
        assertEquals(2, search.getSuggestionsAdapter().getCount());

        // The user picks the second suggestion of the drop-down.
        AutoCompleteTextView box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calls the drop-down's listener directly with position 1 and no parent or view. Position
        // 1 is "Era del huerto", as the assertion below shows.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals("Era del huerto", intent.getStringExtra("com.aidiap.visorsigpac.FAVORITOALIAS"));
        // The diary opens on that favourite and finds its outline.
        Robolectric.buildActivity(DiarioActivity.class, intent).setup();
        // The diary looks up the outline and stores it as the favourite's path, so the test polls
        // Realm.
        TestSupport.waitFor(() -> Realm.getDefaultInstance().where(RMParcela.class).equalTo("alias", "Era del huerto").findFirst().getPath() != null);
    }
}
