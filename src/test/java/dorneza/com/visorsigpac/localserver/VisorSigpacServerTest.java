package dorneza.com.visorsigpac.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import dorneza.com.visorsigpac.views.DesktopActivity;
import dorneza.com.visorsigpac.views.MapsActivity;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class VisorSigpacServerTest {

    private static final String ID = "50,252,0,0,12,45";
    /**
     * An outline written as a JSON array of latitude/longitude pairs, the form the write routes
     * accept.
     */
    private static final String PATH = "[[41.9447,-1.2315],[41.945,-1.231],[41.944,-1.231]]";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** J16: the drawer opens DesktopActivity; its toggle shows the Wi-Fi address, serves the favourites and stops. */
    @Test
    public void desktopToggleServesTheFavouritesUntilSwitchedOff() throws Exception {
        // The outline is stored as an encoded polyline, and its backslashes are doubled so the
        // string survives as a JSON string value.
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\",\"path\":\"" + PolyUtil.encode(Arrays.asList(
                new LatLng(41.9447, -1.2315), new LatLng(41.945, -1.231))).replace("\\", "\\\\") + "\"}", null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        map.findViewById(R.id.btnDesktopConnect).performClick();
        // The DesktopActivity is built from the intent that MapsActivity started on the click.
        DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();

        // The first click on the toggle starts the server.
        desktop.findViewById(R.id.tbConectar).performClick();
        TextView ip = desktop.findViewById(R.id.tvIp);
        assertEquals(View.VISIBLE, ip.getVisibility());
        assertEquals("192.168.1.2", ip.getText().toString());
        JSONObject parcela = new JSONArray(http("GET", "/listadoparcelas", null)).getJSONObject(0);
        assertEquals("Huerta", parcela.getString("alias"));
        // The server decodes the stored polyline into [latitude, longitude] pairs, so the first
        // point's longitude comes back as -1.2315.
        assertEquals(-1.2315, new JSONArray(parcela.getString("path")).getJSONArray(0).getDouble(1), 1e-6);

        desktop.findViewById(R.id.tbConectar).performClick();
        // After the second click nothing listens on the port, so the connection itself fails with
        // an IOException.
        assertThrows(IOException.class, () -> http("GET", "/listadoparcelas", null));
    }

    /** J16: a favourite saved without an outline (from AdvancedSearch) is listed without one, the others as before. */
    @Test
    public void aFavouriteWithoutAPathIsListedWithoutItsOutline() throws Exception {
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\",\"path\":\"" + PolyUtil.encode(Arrays.asList(
                new LatLng(41.9447, -1.2315))).replace("\\", "\\\\") + "\"}", null);
        TestSupport.store("{\"id\":\"P2\",\"alias\":\"Olivar\"}", null);
        // Built directly on port 8082, the same port http() calls.
        new VisorSigpacServer(8082, app).start();
        JSONArray list = new JSONArray(http("GET", "/listadoparcelas", null));
        assertEquals(2, list.length());
        assertEquals(-1.2315, new JSONArray(list.getJSONObject(0).getString("path")).getJSONArray(0).getDouble(1), 1e-6);
        assertEquals("Olivar", list.getJSONObject(1).getString("alias"));
        // The favourite stored without a path has no path key in the listing at all, rather than
        // an empty one.
        assertFalse(list.getJSONObject(1).has("path"));
    }

    /** J28: ServerService, started by its intent, starts the same server and tells so in a notification. */
    @Test
    public void serverServiceStartsTheServerWithItsNotification() throws Exception {
        // Sends the service its start command as the system would, with start id 1.
        Robolectric.buildService(ServerService.class, new Intent(app, ServerService.class)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so waitFor keeps idling the main looper until
        // an id 1212 notification exists.
        TestSupport.waitFor(() -> shadowOf(notifications).getNotification(1212) != null);
        Notification notification = shadowOf(notifications).getNotification(1212);
        assertEquals("CONECTANDO CON APP LOCAL", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Escuhando en 0.0.0.0", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With nothing stored, the listing is an empty JSON array.
        assertEquals("[]", http("GET", "/listadoparcelas", null));
    }

    /** Unpaid, every write answers the premium error and changes nothing; reads, the report, the preflight and unknown routes answer. */
    @Test
    public void unpaidWritesAnswerThePremiumError() throws Exception {
        // Two parcels, each with one diary entry, so the read and report answers below can be seen
        // to filter.
        TestSupport.store("{\"id\":\"" + ID + "\",\"alias\":\"Huerta\"}", "{\"id\":7,\"favoritoid\":\"" + ID + "\",\"actividad\":\"Siembra\"}");
        TestSupport.store("{\"id\":\"P2\",\"alias\":\"Olivar\"}", "{\"id\":8,\"favoritoid\":\"P2\",\"actividad\":\"Poda\"}");
        new VisorSigpacServer(8082, app).start();
        // All five write routes are tried, and each must be refused.
        String[][] writes = {{"PUT", "/parcela"}, {"POST", "/parcela"}, {"DELETE", "/parcela?idparcela=" + ID},
                {"PUT", "/diarioparcela"}, {"POST", "/diarioparcela"}};
        for (String[] write : writes) {
            // DELETE carries its id in the query and no body; the others send a parcel with its
            // path as an array.
            JSONObject answer = new JSONObject(http(write[0], write[1],
                    write[0].equals("DELETE") ? null : "{\"id\":\"" + ID + "\",\"alias\":\"Otro\",\"path\":" + PATH + "}"));
            assertEquals("ERROR", answer.getString("estado"));
            assertEquals("Ups! Esta operación sólo está disponible para usuarios PREMIUM.", answer.getString("causa"));
        }
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Huerta", realm.where(RMParcela.class).equalTo("id", ID).findFirst().getAlias());
        // The alias is unchanged and both entries remain, so the refused writes changed nothing.
        assertEquals(2, realm.where(RMDiarioParcela.class).count());

        // Reads filter the diary by parcel id, so only entry 7 comes back.
        JSONArray diario = new JSONArray(http("GET", "/diarioparcela?id=" + ID, null));
        assertEquals(1, diario.length());
        assertEquals("Siembra", diario.getJSONObject(0).getString("actividad"));
        // The report is sent as a PUT yet is allowed unpaid, and it returns only P2's entry.
        JSONArray informe = new JSONArray(http("PUT", "/informe", "{\"parcelas\":[\"P2\"]}"));
        assertEquals(1, informe.length());
        assertEquals("Poda", informe.getJSONObject(0).getString("actividad"));
        // The preflight answers with an empty body.
        assertEquals("", http("OPTIONS", "/diarioparcela", null));
        // GET is not a route on /parcela, so it gets the not-found text like any unknown path.
        assertEquals("PETICION NO ENCONTRADA", http("GET", "/parcela", null));
        assertEquals("PETICION NO ENCONTRADA", http("GET", "/otra", null));
    }

    /** Paid, the desktop creates, edits and deletes a parcel and adds (next id) and edits diary entries. */
    @Test
    public void paidClientWritesParcelsAndDiary() throws Exception {
        Robolectric.buildActivity(MapsActivity.class).setup();
        // MapsActivity creates PremiumManager.sharedInstance, and buyPremium uses it, so the test
        // must wait for it first.
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        TestSupport.buyPremium();
        TestSupport.store("{\"id\":\"P2\",\"alias\":\"Olivar\"}", "{\"id\":7,\"favoritoid\":\"P2\",\"actividad\":\"Poda\"}");
        new VisorSigpacServer(8082, app).start();
        Realm realm = Realm.getDefaultInstance();

        // The outline arrives as an array of pairs and is stored as an encoded polyline, which is
        // decoded here to check the first latitude.
        http("POST", "/parcela", "{\"id\":\"" + ID + "\",\"alias\":\"Huerta\",\"path\":" + PATH + "}");
        RMParcela parcela = realm.where(RMParcela.class).equalTo("id", ID).findFirst();
        assertEquals(41.9447, PolyUtil.decode(parcela.getPath()).get(0).latitude, 1e-6);
        // The PUT replaces both the alias and the outline.
        http("PUT", "/parcela", "{\"id\":\"" + ID + "\",\"alias\":\"Huerta nueva\",\"path\":[[41.95,-1.23],[41.96,-1.23],[41.95,-1.22]]}");
        parcela = realm.where(RMParcela.class).equalTo("id", ID).findFirst();
        assertEquals("Huerta nueva", parcela.getAlias());
        assertEquals(41.95, PolyUtil.decode(parcela.getPath()).get(0).latitude, 1e-6);

        JSONObject nuevo = new JSONObject(http("POST", "/diarioparcela", "{\"favoritoid\":\"" + ID + "\",\"actividad\":\"Riego\"}"));
        // The new entry takes the next id after the highest stored one: entry 7 exists, so it gets
        // 8.
        assertEquals(8, nuevo.getInt("id"));
        // The PUT is matched by id and changes only the fields it sends.
        http("PUT", "/diarioparcela", "{\"id\":8,\"actividad\":\"Abonado\"}");
        JSONArray diario = new JSONArray(http("GET", "/diarioparcela?id=" + ID, null));
        // Only the new entry belongs to ID, since entry 7 belongs to P2.
        assertEquals(1, diario.length());
        assertEquals("Abonado", diario.getJSONObject(0).getString("actividad"));

        // A successful delete answers with the deleted parcel's id as plain text.
        assertEquals(ID, http("DELETE", "/parcela?idparcela=" + ID, null));
        assertEquals(0, realm.where(RMParcela.class).equalTo("id", ID).count());
    }

    /** J16: a parcel created without an outline, and an alias changed alone, are saved and echoed. */
    @Test
    public void paidWritesWithoutAPathAreSaved() throws Exception {
        Robolectric.buildActivity(MapsActivity.class).setup();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        TestSupport.buyPremium();
        // The path "abc" is stored as it stands and is never decoded, so it can be compared after
        // the PUT.
        TestSupport.store("{\"id\":\"P2\",\"alias\":\"Olivar\",\"path\":\"abc\"}", null);
        new VisorSigpacServer(8082, app).start();

        String nueva = "{\"id\":\"" + ID + "\",\"alias\":\"Huerta\"}";
        // A write without a path echoes the request body exactly as it was sent.
        assertEquals(nueva, http("POST", "/parcela", nueva));
        String alias = "{\"id\":\"P2\",\"alias\":\"Olivar viejo\"}";
        assertEquals(alias, http("PUT", "/parcela", alias));
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Huerta", realm.where(RMParcela.class).equalTo("id", ID).findFirst().getAlias());
        assertEquals("Olivar viejo", realm.where(RMParcela.class).equalTo("id", "P2").findFirst().getAlias());
        // A PUT with no path leaves the stored path unchanged.
        assertEquals("abc", realm.where(RMParcela.class).equalTo("id", "P2").findFirst().getPath());
    }

    /** J16: an edit of a parcel that is not stored answers an error; deleting one that is gone answers its id. */
    @Test
    public void paidWritesOnAnUnknownParcelAnswer() throws Exception {
        Robolectric.buildActivity(MapsActivity.class).setup();
        TestSupport.waitFor(() -> PremiumManager.sharedInstance != null);
        TestSupport.buyPremium();
        new VisorSigpacServer(8082, app).start();

        // Editing a parcel that is not stored answers an error that names its id.
        JSONObject answer = new JSONObject(http("PUT", "/parcela", "{\"id\":\"P9\",\"alias\":\"Otra\"}"));
        assertEquals("ERROR", answer.getString("estado"));
        assertEquals("No existe la parcela P9", answer.getString("causa"));
        // Deleting a parcel that is absent answers its id all the same, with no error.
        assertEquals("P9", http("DELETE", "/parcela?idparcela=P9", null));
        assertEquals(0, Realm.getDefaultInstance().where(RMParcela.class).count());
    }

    /** A body that reaches the server in several pieces is read whole. */
    @Test
    public void aBodyInSeveralPiecesIsReadWhole() throws Exception {
        TestSupport.store("{\"id\":\"P2\",\"alias\":\"Olivar\"}", "{\"id\":8,\"favoritoid\":\"P2\",\"actividad\":\"Poda\"}");
        new VisorSigpacServer(8082, app).start();
        byte[] body = "{\"parcelas\":[\"P2\"]}".getBytes(StandardCharsets.UTF_8);
        // A raw socket is used so the body can be sent in timed pieces, which http() cannot do.
        try (Socket socket = new Socket("127.0.0.1", 8082)) {
            // Turning Nagle's algorithm off makes each small write leave as its own segment rather
            // than being merged with the next.
            socket.setTcpNoDelay(true);
            OutputStream out = socket.getOutputStream();
            out.write(("PUT /informe HTTP/1.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The 19-byte body goes out as 8, 8 and 3 bytes, with 200 ms before each piece, after
            // the headers have declared the full length.
            for (int i = 0; i < body.length; i += 8) {
                Thread.sleep(200);
                out.write(body, i, Math.min(8, body.length - i));
            }
            // Half-closing the socket means no further request follows; readAllBytes returns once
            // the server closes its side.
            socket.shutdownOutput();
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The body starts after the blank line that ends the response headers.
            JSONArray informe = new JSONArray(answer.substring(answer.indexOf("\r\n\r\n") + 4));
            assertEquals("Poda", informe.getJSONObject(0).getString("actividad"));
        }
    }

    /** J16: closing the desktop screen for good stops the server it started. */
    @Test
    public void closingTheDesktopScreenStopsItsServer() throws Exception {
        // Built with no intent, as if the screen were opened on its own.
        ActivityController<DesktopActivity> desktop = Robolectric.buildActivity(DesktopActivity.class).setup();
        desktop.get().findViewById(R.id.tbConectar).performClick();
        assertEquals("[]", http("GET", "/listadoparcelas", null));
        // Destroying the activity must stop the server its toggle started, which the refused
        // request then shows.
        desktop.destroy();
        assertThrows(IOException.class, () -> http("GET", "/listadoparcelas", null));
    }

    /** ServerService keeps no handle on its server, so each listening NanoHTTPD is found by its thread and stopped. */
    @After
    public void stopServers() throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        // The offset of Thread's private field target, which holds the Runnable the thread was
        // started with.
        long target = (long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, Thread.class.getDeclaredField("target"));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each listening server runs its accept loop on a thread with this name.
            if (thread.getName().equals("NanoHttpd Main Listener")) {
                // Unsafe reads the field by its offset, without making it accessible.
                Object listener = unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, thread, target);
                // The listener is an inner class, so this$0 holds the server instance that
                // encloses it.
                Field outer = listener.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object server = outer.get(listener);
                // stop is called reflectively because the server's concrete class is not known
                // here.
                server.getClass().getMethod("stop").invoke(server);
            }
        }
    }

    private static String http(String method, String path, String body) throws IOException {
        // NO_PROXY keeps any proxy settings of the JVM from routing the request away from the
        // local server.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8082" + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        // The timeouts turn a server that stops answering into a failed test instead of a hung
        // one.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // doOutput is set only when there is a body, since setting it on a GET makes
        // HttpURLConnection send a POST instead.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException when the connection is refused or the status is 400
        // or more, which the assertThrows checks depend on.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
