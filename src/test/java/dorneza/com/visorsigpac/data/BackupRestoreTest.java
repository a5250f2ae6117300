/*
 * Tests the drawer's backup and restore of the Realm data, driven through MapsActivity under
 * Robolectric. Each test clears the app's singletons with TestSupport.freshStart. It then seeds
 * Realm, either through TestSupport.store or by writing a raw file, and clicks the backup button
 * or calls restoreThroughTheDrawer. That helper confirms the restore dialog, finds the file-picker
 * intent and answers it with a file Uri. Results are checked through the latest toast text and by
 * querying the default Realm afterwards.
 */
package dorneza.com.visorsigpac.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.views.MapsActivity;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private static final String ID = "50,252,0,0,12,45";
    /**
     * The file the backup is expected to write, named from the current day; setUp sets it again
     * before each test.
     */
    private File backup;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // The day is formatted in the JVM's default time zone, and the test relies on that
        // matching the name the app writes.
        backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Respaldo_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".visigpac");
    }

    /** J15: the drawer's backup writes Downloads/Respaldo_yyyyMMdd.visigpac; restoring that file brings the data back. */
    @Test
    public void drawerBacksUpAndRestoresFavouritesAndDiary() {
        // Granting the permission up front lets the click write at once, unlike
        // backupWaitsForTheStoragePermission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Diary entry 7 points at the favourite through favoritoid, so both object types go into
        // the backup.
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\"}", "{\"id\":7,\"favoritoid\":\"" + ID + "\",\"actividad\":\"Siembra\"}");
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The existence check follows with no looper idle, so the backup is written within the
        // click itself.
        map.findViewById(R.id.btnBackup).performClick();
        assertTrue(backup.exists());

        // Every object is deleted in one transaction, so anything found after the restore can only
        // have come from the file.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        restoreThroughTheDrawer(map, backup);
        // The expected toast text is matched exactly, including its trailing space.
        assertEquals("Copia de seguridad restaurada. Reinicie la aplicación ", ShadowToast.getTextOfLatestToast());
        // These queries use the instance opened before the wipe and still see the rows the restore
        // brought back.
        assertEquals("Huerta", realm.where(RMParcela.class).equalTo("id", ID).findFirst().getAlias());
        assertEquals("Siembra", realm.where(RMDiarioParcela.class).findFirst().getActividad());
    }

    /** Without the storage permission the backup waits for it: denied writes nothing, granted writes the file. */
    @Test
    public void backupWaitsForTheStoragePermission() {
        // No permission is granted here, so the click can only ask for it.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        map.findViewById(R.id.btnBackup).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(map).getLastRequestedPermission();
        // The request code must match what the activity's result handler checks, or the answers
        // below would be ignored.
        assertEquals(425, request.requestCode);
        // Robolectric does not answer permission requests itself, so the result is fed to the
        // activity by hand.
        map.onRequestPermissionsResult(425, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Carecemos de permisos de escritura para poder realizar la copia de seguridad", ShadowToast.getTextOfLatestToast());
        assertFalse(backup.exists());

        // The grant is given to the shadow application as well as passed in the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        map.onRequestPermissionsResult(425, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(backup.exists());
    }

    /** A picked file that is no backup is refused and leaves the stored data as it was. */
    @Test
    public void aFileThatIsNoBackupKeepsTheData() throws Exception {
        // Only the favourite is stored, with no diary entry.
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\"}", null);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        File note = new File(map.getCacheDir(), "nota.txt");
        Files.write(note.toPath(), "no es una copia".getBytes(StandardCharsets.UTF_8));
        restoreThroughTheDrawer(map, note);
        // The same error toast appears here and for a file that can't be read.
        assertEquals("ERROR. No se ha realizado la copia. ", ShadowToast.getTextOfLatestToast());
        // A count of one shows that the failed restore neither added nor removed rows.
        assertEquals(1, Realm.getDefaultInstance().where(RMParcela.class).count());
        assertEquals("Huerta", Realm.getDefaultInstance().where(RMParcela.class).findFirst().getAlias());
    }

    /** A picked file that can't be read any more (removed before the copy) is refused and keeps the data. */
    @Test
    public void aFileThatCantBeCopiedKeepsTheData() {
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\"}", null);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // This file is never created, so the picked Uri points at nothing and the copy fails when
        // it opens the file.
        restoreThroughTheDrawer(map, new File(map.getCacheDir(), "borrada.visigpac"));
        assertEquals("ERROR. No se ha realizado la copia. ", ShadowToast.getTextOfLatestToast());
        assertEquals("Huerta", Realm.getDefaultInstance().where(RMParcela.class).findFirst().getAlias());
    }

    /**
     * MyMigration: a version 1 database (no diary yet) opens on start, and a version 2 backup (diary
     * without detalle/cultivo/afectado) restores with its entries.
     */
    @Test
    public void olderFilesAreMigrated() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Writes a version 1 database straight into default.realm, in the version/schema/objects
        // JSON layout these tests use. It holds RMParcela alone, with no RMDiarioParcela.
        Files.write(new File(dir, "default.realm").toPath(), ("{\"version\":1,\"schema\":{\"RMParcela\":{\"className\":\"RMParcela\","
                + "\"fields\":{\"id\":\"String\",\"alias\":\"String\",\"params\":\"String\",\"provincia\":\"String\","
                + "\"municipio\":\"String\"},\"primaryKey\":\"id\",\"indexed\":[]}},\"objects\":{\"RMParcela\":"
                + "[{\"id\":\"" + ID + "\",\"alias\":\"Viña vieja\",\"provincia\":\"50\"}]}}").getBytes(StandardCharsets.UTF_8));
        // Starting the activity opens the default Realm, which is where the migration from version
        // 1 has to happen.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // No dialog is shown, so opening the older file raised no error for the user.
        assertNull(ShadowDialog.getLatestDialog());
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Viña vieja", realm.where(RMParcela.class).findFirst().getAlias());
        // After the migration the diary type exists and is empty.
        assertEquals(0, realm.where(RMDiarioParcela.class).count());

        File older = new File(dir, "v2.visigpac");
        // A version 2 backup whose diary schema lacks detalle, cultivo and afectado, holding one
        // parcel (P2) and one entry linked to it.
        Files.write(older.toPath(), ("{\"version\":2,\"schema\":{\"RMParcela\":{\"className\":\"RMParcela\",\"fields\":"
                + "{\"id\":\"String\",\"alias\":\"String\",\"path\":\"String\",\"tipo\":\"String\",\"params\":\"String\","
                + "\"provincia\":\"String\",\"municipio\":\"String\"},\"primaryKey\":\"id\",\"indexed\":[]},"
                + "\"RMDiarioParcela\":{\"className\":\"RMDiarioParcela\",\"fields\":{\"id\":\"Integer\",\"actividad\":\"String\","
                + "\"favoritoid\":\"String\",\"elemento\":\"String\",\"timestamp\":\"long\",\"unidad\":\"String\","
                + "\"cantidad\":\"double\"},\"primaryKey\":\"id\",\"indexed\":[\"elemento\"]}},\"objects\":{"
                + "\"RMParcela\":[{\"id\":\"P2\",\"alias\":\"Olivar\"}],"
                + "\"RMDiarioParcela\":[{\"id\":3,\"favoritoid\":\"P2\",\"actividad\":\"Poda\",\"cantidad\":2.5}]}}")
                .getBytes(StandardCharsets.UTF_8));
        restoreThroughTheDrawer(map, older);
        // The restore replaces the data rather than merging it: the migrated version 1 parcel is
        // gone, leaving Olivar as the only parcel.
        assertEquals("Olivar", realm.where(RMParcela.class).findFirst().getAlias());
        assertEquals(1, realm.where(RMParcela.class).count());
        RMDiarioParcela diario = realm.where(RMDiarioParcela.class).findFirst();
        assertEquals("Poda", diario.getActividad());
        // cantidad has to come through the migration unchanged, so the delta is zero.
        assertEquals(2.5, diario.getCantidad(), 0);
    }

    private static void restoreThroughTheDrawer(MapsActivity map, File file) {
        // Clicking restore opens a confirmation dialog; its positive button leads on to the file
        // picker.
        map.findViewById(R.id.btnRestore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click, so the picker intent has been started before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Started-for-result intents are taken in order, so a request made earlier by the activity
        // may come before the picker.
        ShadowActivity.IntentForResult picker = shadowOf(map).getNextStartedActivityForResult();
        // The location permission request of the map's start comes first.
        if (!Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction())) picker = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Delivers RESULT_OK with the file Uri to the activity; the callers check the outcome
        // right after, with no wait, so the restore finishes inside this call.
        shadowOf(map).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

}
