/*
 * Robolectric tests of signing in and out with Firestore sync. Each test seeds Realm with
 * saveParcel and saveRecord and Firestore with store under the current user's uid. It then starts
 * MapsActivity, drives the session button and dialogs, and uses runService to execute the
 * SyncFirebaseDBService intent the activity started. Assertions read back Firestore through docs
 * and user, Realm, the SYNCFIREBASE preference and the session button text; store, docs and user
 * need a signed-in user because they build their paths from the current uid.
 */
package dorneza.com.visorsigpac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.services.DataSyncReceiver;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import dorneza.com.visorsigpac.views.MapsActivity;
import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncFirebaseTest {
    /**
     * The one params value given to every seeded parcel, local and remote alike.
     */
    private static final String P = "50,252,0,0,12,45";

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void signInUploadsAndClosingTheSessionRestoresAndSignsOut() {
        saveParcel("local1", "Viña");
        saveRecord(1, "local1", 1000, "Poda");
        MapsActivity activity = startMaps();
        Intent signIn = requestSignIn(activity);
        // The sign-in screen is created with the chosen email, then RESULT_OK is delivered to
        // MapsActivity as if that screen had finished.
        Robolectric.buildActivity(StandInSignInActivity.class, signIn.putExtra(StandInSignInActivity.EXTRA_EMAIL, "ana@example.com")).create();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        runService(activity, SyncFirebaseDBService.ACTION_UPDATE_2_FIREBASE);
        List<DocumentSnapshot> fields = docs("fields");
        assertEquals(1, fields.size());
        assertEquals("Viña", fields.get(0).get("alias"));
        String docId = fields.get(0).getId();
        assertEquals("Poda", docs("fields/" + docId + "/records").get(0).get("actividad"));
        assertTrue(syncFirebase(activity));
        assertEquals(activity.getString(R.string.closeSession), sessionButton(activity));

        activity.findViewById(R.id.btnSession).performClick();
        runService(activity, SyncFirebaseDBService.ACTION_CLOSE_SESSION);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(docId, realm.where(RMParcela.class).findFirst().getId());
        assertEquals(docId, realm.where(RMDiarioParcela.class).findFirst().getFavoritoid());
        realm.close();
        assertFalse(syncFirebase(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(activity.getString(R.string.userLogin), sessionButton(activity));
    }

    @Test
    public void aSecondAccountSignedInAfterClosingTheSessionRestoresItsOwnFields() {
        // Field B is seeded for the second account, which then signs out so the app starts with no
        // session.
        FirebaseAuth.getInstance().signIn("bea@example.com", true);
        store("fields/B", "alias", "Huerto", "params", P);
        FirebaseAuth.getInstance().signOut();
        saveParcel("local1", "Viña");
        MapsActivity activity = startMaps();
        // Each pass signs in, uploads and closes the session. The closing check passes only if
        // Realm's parcel ids equal the second account's Firestore document ids as a sorted list,
        // whatever was uploaded to it during the loop.
        for (String email : Arrays.asList("ana@example.com", "bea@example.com")) {
            Intent signIn = requestSignIn(activity);
            Robolectric.buildActivity(StandInSignInActivity.class, signIn.putExtra(StandInSignInActivity.EXTRA_EMAIL, email)).create();
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
            runService(activity, SyncFirebaseDBService.ACTION_UPDATE_2_FIREBASE);
            activity.findViewById(R.id.btnSession).performClick();
            runService(activity, SyncFirebaseDBService.ACTION_CLOSE_SESSION);
        }
        FirebaseAuth.getInstance().signIn("bea@example.com", true);
        List<String> beas = docs("fields").stream().map(DocumentSnapshot::getId).sorted().collect(Collectors.toList());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(beas, realm.where(RMParcela.class).findAll().stream().map(RMParcela::getId).sorted().collect(Collectors.toList()));
        realm.close();
    }

    @Test
    public void uploadAddsOnlyWhatFirestoreLacksAndAPurchaseMarksTheAccountPremium() throws Exception {
        FirebaseAuth.getInstance().signIn("ana@example.com", true);
        store("fields/F1", "alias", "Viña", "params", P);
        store("fields/F1/records/R1", "timestamp", 1000L, "actividad", "Poda", "elemento", "Tractor");
        saveParcel("local1", "Viña");
        saveRecord(1, "local1", 1000, "Poda");
        saveRecord(2, "local1", 2000, "Riego");
        saveParcel("local2", "Huerto");
        MapsActivity activity = startMaps();
        runService(activity, SyncFirebaseDBService.ACTION_UPDATE_2_FIREBASE);
        assertEquals(2, docs("fields").size());
        assertEquals(2, docs("fields/F1/records").size());
        assertEquals("Riego", docs("fields/F1/records").stream().filter(d -> !d.getId().equals("R1")).findFirst().get().get("actividad"));
        // The user document says premium false until the purchase; once buyPremium's queued work
        // has run it must say true.
        assertEquals(Boolean.FALSE, user().get("premium"));
        TestSupport.buyPremium();
        TestSupport.waitFor(() -> true);
        assertEquals(Boolean.TRUE, user().get("premium"));
    }

    @Test
    public void closingRestoresOnlyFirestoreDataNumberingRecordsAcrossFields() {
        FirebaseAuth.getInstance().signIn("ana@example.com", true);
        store("fields/A", "alias", "Viña", "params", P);
        store("fields/B", "alias", "Huerto", "params", P);
        for (int i = 1; i <= 3; i++) store("fields/A/records/a" + i, "timestamp", (long) i, "actividad", "Poda");
        for (int i = 1; i <= 2; i++) store("fields/B/records/b" + i, "timestamp", (long) i, "actividad", "Riego");
        saveParcel("old", "Vieja");
        saveRecord(9, "old", 1, "Siega");
        RuntimeEnvironment.getApplication().getSharedPreferences("visorPremium", Context.MODE_PRIVATE)
                .edit().putBoolean("SYNCFIREBASE", true).commit();
        MapsActivity activity = startMaps();
        runService(activity, SyncFirebaseDBService.ACTION_UPDATE_2_FIREBASE);
        assertEquals(2, docs("fields").size()); // already synced this session: "old" is not uploaded
        activity.findViewById(R.id.btnSession).performClick();
        runService(activity, SyncFirebaseDBService.ACTION_CLOSE_SESSION);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(Arrays.asList("A", "B"), realm.where(RMParcela.class).findAll().stream().map(RMParcela::getId).sorted().collect(Collectors.toList()));
        List<RMDiarioParcela> records = realm.where(RMDiarioParcela.class).findAll();
        // Restored records are numbered in one run across fields: 3 from A plus 2 from B give ids
        // 1 to 5, whatever the old local id 9 was.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), records.stream().map(RMDiarioParcela::getId).sorted().collect(Collectors.toList()));
        assertEquals(3, records.stream().filter(r -> r.getFavoritoid().equals("A") && r.getActividad().equals("Poda")).count());
        assertEquals(2, records.stream().filter(r -> r.getFavoritoid().equals("B") && r.getActividad().equals("Riego")).count());
        realm.close();
    }

    @Test
    public void closingTheSessionWhenTheDownloadFailsKeepsTheLocalData() {
        FirebaseAuth.getInstance().signIn("ana@example.com", true);
        saveParcel("local1", "Viña");
        saveRecord(1, "local1", 1000, "Poda");
        MapsActivity activity = startMaps();
        // Makes the download during closing fail; the assertions require the local parcel and
        // record to survive untouched.
        FirebaseFirestore.setUnreachable(true);
        activity.findViewById(R.id.btnSession).performClick();
        runService(activity, SyncFirebaseDBService.ACTION_CLOSE_SESSION);
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Viña", realm.where(RMParcela.class).findFirst().getAlias());
        assertEquals("Poda", realm.where(RMDiarioParcela.class).findFirst().getActividad());
        realm.close();
    }

    @Test
    public void anUnverifiedUserGetsTheVerificationDialogAndNoSync() {
        MapsActivity activity = startMaps();
        Intent signIn = requestSignIn(activity);
        // The account is signed in unverified after the sign-in screen was requested, so the
        // result must lead to the verification dialog and the pending label instead of a sync.
        FirebaseAuth.getInstance().signIn("ana@example.com", false);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> true);
        assertEquals(activity.getString(R.string.verficationSentInfo), dialogMessage());
        assertEquals(activity.getString(R.string.verificationPending), sessionButton(activity));
        // null here means no service was started at all, so no sync ran.
        assertNull(shadowOf(activity).getNextStartedService());
        activity.findViewById(R.id.btnSession).performClick();
        assertEquals(activity.getString(R.string.verificationEmailInfo), dialogMessage());
    }

    /** Taps the session button and accepts the notice: the app asks for the sign-in screen. */
    private static Intent requestSignIn(MapsActivity activity) {
        activity.findViewById(R.id.btnSession).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work run so that the start-for-result has already been issued.
        TestSupport.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static String sessionButton(MapsActivity activity) {
        return ((Button) activity.findViewById(R.id.btnSession)).getText().toString();
    }

    private static MapsActivity startMaps() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        return activity;
    }

    /**
     * Runs the next started SyncFirebaseDBService intent of that action off the main thread, as its
     * IntentService worker does (Robolectric would run it on the main thread). Robolectric hands a
     * registered receiver the sender's context, where Android hands it the context it was registered
     * with; so the activity's DataSyncReceiver is taken out while the service runs and then given
     * the service's broadcasts with the activity, as on a device.
     */
    private static void runService(MapsActivity activity, String action) {
        Intent intent;
        // Started services are taken in order; those with other actions are skipped until the
        // wanted one appears. If none comes, intent is null and getAction throws a
        // NullPointerException.
        do {
            TestSupport.waitFor(() -> true);
            intent = shadowOf(activity).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        ShadowApplication app = shadowOf(activity.getApplication());
        BroadcastReceiver receiver = app.getRegisteredReceivers().stream().map(w -> w.broadcastReceiver)
                .filter(r -> r instanceof DataSyncReceiver).findFirst().get();
        activity.unregisterReceiver(receiver);
        // Broadcasts sent before the service runs are dropped, so the loop below replays only the
        // service's own.
        app.clearBroadcastIntents();
        SyncFirebaseDBService service = Robolectric.buildIntentService(SyncFirebaseDBService.class, intent).create().get();
        Intent work = intent;
        // onHandleIntent is called directly on a new thread; waiting until that thread dies makes
        // the run synchronous for the test.
        Thread worker = new Thread(() -> service.onHandleIntent(work));
        worker.start();
        TestSupport.waitFor(() -> !worker.isAlive());
        TestSupport.waitFor(() -> true); // the Firestore callbacks it queued last
        activity.registerReceiver(receiver, new IntentFilter(SyncFirebaseDBService.INTENT_NAME));
        // Each captured broadcast reaches the receiver with the activity as context, in the order
        // it was sent.
        for (Intent sent : app.getBroadcastIntents()) receiver.onReceive(activity, sent);
        TestSupport.waitFor(() -> true);
    }

    private static List<DocumentSnapshot> docs(String path) {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A path such as "fields/F1/records" addresses a subcollection under users/<uid>.
        return FirebaseFirestore.getInstance().collection("users/" + uid + "/" + path).get().getResult().getDocuments();
    }

    private static DocumentSnapshot user() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
    }

    /** Stores a document under the signed-in user, as another device's sync left it. */
    private static void store(String path, Object... fieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        // Arguments alternate name and value: "alias", "Viña", "params", P gives {alias=Viña,
        // params=P}.
        for (int i = 0; i < fieldsAndValues.length; i += 2) data.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Splits at the last slash: "fields/F1/records/R1" gives collection
        // users/<uid>/fields/F1/records and document R1.
        int cut = path.lastIndexOf('/');
        FirebaseFirestore.getInstance().collection("users/" + uid + "/" + path.substring(0, cut)).document(path.substring(cut + 1)).set(data);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean syncFirebase(Context context) {
        // Reads the SYNCFIREBASE flag from the visorPremium preferences, false when it is absent.
        return context.getSharedPreferences("visorPremium", Context.MODE_PRIVATE).getBoolean("SYNCFIREBASE", false);
    }

    private static void saveParcel(String id, String alias) {
        // The Realm JSON uses single quotes with id and alias inserted unescaped, so neither may
        // contain a quote.
        saveLocal(RMParcela.class, "{id:'" + id + "',alias:'" + alias + "',params:'" + P + "'}");
    }

    private static void saveRecord(int id, String parcelId, long timestamp, String actividad) {
        // Every seeded record gets elemento 'Tractor'.
        saveLocal(RMDiarioParcela.class, "{id:" + id + ",favoritoid:'" + parcelId + "',timestamp:" + timestamp
                + ",actividad:'" + actividad + "',elemento:'Tractor'}");
    }

    private static void saveLocal(Class<? extends RealmObject> type, String json) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // createOrUpdateObjectFromJson matches on the primary key, so saving the same id twice
        // updates the object rather than adding another.
        realm.createOrUpdateObjectFromJson(type, json);
        realm.commitTransaction();
        realm.close();
    }
}
