/*
 * Shows an NDVI satellite image and the mean NDVI index for a polygon over a Google map, and lets
 * the user pick another week. When the map is ready, and on each later resume, an AsyncSentinel is
 * run on the polygon from the intent. Its callbacks store the bitmap, the index and the available
 * weeks in fields, and onFinish shows what they stored. The week list is built once, grouped into
 * year and month sections, and choosing a week starts a new fetch for it.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.asynctasks.AsyncSentinel;
import dorneza.com.visorsigpac.data.nvdiTeledeteccion.geointerfaz.SentinelListener;
import dorneza.com.visorsigpac.views.adapters.SateliteMonthAdapter;
import dorneza.com.visorsigpac.views.adapters.SateliteMonthSection;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeledetecActivity extends AppCompatActivity implements SentinelListener, OnMapReadyCallback, SateliteMonthSection.SateliteMonthListener {


    public static final String ALIAS="com.ager.dorneza.appvid.ALIAS";
    public static final String PATH="com.ager.dorneza.appvid.PATH";

    private TextView tvNdvi;
    private ImageView ivNdvi;
    private GoogleMap mmap;
    private MapView mpNdvi;
    private Bitmap imagenNDVI;
    /**
     * Bounds from the LatLongInit extra; the camera is fitted to them with 10 pixels of padding.
     */
    private LatLngBounds initCoord;
    private List<LatLng> poligono;
    private ProgressDialog progressDialog;
    private RecyclerView rvSemanas;
    /**
     * Week ids as year_week strings, from the last fetch that reported them.
     */
    private List<String> semanas;
    private boolean semanasLoaded;
    /**
     * Passed to AsyncSentinel on week fetches; no shown code assigns it, so it stays null.
     */
    private String path=null;
    private Double indiceNdvi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_teledeteccion);
        refChildren();
        // MapView needs the activity's lifecycle forwarded: onCreate here, and onResume, onPause
        // and onDestroy below.
        mpNdvi.onCreate(savedInstanceState);
        mpNdvi.getMapAsync(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);


        Bundle extras=getIntent().getExtras();
        initCoord=extras.getParcelable("LatLongInit");
        poligono=extras.getParcelableArrayList("poligono");

        // Shown before the first fetch starts and hidden in onFinish.
        createProgressDialog();
    }

    private void refChildren()
    {
        tvNdvi=findViewById(R.id.tvNdvi);
        mpNdvi=findViewById(R.id.mvNdvi);
        rvSemanas=findViewById(R.id.rvSemanas);
        ivNdvi=findViewById(R.id.ivNdvi);
    }

    /**
     * Before onMapReady there is no map, and the first fetch starts from onMapReady instead; once
     * the map exists, every resume fetches again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mpNdvi.onResume();
        if(mmap!=null)
        {
            loadNdviInMap();
        }
    }

    @Override
    protected void onPause() {
        mpNdvi.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mpNdvi.onDestroy();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mmap=googleMap;
        loadNdviInMap();
    }

    /**
     * Starts a fetch for the whole polygon with no week given, then fits the camera to the initial
     * bounds; mmap must already be set.
     */
    private void loadNdviInMap()
    {
         AsyncSentinel asyncSentinel=new AsyncSentinel(this);

        asyncSentinel.setCoordenates(poligono);
        asyncSentinel.execute();

         mmap.moveCamera(CameraUpdateFactory.newLatLngBounds(initCoord,10));
    }

    private void createProgressDialog()
    {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Obteniendo teledetección...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onImagenNDVI(Bitmap bmNDVI) {
         imagenNDVI=bmNDVI;
    }

    @Override
    public void onFinish() {
        // Uses the values stored by the earlier callbacks; String.format prints "null" for a
        // missing index.
        ivNdvi.setImageBitmap(imagenNDVI);
        tvNdvi.setText(String.format("Indice NDVI medio: %.2f",indiceNdvi));

        // onFinish runs after every fetch, including week selections. The week list is built only
        // on the first one that got weeks; a failed or empty one leaves it to the next resume.
        if(!semanasLoaded && semanas != null && !semanas.isEmpty()) {
            initSemanas();
            semanasLoaded=true;
        }

        // hide rather than dismiss, so onSelectWeek can show the same dialog again.
        progressDialog.hide();
    }

    @Override
    public void onIndiceNDVI(Double indice) {
        indiceNdvi=indice;
    }

    @Override
    public void onSemanasDisponibles(List<String> listSemanas) {
        this.semanas=listSemanas;
    }

    /**
     * Groups the week ids into JSON sections keyed by year and month, adds one
     * SateliteMonthSection per key in the JSONObject's key order, then selects the last week in
     * the list and scrolls to the end.
     */
    private void initSemanas()
    {
        SateliteMonthAdapter adapter=new SateliteMonthAdapter(this);

        JSONObject months = new JSONObject();

        try {

            for (String semana : semanas) {
                String month = calcularMonth(semana);
                // The year comes from the id, not from the Monday's date, so a week is always
                // filed under its own year.
                String key = semana.split("_")[0] + "_" + month;

                if (!months.has(key)) {
                    JSONObject meses = new JSONObject();
                    meses.put("semanas", new JSONArray());
                    meses.put("year", Integer.parseInt(semana.split("_")[0]));
                    meses.put("month", month);

                    // Built from the same year and month text as key, so the lookup below finds
                    // the new section.
                    months.put(meses.getString("year") + "_" + meses.getString("month"), meses);
                }

                months.getJSONObject(key).getJSONArray("semanas").put(semana);
            }
        }
        catch (JSONException e)
        {
            // A JSON error is only printed; sections built before it are still used.
            e.printStackTrace();
        }
        Iterator<String> it=months.keys();
        while (it.hasNext())
        {
            String s=it.next();
            try {
                adapter.addSection(new SateliteMonthSection(months.getJSONObject(s)));
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }



        rvSemanas.setLayoutManager(new LinearLayoutManager(this));
        rvSemanas.setAdapter(adapter);
        // semanas is non-empty here, because onFinish checks that before calling this method.
        adapter.setSelectedWeek(semanas.get(semanas.size()-1));
        rvSemanas.scrollToPosition(adapter.getItemCount()-1);
    }

    /**
     * One-based month of the week's Monday as text, e.g. "3" when that Monday is in March.
     */
    private String calcularMonth(String semana)
    {
        Calendar c=calcularLunes(semana);
        return String. format("%d",c.get(Calendar.MONTH)+1);

    }

    private Calendar calcularLunes(String semana)
    {
        // Obtenemos el número de la semana y el año
        // The server's weeks are ISO weeks, so ISO week rules (Locale.ITALY) apply whatever the
        // device's locale.
        Calendar cal=Calendar.getInstance(Locale.ITALY);
        String[] datos = semana.split("_");
        cal.set(Calendar.YEAR, Integer.parseInt(datos[0]));
        cal.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(datos[1]));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Week 1 can begin in the previous year; stepping forward a day at a time until the year
        // matches puts such a week in January of its own year.
        while(cal.get(Calendar.YEAR)<Integer.parseInt(datos[0]))
        {
            cal.add(Calendar.DATE,1);
        }

        return cal;
    }

    @Override
    public void onSateliteInfo(JSONObject info) {

    }

    /**
     * The week id is split into year and week and sent with path for a new fetch; the result
     * returns through the same callbacks, and onFinish leaves the built week list as it is.
     */
    @Override
    public void onSelectWeek(String s) {
        //descargar imagen de esa semana
        AsyncSentinel asyncSentinel=new AsyncSentinel(this);

        asyncSentinel.setCoordenates(poligono);
        asyncSentinel.execute(path,s.split("_")[0],s.split("_")[1]);

        progressDialog.show();

    }

    /**
     * Any action-bar item, home-up included, closes the screen with a cancelled result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
    }
}
