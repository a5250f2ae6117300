package dorneza.com.visorsigpac;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.data.sharedpreferences.HandlePreferences;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import standin.OutsideServers;

/**
 * Test helpers. The app keeps singletons that outlive one Robolectric test, so each test starts
 * them afresh; the outside servers are the local stand-in.
 */
public final class TestSupport {

    public static void freshStart() {
        OutsideServers.start();
        PremiumManager.sharedInstance = null;
        FirebaseHelper.defaultHelper = null;
        FirebaseFirestore.reset();
        FirebaseAuth.getInstance().signOut();
        try {
            Field instance = HandlePreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A rule under which a spinner reports a pick once, from its layout, as on a device. */
    public static TestRule realSpinnerSelection() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /** Test code alone reports a paid purchase to the app's PremiumManager, as the store would. */
    public static void buyPremium() throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        Purchase purchase = new Purchase("{\"purchaseToken\":\"test-token\",\"purchaseState\":0,\"acknowledged\":true,"
                + "\"productIds\":[\"" + PremiumManager.SUSCRIPCION_PREMIUM + "\"]}", "");
        PremiumManager.sharedInstance.onPurchasesUpdated(ok, Collections.singletonList(purchase));
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a favourite and, when given, a diary entry, from their JSON. */
    public static void store(String parcela, String diario) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createOrUpdateObjectFromJson(RMParcela.class, parcela);
        if (diario != null) realm.createOrUpdateObjectFromJson(RMDiarioParcela.class, diario);
        realm.commitTransaction();
        realm.close();
    }

    /** Stores the objects as the app does, keyed by their primary key. */
    public static void save(RealmObject... objects) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(java.util.Arrays.asList(objects));
        realm.commitTransaction();
        realm.close();
    }
}
