/*
 * Shows the user's favourite parcels in a list, loaded either from the local Realm database or
 * from Firestore depending on the "SYNCFIREBASE" flag in the "visorPremium" preferences. The
 * adapter reports row actions through the FavoritosUInterface callbacks, which open the detail,
 * diary or satellite screens, delete a favourite, or look the parcel up with
 * ParcelaSearchRequester. A successful lookup returns its coordinates and id to the calling
 * activity with RESULT_FIRST_USER and closes this screen. Deleting reloads the list by calling
 * onResume again, and search text filters whichever adapter is current.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.asynctasks.AsyncDeleteParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.utilsigpac.ParcelaSearchRequester;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.ParcelaBox;
import dorneza.com.visorsigpac.views.adapters.FavoritosAdapter;
import dorneza.com.visorsigpac.views.adapters.interfaces.FavoritosUInterface;
import dorneza.com.visorsigpac.views.diario.DiarioActivity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Actividad principal para la gestión de las Parcelas Favoritas.
 */
public class FavoritosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, ParcelaSearchRequester.Listener, FavoritosUInterface, AsyncDeleteParcela.Listener,SearchView.OnQueryTextListener {


    private List<String> provincias;
    private String consultacodigos;
    private RecyclerView lvfavoritos;
    private FavoritosAdapter fadap;
    private SearchView searchView;
    private List<DocumentSnapshot> parcelasDocuments;
    public static final int LISTCODE = 99;
    /**
     * Kept so that, in Realm mode, updateQuery can filter the adapter against the full set of
     * stored favourites.
     */
    private RealmResults<RMParcela> parcelas;
    private Realm realm;
    /**
     * Read on every resume, delete and query to choose between Realm and Firestore; onCreate
     * assigns it before the first onResume reads it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Must run before onResume, which uses lvfavoritos in both modes.
        referenciarobjetos();
        prefs = getSharedPreferences("visorPremium", Context.MODE_PRIVATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mode is checked again on every resume, so a changed preference takes effect the next
        // time the list is rebuilt.
        if (!prefs.getBoolean("SYNCFIREBASE",false)) {
            // One Realm serves every resume; onDestroy closes it.
            if (realm == null) realm = Realm.getDefaultInstance();
            parcelas = realm.where(RMParcela.class).findAll();
            fadap = new FavoritosAdapter(parcelas);
            fadap.setListener(this);
            lvfavoritos.setAdapter(fadap);
        }
        else {
            // Asynchronous: the adapter is replaced only on success, so after a failure the list
            // keeps whatever adapter it had before, or none.
            FirebaseHelper.defaultInstance().getAsyncFields().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        initAdapter(task);
                    }
                }
            });
        }
        // Runs synchronously in both modes, so the layout manager is already set when the
        // Firestore callback later attaches its adapter.
        lvfavoritos.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if only Firestore mode was used.
        if (realm != null) realm.close();
    }

    private void initAdapter(Task<QuerySnapshot> task)
    {
        // getResult is only reached after the caller has checked isSuccessful.
        fadap = new FavoritosAdapter(task.getResult());
        fadap.setListener(this);
        lvfavoritos.setAdapter(fadap);
    }

    private void referenciarobjetos()
    {
        lvfavoritos = findViewById(R.id.lvFavoritos);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FavoritosAdapter fa = (FavoritosAdapter)adapterView.getAdapter();
        // The id must hold at least six comma-separated parts, in the order provincia, municipio,
        // agregado, zona, poligono, parcela; e.g. "28,79,0,0,5,12" gives AGREGADO 0, ZONA 0,
        // POLIGONO 5, PARCELA 12.
        String[] prid = fa.getItem(i).getId().split(",");
        Intent detail = new Intent(this, ParcelaInfoActivity.class);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("PROVINCIA", prid[0]);
        hm.put("MUNICIPIO", prid[1]);
        hm.put("ZONA", prid[3]);
        hm.put("AGREGADO", prid[2]);
        hm.put("POLIGONO", prid[4]);
        hm.put("PARCELA", prid[5]);
        detail.putExtra("com.dorneza.visorsigpac.PARCELADETAIL",hm);
        detail.putExtra("com.dorneza.visorsigpac.ISFAVORITO",true);
        // The detail screen's answer comes back in onActivityResult under this request code.
        startActivityForResult(detail,ParcelaInfoActivity.POSTACIONREQUESTCODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.diariomenu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Parcela");
        searchView.setOnQueryTextListener(this);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item that reaches this method, including the home-up arrow, cancels and closes the
        // screen.
        setResult(RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a GOTOMAPCODE answer from the detail screen starts a lookup, and it expects data to
        // carry PARCELAID.
        if (requestCode == ParcelaInfoActivity.POSTACIONREQUESTCODE && resultCode == ParcelaInfoActivity.GOTOMAPCODE) {
            String prid = data.getStringExtra("PARCELAID");
            ParcelaSearchRequester psr = new ParcelaSearchRequester(this);
            // The requester takes the code with slashes, e.g. "28,79,0,0,5,12" becomes
            // "28/79/0/0/5/12".
            prid = prid.replace(",", "/");
            psr.execute(prid);
        }
    }

    @Override
    public void OnParcelaFound(ParcelaBox box) {
        Intent in = new Intent();
        in.putExtra("llcoords", box.getCoords());
        in.putExtra("prid", box.getSigpacid());
        setResult(RESULT_FIRST_USER, in);
        finish();
    }

    @Override
    public void OnRecintoFound(ParcelaBox box)
    {
        Intent in = new Intent();
        in.putExtra("ISRECINTO", true);
        in.putExtra("llcoords", box.getCoords());
        in.putExtra("prid", box.getSigpacid());
        setResult(RESULT_FIRST_USER, in);
        finish();
    }

    @Override
    public void onGotoMap(RMParcela gmParcela) {
        String tipo = gmParcela.getTipo();
        // A favourite with a type and a non-empty path is a sketch, so its path is returned as-is.
        // Every other favourite is looked up again from its params, or from its id when it has
        // none.
        if (gmParcela.getTipo() != null && gmParcela.getPath() != null && !gmParcela.getPath().isEmpty()) {
            Intent in = new Intent();
            in.putExtra("ISCROQUIS", true);
            in.putExtra("croquis", gmParcela.getPath());
            in.putExtra("croquisid", gmParcela.getId());
            setResult(RESULT_FIRST_USER, in);
            finish();
        }
        else {
            ParcelaSearchRequester psr = new ParcelaSearchRequester(this);
            // Params take priority over the id; e.g. params "28,79,0,0,5,12,3" has seven parts and
            // is searched as a recinto.
            String prid = gmParcela.getParams() != null && !gmParcela.getParams().isEmpty() ? gmParcela.getParams() : gmParcela.getId();
            // A seventh part in the code is the recinto number, so it is searched as a recinto.
            if ("RECINTO".equals(gmParcela.getTipo()) || prid.split(",").length > 6) {
                psr.setRecinto(true);
            }
            prid = prid.replace(",", "/");
            psr.execute(prid);
        }
    }

    @Override
    public void onGotoDetails(RMParcela gdParcela) {
        String[] prid = null;

        // Chooses params over the id the same way onGotoMap does, and maps the six parts in the
        // same order as onItemClick.
        if (gdParcela.getParams()!=null && !gdParcela.getParams().isEmpty()) {
            prid = gdParcela.getParams().split(",");
        }
        else {
            prid = gdParcela.getId().split(",");
        }
        Intent detail = new Intent(this, ParcelaInfoActivity.class);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("PROVINCIA", prid[0]);
        hm.put("MUNICIPIO", prid[1]);
        hm.put("ZONA", prid[3]);
        hm.put("AGREGADO", prid[2]);
        hm.put("POLIGONO", prid[4]);
        hm.put("PARCELA", prid[5]);
        detail.putExtra("com.dorneza.visorsigpac.PARCELADETAIL", hm);
        detail.putExtra("com.dorneza.visorsigpac.ISFAVORITO", true);
        // Unlike onItemClick, this passes the favourite's id and uses startActivity, so no result
        // comes back here.
        detail.putExtra("com.dorneza.visorsigpac.PARCELA_ID",gdParcela.getId());
        startActivity(detail);
    }


    @Override
    public void onGotoSatellite(ArrayList<LatLng> polyline, LatLngBounds limites) {
        List<LatLng> puntos = new ArrayList<>();

        Intent teled = new Intent(this, TeledetecActivity.class);
        Log.e("HOLA", "PASO DE ACTIVITY");
        Bundle bolsa = new Bundle();
        // The bounds give the satellite screen its starting area, and the polyline is passed under
        // "poligono".
        bolsa.putParcelable("LatLongInit", limites);
        bolsa.putParcelableArrayList("poligono", polyline);
        teled.putExtras(bolsa);
        startActivity(teled);

    }

    @Override
    public void onDelete(RMParcela parcela) {
        // Realm mode deletes through AsyncDeleteParcela, which reports back via onDeleted;
        // Firestore mode calls onDeleted itself, and only when the delete succeeds.
        if (!prefs.getBoolean("SYNCFIREBASE",false)) {
            AsyncDeleteParcela adp = new AsyncDeleteParcela(this);
            adp.execute(parcela.getId());
        }
        else {
            FirebaseHelper.defaultInstance().deleteParcela(parcela.getId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        onDeleted();
                    }
                }
            });
        }
    }

    @Override
    public void onGotoDiario(RMParcela parcela) {
        Intent intent = new Intent(this, DiarioActivity.class);
        intent.putExtra("com.dorneza.visorsigpac.FAVORITOSID", parcela.getId());
        intent.putExtra("com.aidiap.visorsigpac.FAVORITOALIAS", parcela.getAlias());
        startActivity(intent);
    }

    @Override
    public void onNotFound() {

    }

    @Override
    public void onDeleted() {
      // Rebuilds the adapter by running the resume logic again; in Realm mode it reuses the open
      // Realm because of the null check there.
      onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        updateQuery(query);
        // Returning false leaves the SearchView free to perform its default submit action.
        return false;
    }

    private void updateQuery(String query)
    {
        // In Firestore mode there is no adapter to filter until the load has succeeded.
        if (fadap == null) return;
        // In Realm mode the adapter is filtered against the full stored results, while the
        // Firestore adapter filters the data it already holds.
        if (!prefs.getBoolean("SYNCFIREBASE",false)) {
            fadap.filter(parcelas, query);
        }
        else {
           fadap.filter(query);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering on each change means submitting only reapplies the query already shown.
        updateQuery(newText);
        return false;
    }
}
