/*
 * Robolectric tests of two diary rules, with each test starting from TestSupport.freshStart and
 * building data with DiarioActivityTest's helpers. Without premium, sharing the report or adding a
 * second entry only shows an offer dialog; after buyPremium, the new-entry form opens. A new
 * entry's id is one more than the highest stored id, whatever id it was given.
 */
package dorneza.com.visorsigpac.views.diario;

import static dorneza.com.visorsigpac.views.diario.DiarioActivityTest.ID;
import static dorneza.com.visorsigpac.views.diario.DiarioActivityTest.PATH;
import static dorneza.com.visorsigpac.views.diario.DiarioActivityTest.entry;
import static dorneza.com.visorsigpac.views.diario.DiarioActivityTest.open;
import static dorneza.com.visorsigpac.views.diario.DiarioActivityTest.parcela;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.AsyncRegistroSaver;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiarioRulesTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * Returns the message of the dialog the click raised, or null if none appeared.
     */
    static String offer(DiarioActivity a, int button) {
        // The reset is needed because getLatestDialog would otherwise return a dialog left over
        // from an earlier click.
        ShadowDialog.reset();
        a.findViewById(button).performClick();
        // Drains work the click posted to the main looper, so that any dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unpaidUserIsOfferedPremiumForTheReportAndASecondEntryPaidUserIsNot() throws Exception {
        TestSupport.save(parcela(ID, "Huerta", PATH));
        TestSupport.save(entry(1, ID, 1700000000000L, "Siembra", "Trigo"));
        DiarioActivity a = open(ID, "Huerta").get();

        // Without premium, the report share shows the offer and starts no activity.
        assertTrue(offer(a, R.id.fabShareReport).contains("hoja de cálculo"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(offer(a, R.id.fabNuevoDiario).contains("añadir más registros"));
        // A missing btnSave shows that the entry form did not open.
        assertNull(a.findViewById(R.id.btnSave));

        TestSupport.buyPremium();
        // With premium, no dialog appears and the form opens.
        assertNull(offer(a, R.id.fabNuevoDiario));
        assertNotNull(a.findViewById(R.id.btnSave));
    }

    /**
     * Saves an entry through AsyncRegistroSaver and returns the highest id then stored.
     */
    static int saveNew(int givenId) {
        RMDiarioParcela d = new RMDiarioParcela();
        d.setId(givenId);
        d.setFavoritoid(ID);
        AtomicInteger saved = new AtomicInteger();
        new AsyncRegistroSaver(ok -> saved.incrementAndGet()).execute(d);
        // The saver works asynchronously, so the test waits for its single callback before
        // querying.
        TestSupport.waitFor(() -> saved.get() == 1);
        Realm realm = Realm.getDefaultInstance();
        Number max = realm.where(RMDiarioParcela.class).max("id");
        realm.close();
        return max.intValue();
    }

    @Test
    public void newEntryIdStartsAtOneAndFollowsTheHighestWhateverIdTheEntryCarries() {
        // On an empty store, given id 40 is stored as 1.
        assertEquals(1, saveNew(40));
        TestSupport.save(entry(9, "50,252,0,0,13,8", 0L, "Otra", null));
        // After id 9 exists, given id 3 is stored as 9 + 1 = 10.
        assertEquals(10, saveNew(3));
    }
}
