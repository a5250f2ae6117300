/*
 * Main map screen of the viewer. When the camera settles at zoom 16 or more,
 * ParcelaLayerAsyncRequestBuilder turns the visible region into tile URLs. TilesAsyncReader then
 * reads those tiles and hands back polygons, which are drawn with their attributes kept in
 * `parcelas` under each map polygon's id. Tapping a polygon makes it the selection in `polygon`,
 * shows its info and can open details. A selected outline can also be edited, either with drag
 * handles on the map or through EditParcela and GeometryActivity, whose results return through
 * onActivityResult. The edited outline is saved as a croquis by AsyncParcelaSaver, and only
 * premium users may save. The same screen also runs the ads, the progressive-search quota kept in
 * SharedPreferences, Firebase sign-in and sync, and backup and restore of the local Realm data.
 */
package dorneza.com.visorsigpac.views;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.SyncFirebaseDBService;
import dorneza.com.visorsigpac.VisorApplication;
import dorneza.com.visorsigpac.data.FirebaseHelper;
import dorneza.com.visorsigpac.data.RealmBackupRestore;
import dorneza.com.visorsigpac.data.asynctasks.AsyncCuentaFavoritos;
import dorneza.com.visorsigpac.data.asynctasks.AsyncParcelaSaver;
import dorneza.com.visorsigpac.data.asynctasks.AsyncParcelasAlias;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;
import dorneza.com.visorsigpac.data.sharedpreferences.HandlePreferences;
import dorneza.com.visorsigpac.data.sharedpreferences.PreferencesTranfers;
import dorneza.com.visorsigpac.localserver.ServerService;
import dorneza.com.visorsigpac.services.DataSyncReceiver;
import dorneza.com.visorsigpac.services.VisorMessagingReceiver;
import dorneza.com.visorsigpac.utilsigpac.FEGAUrlTileProvider;
import dorneza.com.visorsigpac.utilsigpac.LatLngConv;
import dorneza.com.visorsigpac.utilsigpac.LocalInfoParcelaReader;
import dorneza.com.visorsigpac.utilsigpac.ParcelaLayerAsyncRequestBuilder;
import dorneza.com.visorsigpac.utilsigpac.SigPacWrapper.Parcela;
import dorneza.com.visorsigpac.utilsigpac.TilesAsyncReader;
import dorneza.com.visorsigpac.utilsubscription.PremiumManager;
import dorneza.com.visorsigpac.views.diario.DiarioActivity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.BaseColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.ui.auth.AuthUI;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements all these listener interfaces so that the map, the async tasks, the dialogs and the
 * progressive search component all call back into this one instance. The shared onClick and
 * onCheckedChanged methods tell their sources apart by view or group id.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, ParcelaLayerAsyncRequestBuilder.Listener
        , TilesAsyncReader.Listener, GoogleMap.OnPolygonClickListener, SearchView.OnQueryTextListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , MenuItem.OnMenuItemClickListener, AsyncCuentaFavoritos.Listener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener
        , FloatingActionMenu.OnMenuToggleListener, AsyncParcelaSaver.Listener, DialogInterface.OnClickListener, LocalInfoParcelaReader.Listener
        , AsyncParcelasAlias.Listener, SearchView.OnSuggestionListener, PremiumManager.PremiumManagerListener, BuscadorProgresivoComponent.BuscadorProgresivoListener
        , VisorMessagingReceiver.Listener {


    private static final String TAG = "MAPA";
    private static final String PARCELAS = "com.dorneza.visorsigpac.PARCELAS";
    /**
     * Bundle key for the camera centre. onSaveInstanceState writes it, and onCreate and
     * onRestoreInstanceState read it back into currentpos.
     */
    private static final String CURRENTPOS = "com.dorneza.visorsigpac.CURRENTPOS";
    private static final String SELECTEDPOLYGON = "SELPOLYGON";
    private static final String RESTORE_DATABASE = "com.dorneza.visorsigpac.RESTORE_BACKUP";
    /**
     * SharedPreferences key, in the "visorPremium" file, for the progressive-search counter that
     * survives restarts; cuentaBuscadorProgresivoGlobal reads it.
     */
    private static final String CUENTA_BUSCADOR_PROGRESIVO = "com.dorneza.visorsigpac.CUENTA_BUSCADOR";
    /**
     * Activity request codes must stay distinct from the other ones used here: 25, 99, 325 and
     * 802.
     */
    private static final int OPEN_VISOR_BACKUP_FILE = 44;
    /**
     * Request code for EditParcela. A RESULT_OK for it redraws the returned path and saves it, or
     * asks for premium.
     */
    private static final int POLIGON_EDIT_REQUEST = 801;
    /**
     * Bundle key under which onSaveInstanceState stores the selected polygon's id.
     */
    private static final String SELECTEDPOLYGONID = "SELECTEDPOLYGON";
    /**
     * Request code for the FirebaseUI sign-in screen launched by requestLoginUser.
     */
    private static final int RC_SIGN_IN = 9024;

    static LatLng nearleft;
    public static final String SUSCRIPCION_PREMIUM =  "com.dorneza.suscripcion.premium";
    public static final String PREMIUM_VISORSIGPAC = "visorsigpacpremium01";
    /**
     * PARCELA and RECINTO are the two values of mainlayertype. They are also lowercased into the
     * status text, so a RECINTO layer reads "Seleccione recinto".
     */
    public static final String PARCELA = "PARCELA";
    public static final String RECINTO = "RECINTO";
    public static final String PREMIUMTOKEN = "PREMIUMTOKEN";

    /**
     * Null until onMapReady. Some callers check for null, and others run only once the map exists.
     */
    private GoogleMap mMap;
    private GoogleApiClient client;
    private VisorMessagingReceiver visorMessagingReceiver;

    /**
     * Which layer the tile reader builds: PARCELA or RECINTO. It also picks the stroke colour and
     * the info text format.
     */
    private String mainlayertype = PARCELA;
    /**
     * Loaded from preferences by cargarTipoMenu. It picks between in-map handle editing and the
     * EditParcela flow, and a GeometryActivity result forces it to true.
     */
    private boolean isAdvanced = false;
    /**
     * String fields of the croquis being edited or saved: path, id, params, provincia, municipio
     * and tipo. Tapping a SIGPAC polygon and closing the edit menu both set it back to null.
     */
    private HashMap<String, String> currentcroquis;
    /**
     * Currently selected map polygon. cargando(false) clears it, and it must be non-null for
     * details, simple editing and alias saving of a SIGPAC outline.
     */
    private Polygon polygon;
    private String defprovincia;
    private String defmunicipio;
    private GoogleApiClient googleclient;
    /**
     * Attributes of each drawn SIGPAC polygon, keyed by map polygon id. Entries are only ever
     * added, so a lookup by a live polygon's id finds its attributes, and a croquis polygon finds
     * none.
     */
    private HashMap<String, HashMap> parcelas;
    private HashMap<String, HashMap<String, Object>> currparcelas;
    /**
     * Running tile read task. It is cancelled before a new one starts, so a stale read cannot
     * redraw over a newer view.
     */
    private TilesAsyncReader tilereader;
    private SearchView searchView;
    private DrawerLayout mDrawerLayout;
    private RadioGroup rgTipoMapa;
    private SharedPreferences prefs;
    private RadioButton rbTipoSatelite;
    private RadioButton rbTipoParcelas;
    private RadioButton rbTipoHibrido;
    private RadioButton rbTipoRecintos;
    private TextView tvInfo;
    private ImageView ivDetails;
    private LinearLayout llCargando;
    private ProgressBar pbActivityIndicator;
    /**
     * Set when details open. The next moveCameraToLocation then leaves the camera where it is
     * instead of jumping to the device location, and clears the flag.
     */
    private boolean flagtodetails;
    /**
     * Vertex handle markers in outline order, one per vertex, with no repeated closing point.
     * Index i here matches index i of the edited polygon's points.
     */
    private ArrayList<Marker> editingmarkersmanager;
    /**
     * Live polygons by id. They are only collected while a searched id is pending, so that
     * selectfoundeditem can click the match.
     */
    private HashMap<String, Polygon> polygons;
    /**
     * Set when the FEGA layer is asked for before the map exists. onMapReady applies it once and
     * then resets it.
     */
    private boolean checkenabledFEGA;
    /**
     * Slash-separated SIGPAC code from a search, waiting to be selected. onPolygonsTileReaded
     * consumes it and sets it back to null.
     */
    private String parcelarecintofoundedid;
    /**
     * Camera centre to restore. moveCameraToLocation prefers it over the device location.
     */
    private LatLng currentpos;
    private PreferencesTranfers prefsTransfer;
    private RadioButton rbTipoMapa;
    /**
     * Running URL request task. onCameraIdle cancels it before starting another.
     */
    private ParcelaLayerAsyncRequestBuilder asyncReader;
    /**
     * Every tile URL seen so far. A layer switch redraws with this list, so the new layer covers
     * the ground already visited without a new URL request.
     */
    private ArrayList<String> listaurls;
    private ObjectAnimator scaleDown;
    private FloatingActionButton fabFavoritos;
    private SimpleCursorAdapter searchsuggestionsadapter;
    private Polygon currenteditingpolygon;
    /**
     * Midpoint handles. Entry i lies between vertex i and vertex i+1, and the last one lies on the
     * closing edge back to vertex 0.
     */
    private ArrayList<Marker> secondaryeditingmarkers;
    /**
     * While true, onCameraIdle does not reload the layer and marker taps select vertices instead
     * of opening the diary.
     */
    private boolean editingpolygoninmap;
    private boolean search_advanced_flag;
    /**
     * Vertex picked for deletion. updateEditingPolygon and deleteCurrentMarker clear it.
     */
    private Marker currenteditingpolygonmarker;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabEditPoints;
    /**
     * Tolerance in metres passed to PolyUtil.simplify when an outline goes to details or editing.
     */
    private int simplifyFactor;
    private FloatingActionButton fabEditarParcel;
    /**
     * Favourite aliases from AsyncParcelasAlias, used as the search suggestions. It stays null
     * until the first onReaded.
     */
    private ArrayList<String> parcelasfavs;
    private PremiumManager premiumManager;
    private RewardedAd anuncioRecompensa;
    private BuscadorProgresivoComponent buscadorProgresivo;
    /**
     * Progressive-search selections counted by this instance. It is reset to -4 after a reward so
     * that more selections fit under the limit of 4.
     */
    private int cuentaBuscadorProgresivo;
    /**
     * Encoded path returned by an editor screen. addCustomPolyAlias uses it in preference to the
     * drawn polygon's points.
     */
    private String editingpolygonpath;
    private DataSyncReceiver datasyncReceiver;
    private InterstitialAd adInterstitialDetalle;
    /**
     * Details taps counted toward the interstitial, which can show on every third tap.
     */
    private int cuentaVisualizacionDetalles = 0;
    private AdView adMapView;
    /**
     * True while a Firebase user reload is pending, so onResume does not start a second check.
     */
    private boolean checkingUser = false;
    /**
     * The FEGA tile overlay, if any. It is removed before a base map type is applied or a new
     * overlay is added.
     */
    private TileOverlay tileOverlay;
    private Button btnLogin;


    /**
     * Reads preferences, builds the views and wires listeners, then asks for the map
     * asynchronously. Map-dependent work waits for onMapReady.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {

        // Lets vector drawables referenced from resources load on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // These system properties point the StAX factory lookups under these keys at the Aalto
        // implementation. System properties are process-wide, so they hold for every later lookup
        // through the same keys.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl"
        );
        // Read before super.onCreate because the map type, layer type and simplify factor below
        // all come from it.
        prefsTransfer = HandlePreferences.getInstance(this).getPrefs();
        // The "visorPremium" file holds the SYNCFIREBASE flag and the persisted progressive-search
        // counter.
        this.prefs = getSharedPreferences("visorPremium", Context.MODE_PRIVATE);

        // The theme is set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // The HTTP cache is installed before any tile request can start.
        enablingHTTPCache();
        mainlayertype = prefsTransfer.getTipoCapaPrincipal();
        simplifyFactor = prefsTransfer.getSimplifyFactor();

        currparcelas = new HashMap<>();
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Keeps the map fragment across configuration changes instead of rebuilding it.
        mapFragment.setRetainInstance(true);
        // Restores the camera centre saved by onSaveInstanceState. moveCameraToLocation applies it
        // once the map is ready.
        if (savedInstanceState != null) currentpos = savedInstanceState.getParcelable(CURRENTPOS);
        // The location manager used by moveCameraToLocation; its field is declared further down.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // onMapReady runs later, so until then mMap stays null and the map-dependent handlers
        // guard against it.
        mapFragment.getMapAsync(this);
        pbActivityIndicator = findViewById(R.id.pbInfo);
        tvInfo = findViewById(R.id.tvInfoText);
        listaurls = new ArrayList<>();
        parcelas = new HashMap<>();
        fabFavoritos = findViewById(R.id.fabFavoritos);
        fabEditarParcel = findViewById(R.id.fabMedir);
        fabEditarParcel.setOnClickListener(this);
        fabEditPoints = findViewById(R.id.fabEditPoints);
        fabEditPoints.setOnClickListener(this);
        FloatingActionButton fabRedrawCache = findViewById(R.id.fabRefreshCAche);
        fabRedrawCache.setOnClickListener(this);
        findViewById(R.id.btnSaveOptionsDefault).setOnClickListener(this);
        findViewById(R.id.btnRestore).setOnClickListener(this);
        findViewById(R.id.btnBackup).setOnClickListener(this);
        findViewById(R.id.btnDesktopConnect).setOnClickListener(this);
        findViewById(R.id.btnDebugActivarPremium).setOnClickListener(this);
        this.btnLogin = findViewById(R.id.btnSession);
        btnLogin.setOnClickListener(this);
        llCargando = findViewById(R.id.llLoadingData);
        fabMenu = findViewById(R.id.fabMenu);
        fabMenu.setOnMenuToggleListener(this);
        rgTipoMapa = findViewById(R.id.rgMapTypes);
        rgTipoMapa.setOnCheckedChangeListener(this);
        RadioGroup rgLayerType = findViewById(R.id.rgLayerType);
        rgLayerType.setOnCheckedChangeListener(this);
        fabFavoritos.setVisibility(View.GONE);
        fabFavoritos.setOnClickListener(this);

        ivDetails = findViewById(R.id.ivViewDetails);
        // Pulsing hint on the details icon: it scales up to 1.2 times and back every 310 ms,
        // without end.
        PropertyValuesHolder pvhS = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhS1 = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(ivDetails, pvhS, pvhS1);
        scaleDown.setDuration(310);
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown.start();
        findViewById(R.id.llInfo).setOnClickListener(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black);

        // Connected in onStart and disconnected in onStop, around the AppIndex start and end
        // calls.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // premiumManager must exist before onResume, which calls isPremium on it without a null
        // check.
        handlePremiumMode();
        // Shows exactly one of the two edit buttons, according to the stored edit mode.
        cargarTipoMenu();
        // The radio listeners are registered above, so these checks can already fire
        // onCheckedChanged. With mMap still null, a FEGA choice only sets checkenabledFEGA and the
        // layer reload is skipped.
        checksRadioButtons();

        adMapView = findViewById(R.id.adMapaView);
        // Ads are requested only after the SDK reports that initialisation finished.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                inicializarPublicidad();
            }
        });
        initMessagingSuscription();
        visorMessagingReceiver = new VisorMessagingReceiver(this);
        buscadorProgresivo =  findViewById(R.id.idBuscadorProgresivo);
        buscadorProgresivo.setListener(this);
        // Starts this instance's own count at 0; the persisted counter is separate.
        cuentaBuscadorProgresivo = 0;

        // A launch intent may carry push-notification content or the email-verification link, so
        // both are checked here.
        handlePushNotification(getIntent());
        handleEmailVerification(getIntent());
    }


    /**
     * Shows the login success dialog when the activity was opened from the link that
     * sendVerificationEmail uses as its continue URL.
     */
    private void handleEmailVerification(Intent intent) {
        Log.d(TAG, "Vamos a verificar el email");
        if (intent.getDataString() != null && intent.getDataString().equals("https://app.example")) {
            showDialogSuccesfulLogin();
        }
    }

    private void showDialogSuccesfulLogin() {
        new AlertDialog.Builder(this).setTitle(R.string.userLogin).setMessage(R.string.succesfulLoginInfo).create().show();
    }


    /**
     * Subscribes to the general and Android news topics. The outcome of each subscription is only
     * logged.
     */
    private void initMessagingSuscription() {
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("NOTICIAS_GENERAL").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                String msg = getString(R.string.msg_subscribed);
                if (!task.isSuccessful()) {
                    msg = getString(R.string.msg_subscribe_failed);
                }
                Log.d(TAG, msg);
            }
        });

        FirebaseMessaging.getInstance().subscribeToTopic("NOTICIAS_ANDROID").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                String msg = getString(R.string.msg_subscribed);
                if (!task.isSuccessful()) {
                    msg = getString(R.string.msg_subscribe_failed);
                }
                Log.d(TAG, msg);
            }
        });
    }

    /**
     * Premium users get the banner hidden and destroyed, and nothing more is loaded. Everyone else
     * gets the banner, one interstitial and one rewarded ad loaded. It runs after ads initialise,
     * after a state restore and after the premium check or a purchase finishes.
     */
    private void inicializarPublicidad() {
        if (premiumManager != null && premiumManager.isPremium()) {
            adMapView.setVisibility(View.GONE);
            if (adMapView != null) adMapView.destroy();
            return;
        }
        adMapView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMapView.loadAd(adRequest);

        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequestInterstitial, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Kept for gotoInfoParcela, which shows it once, on a third details tap.
                adInterstitialDetalle = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                FirebaseCrashlytics.getInstance()
                        .log("No se ha podido cargar el anuncio interstitial " + loadAdError.getResponseInfo().getResponseId());
                super.onAdFailedToLoad(loadAdError);
            }
        });
        crearAnuncioRecompensa();
    }

    /**
     * Loads one rewarded ad into anuncioRecompensa. A failed load is only logged to Crashlytics,
     * so the field stays null until a later call succeeds.
     */
    private void crearAnuncioRecompensa() {
        AdRequest adRequestRecompensa = new AdRequest.Builder().build();
        RewardedAd.load(this,"YOUR_REWARDED_AD_UNIT_ID", adRequestRecompensa, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // Kept for mostrarAnuncioRecompensa, which shows it once and loads another after
                // each reward.
                anuncioRecompensa = rewardedAd;
                super.onAdLoaded(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                FirebaseCrashlytics.getInstance()
                        .log("No se ha podido cargar el anuncio recompensa " + loadAdError.getResponseInfo().getResponseId());
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }


    /**
     * Hides the edit button that does not belong to the stored mode: fabEditPoints in advanced
     * mode, fabEditarParcel otherwise.
     */
    private void cargarTipoMenu() {
        isAdvanced = prefsTransfer.isEditAdvanced();
        if (isAdvanced) fabEditarParcel.setVisibility(View.GONE);
        else fabEditPoints.setVisibility(View.GONE);
    }


    /**
     * Reads the favourite aliases from Firebase or from the local store, according to the
     * SYNCFIREBASE flag. The result arrives in onReaded.
     */
    private void checkFavoritos() {
        AsyncParcelasAlias asyncParcelasAlias = new AsyncParcelasAlias();
        asyncParcelasAlias.setFirebaseSynced(prefs.getBoolean("SYNCFIREBASE", false));
        asyncParcelasAlias.setListener(this);
        asyncParcelasAlias.execute();
    }


    /**
     * Flushes the HTTP cache so that tile responses read this session are written to disk before
     * the activity may be killed.
     */
    @Override protected void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
        client.disconnect();
    }

    /**
     * Restores the camera centre and resets the info bar to its idle text, then reloads ads
     * according to premium status.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentpos = savedInstanceState.getParcelable(CURRENTPOS);
            cargando(false);
        }
        inicializarPublicidad();
    }

    /**
     * Dispatches on the request code. Search and favourites report success with RESULT_FIRST_USER,
     * while the backup picker, the editors and sign-in use RESULT_OK.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == AdvancedSearch.SEARCHCODE || requestCode == FavoritosActivity.LISTCODE) && resultCode == RESULT_FIRST_USER) {
            // A favourite croquis opens for editing. Anything else is a SIGPAC item to frame and
            // select.
            if (data.getBooleanExtra("ISCROQUIS", false)) {
                String path = data.getStringExtra("croquis");
                String id = data.getStringExtra("croquisid");
                editsavedcroquis(path, id);
            } else {
                // llcoords holds longitude and latitude pairs, southwest first. For {-3.71, 40.41,
                // -3.70, 40.42} the bounds run from (40.41, -3.71) to (40.42, -3.70).
                double[] coords = data.getDoubleArrayExtra("llcoords");
                parcelarecintofoundedid = data.getStringExtra("prid");
                Log.d(TAG, "Parcela encontrada " + parcelarecintofoundedid);
                LatLngBounds latLngBounds = new LatLngBounds(new LatLng(coords[1], coords[0]), new LatLng(coords[3], coords[2]));
                // Framing with no padding; the camera idle that follows loads the tiles that
                // contain the found item.
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
                } else {
                    // Before the map exists, only the centre is kept, and moveCameraToLocation
                    // uses it once the map is ready.
                    currentpos = latLngBounds.getCenter();
                }
                // A found recinto is drawn and selected on the recinto layer, a found parcel on the
                // parcel layer. The switch comes after the camera move, so the camera idle cancels
                // the switch's reload of the old view, which would otherwise take the searched id.
                ((RadioGroup) findViewById(R.id.rgLayerType)).check(data.getBooleanExtra("ISRECINTO", false) ? R.id.rbRecintos : R.id.rbParcelas);
            }
        } else if (requestCode == OPEN_VISOR_BACKUP_FILE && resultCode == RESULT_OK) {
            // Restores the picked backup into Realm, then reloads the favourite aliases and the
            // button visibility.
            Uri uri = data.getData();
            String mime = getContentResolver().getType(uri);
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            RealmBackupRestore realmrestore = new RealmBackupRestore(this);
            realmrestore.restore(uri);
            checkFavoritos();
        } else if (requestCode == POLIGON_EDIT_REQUEST && resultCode == RESULT_OK) {
            // The editor returned a path. The map is cleared so that only the edited outline
            // shows.
            mMap.clear();
            editingpolygonpath = data.getStringExtra("com.dorneza.editactivity.PATH");
            Log.e("holla", editingpolygonpath + "");
            // An id returned by the editor is kept, so savecurrentcustompoly updates that croquis
            // instead of asking for a new alias.
            if (data.getStringExtra("id") != null && !data.getStringExtra("id").isEmpty()) {
                currentcroquis.put("id", data.getStringExtra("id"));
            }
            PolygonOptions editpolygon = new PolygonOptions();
            editpolygon.addAll(PolyUtil.decode(editingpolygonpath));
            currenteditingpolygon = mMap.addPolygon(editpolygon.zIndex(4));
            if (premiumManager != null && premiumManager.isPremium())
                savecurrentcustompoly();
            else requireForCroquisPremium();
        } else if (requestCode == 802 && resultCode == RESULT_OK) {
            // GeometryActivity drew a new outline. It becomes both the editing polygon and the
            // selection, with fresh croquis fields and params "custom".
            mMap.clear();
            editingpolygonpath = data.getStringExtra("com.dorneza.mapeditor.GEOMETRIAPATHENCODED");
            PolygonOptions editpolygon = new PolygonOptions();
            editpolygon.addAll(PolyUtil.decode(editingpolygonpath));
            currentcroquis = new HashMap<>();
            currenteditingpolygon = mMap.addPolygon(editpolygon.zIndex(4));
            polygon = currenteditingpolygon;
            // With no SIGPAC attributes for this polygon, addCustomPolyAlias builds the request
            // from these fields. An alias "Huerta" then gets the id "custom____Huerta".
            currentcroquis.put("path", editingpolygonpath);
            currentcroquis.put("params", "custom");
            currentcroquis.put("provincia", "1");
            // The locality found by GeometryActivity is kept in the "N - name" form that
            // AsyncParcelaSaver stores as given.
            currentcroquis.put("municipio", data.getStringExtra("municipio") != null ? "1 - " + data.getStringExtra("municipio") : "1");
            currentcroquis.put("tipo", "CROQUIS");
            // Keeps the advanced flow for the rest of this instance, so closing the edit menu
            // shows fabEditPoints.
            isAdvanced = true;
            if (premiumManager != null && premiumManager.isPremium())
                savecurrentcustompoly();
            else requireForCroquisPremium();
        } else if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            // Refreshes the login button from the current user first, then tells the user whether
            // the email is already verified.
            checkForAuthenticatedUser();
            FirebaseUser userdata = FirebaseAuth.getInstance().getCurrentUser();
            if (userdata.isEmailVerified()) {
                showDialogSuccesfulLogin();
            } else {
                showDialogVerification();
            }
        }
    }

    /**
     * Opens a saved croquis. Simple mode rebuilds drag handles from the path, and advanced mode
     * only draws it for fabEditPoints. Either way the camera then fits the whole outline with 100
     * px padding.
     */
    private void editsavedcroquis(String path, String id) {
        currentcroquis = new HashMap<>();
        currentcroquis.put("path", path);
        currentcroquis.put("id", id);
        if (!isAdvanced)
            editCurrentPolygon();
        else editAdvancedPolygon(path);
        List<LatLng> coords = PolyUtil.decode(path);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng coord : coords) {
            builder.include(coord);
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Clears the map and draws the decoded path as the editing polygon. In advanced mode it also
     * becomes the selection, so that the fabEditPoints flow can use it.
     */
    private void editAdvancedPolygon(String path) {
        mMap.clear();
        PolygonOptions editpolygon = new PolygonOptions();
        editpolygon.addAll(PolyUtil.decode(path));
        Polygon polygon = mMap.addPolygon(editpolygon.zIndex(4));
        currenteditingpolygon = polygon;
        if (isAdvanced) {
            this.polygon = polygon;
        }
    }

    /**
     * Mirrors the stored map type and main layer into the drawer radio groups. The selection
     * listeners then apply them.
     */
    private void checksRadioButtons() {
        switch (prefsTransfer.getTipoMapa()) {
            case GoogleMap.MAP_TYPE_NORMAL:
                rgTipoMapa.check(R.id.rbMap);
                break;

            case GoogleMap.MAP_TYPE_SATELLITE:
                rgTipoMapa.check(R.id.rbSat);
                break;

            case GoogleMap.MAP_TYPE_HYBRID:
                rgTipoMapa.check(R.id.rbHib);
                break;

            // 3 is the FEGA tile layer
            case 3:
                rgTipoMapa.check(R.id.rbFega);
                break;
        }
        switch (prefsTransfer.getTipoCapaPrincipal()) {
            case PARCELA:
                RadioGroup rgCapa = findViewById(R.id.rgLayerType);
                rgCapa.check(R.id.rbParcelas);

                break;
            case RECINTO:
                RadioGroup rgCapa2 = findViewById(R.id.rgLayerType);
                rgCapa2.check(R.id.rbRecintos);
                break;
        }
    }

    /**
     * Both drawer radio groups share this handler, and the drawer closes on any change.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        mDrawerLayout.closeDrawers();
        if (group.getId() == R.id.rgMapTypes) {
            switch (checkedId) {
                case R.id.rbMap:
                    // A base map type replaces the FEGA overlay, so the overlay is removed first.
                    if (tileOverlay != null) tileOverlay.remove();
                    if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;

                case R.id.rbSat:
                    if (tileOverlay != null) tileOverlay.remove();
                    if (mMap != null)
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;

                case R.id.rbHib:
                    if (tileOverlay != null) tileOverlay.remove();
                    if (mMap != null)
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case R.id.rbFega:
                    enablingFEGA();
                    break;
            }
        } else if (group.getId() == R.id.rgLayerType) {
            switch (checkedId) {
                // GoogleMap.clear also removes tile overlays, so the FEGA layer is added back.
                // Then every URL seen so far is redrawn with the new layer type.
                case R.id.rbRecintos:
                    mainlayertype = RECINTO;
                    if (mMap != null) mMap.clear();
                    if (((RadioButton) findViewById(R.id.rbFega)).isChecked())
                        enablingFEGA();
                    updateMainLayer(listaurls);
                    break;
                case R.id.rbParcelas:
                    mainlayertype = PARCELA;
                    if (mMap != null) mMap.clear();
                    if (((RadioButton) findViewById(R.id.rbFega)).isChecked())
                        enablingFEGA();
                    updateMainLayer(listaurls);
                    break;
            }
        }
    }


    /**
     * The home button only opens the drawer; the search items have their own listeners.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mDrawerLayout.openDrawer(Gravity.LEFT);
        return super.onOptionsItemSelected(item);
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Opening Realm and running one query proves that the database works before the favourites
     * load. A failure is shown to the user and reported with the schema description when the
     * application class allows it.
     */
    @Override protected void onResume() {
        super.onResume();
        try {
            Realm.init(this);
            Realm.getDefaultInstance().where(RMParcela.class).findAll();
            checkFavoritos();
        } catch (Exception e) {

            new AlertDialog.Builder(this)
                    .setTitle("Error en Base de datos")
                    .setMessage("Ha ocurrido un error al inicializar la base de datos. Póngase en contacto con soporte@empresa.example")
                    .create()
                    .show();
            if (getApplication() instanceof VisorApplication) {
                VisorApplication vapp = VisorApplication.class.cast(getApplication());
                FirebaseCrashlytics.getInstance().setCustomKey("DatabaseSchema", vapp.getInfoAboutRealmSchema().toString());
            } else
                FirebaseCrashlytics.getInstance().setCustomKey("Application class", getApplication().getClass().getCanonicalName());
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // Resumes the banner, which pairs with the ad view's lifecycle.
        adMapView.resume();

        // A non-premium user may have used up the progressive-search quota since the last visit,
        // so the component may be disabled here.
        if (!premiumManager.isPremium()) {
            checkForBuscadorProgresivoEnabled();
        }

        // Both receivers are registered here and unregistered in onPause, so each resume gets one
        // matching registration.
        datasyncReceiver = new DataSyncReceiver();
        registerReceiver(datasyncReceiver, new IntentFilter("SYNC_DATA_SERVICE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(visorMessagingReceiver, new IntentFilter("notification-to-foreground"));
        // Skipped while a previous user reload is still pending.
        if (!checkingUser) {
            checkForAuthenticatedUser();
        }
    }

    /**
     * Shows the notification dialog only when the intent carries non-empty notificationContent.
     */
    private void handlePushNotification(Intent intent) {
        if (intent != null && intent.getStringExtra("notificationContent") != null && !intent.getStringExtra("notificationContent").isEmpty()) {
            Log.d(TAG, intent.getStringExtra("notificationContent"));
            new NotificacionDialog.Builder(this, intent).create().show();
        }
    }

    /**
     * Starts the local ServerService.
     */
    private void startLocalConnection() {
        Intent intent = new Intent(this, ServerService.class);
        startService(intent);
    }

    /**
     * The suggestions adapter starts with no cursor, and onQueryTextChange supplies one. Its
     * "alias" column is bound to text1 of each suggestion row.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        menu.findItem(R.id.menu_advanced_search).setVisible(true);
        menu.findItem(R.id.menu_advanced_search).setOnMenuItemClickListener(this);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchsuggestionsadapter = new SimpleCursorAdapter(this, R.layout.item_sugerencia, null, new String[]{"alias"}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(searchsuggestionsadapter);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint("Localidad o explotación");
        menu.findItem(R.id.menu_search).setOnMenuItemClickListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        return true;
    }

    /**
     * Request 333 is location: when granted, it shows the location dot and moves the camera there.
     * Request 425 is storage for the backup.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 333) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            moveCameraToLocation();
        } else if (requestCode == 425) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Carecemos de permisos de escritura para poder realizar la copia de seguridad", Toast.LENGTH_SHORT).show();
            } else {
                RealmBackupRestore realmrestore = new RealmBackupRestore(this);
                realmrestore.backup();
            }
        }
    }

    private LocationManager manager;

    /**
     * Runs once the map exists. It wires the listeners, applies the stored map type and layer,
     * then positions the camera.
     */
    @Override public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnCameraIdleListener(this);
        cargarOpcionesDefecto();
        mMap.setOnPolygonClickListener(this);
        mMap.setOnMarkerClickListener(this);
        // Without location permission, the layer loads at the default camera position straight
        // away, and the permission result may move the camera later.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 333);
            }
            onCameraIdle();
        } else {
            // With permission, moving the camera fires onCameraIdle, which loads the layer.
            mMap.setMyLocationEnabled(true);
            moveCameraToLocation();
        }
        // cargarOpcionesDefecto may already have added the overlay. enablingFEGA removes the
        // previous overlay before adding its own, so only one remains.
        if (checkenabledFEGA) {
            enablingFEGA();
            checkenabledFEGA = false;
        }
    }

    /**
     * Uses the last known fix from the best enabled provider and does nothing if there is none. A
     * saved or searched centre wins over the fix, and zoom 16 is exactly the level at which
     * onCameraIdle loads the layer.
     */
    private void moveCameraToLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 333);
            }
            return;
        }
        Criteria criteria = new Criteria();
        String bestprovider = String.valueOf(manager.getBestProvider(criteria, true));
        Location location = manager.getLastKnownLocation(bestprovider);
        if (location != null) {
            LatLng pos2 = new LatLng(location.getLatitude(), location.getLongitude());
            // Coming back from details keeps the user's view. The flag is consumed by this one
            // call.
            if (!flagtodetails) {
                LatLng pos = currentpos != null ? currentpos : pos2;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 16));
            } else {
                flagtodetails = false;
            }
        }
    }

    /**
     * Starts a fresh layer load for the visible region whenever the camera settles. Below zoom 16
     * it only shows a hint: at zoom 15.5, for example, nothing loads.
     */
    @Override public void onCameraIdle() {
        Log.d(TAG, "La camara del mapa termino de moverse");
        // nearleft holds the visible region's nearLeft corner, and with farRight
        // it spans the requested area. It is static, so all instances share it.
        nearleft = mMap.getProjection().getVisibleRegion().nearLeft;
        LatLng farright = mMap.getProjection().getVisibleRegion().farRight;
        LatLngConv.latlngTo3857(nearleft);
        LatLngConv.latlngTo3857(farright);
        if (mMap.getCameraPosition().zoom >= 16) {
            // While handles are on the map a reload would clear them, so none starts.
            if (!editingpolygoninmap) {
                // Both running tasks are cancelled, so only the latest view's results get drawn.
                if (asyncReader != null) {
                    asyncReader.cancel(true);
                }
                if (tilereader != null) {
                    tilereader.cancel(true);
                }
                asyncReader = new ParcelaLayerAsyncRequestBuilder(this);
                asyncReader.execute(nearleft, farright);
            }
        } else {
            Toast.makeText(this, "Aumente el zoom para obtener las pacelas...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds the batch to listaurls when it holds at least one new URL, then draws only this batch,
     * for the current view.
     */
    @Override public void onBuild(ArrayList<String> urls) {
        Log.d(TAG, "El total de parcelas leidas es " + urls.size());
        boolean campoencontrado = false;
        for (String codigos : urls) {
            if (!listaurls.contains(codigos)) {
                campoencontrado = true;
            }
        }
        if (campoencontrado) {
            listaurls.addAll(urls);
        }
        updateMainLayer(urls);
    }

    /**
     * Replaces any running tile read with one that reads these URLs for the current layer type,
     * limited to the visible bounds. Results arrive in onTilesReaded, onPolygonsTileReaded,
     * updateProgress or onTilesReadError.
     */
    private void updateMainLayer(ArrayList<String> urls) {
        if (tilereader != null) tilereader.cancel(true);
        if (mMap != null) {
            cargando(true);
            tilereader = new TilesAsyncReader(this);
            tilereader.setTipoCapa(mainlayertype);
            tilereader.setLimitespantalla(mMap.getProjection().getVisibleRegion().latLngBounds);
            tilereader.execute(urls);
        }
    }

    /**
     * Switches the info bar between the loading and idle states. The idle state also drops the
     * selection, since a redraw removes the selected polygon.
     */
    private void cargando(boolean iniciocarga) {
        ivDetails.setVisibility(View.GONE);
        if (!iniciocarga) {
            pbActivityIndicator.setVisibility(View.GONE);
            polygon = null;
            tvInfo.setText("Seleccione " + mainlayertype.toLowerCase());
        } else {
            tvInfo.setText("Obteniendo y dibujando " + mainlayertype.toLowerCase() + ".");
            pbActivityIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each element of getPolygon is one ring of [x, y] pairs in EPSG:3857. Pairs with a null
     * coordinate are skipped, rings left with fewer than two points are not drawn, and every drawn
     * ring maps to the same attribute set.
     */
    private void paintPolygon(Parcela parcela) {
        Object[] coords = parcela.getPolygon();
        ArrayList<LatLng> latlngs;
        for (int f = 0; f < coords.length; f++) {
            Double[][] coordspoly = (Double[][]) coords[f];
            Log.d(TAG, "VAMOS A PINTAR UN POLIGONO VECTORIAL");
            latlngs = new ArrayList<>();
            for (int i = 0; i < coordspoly.length; i++) {
                if (coordspoly[i][0] != null && coordspoly[i][1] != null) {
                    LatLng point = latlngFrom3857(coordspoly[i]);
                    latlngs.add(point);
                }
            }
            if (latlngs.size() > 1) {
                Log.d(TAG, "Vamos a pintar un poligono");
                PolygonOptions polygon = new PolygonOptions();
                polygon.addAll(latlngs);
                polygon.clickable(true);
                // Dark purple stroke for parcels and magenta for recintos; the same rule applies
                // in onPolygonsTileReaded.
                int color = Color.argb(255, 58, 23, 114);
                if (RECINTO.equals(mainlayertype)) color = Color.MAGENTA;
                polygon.strokeColor(color);
                polygon.strokeWidth(5f);
                Polygon polygonmapa = mMap.addPolygon(polygon.zIndex(4));
                polygonmapa.setStrokeColor(color);
                // Keyed by the new map polygon's id, so onPolygonClick can find the attributes of
                // the ring that was tapped.
                parcelas.put(polygonmapa.getId(), parcela.getAtributos());
            }
        }
    }


    /**
     * Spherical Mercator forward projection, with 20037508.34 m as the extent at 180 degrees.
     * Longitude 180 gives x 20037508.34, and latitude 0 gives tan(45°) = 1, whose log is 0, so y
     * is 0.
     */
    private double[] latlngTo3857(double lat, double lon) {
        double mercarator_lon = 0.0, mercarator_lat = 0.0;
        mercarator_lon = lon * 20037508.34 / 180;
        mercarator_lat = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180);
        mercarator_lat = mercarator_lat * 20037508.34 / 180;
        double latlon[] = new double[2];
        latlon[0] = mercarator_lon;
        latlon[1] = mercarator_lat;
        return latlon;
    }

    /**
     * Inverse of latlngTo3857. For x = 0, y = 0, atan(e^0) = π/4, and π/4 * 360/π − 90 = 0, giving
     * LatLng(0, 0).
     */
    private LatLng latlngFrom3857(Double[] geojsonpoint) {
        double x = geojsonpoint[0], y = geojsonpoint[1];
        double lng = x * 180 / 20037508.34;
        double lat = Math.atan(Math.exp(y * Math.PI / 20037508.34)) * 360 / Math.PI - 90;
        return new LatLng(lat, lng);
    }

    /**
     * Clears the map, restores the FEGA overlay and resets the info bar. A background thread then
     * walks the entries and posts each polygon draw to the UI thread, because map objects may only
     * be changed there.
     */
    @Override public void onTilesReaded(final HashMap parcelas) {
        mMap.clear();
        if (((RadioButton) findViewById(R.id.rbFega)).isChecked()) enablingFEGA();
        cargando(false);
        Thread printertiles = new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator it = parcelas.entrySet().iterator();
                while (it.hasNext()) {
                    final Map.Entry e = (Map.Entry) it.next();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Parcela parcela = (Parcela) e.getValue();
                            paintPolygon(parcela);
                        }
                    });
                }
            }
        });
        printertiles.start();

    }

    /**
     * Resets the info bar and shows a connection error unless the activity is finishing. A failure
     * to show the dialog is only logged.
     */
    @Override public void onTilesReadError() {
        cargando(false);
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error de conexion").setMessage("Ha ocurrido un error al intentar conectarse al servidor del FEGA. Compruebe que tiene conexión a internet").show();
            }
        } catch (Exception e) {
            Log.e(TAG, "onTilesReadError: Ha ocurrido un error al mostrar un dialog . ", e);
        }
    }

    /**
     * Replaces the drawn layer with these ready-made polygons. After the draw, it selects a
     * pending searched item and overlays saved croquis.
     */
    @Override public void onPolygonsTileReaded(HashMap<PolygonOptions, HashMap<String, Object>> polygons) {
        mMap.clear();
        this.polygons = new HashMap<>();
        if (((RadioButton) findViewById(R.id.rbFega)).isChecked()) enablingFEGA();
        for (Map.Entry<PolygonOptions, HashMap<String, Object>> poligono : polygons.entrySet()) {
            PolygonOptions polygon = poligono.getKey();
            HashMap<String, Object> atributos = poligono.getValue();
            int color = Color.argb(255, 58, 23, 114);
            if (RECINTO.equals(mainlayertype)) color = Color.MAGENTA;
            Polygon polygonmapa = mMap.addPolygon(polygon.zIndex(4));
            polygonmapa.setStrokeColor(color);
            parcelas.put(polygonmapa.getId(), atributos);
            // Live polygons are only collected when a searched id is waiting to be matched.
            if (parcelarecintofoundedid != null && !parcelarecintofoundedid.isEmpty()) {
                this.polygons.put(polygonmapa.getId(), polygonmapa);
            }
        }
        cargando(false);
        // The searched id is cleared after one attempt, so later reloads do not select it again.
        if (parcelarecintofoundedid != null && !parcelarecintofoundedid.isEmpty()) {
            selectfoundeditem();
            parcelarecintofoundedid = null;
        }
        // An error while overlaying croquis is printed and does not undo the layer that was just
        // drawn.
        try {
            checksavedcrops();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users only. A croquis is painted when at least one of its vertices lies inside the
     * bounds captured now. It comes from Realm, or from Firestore asynchronously when SYNCFIREBASE
     * is set, and a path that fails to decode is skipped.
     */
    private void checksavedcrops() {
        if (premiumManager != null && premiumManager.isPremium()) {
            final LatLngBounds limits = mMap.getProjection().getVisibleRegion().latLngBounds;
            if (!prefs.getBoolean("SYNCFIREBASE", false)) {
                RealmResults<RMParcela> parcelasdata = Realm.getDefaultInstance().where(RMParcela.class).findAll();
                for (RMParcela parcela : parcelasdata) {
                    if (parcela.getPath() != null && !parcela.getPath().isEmpty()) {
                        try {
                            List<LatLng> coords = PolyUtil.decode(parcela.getPath());
                            for (LatLng coord : coords) {
                                if (limits.contains(coord)) {
                                    paintcustomcrop(parcela, coords);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                Task<QuerySnapshot> querycroquis = FirebaseHelper.defaultInstance().getAsyncFields();
                querycroquis.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            QuerySnapshot executioncroquis = task.getResult();
                            List<FbParcela> fieldlist = executioncroquis.toObjects(FbParcela.class);
                            for (FbParcela parcela : fieldlist) {
                                if (parcela.path != null && !parcela.path.isEmpty()) {
                                    try {
                                        List<LatLng> coords = PolyUtil.decode(parcela.path);
                                        for (LatLng coord : coords) {
                                            if (limits.contains(coord)) {
                                                paintcustomcrop(parcela.toRMParcela(), coords);
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws a saved croquis filled with its stored colour and adds a label marker whose title is
     * the croquis id, so onMarkerClick can open its diary. Both use zIndex 20, which puts them
     * above the layer polygons at 4 and the FEGA tiles at 1.
     */
    private void paintcustomcrop(RMParcela parcela, List<LatLng> coords) {
        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setColor(Color.parseColor("#3e5622"));
        iconGenerator.setTextAppearance(R.style.iconGenText);
        Bitmap iconBitmap = iconGenerator.makeIcon(parcela.getAlias() + "\n(Ver libreta)");
        LatLng centroid = getCentroid(coords);
        // The label sits 20% of the way from the first vertex toward the vertex average.
        LatLng xpos = SphericalUtil.interpolate(coords.get(0), centroid, 0.2);
        MarkerOptions options = new MarkerOptions();
        options.position(xpos);
        options.alpha(1f);
        options.zIndex(20);
        options.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
        options.title(parcela.getId());
        mMap.addMarker(options);
        PolygonOptions poly = new PolygonOptions();
        poly.addAll(coords);
        poly.fillColor(Color.parseColor(parcela.getColor()));
        mMap.addPolygon(poly.zIndex(20));
    }

    /**
     * Arithmetic mean of the vertices rather than the area centroid. For (0,0), (0,2), (2,2) and
     * (2,0) it gives (1,1), and a repeated closing vertex pulls the mean toward it.
     */
    private static LatLng getCentroid(List<LatLng> coords) {
        double[] centroid = {0.0, 0.0};

        for (int i = 0; i < coords.size(); i++) {
            centroid[0] += coords.get(i).latitude;
            centroid[1] += coords.get(i).longitude;
        }
        int totalPoints = coords.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;
        return new LatLng(centroid[0], centroid[1]);
    }

    /**
     * Builds "PROVINCIA,MUNICIPIO,AGREGADO,ZONA,POLIGONO,PARCELA", with ",RECINTO" appended when
     * present, and compares it with the searched id after its slashes become commas.
     * "28/79/0/0/5/12" matches a parcel with those six values and no RECINTO. The first match that
     * is also in `polygons` gets clicked.
     */
    private void selectfoundeditem() {
        parcelarecintofoundedid.split("/");
        String parcelabuscada = parcelarecintofoundedid.replace("/", ",");
        for (Map.Entry<String, HashMap> parcela : parcelas.entrySet()) {
            HashMap detalles = parcela.getValue();
            String detallesparcela = detalles.get("PROVINCIA") + "," + detalles.get("MUNICIPIO") + "," + detalles.get("AGREGADO") + "" +
                    "," +
                    "" + detalles.get("ZONA") + "," + detalles.get("POLIGONO") + "," + detalles.get("PARCELA");
            if (detalles.get("RECINTO") != null) {
                detallesparcela = detallesparcela + "," + detalles.get("RECINTO");
            }
            Log.d(TAG, "Comparando " + detallesparcela + " con " + parcelabuscada);
            if (detallesparcela.equals(parcelabuscada)) {
                if (polygons.get(parcela.getKey()) != null) {
                    onPolygonClick(polygons.get(parcela.getKey()));
                    break;
                }
            }
        }
    }

    /**
     * progress[0] is the total number of files and progress[1] the current one.
     */
    @Override public void updateProgress(Integer[] progress) {
        cargando(progress);
    }

    private void cargando(Integer[] itemsprogress) {
        ivDetails.setVisibility(View.GONE);
        tvInfo.setText("Leyendo y procesando archivo " + itemsprogress[1] + " de " + itemsprogress[0]);
        pbActivityIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping any polygon ends croquis editing state. A polygon without SIGPAC attributes, such as
     * a croquis, or an empty attribute map triggers a layer reload instead of a selection.
     */
    @Override public void onPolygonClick(Polygon polygon) {
        if (currentcroquis != null) {
            currentcroquis = null;
            currenteditingpolygon = null;
        }

        Log.d(TAG, "Has picado en el poligono " + polygon.getId());

        if (parcelas != null && !parcelas.isEmpty()) {
            HashMap atributos = parcelas.get(polygon.getId());
            if (atributos == null || atributos.isEmpty()) {
                onCameraIdle();
                return;
            }
            // The previous selection loses its highlight before the new one gets a 150-alpha white
            // fill.
            if (this.polygon != null) {
                int color = Color.argb(0, 255, 255, 255);
                this.polygon.setFillColor(color);
            }
            int color = Color.argb(150, 255, 255, 255);
            polygon.setFillColor(color);
            LatLng point = getPolygonCenterPoint(polygon.getPoints());
            showpolygoninfo(polygon.getId());
            this.polygon = polygon;
            polygon.setFillColor(Color.argb(150, 255, 255, 255));
            this.polygon.setVisible(true);
        } else {
            onCameraIdle();
        }

    }

    /**
     * Starts an address lookup for the attributes, which onInfoReady prepends, and meanwhile shows
     * the code in the form "Pol. 5, Parc. 12", or with ", Rec. 3" on the recinto layer.
     */
    private void showpolygoninfo(String id) {

        LocalInfoParcelaReader localInfoParcelaReader = new LocalInfoParcelaReader(this);
        localInfoParcelaReader.execute(parcelas.get(id));
        if (mainlayertype.equals(PARCELA)) {
            tvInfo.setText("Pol. " + parcelas.get(id).get("POLIGONO") + ", Parc." + parcelas.get(id).get("PARCELA"));
        } else if (mainlayertype.equals(RECINTO)) {
            tvInfo.setText("Pol. " + parcelas.get(id).get("POLIGONO") + ", Parc." + parcelas.get(id).get("PARCELA") + ", Rec. " + parcelas.get(id).get("RECINTO"));
        }
        ivDetails.setVisibility(View.VISIBLE);
    }

    @Override protected void onNewIntent(Intent intent) {
        Log.d(TAG, "RECIBIMOS UN INTENT");
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Log.d(TAG, "Quiero buscar " + intent.getStringExtra(SearchManager.QUERY));
        }
    }

    /**
     * Geocodes the query and animates to the first match at the current zoom, then collapses the
     * search view. Returning false lets the SearchView go on with its default submit handling.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "Queremos buscar " + query);
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses;
        Address address = null;
        try {
            addresses = geocoder.getFromLocationName(query, 1);
            if (addresses.size() > 0) {
                address = addresses.get(0);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                LatLng posicion = new LatLng(address.getLatitude(), address.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLng(posicion));
            } else {
                Toast.makeText(this, "Localidad no encontrada", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();

            Toast.makeText(this, "Localidad no encontrada", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Case-insensitive substring filter over the favourite aliases: "hu" matches "Huerta". Row ids
     * count the matches from 0, and any exception, such as a null alias list before the first
     * load, leaves the old suggestions in place.
     */
    @Override public boolean onQueryTextChange(String newText) {
        try {
            MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "alias"});
            int i = 0;
            for (String favoritoalias : parcelasfavs) {
                if (favoritoalias.toLowerCase().contains(newText.toLowerCase())) {
                    cursor.addRow(new Object[]{i, favoritoalias});
                    i++;
                }
            }
            searchsuggestionsadapter.changeCursor(cursor);
            searchsuggestionsadapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Renders text into a bitmap sized to its bounds plus padding on each side, anchored at bottom
     * centre. It returns null when an argument is null or the text size is not positive.
     */
    public Marker addText(Context context, GoogleMap map, LatLng position, String text, int padding, int textSizeInSp) {
        if (context == null || map == null || position == null || text == null || textSizeInSp <= 0) {
            return null;
        }

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(textSizeInSp);

        Paint paintText = textView.getPaint();
        Rect boundsText = new Rect();
        paintText.getTextBounds(text, 0, textView.length(), boundsText);
        paintText.setTextAlign(Paint.Align.CENTER);

        Bitmap bmpText = Bitmap.createBitmap(boundsText.width() + 2 * padding, boundsText.height() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvasText = new Canvas(bmpText);
        paintText.setColor(Color.BLACK);

        canvasText.drawText(text, canvasText.getWidth() / 2, canvasText.getHeight() - padding - boundsText.bottom, paintText);

        return map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bmpText)).anchor(0.5f, 1));
    }


    /**
     * Centre of the outline's bounding box rather than of its area.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    /**
     * Dispatches every clicked view by id.
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.llInfo) {
            // Details need a selected polygon.
            if (polygon == null) return;
            gotoInfoParcela();
        } else if (view.getId() == R.id.fabFavoritos) {
            Intent favoritosintent = new Intent(this, FavoritosActivity.class);
            startActivityForResult(favoritosintent, FavoritosActivity.LISTCODE);
        } else if (view.getId() == R.id.fabMedir) {
            if (polygon == null) {
                Toast.makeText(this, "Debe seleccionar una parcela o recinto", Toast.LENGTH_SHORT).show();
            } else {
                editCurrentPolygon();
            }
        } else if (view.getId() == R.id.fabDeleteMarker) {
            deleteCurrentMarker();
        } else if (view.getId() == R.id.fabSaveCustomPoly) {
            if (premiumManager != null && premiumManager.isPremium())
                savecurrentcustompoly();
            else requireForCroquisPremium();
        } else if (view.getId() == R.id.fabRefreshCAche) {
            new AlertDialog.Builder(this)
                    .setTitle("REFRESCAR CACHÉ MAPAS")
                    .setMessage("¿Está seguro de que quiere refrescar la caché de las capas SIGPAC?  Al hacerlo es probable que el renderizado de las geometrías sea más lento inicialmente pero obtendrá la versión más actual del servidor del ministerio.")
                    .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("REFRESCAR", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            refrescarCache();
                            dialogInterface.dismiss();
                        }
                    })
                    .show();

        } else if (view.getId() == R.id.btnSaveOptionsDefault) {
            Intent intent = new Intent(this, ConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("sharedata", prefsTransfer);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.btnBackup) {
            copiaSeguridad();
            mDrawerLayout.closeDrawers();
        } else if (view.getId() == R.id.btnRestore) {
            new AlertDialog.Builder(this)
                    .setTitle("RESTAURAR DATOS")
                    .setMessage("¿Está seguro de que quiere restaurar una copia de seguridad? Al hacer esto remplazará y perderá los datos actualmente almacenados en la aplicación. Debe reiniciar la aplicación al finalizar la restauración")
                    .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("RESTAURAR", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            recuperarCopia();
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
            mDrawerLayout.closeDrawers();
        } else if (view.getId() == R.id.btnDesktopConnect) {
            Intent intent = new Intent(this, DesktopActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.btnDebugActivarPremium) {
            if (!premiumManager.isPremium()) {
                requireForPremium();
            }
        } else if (view.getId() == R.id.fabEditPoints) {
            Bundle bundle = new Bundle();
            // fabEditPoints picks its source in this order: a croquis with a path and an id, then
            // the selected polygon, then the editing polygon, and otherwise a new drawing in
            // GeometryActivity over the visible bounds.
            if (currentcroquis != null && currentcroquis.get("path") != null && !currentcroquis.get("path").isEmpty() && currentcroquis.get("id") != null) {
                Intent intent = new Intent(this, EditParcela.class);
                Log.e("Hola", "Hola");
                int mayptype = mMap.getMapType();
                PolygonOptions polygonOptions = createEditPolygonOptions();
                String pathparcematry = currentcroquis.get("path");
                bundle.putString("path", pathparcematry);
                bundle.putInt("MapType", mayptype);
                bundle.putString("id", currentcroquis.get("id"));
                intent.putExtras(bundle);
                startActivityForResult(intent, POLIGON_EDIT_REQUEST);
            } else if (polygon != null) {
                Intent intent = new Intent(this, EditParcela.class);
                int mayptype = mMap.getMapType();
                Log.e("Hola", "Hola2");
                PolygonOptions polygonOptions = createEditPolygonOptions();
                // The selected SIGPAC outline is simplified before it goes to the editor, so the
                // user gets fewer handles.
                String pathparcematry = PolyUtil.encode(polygonOptions.getPoints());
                bundle.putString("path", pathparcematry);
                bundle.putInt("MapType", mayptype);
                intent.putExtras(bundle);
                startActivityForResult(intent, POLIGON_EDIT_REQUEST);
            } else if (currenteditingpolygon != null) {
                Intent intent = new Intent(this, EditParcela.class);
                Log.e("Hola", "Hola3");
                int mayptype = mMap.getMapType();
                String pathparcematry = PolyUtil.encode(currenteditingpolygon.getPoints());
                bundle.putString("path", pathparcematry);
                bundle.putInt("MapType", mayptype);
                intent.putExtras(bundle);
                startActivityForResult(intent, POLIGON_EDIT_REQUEST);
            } else {
                Log.e("Hola", "Hola4");
                Intent intent = new Intent(this, GeometryActivity.class);
                LatLngBounds limit = mMap.getProjection().getVisibleRegion().latLngBounds;
                int mayptype = mMap.getMapType();
                bundle.putParcelable("Posicion", limit);
                bundle.putInt("MapType", mayptype);
                intent.putExtras(bundle);
                startActivityForResult(intent, 802);
            }

        } else if (view.getId() == R.id.btnSession) {
            if (btnLogin.getText().equals(getResources().getString(R.string.userLogin))) {
                mostrarDialogoPrevLogin();
            } else if (btnLogin.getText().equals(getResources().getString(R.string.closeSession))) {
                closeSession();
            }else if(btnLogin.getText().equals(getResources().getString(R.string.verificationPending))){
                showPendingDialogVerification();
            }
        }
    }

    /**
     * Deletes the installed cache, installs a new empty one and reloads the view, so the tiles
     * come from the server again. An I/O error here is rethrown unchecked.
     */
    private void refrescarCache() {
        try {
            HttpResponseCache.getInstalled().delete();
            enablingHTTPCache();
            onCameraIdle();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Warns before login. Only the positive button continues to the sign-in screen.
     */
    private void mostrarDialogoPrevLogin() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.aviso_importante))
                .setMessage(getResources().getString(R.string.advertencia_login)).create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.userLogin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestLoginUser();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Its buttons are handled by this activity's onClick(DialogInterface, int), as are those of
     * the other premium dialogs.
     */
    private void requireForPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setTitle("HERRAMIENTA PREMIUM");
        dialog.setMessage("El modo PREMIUM le permite activar herramientas como el guardado de croquis, la generación " +
                "de informes y desactivar los anuncios publicitarios en la app.");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "ACTIVAR", this);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CERRAR", this);
        dialog.show();
    }


    /**
     * Every third details tap resets the count and, for a non-premium user with an interstitial
     * loaded, shows the ad instead of the details. Taps 1 and 2 open details, and tap 3 shows the
     * ad if one is ready, otherwise the details.
     */
    private void gotoInfoParcela() {
        cuentaVisualizacionDetalles++;
        if (cuentaVisualizacionDetalles > 2) {
            cuentaVisualizacionDetalles = 0;
            Log.d(TAG, "Vamos a mostrar el anuncion interstitial " + premiumManager.isPremium());
            if (premiumManager == null || !premiumManager.isPremium()) {
                if (adInterstitialDetalle != null && adInterstitialDetalle != null) {
                    Log.d(TAG, "Lanzamos el anuncio ");
                    adInterstitialDetalle.show(this);
                    // An interstitial shows once, so later third taps open the details.
                    adInterstitialDetalle = null;
                    return;
                }
            }
        }
        mostrarInfoParcela();
    }


    /**
     * Passes the selection's attributes and its simplified encoded outline. flagtodetails keeps
     * the camera in place on return.
     */
    private void mostrarInfoParcela() {
        Intent detailsparcela = new Intent(this, ParcelaInfoActivity.class);
        detailsparcela.putExtra("com.dorneza.visorsigpac.PARCELADETAIL", parcelas.get(polygon.getId()));
        detailsparcela.putExtra("com.dorneza.visorsigpac.PATH", PolyUtil.encode(PolyUtil.simplify(polygon.getPoints(), simplifyFactor)));
        if (RECINTO.equals(mainlayertype)) detailsparcela.putExtra("com.dorneza.visorsigpac.RECINTOREQUEST", true);
        flagtodetails = true;
        startActivityForResult(detailsparcela, 325);
    }


    /**
     * Uses the croquis path when there is one, otherwise the simplified selected outline.
     */
    private PolygonOptions createEditPolygonOptions() {
        PolygonOptions options = new PolygonOptions();
        List<LatLng> points;
        if (currentcroquis != null && currentcroquis.containsKey("path")) {
            points = PolyUtil.decode(currentcroquis.get("path"));
        } else {
            points = smartSimplifyPolygon();
        }
        Iterator<LatLng> iterator = points.iterator();
        options.addAll(points);
        return options;
    }

    /**
     * Lowers the PolyUtil.simplify tolerance (metres) by 0.1 per pass, retrying while fewer than 5
     * points survive and the tolerance is still above 0. For example, simplifyFactor 3 tries 3.0,
     * 2.9, 2.8 and so on. Requires polygon to be set.
     */
    private List<LatLng> smartSimplifyPolygon() {
        List<LatLng> points;
        // Starts from the integer factor as a double, so 3 becomes 3.0 before the first pass.
        double factor = Integer.valueOf(simplifyFactor).doubleValue();
        int originalnodes = polygon.getPoints().size();
        do {
            points = PolyUtil.simplify(polygon.getPoints(), factor);
            factor -= 0.1;
        } while (points.size() < 5 && factor > 0);
        Log.d(TAG, "Simplificacion poligono " + originalnodes + " en " + points.size() + " con tolerancia " + String.format("%.2f", factor));
        return points;
    }


    /**
     * Lets the user pick a backup file of any MIME type. The result arrives under
     * OPEN_VISOR_BACKUP_FILE.
     */
    private void recuperarCopia() {
        Intent searchcopy = new Intent(Intent.ACTION_GET_CONTENT);
        searchcopy.setType("*/*");
        startActivityForResult(searchcopy, OPEN_VISOR_BACKUP_FILE);
    }

    /**
     * Backs up Realm at once when storage permission is held. Otherwise, on API 23 and up, it asks
     * first, and onRequestPermissionsResult finishes the backup. Below API 23 without the
     * permission nothing happens.
     */
    private void copiaSeguridad() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 425);
            }
        } else {
            RealmBackupRestore realmrestore = new RealmBackupRestore(this);
            realmrestore.backup();
        }
    }


    /**
     * Writes the layer, the map type and whether FEGA is chosen into the "visorPremium" file;
     * commit writes synchronously.
     */
    private void guardarOpcionesDefecto() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MAINLAYER", mainlayertype);
        editor.putInt("MAPTYPE", mMap.getMapType());
        if (rgTipoMapa.getCheckedRadioButtonId() == R.id.rbFega) editor.putBoolean("FEGAENABLED", true);
        else editor.putBoolean("FEGAENABLED", false);
        editor.commit();
        mDrawerLayout.closeDrawers();
        Toast.makeText(this, "Opciones por defecto guardadas", Toast.LENGTH_SHORT).show();
    }

    /**
     * Map type 3 selects the FEGA overlay, and any other value goes to setMapType.
     */
    private void cargarOpcionesDefecto() {

        if (prefsTransfer.getTipoMapa() == 3) enablingFEGA();
        else mMap.setMapType(prefsTransfer.getTipoMapa());
        mainlayertype = prefsTransfer.getTipoCapaPrincipal();
    }

    /**
     * A croquis that already has an id is updated in place. Otherwise the user names it in a
     * dialog that cannot be dismissed by tapping outside, so only OK or Cancel closes it.
     */
    private void savecurrentcustompoly() {
        if (currentcroquis != null && currentcroquis.containsKey("id") && currentcroquis.get("id") != null && !currentcroquis.get("id").isEmpty()) {
            Log.e("Hola", "Hola5");
            savecurrentcroquis();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View aliaslayoutparcela = layoutInflater.inflate(R.layout.promptparcelaname, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(aliaslayoutparcela);
            alertDialogBuilder.setTitle("Guardar Croquis");
            final EditText userInput = aliaslayoutparcela.findViewById(R.id.etalias);
            alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                    String valor = userInput.getText().toString();
                    addCustomPolyAlias(valor);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    /**
     * Updates the existing croquis with the current on-map outline. The result arrives in onSaved.
     */
    private void savecurrentcroquis() {
        AsyncParcelaSaver parcelaSaver = new AsyncParcelaSaver(this);
        currentcroquis.put("path", PolyUtil.encode(currenteditingpolygon.getPoints()));
        currentcroquis.put("tipo", "CROQUIS");
        parcelaSaver.setFirebaseSynced(prefs.getBoolean("SYNCFIREBASE", false));
        parcelaSaver.execute(currentcroquis);
    }


    /**
     * Needs a non-null polygon. A SIGPAC selection gets its id from the attributes, while a
     * GeometryActivity sketch copies currentcroquis.
     */
    private void addCustomPolyAlias(String alias) {
        HashMap<String, String> request;
        if (parcelas.get(polygon.getId()) != null) {
            request = getParcelaParams(alias, parcelas.get(polygon.getId()));
        } else {
            // A sketch drawn in GeometryActivity has no SIGPAC attributes: currentcroquis holds them.
            request = new HashMap<>(currentcroquis);
            request.put("id", currentcroquis.get("params") + "____" + alias);
            request.put("alias", alias);
        }
        if (editingpolygonpath != null) {
            request.put("path", editingpolygonpath);
        } else {
            request.put("path", PolyUtil.encode(currenteditingpolygon.getPoints()));
        }
        AsyncParcelaSaver parcelaSaver = new AsyncParcelaSaver(this);
        parcelaSaver.setFirebaseSynced(prefs.getBoolean("SYNCFIREBASE", false));
        parcelaSaver.execute(request);
    }


    /**
     * With alias "Huerta" and the codes 28, 79, 0, 0, 5, 12, params is "28,79,0,0,5,12" and id is
     * "28,79,0,0,5,12____Huerta". String.valueOf turns a missing code into "null".
     */
    private HashMap<String, String> getParcelaParams(String itemname, HashMap<String, Object> item) {
        HashMap<String, String> request = new HashMap<>();
        String itemcodigo = item.get("PROVINCIA") + "," + item.get("MUNICIPIO") + "," + item.get("AGREGADO") + "," + item.get("ZONA") + "," + item.get("POLIGONO") + "," + item.get("PARCELA");
        request.put("id", itemcodigo + "____" + itemname);
        request.put("params", itemcodigo);
        request.put("municipio", String.valueOf(item.get("MUNICIPIO")));
        request.put("provincia",String.valueOf(item.get("PROVINCIA")));
        request.put("alias", itemname);
        request.put("tipo", "CROQUIS");
        return request;
    }


    /**
     * Only reachable with a vertex selected, since the delete button shows only then. It removes
     * that handle, redraws the outline and rebuilds every midpoint.
     */
    private void deleteCurrentMarker() {
        editingmarkersmanager.remove(currenteditingpolygonmarker);
        currenteditingpolygonmarker.remove();
        currenteditingpolygonmarker = null;
        updateEditingPolygon();
        removeSecondaryMarkers();
        updateSecondaryMarkers();
    }


    /**
     * Simple-mode editing. It clears the map, swaps the buttons to save and delete, and turns each
     * vertex into a draggable handle with midpoint handles between them. Setting
     * editingpolygoninmap stops camera moves from reloading and wiping the handles.
     */
    private void editCurrentPolygon() {
        mMap.clear();
        FloatingActionButton fabDeleteMarker = findViewById(R.id.fabDeleteMarker);
        fabDeleteMarker.setVisibility(View.GONE);
        FloatingActionButton fabAliasParcelaSave = findViewById(R.id.fabSaveCustomPoly);
        fabAliasParcelaSave.setVisibility(View.VISIBLE);
        fabFavoritos.setVisibility(View.GONE);
        fabAliasParcelaSave.setOnClickListener(this);
        fabDeleteMarker.setOnClickListener(this);
        editingmarkersmanager = new ArrayList<>();
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMarkerClickListener(this);
        editingpolygoninmap = true;
        if (((RadioButton) findViewById(R.id.rbFega)).isChecked()) enablingFEGA();
        List<LatLng> points;
        if (currentcroquis != null && currentcroquis.containsKey("path")) {
            points = PolyUtil.decode(currentcroquis.get("path"));
            Log.e("Cuantos", points.size() + "");
        } else {
            points = smartSimplifyPolygon();
        }
        Iterator<LatLng> iterator = points.iterator();
        int latlgindex = 0;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points);
        Drawable markerdraw = getResources().getDrawable(R.drawable.editionmarker);
        BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
        currenteditingpolygon = mMap.addPolygon(polygonOptions.zIndex(4));
        while (iterator.hasNext()) {
            LatLng point = iterator.next();
            MarkerOptions options = new MarkerOptions();
            options.draggable(true);
            options.position(point);
            options.anchor(0.5f, 0.5f);
            options.icon(bdicon);
            Marker marker = mMap.addMarker(options);
            editingmarkersmanager.add(latlgindex, marker);
            latlgindex++;
        }
        // The last handle is removed so that the closing point, which repeats the first, does not
        // get a second handle on the same spot.
        editingmarkersmanager.get(latlgindex - 1).remove();
        editingmarkersmanager.remove(latlgindex - 1);
        removeSecondaryMarkers();
        updateSecondaryMarkers();
        double perimetro = SphericalUtil.computeLength(points);
        // computeArea gives square metres, and dividing by 10000 gives hectares: 25000 m² shows as
        // 2.50 ha.
        double area = SphericalUtil.computeArea(points) / 10000;
        String info = "Area: " + String.format("%.2f", area) + " ha., Perímetro: " + String.format("%.2f", perimetro) + " m.";
        tvInfo.setText(info);
    }


    /**
     * Removes the midpoint markers from the map and starts a new empty list.
     */
    private void removeSecondaryMarkers() {
        if (secondaryeditingmarkers != null) {
            for (Marker marker : secondaryeditingmarkers) {
                marker.remove();
            }
        }
        secondaryeditingmarkers = new ArrayList<>();
    }


    /**
     * Adds one midpoint per edge, titled with that edge's length, such as "12.35 m", with the
     * closing edge last. It needs at least one vertex handle.
     */
    private void updateSecondaryMarkers() {
        int index = 0;
        Drawable markerdraw = getResources().getDrawable(R.drawable.editionsecondarymarker);
        BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
        LatLng ultpoint = null;
        for (Marker marker : editingmarkersmanager) {
            if (ultpoint != null) {
                LatLng puntonuevo = SphericalUtil.interpolate(ultpoint, marker.getPosition(), 0.5);
                MarkerOptions options = new MarkerOptions();
                options.draggable(true);
                options.position(puntonuevo);
                options.anchor(0.5f, 0.5f);
                options.icon(bdicon);
                String distancia = String.format("%.2f m", SphericalUtil.computeDistanceBetween(ultpoint, marker.getPosition()));
                options.title(distancia);
                Marker newMarker = mMap.addMarker(options);
                secondaryeditingmarkers.add(index, newMarker);
                index++;
            }
            ultpoint = marker.getPosition();
        }
        LatLng puntonuevo = SphericalUtil.interpolate(ultpoint, editingmarkersmanager.get(0).getPosition(), 0.5);
        MarkerOptions options = new MarkerOptions();
        options.draggable(true);
        options.position(puntonuevo);
        options.anchor(0.5f, 0.5f);
        options.icon(bdicon);
        String distancia = String.format("%.2f m", SphericalUtil.computeDistanceBetween(ultpoint, editingmarkersmanager.get(0).getPosition()));
        options.title(distancia);
        Marker newMarker = mMap.addMarker(options);
        secondaryeditingmarkers.add(index, newMarker);
    }


    /**
     * Hides the two midpoints next to the dragged vertex while it moves. With 5 vertices, dragging
     * vertex 0 hides midpoints 0 and 4. The list entries stay until onMarkerDragEnd rebuilds them.
     */
    private void updateSiblingSecondaryMarkers(Marker marker) {
        int indexprincipal = editingmarkersmanager.indexOf(marker);
        Drawable markerdraw = getResources().getDrawable(R.drawable.editionsecondarymarker);
        BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
        if (indexprincipal == 0) {
            secondaryeditingmarkers.get(0).remove();
            secondaryeditingmarkers.get(editingmarkersmanager.size() - 1).remove();
        } else if (indexprincipal == editingmarkersmanager.size() - 1) {
            secondaryeditingmarkers.get(indexprincipal).remove();
            secondaryeditingmarkers.get(indexprincipal - 1).remove();
        } else {
            secondaryeditingmarkers.get(indexprincipal).remove();
            secondaryeditingmarkers.get(indexprincipal - 1).remove();
        }
    }


    /**
     * Rasterises a drawable at its intrinsic size into a marker icon.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Unregisters the two receivers that onResume registered.
     */
    @Override protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(visorMessagingReceiver);
        unregisterReceiver(datasyncReceiver);
    }

    /**
     * Saves the visible centre and the selected polygon id before the platform writes its own
     * state.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        if (mMap != null) {
            LatLng newpos = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            outState.putParcelable(CURRENTPOS, newpos);
        }
        if (polygon != null) {
            outState.putString(SELECTEDPOLYGONID, polygon.getId());
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * MAP_TYPE_NONE hides the base map so only the 256 px FEGA tiles show. Each call replaces the
     * overlay that tileOverlay holds, which the map-type options remove. Before the map exists,
     * the request is deferred via checkenabledFEGA.
     */
    private void enablingFEGA() {
        if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        FEGAUrlTileProvider tileProvider = new FEGAUrlTileProvider(256, 256);
        if (mMap != null) {
            if (tileOverlay != null) tileOverlay.remove();
            tileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(1));
        } else checkenabledFEGA = true;
    }

    /**
     * Installs a 10 MiB HTTP response cache under the app cache dir "http". A failure is only
     * logged, and requests then go without a cache.
     */
    private void enablingHTTPCache() {
        try {
            long HTTP_CACHE_SIZE = 10 * 1024 * 1024;
            File httpCacheDir = new File(getCacheDir(), "http");
            HttpResponseCache.install(httpCacheDir, HTTP_CACHE_SIZE);
        } catch (IOException e) {
            Log.i(TAG, "HTTP response cache installation failed:" + e);
        }
    }


    /**
     * The advanced search gets the visible centre as query parameters, X as longitude and Y as
     * latitude. The centre (40.4, -3.7) gives "&Coordenada_X=-3.7&Coordenada_Y=40.4".
     */
    @Override public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_advanced_search) {
            Log.d(TAG, "Queremos mostrar el buscador avanzado");
            LatLng center = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            String params = "&Coordenada_X=" + String.valueOf(center.longitude) + "&Coordenada_Y=" + String.valueOf(center.latitude);
            Intent advancedactivity = new Intent(this, AdvancedSearch.class);
            advancedactivity.putExtra("com.dorneza.visorsigpac.CODIGOSREQUEST", params);
            startActivityForResult(advancedactivity, AdvancedSearch.SEARCHCODE);
        }
        return true;
    }

    /**
     * The favourites button shows only when at least one favourite exists.
     */
    @Override public void onCuentaObtained(int cuenta) {
        if (cuenta > 0) fabFavoritos.setVisibility(View.VISIBLE);
        else fabFavoritos.setVisibility(View.GONE);
    }


    /**
     * Describes this screen as a completed view action for the AppIndex start and end calls in
     * onStart and onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("Maps Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * Dragging a midpoint turns it into a real vertex. Dragging a vertex redraws the outline and
     * hides its neighbouring midpoints.
     */
    @Override public void onMarkerDragStart(Marker marker) {
        if (secondaryeditingmarkers.contains(marker)) {
            tomainmarker(marker);
        } else {
            updateEditingPolygon();
            updateSiblingSecondaryMarkers(marker);
        }
    }

    /**
     * Midpoint i lies between vertices i and i+1, so it becomes vertex i+1. Midpoint 2 of a square
     * becomes vertex 3, and the square becomes a pentagon.
     */
    private void tomainmarker(Marker marker) {
        int pos = secondaryeditingmarkers.indexOf(marker);
        secondaryeditingmarkers.remove(pos);
        editingmarkersmanager.add(pos + 1, marker);
        marker.setTitle(null);
        Drawable markerdraw = getResources().getDrawable(R.drawable.editionmarker);
        BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
        marker.setIcon(bdicon);
    }


    /**
     * The outline follows the handle on every drag step.
     */
    @Override public void onMarkerDrag(Marker marker) {
        updateEditingPolygon();
    }


    /**
     * The midpoints are rebuilt only once the drag ends, since their positions and lengths depend
     * on the final vertex.
     */
    @Override public void onMarkerDragEnd(Marker marker) {
        updateEditingPolygon();
        removeSecondaryMarkers();
        updateSecondaryMarkers();
    }


    /**
     * Redraws the outline from the handle positions in list order and clears any vertex selection,
     * then updates the area and perimeter readout.
     */
    private void updateEditingPolygon() {
        currenteditingpolygon.remove();
        List<LatLng> puntos = new ArrayList<>();
        Iterator<Marker> iterator = editingmarkersmanager.iterator();
        while (iterator.hasNext()) puntos.add(iterator.next().getPosition());
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(puntos);
        if (currenteditingpolygonmarker != null) {
            Drawable markerdraw = getResources().getDrawable(R.drawable.editionmarker);
            BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
            currenteditingpolygonmarker.setIcon(bdicon);
            currenteditingpolygonmarker = null;
        }
        FloatingActionButton fabDeleteMarker = findViewById(R.id.fabDeleteMarker);
        fabDeleteMarker.setVisibility(View.GONE);
        currenteditingpolygon = mMap.addPolygon(polygonOptions.zIndex(4));
        // The handles do not repeat the first vertex, so the closing edge is added.
        double perimetro = SphericalUtil.computeLength(puntos) + SphericalUtil.computeDistanceBetween(puntos.get(puntos.size() - 1), puntos.get(0));
        double area = SphericalUtil.computeArea(puntos) / 10000;
        String info = "Area: " + String.format("%.2f", area) + " ha., Perímetro: " + String.format("%.2f", perimetro) + " m.";
        tvInfo.setText(info);
    }


    /**
     * Outside editing, every marker is a croquis label whose title is its id, so a tap opens its
     * diary. During editing, a tap on a vertex marks it for deletion, and returning false keeps
     * the map's default tap behaviour, such as the edge-length info window of a midpoint.
     */
    @Override public boolean onMarkerClick(Marker marker) {
        if (!editingpolygoninmap) {
            Intent diarioIntent = new Intent(this, DiarioActivity.class);
            diarioIntent.putExtra("com.dorneza.visorsigpac.FAVORITOSID", marker.getTitle());
            startActivity(diarioIntent);
            return true;
        }
        if (editingmarkersmanager.contains(marker)) {
            Drawable markerdraw = getResources().getDrawable(R.drawable.editionmarker);
            BitmapDescriptor bdicon = getMarkerIconFromDrawable(markerdraw);
            Drawable markerdraw2 = getResources().getDrawable(R.drawable.editionselectedmarker);
            BitmapDescriptor bdicon2 = getMarkerIconFromDrawable(markerdraw2);
            if (currenteditingpolygonmarker != null) {
                currenteditingpolygonmarker.setIcon(bdicon);
            }
            currenteditingpolygonmarker = marker;
            marker.setIcon(bdicon2);
            FloatingActionButton fabDeleteMarker = findViewById(R.id.fabDeleteMarker);
            fabDeleteMarker.setVisibility(View.VISIBLE);
        }
        return false;
    }


    /**
     * Closing the menu ends in-map editing: the croquis state is dropped, the buttons for the
     * current mode return and the layer reloads over the cleared handles. The menu icon always
     * follows the open state.
     */
    @Override public void onMenuToggle(boolean opened) {
        if (!opened) {
            if (editingpolygoninmap) {
                editingpolygoninmap = false;
                currentcroquis = null;
                FloatingActionButton fabAliasPolyCustom = findViewById(R.id.fabSaveCustomPoly);
                fabAliasPolyCustom.setVisibility(View.GONE);
                FloatingActionButton fabDeleteMarker = findViewById(R.id.fabDeleteMarker);
                fabDeleteMarker.setVisibility(View.GONE);
                fabFavoritos.setVisibility(View.VISIBLE);
                if (isAdvanced) {
                    fabEditPoints.setVisibility(View.VISIBLE);
                    fabEditarParcel.setVisibility(View.GONE);
                } else {
                    fabEditPoints.setVisibility(View.GONE);
                    fabEditarParcel.setVisibility(View.VISIBLE);
                }
                onCameraIdle();
            }
        }
        if (!opened)
            fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_settings_black_24dp));
        else
            fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_add));
    }


    /**
     * After a save attempt, reloads the layer, shows the favourites button and repaints the saved
     * croquis over the view.
     */
    @Override public void onSaved(boolean saved) {
        Toast.makeText(this, saved ? "Croquis guardado en Favoritos" : "No se ha podido guardar el croquis", Toast.LENGTH_SHORT).show();
        onCameraIdle();
        fabFavoritos.setVisibility(View.VISIBLE);
        checksavedcrops();
    }


    /**
     * The shared instance reports back to this activity through onCheckedFinished and
     * onPurchaseFinished.
     */
    private void handlePremiumMode() {
        premiumManager = PremiumManager.getSharedInstance(this, this);
    }

    private void requireForCroquisPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setTitle("HERRAMIENTA PREMIUM");
        dialog.setMessage("Para poder guardar los croquis personalizados debe activar las herramientas premium");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "ACTIVAR", this);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CERRAR", this);
        dialog.show();
    }

    /**
     * Adds a neutral button that unlocks the search through a rewarded ad.
     */
    private void requireForBuscadorProgresivoPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setTitle("HERRAMIENTA PREMIUM");
        dialog.setMessage("Para poder utilizar el buscador progresivo debe activar las herramientas premium, o visualizar un anuncio " +
                "para desbloquear temporalmente esta característica.");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "ACTIVAR", this);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "DESBLOQUEAR", this);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CERRAR", this);
        dialog.show();
    }

    /**
     * Shared by the three premium dialogs. Positive starts the purchase, negative dismisses and
     * neutral shows the rewarded ad.
     */
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case AlertDialog.BUTTON_POSITIVE:
                Log.d(TAG, "Quieres comprar");
                premiumManager.initPurchase();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                Log.d(TAG, "Quieres ver un anuncio");
                mostrarAnuncioRecompensa();
                break;
        }
    }

    /**
     * With no ad loaded it only starts a load, so the user has to press again. A shown ad is
     * dropped at once; on reward the quota resets and the next ad loads.
     */
    private void mostrarAnuncioRecompensa() {
        if (anuncioRecompensa == null || anuncioRecompensa == null) crearAnuncioRecompensa();
        else {
            anuncioRecompensa.show(this, new OnUserEarnedRewardListener() {
                @Override public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    resetContadorProgresivo();
                    crearAnuncioRecompensa();
                }
            });
            // A rewarded ad shows once; closed before the reward, the next press loads another.
            anuncioRecompensa = null;
        }
    }

    /**
     * Resets the persisted counter to 0 and this instance to -4. From -4, selections 1 to 8 stay
     * allowed and the 9th goes over 4. The 7th also raises the persisted counter, since the count
     * then equals 2.
     */
    private void resetContadorProgresivo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CUENTA_BUSCADOR_PROGRESIVO, 0);
        editor.commit();
        cuentaBuscadorProgresivo = -4;
        buscadorProgresivo.setActivo(true);
    }

    /**
     * Puts the looked-up address in front of the code already shown, as in "Address, Pol. 5, Parc.
     * 12".
     */
    @Override public void onInfoReady(String address) {
        if (address != null) {
            tvInfo.setText(address + ", " + tvInfo.getText());
        }
    }


    /**
     * Keeps the aliases for the search suggestions and shows the favourites button only when there
     * is at least one.
     */
    @Override public void onReaded(ArrayList<String> alias) {
        if (alias.size() > 0) fabFavoritos.setVisibility(View.VISIBLE);
        else fabFavoritos.setVisibility(View.GONE);
        parcelasfavs = alias;
    }


    @Override public boolean onSuggestionSelect(int position) {
        Log.d(TAG, "Has seleccionado una posicion " + position);
        return false;
    }


    /**
     * Reads the alias from column 1 of the suggestion cursor. Local data opens the diary by alias;
     * with Firebase sync the alias is looked up first, and the first matching document's id goes
     * along to the diary.
     */
    @Override public boolean onSuggestionClick(int position) {
        Log.d(TAG, "Has clicado una posicion " + position);
        MatrixCursor cursor = (MatrixCursor) searchsuggestionsadapter.getCursor();
        cursor.moveToPosition(position);
        final String alias = cursor.getString(1);
        if (!prefs.getBoolean("SYNCFIREBASE", false)) {
            Intent diarioIntent = new Intent(this, DiarioActivity.class);
            diarioIntent.putExtra("com.aidiap.visorsigpac.FAVORITOALIAS", alias);
            startActivity(diarioIntent);
        } else {
            Task<QuerySnapshot> query = FirebaseHelper.defaultInstance().queryParcela(alias);
            query.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        QuerySnapshot segmentos = task.getResult();
                        String idreferencia = segmentos.getDocuments().get(0).getId();
                        gotoDiario(alias, idreferencia);
                    }
                }
            });
        }
        searchView.setQuery("", false);
        searchView.setIconified(true);
        return true;
    }

    private void gotoDiario(String alias, String id) {
        Intent diarioIntent = new Intent(this, DiarioActivity.class);
        diarioIntent.putExtra("com.dorneza.visorsigpac.FAVORITOSID", id);
        diarioIntent.putExtra("com.aidiap.visorsigpac.FAVORITOALIAS", alias);
        startActivity(diarioIntent);
    }


    /**
     * A confirmed premium status hides the ads through inicializarPublicidad and relabels the
     * premium button.
     */
    @Override public void onCheckedFinished(boolean checked) {
        Log.d(TAG, "Ha finalizado el proceso de chequeo de premium " + checked);
        if (checked) {
            inicializarPublicidad();
            ((Button)findViewById(R.id.btnDebugActivarPremium)).setText("Premium Activado");
        }

    }

    /**
     * A purchase unlocks the progressive search. Ads are re-evaluated whether or not it succeeded.
     */
    @Override public void onPurchaseFinished(boolean purchased) {
        Log.d(TAG, "Ha finalizado el proceso de compra de premium " + purchased);
        if (purchased) {
            ((Button)findViewById(R.id.btnDebugActivarPremium)).setText("Premium Activado");
            buscadorProgresivo.setActivo(true);
        }
        inicializarPublicidad();
    }

    /**
     * Frames the chosen bounds. For non-premium users each selection counts, and the instance's
     * second one also raises the persisted counter by 1. With a fresh instance and a stored 0, the
     * 5th selection goes over 4 and brings up the premium dialog.
     */
    @Override public void onSelectedBounds(LatLngBounds bounds) {
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
        if (!premiumManager.isPremium()) {
            cuentaBuscadorProgresivo++;
            if (cuentaBuscadorProgresivo == 2) {
                aumentarCuentaBuscadorProgresivo();
            }
        }
        if (!premiumManager.isPremium() && !checkForBuscadorProgresivoEnabled()) {
            requireForBuscadorProgresivoPremium();
        }
    }

    /**
     * Stores the catastral reference so that the next onPolygonsTileReaded selects it once the
     * tiles for these bounds are drawn.
     */
    @Override public void onSelectedBounds(LatLngBounds bounds, String refcatastral) {
        this.parcelarecintofoundedid = refcatastral;
        Log.d(TAG, "Parcela encontrada " + parcelarecintofoundedid);
        onSelectedBounds(bounds);
    }

    /**
     * Stays enabled while this instance counts at most 4 selections and the persisted counter is
     * at most 2. Once disabled, only resetContadorProgresivo and a finished purchase re-enable it.
     */
    private boolean checkForBuscadorProgresivoEnabled() {
        // cuentaBuscadorProgresivo 5, or a stored counter of 3, disables the component.
        if (cuentaBuscadorProgresivo > 4 || cuentaBuscadorProgresivoGlobal() > 2) {
            buscadorProgresivo.setActivo(false);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Slides the search panel by animating its start margin for 300 ms: opening runs from the
     * current margin to -10 px, closing from -10 px to minus 250 dp.
     */
    @Override public void onToggleBuscador(boolean open) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buscadorProgresivo.getLayoutParams();
        Integer desde = -10;
        Integer hasta;
        if (open) {
            hasta = desde;
            desde = params.leftMargin;
        } else {
            hasta = calcularAncho();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(desde, hasta);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animator) {
                params.setMarginStart((Integer) animator.getAnimatedValue());
                Integer newValue = (Integer) animator.getAnimatedValue();
                buscadorProgresivo.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }


    @Override public void onBuscadorDisabled() {
        requireForBuscadorProgresivoPremium();
    }


    /**
     * Converts minus 250 dp to pixels: at density 2 this is -500, which moves the panel off to the
     * side.
     */
    private Integer calcularAncho() {
        int widthindp = 250;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float pixelsfromDP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -widthindp, displayMetrics);
        return Math.round(pixelsfromDP);
    }


    private int cuentaBuscadorProgresivoGlobal() {
        return prefs.getInt(CUENTA_BUSCADOR_PROGRESIVO, 0);
    }

    /**
     * Reads, increments and writes the persisted counter; commit writes synchronously.
     */
    private void aumentarCuentaBuscadorProgresivo() {
        int total = cuentaBuscadorProgresivoGlobal();
        total++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CUENTA_BUSCADOR_PROGRESIVO, total);
        editor.commit();
    }


    @Override public void onNotificationReceived(Intent data) {
        handlePushNotification(data);
    }

    /**
     * Reloads the signed-in user so the email-verified flag is current before the button is set.
     * With no user, the local database controls show and the button offers login.
     */
    private void checkForAuthenticatedUser() {
        checkingUser = true;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.reload()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override public void onComplete(@NonNull Task<Void> task) {
                            checkVerifiedUser(user);
                            setCheckingUser(false);
                        }
                    });
        } else {
            Log.d(TAG, "No tenemos usuario");
            btnLogin.setText(getResources().getString(R.string.userLogin));
            findViewById(R.id.llLocalDatabase).setVisibility(View.VISIBLE);
            findViewById(R.id.tvLocalDatabase).setVisibility(View.VISIBLE);
            setCheckingUser(false);
        }
    }

    /**
     * A verified user gets the close-session label, has the local database controls hidden and
     * starts the Firebase sync with the premium flag. An unverified user gets the pending label.
     * The button text chosen here decides what the session button does in onClick.
     */
    private void checkVerifiedUser(FirebaseUser user) {
        if ((user.isEmailVerified())) {
            Log.d(TAG, "Tenemos usuario");
            btnLogin.setText(getResources().getString(R.string.closeSession));
            findViewById(R.id.llLocalDatabase).setVisibility(View.GONE);
            findViewById(R.id.tvLocalDatabase).setVisibility(View.GONE);
            Intent inciarservicefirebase = new Intent(this, SyncFirebaseDBService.class);
            inciarservicefirebase.putExtra("dorneza.com.visorsigpac.param.premium", premiumManager.isPremium());
            inciarservicefirebase.setAction("dorneza.com.visorsigpac.action.2FIREBASE");
            startService(inciarservicefirebase);
        } else {
            btnLogin.setText(getResources().getString(R.string.verificationPending));
        }
    }

    /**
     * Offers to resend the verification email.
     */
    private void showPendingDialogVerification() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.verificationPending)
                .setMessage(R.string.verificationEmailInfo)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        sendVerificationEmail();
                    }
                })
                .create().show();
    }

    private void showDialogVerification() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.verificationPending)
                .setMessage(R.string.verficationSentInfo)
                .create().show();
    }


    /**
     * The continue URL and the package name make the verification link able to reopen the app,
     * where handleEmailVerification checks for the same URL.
     */
    private void sendVerificationEmail() {
        FirebaseAuth.getInstance().getCurrentUser().
                sendEmailVerification(ActionCodeSettings.newBuilder()
                        .setAndroidPackageName("dorneza.com.visorsigpac", true, null)
                        .setUrl("https://app.example")
                        .build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "Ha finalizado la tarea de enviar el mail");
                        showDialogVerification();
                    }
                });
    }



    /**
     * The result comes back under RC_SIGN_IN in onActivityResult.
     */
    private void requestLoginUser() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build());

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLogo(R.drawable.splash_bg)
                        .setAvailableProviders(providers)
                        .build(),
                RC_SIGN_IN);
    }




    /**
     * Asks the sync service to close the session. The sign-out itself happens in datasyncFinished
     * when the "realm" action arrives.
     */
    private void closeSession() {
        Intent i = new Intent(this, SyncFirebaseDBService.class);
        i.setAction("dorneza.com.visorsigpac.action.close.session");
        startService(i);
    }


    /**
     * After data moves back to Realm, the user is signed out, then the login state and favourites
     * are refreshed. After a move to Firebase, only the favourites reload.
     */
    public void datasyncFinished(String action) {
        if ("com.dorneza.visorsigpac.realm".equals(action)) {
            AuthUI.getInstance().signOut(this).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    checkForAuthenticatedUser();
                    checkFavoritos();
                }
            });
        } else if ("com.dorneza.visorsigpac.firebase".equals(action)) {
            checkFavoritos();
        }
    }

    /**
     * Cleared once a user check finishes, so the next onResume can start another.
     */
    public void setCheckingUser(boolean checkingUser) {
        this.checkingUser = checkingUser;
    }
}
