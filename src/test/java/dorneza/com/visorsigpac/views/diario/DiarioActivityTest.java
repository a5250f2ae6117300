/*
 * Robolectric tests for DiarioActivity, a parcel's field diary. The screen is opened with a
 * favourite's id, its alias, or both. It loads the parcel from Realm, or from Firestore through
 * FirebaseHelper when sync is on, and draws the outline on a MapView. It lists diary entries in a
 * RecyclerView and creates, edits and deletes them through a form. The helpers build favourites
 * and entries, open the screen with the extras the favourites list sends, wait for rows to be laid
 * out, and fill the form in FORM order. The tests also cover rotation, rename and recolour from
 * the overflow menu, and sharing the Excel report.
 */
package dorneza.com.visorsigpac.views.diario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.maps.android.PolyUtil;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiarioActivityTest {

    /**
     * A six-part parcel key; the report test expects its first part, "50", and its last part,
     * "45", in the sheet.
     */
    static final String ID = "50,252,0,0,12,45";
    /**
     * An open four-corner ring about 0.001 degrees on each side, used where a stored outline is
     * wanted.
     */
    static final String PATH = PolyUtil.encode(Arrays.asList(new LatLng(41.944, -1.232), new LatLng(41.945, -1.232),
            new LatLng(41.945, -1.231), new LatLng(41.944, -1.231)));
    /**
     * fillAndSave writes its values into these fields in this order. Fewer values leave the later
     * fields untouched, while more than six would index past the array.
     */
    static final int[] FORM = {R.id.etDiarioActividad, R.id.etDiarioElemento, R.id.etDiarioCultivo,
            R.id.etDiarioCantidad, R.id.etDiarioUnidad, R.id.etDiarioAfectado};

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** A favourite as the details screen saves it (params = id, white). */
    static RMParcela parcela(String id, String alias, String path) {
        RMParcela p = new RMParcela();
        p.setId(id);
        p.setAlias(alias);
        // params is always ID, whatever id is passed, so a parcel saved with a null id to
        // Firestore still carries the parcel key.
        p.setParams(ID);
        p.setPath(path);
        p.setColor("#FFFFFF");
        return p;
    }

    /**
     * Timestamps are epoch milliseconds; a larger timestamp is expected to be listed first.
     */
    static RMDiarioParcela entry(int id, String favoritoid, long timestamp, String actividad, String elemento) {
        RMDiarioParcela d = new RMDiarioParcela();
        d.setId(id);
        d.setFavoritoid(favoritoid);
        d.setTimestamp(timestamp);
        d.setActividad(actividad);
        d.setElemento(elemento);
        return d;
    }

    /** The intent FavoritosActivity.onGotoDiario sends. */
    static ActivityController<DiarioActivity> open(String id, String alias) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiarioActivity.class);
        intent.putExtra(DiarioActivity.FAVORITOSID, id);
        intent.putExtra(DiarioActivity.FAVORITOALIAS, alias);
        return Robolectric.buildActivity(DiarioActivity.class, intent).setup();
    }

    static View row(DiarioActivity a, int position) {
        // Waits for both the list and a laid-out holder at that position.
        // findViewHolderForAdapterPosition returns null until the row is actually on screen.
        TestSupport.waitFor(() -> a.findViewById(R.id.rvdiario) != null
                && ((RecyclerView) a.findViewById(R.id.rvdiario)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) a.findViewById(R.id.rvdiario)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void outlineDrawn(DiarioActivity a) {
        GoogleMap map = ((MapView) a.findViewById(R.id.mapParcela)).getMap();
        // The outline counts as drawn once the map holds at least one polygon.
        TestSupport.waitFor(() -> map != null && !map.getPolygons().isEmpty());
    }

    static void tap(DiarioActivity a, View v) {
        v.performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The user fills the form's fields in order, picks a date if given, and saves. */
    static void fillAndSave(DiarioActivity a, int[] date, String... values) {
        // Texts are set directly, without typing, so autocomplete suggestions play no part.
        for (int i = 0; i < values.length; i++) ((TextView) a.findViewById(FORM[i])).setText(values[i]);
        if (date != null) {
            tap(a, a.findViewById(R.id.etDiarioDate));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The month passed to updateDate is zero-based, so 2 is the third month and the row
            // later shows it as 03.
            picker.updateDate(date[0], date[1], date[2]);
            tap(a, picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        tap(a, a.findViewById(R.id.btnSave));
    }

    @Test
    public void diaryListsEntriesNewestFirstWithTheOutlineAndDeletesAfterConfirm() {
        TestSupport.save(parcela(ID, "Huerta", null));
        TestSupport.save(entry(1, ID, 1700000000000L, "Siembra", "Trigo"));
        TestSupport.save(entry(2, ID, 1710000000000L, "Abonado", "Urea"));
        // Entry 3 belongs to another parcel, so this diary lists only entries 1 and 2.
        TestSupport.save(entry(3, "50,252,0,0,13,8", 1720000000000L, "Otra parcela", null));
        ActivityController<DiarioActivity> c = open(ID, "Huerta");
        DiarioActivity a = c.get();
        assertEquals("Huerta", a.getSupportActionBar().getTitle());

        // Saved without an outline: it is found through the SIGPAC services, drawn and kept.
        outlineDrawn(a);
        Realm realm = Realm.getDefaultInstance();
        // The outline looked up for the parcel was written back to its Realm row, so the stored
        // path is no longer empty.
        assertFalse(realm.where(RMParcela.class).equalTo("id", ID).findFirst().getPath().isEmpty());

        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvdiario)).getAdapter().getItemCount());
        // Entry 2 has the larger timestamp, so it is row 0.
        assertEquals("Abonado", text(row(a, 0), R.id.tvActividad));
        assertEquals("Siembra", text(row(a, 1), R.id.tvActividad));

        tap(a, row(a, 0).findViewById(R.id.ibDeleteItem));
        tap(a, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting row 0 removes entry 2; entries 1 and 3 remain, and only entry 1 is this
        // parcel's.
        assertEquals(2, realm.where(RMDiarioParcela.class).count());
        assertEquals("Siembra", realm.where(RMDiarioParcela.class).equalTo("favoritoid", ID).findFirst().getActividad());
        realm.close();

        // Recreated (e.g. rotated), the screen keeps the same parcel's diary.
        DiarioActivity b = c.recreate().get();
        assertEquals("Siembra", text(row(b, 0), R.id.tvActividad));
        assertEquals(1, ((RecyclerView) b.findViewById(R.id.rvdiario)).getAdapter().getItemCount());
    }

    @Test
    public void entryFormSavesANewEntryAndThenAnEditInRealm() {
        TestSupport.save(parcela(ID, "Huerta", PATH));
        TestSupport.save(entry(7, "50,252,0,0,13,8", 1700000000000L, "Tratamiento", "Glifosato"));
        DiarioActivity a = open(ID, "Huerta").get();

        // Unpaid, a first entry is allowed; the form suggests the stored elements and the raw crops.
        tap(a, a.findViewById(R.id.fabNuevoDiario));
        assertEquals("Glifosato", ((AutoCompleteTextView) a.findViewById(R.id.etDiarioElemento)).getAdapter().getItem(0));
        // The crop list offers eight items regardless of what is stored, while the element list
        // comes from stored entries, here entry 7's.
        assertEquals(8, ((AutoCompleteTextView) a.findViewById(R.id.etDiarioCultivo)).getAdapter().getCount());
        fillAndSave(a, new int[]{2024, 2, 15}, "Abonado", "Urea", "Cebada", "120", "Kilogramo", "2.5");
        View r = row(a, 0);
        assertEquals("15/03/2024", text(r, R.id.tvFecha));
        // The quantity is stored as a number, so "120" comes back as "120.0".
        assertEquals("120.0 Kilogramo", text(r, R.id.tvCantidad));
        Realm realm = Realm.getDefaultInstance();
        RMDiarioParcela saved = realm.where(RMDiarioParcela.class).equalTo("favoritoid", ID).findFirst();
        // The new entry gets id 8, one above the only stored id, 7.
        assertEquals(Integer.valueOf(8), saved.getId());
        assertEquals("Cebada", saved.getCultivo());
        assertEquals(2.5f, saved.getAfectado(), 0f);

        tap(a, r.findViewById(R.id.ibEditItem));
        assertEquals("Abonado", text(a.getWindow().getDecorView(), R.id.etDiarioActividad));
        // Element and crop are left empty and unit and affected area are not touched. The asserts
        // below show the stored element stays "Urea" and the id stays 8.
        fillAndSave(a, null, "Abonado de fondo", "", "", "150");
        assertEquals("Abonado de fondo", text(row(a, 0), R.id.tvActividad));
        assertEquals("15/03/2024", text(row(a, 0), R.id.tvFecha));
        // The edit replaced the entry instead of adding a second one.
        assertEquals(1, realm.where(RMDiarioParcela.class).equalTo("favoritoid", ID).count());
        saved = realm.where(RMDiarioParcela.class).equalTo("favoritoid", ID).findFirst();
        assertEquals(Integer.valueOf(8), saved.getId());
        assertEquals(150.0, saved.getCantidad(), 0.0);
        assertEquals("Urea", saved.getElemento());
        realm.close();
    }

    /** Signs in, turns cloud sync on and stores parcel "Viña" in Firestore; gives its document key. */
    private static String syncedParcela(String path) {
        FirebaseAuth.getInstance().signIn("ana@example.com", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("visorPremium", Context.MODE_PRIVATE)
                .edit().putBoolean("SYNCFIREBASE", true).commit();
        // parcela() sets a null id here, so the key returned is the Firestore document id, which
        // the tests then pass to the screen as the favourite id.
        return FirebaseHelper.defaultInstance().saveParcela(parcela(null, "Viña", path)).getResult().getId();
    }

    @Test
    public void entryFormInSyncedModeWritesRecordsUnderTheParcelDocument() {
        String doc = syncedParcela(PATH);
        DiarioActivity a = open(doc, "Viña").get();
        outlineDrawn(a);

        tap(a, a.findViewById(R.id.fabNuevoDiario));
        fillAndSave(a, null, "Poda");
        assertEquals("Poda", text(row(a, 0), R.id.tvActividad));
        List<DocumentSnapshot> records = FirebaseHelper.defaultInstance().getParcelaRecords(doc).getResult().getDocuments();
        // In synced mode the record is written under the parcel's document with favoritoid set to
        // that document id.
        assertEquals(doc, records.get(0).get("favoritoid"));

        tap(a, row(a, 0).findViewById(R.id.ibEditItem));
        assertEquals("Poda", text(a.getWindow().getDecorView(), R.id.etDiarioActividad));
        fillAndSave(a, null, "Poda en verde");
        assertEquals("Poda en verde", text(row(a, 0), R.id.tvActividad));
        records = FirebaseHelper.defaultInstance().getParcelaRecords(doc).getResult().getDocuments();
        // Editing updates the one record in place rather than adding a new one.
        assertEquals(1, records.size());
        assertEquals("Poda en verde", records.get(0).get("actividad"));
        Realm realm = Realm.getDefaultInstance();
        // Synced entries never reach Realm.
        assertEquals(0, realm.where(RMDiarioParcela.class).count());
        realm.close();
    }

    @Test
    public void diaryOfAParcelMissingFromRealmFindsItsOutlineAndOpensTheColourPicker() {
        DiarioActivity a = open(ID, "Huerta").get();
        outlineDrawn(a);
        // No Realm row exists, yet the outline is found and drawn and the diary opens empty.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvdiario)).getAdapter().getItemCount());
        tapMenu(a, R.id.menu_edit_color);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void diaryOpenedByAnUnknownAliasClosesWithANotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiarioActivity.class);
        // Only an alias with no matching parcel is given, and create() is enough for the screen to
        // give up.
        DiarioActivity a = Robolectric.buildActivity(DiarioActivity.class, intent.putExtra(DiarioActivity.FAVORITOALIAS, "Nadie")).create().get();
        assertTrue(a.isFinishing());
        assertEquals("No se ha podido cargar el diario...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryFormShownWhenRotatedStaysAndSavesUnderTheParcel() {
        TestSupport.save(parcela(ID, "Huerta", PATH));
        ActivityController<DiarioActivity> c = open(ID, "Huerta");
        tap(c.get(), c.get().findViewById(R.id.fabNuevoDiario));
        // The form is open when the activity is recreated, so the recreated screen shows it again
        // and saves the entry under the same parcel.
        DiarioActivity a = c.recreate().get();
        fillAndSave(a, null, "Poda");
        assertEquals("Poda", text(row(a, 0), R.id.tvActividad));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(ID, realm.where(RMDiarioParcela.class).findFirst().getFavoritoid());
        realm.close();
    }

    @Test
    public void syncedDiaryFindsAnOutlineNotStoredAndKeepsItInTheParcelDocument() {
        String doc = syncedParcela(null);
        outlineDrawn(open(doc, "Viña").get());
        // The outline found for a parcel saved without one is written into its Firestore
        // document's path field.
        assertFalse(((String) FirebaseHelper.defaultInstance().getParcela(doc).getResult().get("path")).isEmpty());
    }

    /** The overflow menu as the action bar builds it from onCreateOptionsMenu; a tap invokes the item. */
    static void tapMenu(DiarioActivity a, int item) {
        // The PopupMenu is used only to obtain a Menu instance; onCreateOptionsMenu fills it and
        // performIdentifierAction runs the item as a tap would.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.fmntContainer)).getMenu();
        a.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(item, 0);
    }

    @Test
    public void renameAndRecolourFromTheMenu() {
        TestSupport.save(parcela(ID, "Huerta", PATH));
        // Opened as the map's search suggestion opens it: the alias alone.
        ActivityController<DiarioActivity> c = open(null, "Huerta");
        DiarioActivity a = c.get();

        tapMenu(a, R.id.menu_edit_name);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.etalias)).setText("Huerta Norte");
        tap(a, prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // The rename updates the action bar title right away.
        assertEquals("Huerta Norte", a.getSupportActionBar().getTitle());
        // Rotated, the screen finds the parcel under its new name and keeps it as title.
        a = c.recreate().get();
        assertEquals("Huerta Norte", a.getSupportActionBar().getTitle());

        // The picker starts from the stored white; a touch at the square's top-right picks full red.
        tapMenu(a, R.id.menu_edit_color);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the colour square has a measured width to touch.
        shadowOf(Looper.getMainLooper()).idle();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // ACTION_UP at x equal to the square's width and y 0 touches its top-right corner.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, square.getMeasuredWidth(), 0, 0));
        tap(a, picker.getButton(DialogInterface.BUTTON_POSITIVE));

        Realm realm = Realm.getDefaultInstance();
        RMParcela saved = realm.where(RMParcela.class).equalTo("id", ID).findFirst();
        assertEquals("Huerta Norte", saved.getAlias());
        // The colour is stored as lowercase hex with a leading #.
        assertEquals("#ff0000", saved.getColor());
        realm.close();
    }

    @Test
    public void paidUserSharesTheExcelReportThroughTheFileProvider() throws Exception {
        TestSupport.save(parcela(ID, "Huerta", PATH));
        TestSupport.save(entry(1, ID, 1700000000000L, "Siembra", "Trigo"));
        TestSupport.save(entry(2, ID, 1710000000000L, "Abonado", "Urea"));
        DiarioActivity a = open(ID, "Huerta").get();
        // Premium is bought after the screen opens; the share button checks it at the time of the
        // tap.
        TestSupport.buyPremium();

        a.findViewById(R.id.fabShareReport).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served by the app's file provider, whose authority is the package name.
        assertEquals("dorneza.com.visorsigpac", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().endsWith(".xlsx")); // named as the workbook it holds
        // The file is expected directly under the files directory, named by the URI's last
        // segment.
        File file = new File(a.getFilesDir(), uri.getLastPathSegment());
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = wb.getSheetAt(0);
            // POI rows and cells are zero-based. Row 1 holds the alias and row 5 the first and
            // last parts of the parcel key.
            assertEquals("Huerta", sheet.getRow(1).getCell(3).getStringCellValue());
            assertEquals("50", sheet.getRow(5).getCell(3).getStringCellValue());
            assertEquals("45", sheet.getRow(5).getCell(8).getStringCellValue());
            assertTrue(sheet.getRow(7).getCell(4).getStringCellValue().matches("\\d+\\.\\d\\d ha\\."));
            // Area is written in hectares and perimeter in metres, each with exactly two decimals.
            assertTrue(sheet.getRow(7).getCell(7).getStringCellValue().matches("\\d+\\.\\d\\d m\\."));
            assertEquals("Abonado", sheet.getRow(13).getCell(2).getStringCellValue());
            assertEquals("Urea", sheet.getRow(13).getCell(7).getStringCellValue());
            assertEquals("Siembra", sheet.getRow(14).getCell(2).getStringCellValue());
            // Entries start at row 13, newest first; nothing is written after the second entry.
            assertNull(sheet.getRow(15));
        }
    }
}
