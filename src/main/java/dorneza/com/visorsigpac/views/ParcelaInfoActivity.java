/*
 * Shows the detail of one parcel passed in the starting intent and lets the user save it to
 * favourites or delete it from them. handleIntent fills the text views at once from the intent's
 * map, builds the comma-joined key in currentpid and starts a ParcelaDetailAsyncReader. The
 * reader's listener callbacks below refill the views and attach the recinto list. Save and delete
 * both use currentpid and follow the SYNCFIREBASE preference: delete picks AsyncDeleteParcela or
 * FirebaseHelper by it, and save hands the flag to AsyncParcelaSaver. The favorito flag decides
 * whether the save or the delete item is offered, so it must be set before the menu is rebuilt.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.asynctasks.AsyncDeleteParcela;
import dorneza.com.visorsigpac.data.asynctasks.AsyncParcelaSaver;
import dorneza.com.visorsigpac.utilsigpac.ParcelaDetailAsyncReader;
import dorneza.com.visorsigpac.views.adapters.RecintoAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

public class ParcelaInfoActivity extends AppCompatActivity implements ParcelaDetailAsyncReader.Listener,
        MenuItem.OnMenuItemClickListener, AsyncParcelaSaver.Listener, AsyncDeleteParcela.Listener {

    /**
     * Intent extra keys read by handleIntent; PARCELADETAIL must hold a serializable HashMap of
     * the parcel's fields or nothing is loaded.
     */
    public static final String PARCELADETAIL="com.dorneza.visorsigpac.PARCELADETAIL";
    public static final String RECINTOREQUEST="com.dorneza.visorsigpac.RECINTOREQUEST";
    public static  final int POSTACIONREQUESTCODE=112;
    public static final String PATH="com.dorneza.visorsigpac.PATH";
    public static final String PARCELA_ID="com.dorneza.visorsigpac.PARCELA_ID";
    public static  final String ISFAVORITO="com.dorneza.visorsigpac.ISFAVORITO";
    /**
     * Result code set when the map item is chosen; the result intent carries currentpid under the
     * PARCELAID extra.
     */
    public static final int GOTOMAPCODE=1;

    private final static String TAG="PARCELAINFOACTIVITY";

    private LinearLayout llLoadingData;
    private RecyclerView rvListadoRecintos;
    private LinearLayoutManager mLayoutManager;
    private TextView tvMunicipio;
    private TextView tvProvincia;
    private TextView tvZona;
    private TextView tvPoligono;
    private TextView tvParcela;
    private TextView tvAgregado;
    private TextView tvSuperficie;
    private TextView tvRefcatastral;
    /**
     * Last map shown by loadData; the reader's fuller map replaces the intent's one when it
     * arrives.
     */
    private HashMap<String,Object> currentp;
    private SharedPreferences prefs;
    private ActionBar bar;
    /**
     * Set only from the PATH extra; otherwise it stays null and is saved as null under the path
     * key.
     */
    private String currentpath;
    /**
     * True only when the ISFAVORITO extra is true; it hides save and shows delete in the menu.
     */
    private boolean favorito;
    private ProgressDialog progressloading;
    /**
     * Key used for saving, deleting and the map result, e.g. provincia 31, municipio 201, agregado
     * 0, zona 0, poligono 5 and parcela 12 give "31,201,0,0,5,12".
     */
    private String currentpid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        Realm.init(getApplicationContext());
        setContentView(R.layout.activity_parcela_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        prefs=getSharedPreferences("visorPremium",MODE_PRIVATE);

        // Views must be bound before handleIntent, because loadData writes to them straight away.
        refChildren();

        handleIntent();
    }


    private void handleIntent()
    {
        //get Detail
       HashMap<String,Object> detail= (HashMap<String, Object>) getIntent()
               .getSerializableExtra(PARCELADETAIL);

       // Without a detail map nothing is shown or fetched; only the favourite flag below is still
       // read.
       if(detail!=null)
       {
           // The intent's values are shown at once, so the screen has content while the reader
           // runs.
           loadData(detail);
           //Obtenemos de forma asincrona todo lo posible de detail
           ParcelaDetailAsyncReader vreader=new ParcelaDetailAsyncReader(this);

           // Plain string concatenation, so a missing key puts the text "null" into the id.
           currentpid=  detail.get("PROVINCIA") + "," + detail.get("MUNICIPIO") + "," + detail.get("AGREGADO") + ","
                   + detail.get("ZONA") + "," + detail.get("POLIGONO") + "," + detail.get("PARCELA");
           if(getIntent().getBooleanExtra(RECINTOREQUEST,false))
           {
               // A recinto request appends RECINTO as a seventh field, so a recinto id is never
               // the same as its parcel's id.
               currentpid += "," + detail.get("RECINTO");
               // Must come before execute below, which starts the reader with the options set so
               // far.
               vreader.isRecintoRequest();
           }

           if(getIntent().hasExtra(PATH))
           {
               currentpath=getIntent().getStringExtra(PATH);
           }

           // A non-empty PARCELA_ID replaces the id built above, recinto suffix included; a null
           // or empty one keeps the built id.
           if(getIntent().hasExtra(PARCELA_ID))
           {
               if(getIntent().getStringExtra(PARCELA_ID)!=null
                       && !getIntent().getStringExtra(PARCELA_ID).isEmpty())
                    currentpid= getIntent().getStringExtra(PARCELA_ID);
           }
           // The reader reports back through onDetailReaded, onRecintosLoaded and onDetailError,
           // since this activity is its listener.
           vreader.execute(detail);

       }

       // Read even when no detail map came; invalidateOptionsMenu reruns onCreateOptionsMenu so
       // delete replaces save.
       if(getIntent().getBooleanExtra(ISFAVORITO,false))
       {
           favorito=true;
           invalidateOptionsMenu();
       }

    }

    /**
     * Copies the map's fields into the text views and keeps the map as currentp; String.valueOf
     * shows a missing key as "null". DN_SURFACE, which may be a String or a Double, is divided by
     * 10000 and printed with four decimals, e.g. 25000 shows as 2.5000.
     */
    private void loadData(HashMap<String,Object> paramDetail)
    {
        currentp=paramDetail;

        Log.d("PARCELAINFOACTIVITY","Queremos cargar este atributo "+paramDetail.toString());

        tvMunicipio.setText(String.valueOf(paramDetail.get("MUNICIPIO")));
        tvProvincia.setText(String.valueOf(paramDetail.get("PROVINCIA")));
        tvZona.setText(String.valueOf(paramDetail.get("ZONA")));
        tvAgregado.setText(String.valueOf(paramDetail.get("AGREGADO")));
        tvParcela.setText(String.valueOf(paramDetail.get("PARCELA")));
        tvPoligono.setText(String.valueOf(paramDetail.get("POLIGONO")));
        tvRefcatastral.setText(String.valueOf(paramDetail.get("REFERENCIA_CAT")));

        // SUPERFICIE is shown as given, without any scaling.
        if(paramDetail.containsKey("SUPERFICIE"))
        tvSuperficie.setText((String)paramDetail.get("SUPERFICIE"));

        // Checked after SUPERFICIE, so DN_SURFACE wins when both keys are present.
        if(paramDetail.containsKey("DN_SURFACE") )
        {
            Object osuperficie=paramDetail.get("DN_SURFACE");
            Double superficie=0.0;
            Log.d(TAG,"LA CLASE ES "+osuperficie.getClass().getName());

            // Text is parsed first; any other type is cast to Double before the same scaling.
            if(osuperficie.getClass().getName().equals("java.lang.String"))
            {
                superficie=Double.parseDouble((String)osuperficie);
            }
            else
                superficie=(Double)osuperficie;

            superficie=superficie/10000;
            tvSuperficie.setText(String.format("%.4f",superficie));
        }

    }

    /**
     * Binds the views and creates the layout manager and the single progress dialog that
     * showprogress, hideprogress and onDestroy reuse.
     */
    private void refChildren()
    {
        tvProvincia=findViewById(R.id.tvProvincia);
        tvMunicipio=findViewById(R.id.tvMunicipio);
        tvPoligono=findViewById(R.id.tvPoligono);
        tvParcela=findViewById(R.id.tvParcela);
        tvAgregado=findViewById(R.id.tvAgregado);
        tvZona=findViewById(R.id.tvZona);
        tvSuperficie=findViewById(R.id.tvSuperficie);
        tvRefcatastral=findViewById(R.id.tvRefCatastral);
        llLoadingData=findViewById(R.id.llLoadingData);
        rvListadoRecintos=findViewById(R.id.rvListaRecintos);
        mLayoutManager=new LinearLayoutManager(this);
        progressloading=new ProgressDialog(this);

        //set attributes
        rvListadoRecintos.setLayoutManager(mLayoutManager);
    }

    /**
     * An empty map means the parcel was not found, so a toast is shown and the screen closes;
     * otherwise the loading panel is hidden and the views are refilled, replacing the intent's
     * values.
     */
    @Override
    public void onDetailReaded(HashMap paramDetail) {
        if(!paramDetail.isEmpty()) {
            llLoadingData.setVisibility(View.GONE);
            loadData(paramDetail);
        }
        else
        {
            Toast.makeText(this,"No hemos encontrado la parcela indicada",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Each call builds a new adapter, replacing any list shown before.
     */
    @Override
    public void onRecintosLoaded(ArrayList<HashMap<String, String>> recintos) {
        RecintoAdapter adapterrecinto=new RecintoAdapter(recintos);
        rvListadoRecintos.setAdapter(adapterrecinto);
    }

    /**
     * Hides the loading panel and shows a connection error dialog unless the activity is already
     * finishing; an exception while showing the dialog is only logged, not rethrown.
     */
    @Override
    public void onDetailError() {
        llLoadingData.setVisibility(View.GONE);

        try {
            if(!this.isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Error de conexion");
                dialog.setMessage("Ha ocurrido un error al intentar conectarse al servidor del FEGA. Compruebe que tiene conexión a internet");
                dialog.show();
            }
        }catch (Exception e)
        {
            Log.e(TAG, "onDetailError: Ha ocurrido un error al mostrar un dialog . ",e);
        }
    }

    /**
     * The three menu items have their own click listener returning true, so they don't reach here;
     * anything else, such as home-up, closes the screen with a cancelled result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

         setResult(RESULT_CANCELED);  finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_CANCELED);
        // The dialog is dismissed, not just hidden, so it does not outlive the window.
        progressloading.dismiss();
    }

    /**
     * Runs again after each invalidateOptionsMenu; save shows only for a non-favourite, delete
     * only for a favourite, and the map item is always hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.parcelamenu,menu);

        menu.findItem(R.id.menu_save_parcela).setOnMenuItemClickListener(this);
        menu.findItem(R.id.menu_delete_parcela).setOnMenuItemClickListener(this);
        menu.findItem(R.id.menu_mapa_parcela).setOnMenuItemClickListener(this);

        menu.findItem(R.id.menu_save_parcela).setVisible(!favorito);
        menu.findItem(R.id.menu_delete_parcela).setVisible(favorito);
        menu.findItem(R.id.menu_mapa_parcela).setVisible(false);

        return true;
    }

    /**
     * Save asks for an alias first, map returns currentpid to the caller with GOTOMAPCODE, and
     * delete asks for confirmation before calling deleteParcela. It returns true for every item so
     * the click is consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(R.id.menu_save_parcela== item.getItemId())
        {
            //ventana a guardar
            generateAlias();

        }
        else if(R.id.menu_mapa_parcela== item.getItemId())
        {
            //view it on mapa
            Intent result = new Intent();
            result.putExtra("PARCELAID", currentpid);
            setResult(GOTOMAPCODE,result);
            finish();
        }
        else if(R.id.menu_delete_parcela== item.getItemId())
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(this)
                    .setTitle("Borrar Parcela")
                    .setMessage("Realmente quieres borrar esta parcela de tu lista de favoritos")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    }).setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //deleteparcela
                            deleteParcela();
                        }
                    });

            builder.create().show();

        }

        return true;

    }

    /**
     * Both paths use currentpid. The async task reports to this activity as its listener, and the
     * Firebase path calls onDeleted itself, so either path ends by closing the screen.
     */
    private void deleteParcela()
    {
        //deleteParcela
        if(!prefs.getBoolean("SYNCFIREBASE",false))
        {
            AsyncDeleteParcela delete=new AsyncDeleteParcela(this);
            delete.execute(currentpid);

        }
        else
        {
            FirebaseHelper.defaultInstance().deleteParcela(currentpid)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // onDeleted runs only when the Firebase task succeeded; on failure the
                            // screen stays open.
                            if(task.isSuccessful())
                                onDeleted();
                        }
                    });
        }

    }

    /**
     * Builds the map the saver receives: currentpid under both id and params, municipio and
     * provincia as shown on screen, the alias and the path, which may be null.
     */
    private HashMap<String,String> getParcelaParams(String alias)
    {
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("id",currentpid);
        params.put("params",currentpid);
        params.put("municipio",tvMunicipio.getText().toString());
        params.put("provincia",tvProvincia.getText().toString());
        params.put("alias",alias);
        params.put("path",currentpath);
        return params;
    }

    /**
     * Asks for the alias in a dialog that can't be dismissed by back or an outside touch; OK
     * passes the typed text, possibly empty, to addParcelaAlias and Cancel just closes it.
     */
    private void generateAlias()
    {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.promptparcelaname, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set promptparcelaname.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);


        alertDialogBuilder.setTitle("Guardar Parcela");

        final EditText userInput = promptsView
                .findViewById(R.id.etalias);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                        addParcelaAlias(userInput.getText().toString());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The progress dialog stays up until onSaved hides it; the saver is told whether Firebase sync
     * is on before it runs.
     */
    private void addParcelaAlias(String alias)
    {
        showprogress("Guardando Parcela "+alias);

        AsyncParcelaSaver vsaver=new AsyncParcelaSaver(this);
        vsaver.setFirebaseSynced(prefs.getBoolean("SYNCFIREBASE",false));
        vsaver.execute(getParcelaParams(alias));

    }

    /**
     * Hides the progress dialog and reports the outcome in a toast; the screen stays open either
     * way.
     */
    @Override
    public void onSaved(boolean isSaved) {
        hideprogress();
        Toast.makeText(this,isSaved ? "Parcela Guardada" : "No se ha podido guardar la parcela",Toast.LENGTH_SHORT).show();
    }

    private void showprogress(String mensaje)
    {
        progressloading.setMessage(mensaje);
        progressloading.show();
    }

    /**
     * hide keeps the dialog for the next save; onDestroy dismisses it for good.
     */
    private void hideprogress()
    {
        progressloading.hide();
    }

    /**
     * Called after a delete from either path; it closes the screen with a cancelled result.
     */
    @Override
    public void onDeleted() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
