/*
 * Decides whether the user is premium from Google Play Billing subscriptions and caches the
 * purchase token in the visorsigpac preferences. The constructor builds the BillingClient with
 * itself as purchase listener and runs handlePremiumMode. That method trusts a cached token first,
 * then connects and asks Play for subscriptions; the answer overwrites the premium flag, and
 * setCheckProccessFinished(true) reports it to the listener. initPurchase fetches the
 * subscription's details and opens the purchase screen. Play returns the outcome to
 * onPurchasesUpdated, which stores the token, updates the user record and calls
 * onPurchaseFinished. getSharedInstance keeps one static instance and swaps its listener.
 */
package dorneza.com.visorsigpac.utilsubscription;

import dorneza.com.visorsigpac.data.FirebaseHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PremiumManager implements PurchasesUpdatedListener {
    /**
     * Product id of the subscription; querySuscripciones and obtenerDetallesCompra both match on
     * it.
     */
    public static final String SUSCRIPCION_PREMIUM = "com.dorneza.suscripcion.premium";
    public static final String PREMIUM_VISORSIGPAC = "visorsigpacpremium01";


    private BillingClient billingClient;
    /**
     * Reset to false at the start of each check, raised by a cached token, then replaced by the
     * subscription query result.
     */
    private boolean premium;
    /**
     * Becomes true only when the subscription query answers; the setter then notifies the
     * listener.
     */
    private boolean checkProccessFinished;
    private Activity activity;
    private SharedPreferences prefs;
    private String savedToken;
    private PremiumManagerListener listener;
    public static PremiumManager sharedInstance;

    public PremiumManagerListener getListener() {
        return listener;
    }

    public void setListener(PremiumManagerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK each purchase is handled in turn: pending ones are consumed and purchased ones
        // grant premium. The listener must be set by then, and onPurchaseFinished(true) fires once
        // per purchased item.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase compra : purchases) {
                if (compra.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    consumirCompra(compra.getPurchaseToken());
                } else if (compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    savePremiumToken(compra.getPurchaseToken());
                    actualizarFirebase(true);
                    setPremium(true);
                    listener.onPurchaseFinished(true);
                }
                // Checked for every purchase in the list, whatever its state.
                if (!compra.isAcknowledged()) {
                    reconocerCompra(compra);
                }
            }
        } else {
            // Any other response code, a cancelled purchase included, reports failure.
            listener.onPurchaseFinished(false);
        }
    }

    /**
     * Consumes the token asynchronously; the response is ignored.
     */
    private void consumirCompra(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {

            }
        });
    }


    /**
     * enablePendingPurchases lets Play deliver pending purchases, and setListener(this) routes
     * every purchase result to onPurchasesUpdated. The listener field is still null while
     * handlePremiumMode starts the connection, so notifications reach a listener only if one is
     * set before the query callback runs.
     */
    public PremiumManager(Activity activity){
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        this.activity = activity;

        handlePremiumMode();
    }

    /**
     * Clears the check flag and premium, then sets prefs. savePremiumToken needs prefs, so this
     * must run before any token is saved. A cached token makes premium true until the subscription
     * query answers.
     */
    public void handlePremiumMode() {
        setCheckProccessFinished(false);
        setPremium(false);
        prefs = activity.getSharedPreferences("visorsigpac", Context.MODE_PRIVATE);
        // "EMPTY" is the default returned when no token was ever saved.
        String premiumtoken = prefs.getString("PREMIUMTOKEN", "EMPTY");
        if (!premiumtoken.equals("EMPTY")) {
            savedToken = prefs.getString("PREMIUMTOKEN", "EMPTY");
            setPremium(true);
        }

        //Connect
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("Constraints", "Hooray... estamos conectado");
                // Runs without checking the setup result code.
                querySuscripciones();


            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * On OK, premium is reset and set again only for a purchased subscription with
     * SUSCRIPCION_PREMIUM, which overrides the cached token. A missing subscription leaves
     * PREMIUMTOKEN stored, so the next handlePremiumMode starts as premium again. On error the
     * cached value stays and the error goes to Crashlytics.
     */
    private void querySuscripciones() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    setPremium(false);
                    for (Purchase compra: list){

                        if (compra.getSkus().contains(SUSCRIPCION_PREMIUM) &&
                                compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            if (!compra.isAcknowledged()) {
                                reconocerCompra(compra);
                            }
                            savePremiumToken(compra.getPurchaseToken());
                            setPremium(true);
                        }

                    }
                } else {
                    //Algo salió mal. Informar a Crashlytics
                    FirebaseCrashlytics.getInstance().setCustomKey("QueryPurchaseResultCode", billingResult.getResponseCode());
                    Exception e = new Exception(billingResult.getDebugMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Reached on both paths, so every query answer triggers onCheckedFinished when a
                // listener exists.
                setCheckProccessFinished(true);
            }
        });
    }

    /**
     * Acknowledges the purchase token asynchronously; the response is ignored.
     */
    private void reconocerCompra(Purchase compra){
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(compra.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        });

    }

    private void queryPurchases(){
        billingClient.queryPurchasesAsync(PREMIUM_VISORSIGPAC, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                for (Purchase compra: list){
                    if (compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        savePremiumToken(compra.getPurchaseToken());
                        setPremium(true);
                    }
                }
                //Una vez identificado si es premium a nivel usuario, continuamos con las Suscripciones
                querySuscripciones();
            }
        });
    }

    /**
     * commit writes synchronously on the calling thread; prefs is set by handlePremiumMode, which
     * the constructor calls first.
     */
    private void savePremiumToken(String purchaseToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREMIUMTOKEN", purchaseToken);
        editor.commit();
        savedToken = purchaseToken;
    }

    public boolean isCheckProccessFinished() {
        return checkProccessFinished;
    }

    /**
     * Notifies only when set to true and a listener exists, and it passes the current premium, so
     * premium must be final before this is called with true.
     */
    public void setCheckProccessFinished(boolean checkProccessFinished) {
        this.checkProccessFinished = checkProccessFinished;
        if (checkProccessFinished){
            if (listener != null){
                listener.onCheckedFinished(premium);
            }
        }
    }

    /**
     * Starts a purchase: a details query, then the billing flow, with the result arriving in
     * onPurchasesUpdated.
     */
    public void initPurchase() {
        obtenerDetallesCompra();
    }

    private void obtenerDetallesCompra() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SUSCRIPCION_PREMIUM);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Asks only for the premium subscription, as a subscription type.
        params.setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        //Detalles obtenidos de google Play. Proceder a la compra con los detalles únicamente de la 0-ésima
                        // Without a store there are no details: the purchase ends unpaid.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) listener.onPurchaseFinished(false);
                        else realizarCompra(skuDetailsList.get(0));
                    }
                });
    }

    /**
     * Opens the Play purchase screen over activity; the outcome is delivered to onPurchasesUpdated
     * and is not returned here.
     */
    private void realizarCompra(SkuDetails skuDetails){
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Uses a different preferences file from the visorsigpac file that holds PREMIUMTOKEN.
     */
    private void actualizarFirebase(boolean premium) {
        // SYNCFIREBASE lives in the visorPremium preferences, where SyncFirebaseDBService writes it.
        FirebaseHelper.defaultInstance().updateUserPremium(activity.getSharedPreferences("visorPremium", Context.MODE_PRIVATE), premium);
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Only changes the flag in memory; nothing is saved or notified.
     */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * onCheckedFinished follows each subscription query answer; onPurchaseFinished follows a
     * purchase attempt and can fire more than once.
     */
    public interface PremiumManagerListener{
        void onCheckedFinished(boolean ispremium);
        void onPurchaseFinished(boolean success);
    }


    /**
     * The activity is used only when the first instance is created. Later calls keep that activity
     * and BillingClient and only replace the listener, so the last caller receives the callbacks.
     */
    public static PremiumManager getSharedInstance(Activity activity, PremiumManagerListener listener) {
        if (sharedInstance == null){
            sharedInstance = new PremiumManager(activity);
        }
        sharedInstance.setListener(listener);
        return sharedInstance;
    }

}
