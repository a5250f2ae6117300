/*
 * Robolectric tests of the options screen that the map opens. Each test builds a MapsActivity and
 * reaches ConfigActivity through the intent the map starts (openConfig). It then clicks options
 * and the save button, checks the visorPrefs file, and builds a new MapsActivity from the intent
 * the options screen starts next. That second map shows whether the saved choices reach the map
 * type, the drawer's layer radio and the FAB menu. The map is ready some time after setup, so
 * checks on it go through mapOf inside TestSupport.waitFor.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Before
    public void setUp() {
        // Runs before each test. The second test checks the default simplify factor, so it must
        // start without options saved by another test.
        TestSupport.freshStart();
    }

    /** J14: drawer -> ConfigActivity; the choices are saved to visorPrefs and the map opened next uses them. */
    @Test
    public void savedOptionsAreUsedByTheMapOpenedNext() {
        // setup() takes the activity through create, start and resume, so its views and map
        // fragment exist before any click.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ConfigActivity config = openConfig(map);
        config.findViewById(R.id.tipo_hibrido).performClick();
        config.findViewById(R.id.tipo_recintos).performClick();
        config.findViewById(R.id.tipo_simple).performClick();
        ((SeekBar) config.findViewById(R.id.sbSimplifyFactor)).setProgress(4);
        // On this screen, save both writes the preferences and starts the map. That started intent
        // is read back with getNextStartedActivity.
        config.findViewById(R.id.btnSaveOptionsDefault).performClick();

        SharedPreferences prefs = config.getSharedPreferences("visorPrefs", Context.MODE_PRIVATE);
        // Hybrid is stored as mapa 4, the recinto layer as capa "RECINTO", and the simple editor
        // as editor false.
        assertEquals(4, prefs.getInt("mapa", 0));
        assertEquals("RECINTO", prefs.getString("capa", null));
        assertEquals(false, prefs.getBoolean("editor", true));
        assertEquals(5, prefs.getInt("simplifyFactor", 0));

        // The intent started after saving. Building a MapsActivity from it gives the map the user
        // lands on.
        Intent next = shadowOf(config).getNextStartedActivity();
        MapsActivity reopened = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        // mapOf is null until the fragment's map exists, so the test polls before reading the map
        // type.
        TestSupport.waitFor(() -> mapOf(reopened) != null);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapOf(reopened).getMapType());
        assertTrue(((RadioButton) reopened.findViewById(R.id.rbRecintos)).isChecked());
        // Simple editor: the measuring button stays in the FAB menu, the advanced one leaves it.
        assertTrue(reopened.findViewById(R.id.fabMedir).getVisibility() != View.GONE);
        assertEquals(View.GONE, reopened.findViewById(R.id.fabEditPoints).getVisibility());
    }

    /** "Ortofotos" (3) brings the FEGA overlay, and the screen opened again shows the stored options. */
    @Test
    public void configShowsTheCurrentOptionsAndOrthophotosMeanFega() {
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ConfigActivity config = openConfig(map);
        config.findViewById(R.id.tipo_ortofotos).performClick();
        config.findViewById(R.id.btnSaveOptionsDefault).performClick();
        MapsActivity reopened = Robolectric.buildActivity(MapsActivity.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        // The orthophoto tile overlay is added after the map exists, so the wait also covers it.
        TestSupport.waitFor(() -> mapOf(reopened) != null && !mapOf(reopened).getTileOverlays().isEmpty());
        // With orthophotos the base map type is NONE, so only the tile overlay is drawn.
        assertEquals(GoogleMap.MAP_TYPE_NONE, mapOf(reopened).getMapType());
        assertTrue(((RadioButton) reopened.findViewById(R.id.rbFega)).isChecked());

        // Opened from the reopened map, so the screen must read back what was just saved.
        ConfigActivity again = openConfig(reopened);
        assertTrue(((RadioButton) again.findViewById(R.id.tipo_ortofotos)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.tipo_avanzado)).isChecked());
        // The default factor 10 is shown as progress 9, and the legend shows the factor.
        assertEquals(9, ((SeekBar) again.findViewById(R.id.sbSimplifyFactor)).getProgress());
        assertTrue(((TextView) again.findViewById(R.id.tvSimplifyFactorLegend)).getText().toString().contains("10"));
    }

    /**
     * Clicks the map's own view with the btnSaveOptionsDefault id and asserts that the started
     * intent targets ConfigActivity before building it. Any other target fails the test here.
     */
    private static ConfigActivity openConfig(MapsActivity map) {
        map.findViewById(R.id.btnSaveOptionsDefault).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
    }

    private static GoogleMap mapOf(MapsActivity activity) {
        // The fragment's map may still be null at this point; callers wrap checks on it in
        // waitFor.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }
}
