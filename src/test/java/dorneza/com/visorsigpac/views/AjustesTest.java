/*
 * Checks the Ajustes settings screen. The chosen map type and layer are saved as defaults that a
 * freshly built MapsActivity then applies. The backup button writes the Realm favourites to the
 * Downloads folder. Restore asks for a file through a content picker and replaces the favourites
 * with those in the backup. addFavourite stores RMParcela rows through TestSupport, and mapOf
 * reaches the GoogleMap held by the map fragment.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** J27: Ajustes saves defaults the map then uses, writes a backup and restores it. */
    @Test
    public void savesDefaultsForTheMapBacksUpAndRestores() {
        // The id holds the parcel's codes separated by commas; this favourite is the only one
        // present when the backup is taken.
        addFavourite("50,252,0,0,12,45", "Huerta");
        Ajustes ajustes = openAjustes();
        ajustes.findViewById(R.id.rbFega).performClick();
        ajustes.findViewById(R.id.rbRecintos).performClick();
        ajustes.findViewById(R.id.btnSaveOptionsDefault).performClick();
        // Saving closes the settings screen.
        assertTrue(ajustes.isFinishing());
        assertEquals("Opciones por defecto guardadas", ShadowToast.getTextOfLatestToast());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The orthophotos arrive as a tile overlay, so the wait ends once one is added; the base
        // map type is NONE, so only the overlay shows.
        TestSupport.waitFor(() -> !mapOf(map).getTileOverlays().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_NONE, mapOf(map).getMapType());
        assertTrue(((RadioButton) map.findViewById(R.id.rbRecintos)).isChecked());

        ajustes = openAjustes();
        ajustes.findViewById(R.id.btnBackup).performClick();
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Respaldo_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".visigpac");
        assertTrue(backup.exists());
        // This favourite is added after the backup, so the restore must remove it.
        addFavourite("50,252,0,0,13,8", "Nueva");
        ajustes.findViewById(R.id.btnRestore).performClick();
        // Restore asks for a file with ACTION_GET_CONTENT, and the test answers with a file Uri
        // pointing to the backup.
        ShadowActivity.IntentForResult picker = shadowOf(ajustes).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(ajustes).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        Realm realm = Realm.getDefaultInstance();
        // A count of 1 shows that the restore replaced the stored favourites instead of merging
        // with them.
        assertEquals(1, realm.where(RMParcela.class).count());
        assertEquals("Huerta", realm.where(RMParcela.class).findFirst().getAlias());
    }

    /** Only a checked rbFega turns the orthophotos on: a later save with another map type turns them off. */
    @Test
    public void aSaveWithoutFegaTurnsTheOrthophotosOff() {
        Ajustes ajustes = openAjustes();
        ajustes.findViewById(R.id.rbFega).performClick();
        ajustes.findViewById(R.id.btnSaveOptionsDefault).performClick();
        ajustes = openAjustes();
        ajustes.findViewById(R.id.rbMap).performClick();
        ajustes.findViewById(R.id.btnSaveOptionsDefault).performClick();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The wait is only for the map itself, because no overlay is expected this time.
        TestSupport.waitFor(() -> mapOf(map) != null);
        assertTrue(mapOf(map).getTileOverlays().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapOf(map).getMapType());
        // Neither save chose a layer, so the map opens with rbParcelas checked.
        assertTrue(((RadioButton) map.findViewById(R.id.rbParcelas)).isChecked());
    }

    private static Ajustes openAjustes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ajustes.class);
        return Robolectric.buildActivity(Ajustes.class, intent).setup().get();
    }

    private static void addFavourite(String id, String alias) {
        RMParcela parcela = new RMParcela();
        parcela.setId(id);
        parcela.setAlias(alias);
        TestSupport.save(parcela);
    }

    private static GoogleMap mapOf(MapsActivity activity) {
        // The map may be null before the fragment is ready, which is why the second test waits for
        // a non-null value.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }
}
