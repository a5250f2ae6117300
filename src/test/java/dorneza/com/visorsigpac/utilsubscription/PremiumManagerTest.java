/*
 * Checks how PremiumManager decides whether the user has paid. With no billing store, confirming
 * the offer from the debug button leaves the user unpaid. TestSupport.buyPremium makes the user
 * paid, stores its token under PREMIUMTOKEN in the "visorsigpac" preferences and relabels the
 * button. A token already saved there makes the app paid from start-up, with no store involved.
 */
package dorneza.com.visorsigpac.utilsubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.views.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumManagerTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void buyingWithNoStoreEndsUnpaidAndATestPurchasePays() throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        // For an unpaid user the debug button opens the purchase offer.
        activity.findViewById(R.id.btnDebugActivarPremium).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts a purchase that cannot complete without a store.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertFalse(PremiumManager.sharedInstance.isPremium());

        TestSupport.buyPremium();
        assertTrue(PremiumManager.sharedInstance.isPremium());
        // "EMPTY" is only the default returned for a missing key, so it cannot be confused with a
        // stored token.
        assertEquals("test-token", activity.getSharedPreferences("visorsigpac", Context.MODE_PRIVATE).getString("PREMIUMTOKEN", "EMPTY"));
        assertEquals("Premium Activado", ((Button) activity.findViewById(R.id.btnDebugActivarPremium)).getText().toString());
    }

    @Test
    public void aSavedTokenKeepsTheAppPaidWithNoStore() {
        // commit() writes synchronously, so the token is saved before the activity reads it on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("visorsigpac", Context.MODE_PRIVATE)
                .edit().putString("PREMIUMTOKEN", "earlier-token").commit();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        assertTrue(PremiumManager.sharedInstance.isPremium());
        activity.findViewById(R.id.btnDebugActivarPremium).performClick();
        // A paid user's tap on the button opens no offer.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
