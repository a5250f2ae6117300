/*
 * Shows the diary of one parcel by swapping a list fragment and a detail fragment in a single
 * container, choosing between them with the tag held in currentfragmenttag. The parcel id
 * (baseregistros) and alias come from the intent, with Realm filling in whichever is missing, and
 * refFragments hands the id to both fragments. onSaveInstanceState and onRestoreInstanceState
 * carry the id and the tag across recreation. The SYNCFIREBASE preference decides whether renames
 * and colour changes go to Realm or to Firestore. Premium features requested by the fragments open
 * a dialog that offers a purchase through PremiumManager or a rewarded ad, whose reward grants a
 * single pass that isPremium uses up.
 */
package dorneza.com.visorsigpac.views.diario;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import io.realm.Realm;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DiarioActivity extends AppCompatActivity implements RegistroDiarioDetailFragment.DetailListener, RegistroDiarioFragment.OnListFragmentInteractionListener, DialogInterface.OnClickListener, MenuItem.OnMenuItemClickListener, SearchView.OnQueryTextListener, PremiumManager.PremiumManagerListener {

	private static final String TAG = "DIARIOACTIVITY";
	public static final String FAVORITOSID = "com.dorneza.visorsigpac.FAVORITOSID";
	public static final String PARCELA = "com.dorneza.visorsigpac.PARCELA";
	public static final String FAVORITOALIAS = "com.aidiap.visorsigpac.FAVORITOALIAS";
	private static final String FAVORITOID = "FAVORITOID";
	private static final String CURRENTFRAGMENTAG = "CURRENTFRAGMENTTAG";
	/**
	 * Parcel id, used as the Realm and Firestore key and passed to both fragments. It stays null
	 * when the intent carries only an alias and SYNCFIREBASE is true.
	 */
	private String baseregistros;
	private String alias;
	private RegistroDiarioFragment listaregistros;
	private RegistroDiarioDetailFragment detailregistro;
	private RMParcela parcela;
	/**
	 * Holds either "LISTADIARIO" or "DETAILDIARIO". The same string is the fragment manager tag,
	 * so refFragments finds the same instances after recreation.
	 */
	private String currentfragmenttag;
    public SharedPreferences prefs;
	private PremiumManager premiumManager;
    private RewardedAd anuncioRecompensa;



	private static final int EXCEL_TARGET = 1;
	private static final int RECORD_TARGET = 2;
	/**
	 * Set by each premium dialog to record which feature asked for the unlock.
	 */
	private int rewardTarget;
	/**
	 * Set by a rewarded-ad reward and cleared by the first isPremium call that relies on it.
	 */
	private boolean tempPremium;


	private int mycolorDefault;
	private String colorParcela;
	private SearchView searchView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is already in effect when the
		// views are built.
		setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diario);
        // prefs must exist before handleIntent runs, because handleIntent reads SYNCFIREBASE.
        prefs =getSharedPreferences("visorPremium", Context.MODE_PRIVATE);
        // Order matters: handleIntent fills baseregistros before refFragments passes it on, and
        // refFragments creates premiumManager, which isPremium below needs. finish() inside
        // handleIntent only schedules closing, so the rest of onCreate still runs.
        handleIntent();
        refFragments();
        currentfragmenttag="LISTADIARIO";
        loadcurrentfragment();
        getSupportActionBar().setTitle(alias);

        if (!isPremium()) {
            tempPremium=false;
            // A rewarded ad is preloaded only for non-premium users, so it is ready if a premium
            // dialog offers the ad.
            crearAnuncioRecompensa();
        }
    }

    public DiarioActivity() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.diariosinglemenu,menu);  // Menu Resource, Menu
        menu.findItem(R.id.menu_edit_name).setOnMenuItemClickListener(this);
        menu.findItem(R.id.menu_edit_color).setOnMenuItemClickListener(this);

        // The color is cached so the color picker can start from the saved value. The Firestore
        // read is asynchronous: until it succeeds, colorParcela stays unset and the picker starts
        // from white, as it does for a parcel missing from Realm.
        if(!prefs.getBoolean("SYNCFIREBASE",false)){
            Realm realm= Realm.getDefaultInstance();
            RMParcela parcela= realm.where(RMParcela.class).equalTo("id",baseregistros).findFirst();
            if(parcela!=null) colorParcela=parcela.getColor();
            realm.close();
        }else {
            FirebaseHelper.defaultInstance().getParcela(baseregistros).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if(task.isSuccessful()){
                        FbParcela parcela= task.getResult().toObject(FbParcela.class);
                        loadParcela(parcela);
                    }
                }
            });
        }

        return true;
    }

	/**
	 * Caches the colour read from Firestore so the colour picker opens on it.
	 */
	private void loadParcela(FbParcela parcela) {
        this.colorParcela=parcela.color;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Loads a rewarded ad asynchronously and stores it in anuncioRecompensa when it arrives. A
     * failed load leaves the field as it was, which is null until some load succeeds.
     */
    private void crearAnuncioRecompensa() {

        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        anuncioRecompensa = rewardedAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                    }
                });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The id is read before refFragments so that the found or newly created fragments receive
        // the saved id.
        if(savedInstanceState.containsKey(FAVORITOSID)){
            baseregistros=savedInstanceState.getString(FAVORITOSID);
        }
		super.onRestoreInstanceState(savedInstanceState);
        // Looks up the fragments again by tag, gives them the restored id and fetches the premium
        // manager again.
        refFragments();

        if(savedInstanceState.containsKey(CURRENTFRAGMENTAG)){
            currentfragmenttag=savedInstanceState.getString(CURRENTFRAGMENTAG);
            // onCreate showed the list, so the restored tag's fragment is shown again.
            loadcurrentfragment();
        }
	}

	/**
	 * Replaces the container's content with the fragment for currentfragmenttag and tags it with
	 * that same string. Any other tag value commits an empty transaction.
	 */
	private void loadcurrentfragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
		if(currentfragmenttag.equals("LISTADIARIO")){
			ft.replace(R.id.fmntContainer, listaregistros, currentfragmenttag);
		}else if(currentfragmenttag.equals("DETAILDIARIO")){
			ft.replace(R.id.fmntContainer, detailregistro,currentfragmenttag);
		}
		ft.commit();
	}

	/**
	 * An id from the intent takes precedence. With only an alias, the id is looked up by alias in
	 * Realm, and only when not syncing with Firestore; no parcel with that alias closes the activity.
	 */
	private void handleIntent(){
		if(getIntent().getStringExtra(FAVORITOSID)!=null) {
            baseregistros = getIntent().getStringExtra(FAVORITOSID);
        }
        if(getIntent().getStringExtra(FAVORITOALIAS)!=null) {
            alias = getIntent().getStringExtra(FAVORITOALIAS);
            if (baseregistros==null) {

                if(!prefs.getBoolean("SYNCFIREBASE",false)) {

                    Realm realm = Realm.getDefaultInstance();
                    RMParcela parcela = realm.where(RMParcela.class).equalTo("alias", alias).findFirst();
                    if(parcela!=null){
                        baseregistros = parcela.getId();
                    }else{
                        Toast.makeText(this, "No se ha podido cargar el diario...", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    realm.close();
                }
            }
        }else{
            // Without an alias extra, the alias is read from Realm by id whatever SYNCFIREBASE
            // says. A missing parcel or any exception shows a toast and finishes the activity.
            Realm realm = Realm.getDefaultInstance();
            try {
                RMParcela parcela = realm.where(RMParcela.class).equalTo("id", baseregistros).findFirst();
                if(parcela!=null){
                    alias =parcela.getAlias();
                }else{
                    Toast.makeText(this, "No se ha podido cargar el diario...", Toast.LENGTH_LONG).show();
                    finish();
                }
            }catch (Exception e){
                Toast.makeText(this, "No se ha podido cargar el diario...", Toast.LENGTH_LONG).show();
                finish();
            }finally {
                realm.close();
            }
        }
	}

	/**
	 * Reuses the fragments the manager restored under their tags, or creates new ones, and gives
	 * both the current id. It also obtains the PremiumManager, so it must run before any isPremium
	 * call.
	 */
	private void refFragments() {
        listaregistros= (RegistroDiarioFragment) getSupportFragmentManager().findFragmentByTag("LISTADIARIO");
        if(listaregistros==null){
			listaregistros= new RegistroDiarioFragment();
		}
        listaregistros.setbaseregistros(baseregistros);

        detailregistro= (RegistroDiarioDetailFragment) getSupportFragmentManager().findFragmentByTag("DETAILDIARIO");
		if(detailregistro==null){
			detailregistro= new RegistroDiarioDetailFragment();
		}
		// A detail form restored after recreation saves new entries under this parcel too.
		detailregistro.setbasefavorito(baseregistros);
		handlePremiumMode();
	}

	@Override
    public void onRequestDiarioPremium() {
        requireForDiarioPremium();
    }

    @Override
    public void onRequestExcelPremium() {
        requireForExcelPremium();
    }

	/**
	 * The temporary pass is used up by the first check that depends on it. For example, after an
	 * ad reward and with no purchase, the first call returns true and resets tempPremium, and the
	 * second call returns false. If premiumManager reports premium, tempPremium is left as it is.
	 */
	@Override
	public boolean isPremium() {
	    if(!premiumManager.isPremium() && tempPremium){
	        tempPremium=false;
	        return true;
        }
        return premiumManager.isPremium();
	}

	@Override
	public void onNuevoDiario(){
        currentfragmenttag="DETAILDIARIO";
        loadcurrentfragment();
        // commit only queues the transaction, so this call, and editDiario in the two methods
        // below, reaches the detail fragment before the replace has run.
        detailregistro.setbasefavorito(baseregistros);
	}

	@Override
	public void onEditDiario(RMDiarioParcela registro) {
        currentfragmenttag="DETAILDIARIO";
        loadcurrentfragment();
        detailregistro.editDiario(registro);
    }
    /**
     * Overload that receives a record id rather than a record, so the detail fragment gets both
     * the parcel id and the record id.
     */
    @Override
    public void onEditDiario(String registro) {
        currentfragmenttag="DETAILDIARIO";
        loadcurrentfragment();
        detailregistro.editDiario(baseregistros,registro);
    }

    /**
     * Clears the form, ignoring any exception clearfields throws, and then shows the list.
     */
    @Override
    public void onBackToList() {
		try {
			detailregistro.clearfields();
		}catch (Exception e){

		}
        currentfragmenttag="LISTADIARIO";
        loadcurrentfragment();
    }

    @Override
    public void onBackPressed() {
        // On the detail screen, Back returns to the list instead of closing the activity.
        if (currentfragmenttag.equals("DETAILDIARIO")) {
            onBackToList();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        switch (i){
            case AlertDialog.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                Log.d(TAG,"Quieres comprar");
                premiumManager.initPurchase();
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                Log.d(TAG,"Quieres ver un anuncio");
                mostrarAnuncioRecompensa();
                break;
        }
    }

    private void handlePremiumMode(){
        premiumManager= PremiumManager.getSharedInstance(this,this);
    }

    private void requireForExcelPremium() {
        rewardTarget=EXCEL_TARGET;
        // The activity is the listener for every button, so the user's choice comes back through
        // onClick.
        AlertDialog dialog= new AlertDialog.Builder(this).create();
        dialog.setTitle("HERRAMIENTA PREMIUM");
        dialog.setMessage("Para poder exportar a una hoja de cálculo el registro de su explotación" +
                " debe activar las herramientas premium, o visualizar un anuncio para desbloquear temporalmente esta característica");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,"ACTIVAR",this);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,"DESBLOQUEAR",this);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"CERRAR",this);
        dialog.show();
    }

    private void requireForDiarioPremium() {
        rewardTarget=RECORD_TARGET;
        AlertDialog dialog= new AlertDialog.Builder(this).create();
        dialog.setTitle("HERRAMIENTA PREMIUM");
        dialog.setMessage("Para poder añadir más registros al diario de su explotación" +
                " debe activar las herramientas premium, o visualizar un anuncio para desbloquear temporalmente esta característica");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,"ACTIVAR",this);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,"DESBLOQUEAR",this);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"CERRAR",this);
        dialog.show();
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false in both search callbacks leaves the SearchView to its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null values are saved, which is why onRestoreInstanceState checks each key
        // before reading it.
        if(baseregistros!=null){
            outState.putString(FAVORITOSID,baseregistros);
        }
        if(currentfragmenttag!=null) {
            outState.putString(CURRENTFRAGMENTAG,currentfragmenttag);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.menu_edit_name) {
            LayoutInflater li = LayoutInflater.from(this);
            final View promptsView = li.inflate(R.layout.promptparcelaname, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setTitle("Cambiar Nombre");

            final EditText userInput = promptsView.findViewById(R.id.etalias);
            // The current alias is prefilled and fully selected, so typing replaces it.
            userInput.setText(alias);
            userInput.selectAll();
            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // rename the crop with the user input
                                    changeCropName(userInput.getText().toString());
                                }
                            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }


        if (item.getItemId() == R.id.menu_edit_color) {
            // Opaque white is used when no color is stored.
            if(colorParcela!=null && !colorParcela.isEmpty()) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for any other text.
                mycolorDefault = Color.parseColor(colorParcela);
            }else{
                mycolorDefault = Color.WHITE;
            }

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(DiarioActivity.this, mycolorDefault, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    mycolorDefault = color;
                    // Drops the first two hex digits, which are the alpha byte for an opaque
                    // colour. For example, opaque red 0xFFFF0000 gives "ffff0000", then "ff0000",
                    // then "#ff0000".
                    String colorhexa="#"+Integer.toHexString(mycolorDefault).substring(2);
                    changeCropColor(colorhexa);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            });
            dialog.show();
        }

        // Returning false tells the menu framework that the click was not consumed here.
        return false;
    }

    /**
     * On both paths the alias field, the intent extra and the title change only after the store is
     * updated. The Realm path also needs the parcel to exist, and the Firestore path needs the
     * write to succeed. Updating the intent extra makes a recreated activity's handleIntent read
     * the new name.
     */
    private void changeCropName(String nuevoNombre) {

        if(!prefs.getBoolean("SYNCFIREBASE",false)) {
            Realm realm = Realm.getDefaultInstance();
            RMParcela parcela = realm.where(RMParcela.class).equalTo("id", baseregistros).findFirst();
            if(parcela!=null) {
                realm.beginTransaction();
                parcela.setAlias(nuevoNombre);
                realm.copyToRealmOrUpdate(parcela);
                realm.commitTransaction();
                alias = nuevoNombre;
                getIntent().putExtra(FAVORITOALIAS, alias);
                getSupportActionBar().setTitle(alias);
            }
            realm.close();
        }else {
            FirebaseHelper.defaultInstance().updateParcelaField(baseregistros, "alias", nuevoNombre).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        alias=nuevoNombre;
                        getIntent().putExtra(FAVORITOALIAS, alias);
                        getSupportActionBar().setTitle(alias);
                    }
                }
            });
        }

    }

    private void changeCropColor(String nuevoColor) {
        // The cache is updated before the write, so the picker reopens on the new colour even if
        // the parcel is missing or the Firestore write fails.
        this.colorParcela=nuevoColor;

        if(!prefs.getBoolean("SYNCFIREBASE",false)) {
            Realm realm = Realm.getDefaultInstance();
            RMParcela parcela = realm.where(RMParcela.class).equalTo("id", baseregistros).findFirst();
            if(parcela!=null) {
                realm.beginTransaction();
                parcela.setColor(nuevoColor);
                realm.copyToRealmOrUpdate(parcela);
                realm.commitTransaction();
            }
            realm.close();
        }else{
            FirebaseHelper.defaultInstance().updateParcelaField(baseregistros, "color", nuevoColor).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){

                    }
                }
            });
        }
    }

    @Override
    public void onCheckedFinished(boolean result) {
        Log.d(TAG,"Ha finalizado el proceso de chequeo de premium "+result);
    }

    @Override
    public void onPurchaseFinished(boolean result) {
        Log.d(TAG,"Ha finalizado el proceso de compra de premium "+result);
    }

    /**
     * Shows the loaded ad; its reward grants the temporary pass and starts loading a fresh ad.
     * With no ad loaded yet, it only starts a load, and the user has to choose the option again.
     */
    private void mostrarAnuncioRecompensa() {
        if(anuncioRecompensa!=null){
            anuncioRecompensa.show(this, rewardItem -> {
                desbloquearPremiumTemporal();
                crearAnuncioRecompensa();
            });
        }else{
            crearAnuncioRecompensa();
        }

    }

    private void desbloquearPremiumTemporal() {
        tempPremium=true;
    }

}
