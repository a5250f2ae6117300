/*
 * Robolectric tests for TeledetecActivity, the screen that shows a field's vegetation index by
 * week. Opened from a favourite's satellite button, it fetches the weeks available for the field's
 * tile and lists them in a calendar RecyclerView. For the selected week it shows a 512-pixel image
 * and the mean index. The expected weeks and means come from calling the same endpoints through
 * WebClientService, so the assertions follow whatever the service returns. Other tests feed weeks
 * straight into the activity, block the network through the proxy port, or destroy the activity to
 * check that its MapView is released.
 */
package dorneza.com.visorsigpac.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.data.nvdiTeledeteccion.WebClientService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class TeledetecActivityTest {

    /**
     * Base URL for both the week availability request and the per-week scene id that media()
     * builds; both append the tile 30TXM.
     */
    private static final String SENTINEL = "https://sentinel-api.example/production/sentinel/";
    /** A field in the stand-in's municipality (Sentinel tile 30TXM), kept as a favourite's path. */
    private static final List<LatLng> CAMPO = Arrays.asList(new LatLng(41.9440, -1.2330), new LatLng(41.9440, -1.2300),
            new LatLng(41.9455, -1.2300), new LatLng(41.9455, -1.2330));

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void ndviButtonOfAFavouriteShowsTheLatestWeekAndLoadsAPickedOne() throws Exception {
        RMParcela parcela = new RMParcela();
        parcela.setId("50,252,0,0,12,45");
        parcela.setAlias("Campo");
        parcela.setPath(PolyUtil.encode(CAMPO));
        TestSupport.save(parcela);
        FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        // Binds row 0 of the favourites list the way the list would and presses its satellite
        // button, which starts TeledetecActivity.
        row(favoritos.findViewById(R.id.lvFavoritos), 0).findViewById(R.id.ibSatellite).performClick();

        Intent intent = shadowOf(favoritos).getNextStartedActivity();
        TeledetecActivity activity = Robolectric.buildActivity(TeledetecActivity.class, intent).setup().get();
        RecyclerView calendario = activity.findViewById(R.id.rvSemanas);
        ImageView imagen = activity.findViewById(R.id.ivNdvi);
        TextView media = activity.findViewById(R.id.tvNdvi);
        // The calendar adapter is set only once the available weeks have arrived.
        TestSupport.waitFor(() -> calendario.getAdapter() != null);

        // The weeks are fetched directly; the last element of "semanas" is taken as the latest
        // week.
        JSONArray servidas = new WebClientService("GET", SENTINEL + "disponibilidad/30TXM", null).retrieveData().getJSONArray("semanas");
        assertEquals(media(servidas.getString(servidas.length() - 1)), media.getText().toString());
        Bitmap ultima = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
        // The image width matches the tilesize of 512 that media() sends with its request.
        assertEquals(512, ultima.getWidth());
        // Each served week is one pickable row; the last one, the latest week, is selected.
        List<View> disponibles = new ArrayList<>();
        for (int i = 0; i < calendario.getAdapter().getItemCount(); i++) {
            View fila = row(calendario, i);
            // Only week rows have click listeners; the rest, such as month headers, are skipped,
            // so the count can be matched against the served weeks.
            if (fila.hasOnClickListeners()) disponibles.add(fila);
        }
        assertEquals(servidas.length(), disponibles.size());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent),
                ((ColorDrawable) disponibles.get(disponibles.size() - 1).getBackground()).getColor());

        disponibles.get(0).performClick();
        // Compares bitmap references, so the wait ends as soon as any new image replaces the
        // latest week's one.
        TestSupport.waitFor(() -> ((BitmapDrawable) imagen.getDrawable()).getBitmap() != ultima);
        assertEquals(media(servidas.getString(0)), media.getText().toString());
    }

    @Test
    public void calendarGroupsIsoWeeksUnderTheMonthOfTheirMonday() {
        Intent intent = new Intent().putExtra("LatLongInit", new LatLngBounds(CAMPO.get(0), CAMPO.get(2)))
                .putParcelableArrayListExtra("poligono", new ArrayList<>(CAMPO));
        // Created only: the map's callback, and so the server's own weeks, never come.
        TeledetecActivity activity = Robolectric.buildActivity(TeledetecActivity.class, intent).create().get();
        // Weeks are given as year and week number joined by an underscore, the same form media()
        // splits.
        activity.onSemanasDisponibles(Arrays.asList("2026_1", "2026_53", "2027_1", "2027_9"));
        activity.onFinish();

        RecyclerView calendario = activity.findViewById(R.id.rvSemanas);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < calendario.getAdapter().getItemCount(); i++) {
            View fila = row(calendario, i);
            TextView mes = fila.findViewById(R.id.tvMonthLabel);
            // Month header rows have a tvMonthLabel; other rows with listeners are week rows whose
            // seven day cells are read.
            if (mes != null) filas.add(mes.getText().toString());
            else if (fila.hasOnClickListeners()) {
                StringBuilder dias = new StringBuilder();
                for (int d : new int[] {R.id.tvweek1, R.id.tvweek2, R.id.tvweek3, R.id.tvweek4, R.id.tvweek5, R.id.tvweek6, R.id.tvweek7}) {
                    // Day numbers are joined with single spaces and no space after the seventh
                    // cell.
                    dias.append(((TextView) fila.findViewById(d)).getText()).append(d == R.id.tvweek7 ? "" : " ");
                }
                filas.add(dias.toString());
            }
        }
        assertEquals(Arrays.asList("ENERO 2026", "29 30 31 1 2 3 4", "DICIEMBRE 2026", "28 29 30 31 1 2 3",
                "ENERO 2027", "4 5 6 7 8 9 10", "MARZO 2027", "1 2 3 4 5 6 7"), filas);
    }

    /** With the service out of reach the screen shows no weeks and stays up; a resume loads them. */
    @Test
    public void withoutTheServiceNoWeeksAreShownUntilAResumeGetsThem() {
        Intent intent = new Intent().putExtra("LatLongInit", new LatLngBounds(CAMPO.get(0), CAMPO.get(2)))
                .putParcelableArrayListExtra("poligono", new ArrayList<>(CAMPO));
        System.setProperty("https.proxyPort", "1"); // no network: nothing listens there
        ActivityController<TeledetecActivity> screen = Robolectric.buildActivity(TeledetecActivity.class, intent).setup();
        // Waits until the loading dialog is dismissed, which means the failed request has
        // finished.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView calendario = screen.get().findViewById(R.id.rvSemanas);
        assertNull(calendario.getAdapter());
        OutsideServers.start();
        // Once the servers are running, a pause followed by a resume makes the screen ask for the
        // weeks again.
        screen.pause().resume();
        TestSupport.waitFor(() -> calendario.getAdapter() != null);
    }

    /** Closing the screen passes the destroy on to its map view, which lets go of its map. */
    @Test
    public void closingTheScreenReleasesItsMap() {
        Intent intent = new Intent().putExtra("LatLongInit", new LatLngBounds(CAMPO.get(0), CAMPO.get(2)))
                .putParcelableArrayListExtra("poligono", new ArrayList<>(CAMPO));
        ActivityController<TeledetecActivity> screen = Robolectric.buildActivity(TeledetecActivity.class, intent).setup();
        MapView mapa = screen.get().findViewById(R.id.mvNdvi);
        // setup() has run the map view's lifecycle far enough to hold a map; after destroy() it
        // holds none.
        assertNotNull(mapa.getMap());
        screen.pause().stop().destroy();
        assertNull(mapa.getMap());
    }

    /** The view of an adapter position, made and bound as the list would when it scrolls there. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView lista, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = lista.getAdapter();
        // Creates and binds a fresh holder at the position's own view type, so month headers and
        // week rows each get their own layout. The view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text the screen should show for a week: the mean of the indices the server gives the field. */
    private static String media(String semana) throws Exception {
        JSONArray coords = new JSONArray();
        // Coordinates go as longitude then latitude pairs, the order the request body uses.
        for (LatLng p : CAMPO) coords.put(new JSONArray().put(p.longitude).put(p.latitude));
        String[] yw = semana.split("_");
        JSONObject body = new JSONObject().put("coords", coords).put("tilesize", 512)
                .put("sceneid", SENTINEL + "processing_gc/30TXM/" + yw[0] + "/" + yw[1] + "/");
        JSONArray indices = new WebClientService("POST", "https://canvas-api.example/production/teledeteccionappvid", body)
                .retrieveData().getJSONArray("indicesNDVI");
        double total = 0;
        for (int i = 0; i < indices.length(); i++) total += indices.getDouble(i);
        // Two decimals of the plain mean: indices 0.4 and 0.5 give "Indice NDVI medio: 0.45". An
        // empty array would give NaN.
        return String.format("Indice NDVI medio: %.2f", total / indices.length());
    }
}
