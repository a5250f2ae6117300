/*
 * Binds the activity_maps layout, whose root is a DrawerLayout, to a holder with public final
 * fields for forty-two views found by ID plus the root itself. inflate builds the tree and always
 * passes it to bind. bind looks the views up in a fixed order, stops at the first one that is
 * absent and throws a NullPointerException naming its resource, so only a complete set reaches the
 * private constructor. The root is held twice, as rootView for getRoot and as the drawerLayout
 * field, and both refer to the same object.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.views.BuscadorProgresivoComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;

public final class ActivityMapsBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so a layout with another root type fails there with
   * a ClassCastException before any field is set.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Found under the ID activity_parcela_info. Snake_case IDs map to camelCase fields, as
   * content_frame does to contentFrame and left_drawer to leftDrawer, so renaming one of these IDs
   * changes the R.id constant that bind refers to.
   */
  @NonNull
  public final RelativeLayout activityParcelaInfo;

  /**
   * An AdView from com.google.android.gms.ads. The binding only holds the reference and loads no
   * ads.
   */
  @NonNull
  public final AdView adMapaView;

  @NonNull
  public final Button btnBackup;

  @NonNull
  public final Button btnDebugActivarPremium;

  @NonNull
  public final Button btnDesktopConnect;

  @NonNull
  public final Button btnRestore;

  @NonNull
  public final Button btnSaveOptionsDefault;

  @NonNull
  public final Button btnSession;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Never looked up: bind fills it with the root view itself, so it is always the same object that
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * These FloatingActionButton fields, and fabMenu below, use the com.github.clans.fab classes and
   * not another library's FloatingActionButton. Code that casts or imports them must use that same
   * package.
   */
  @NonNull
  public final FloatingActionButton fabDeleteMarker;

  @NonNull
  public final FloatingActionButton fabEditPoints;

  @NonNull
  public final FloatingActionButton fabFavoritos;

  @NonNull
  public final FloatingActionButton fabMedir;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabRefreshCAche;

  @NonNull
  public final FloatingActionButton fabSaveCustomPoly;

  /**
   * Holds the app's own BuscadorProgresivoComponent; the lookup casts to that class, so the layout
   * must place that custom view under this ID.
   */
  @NonNull
  public final BuscadorProgresivoComponent idBuscadorProgresivo;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivViewDetails;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llLoadingData;

  @NonNull
  public final LinearLayout llLocalDatabase;

  /**
   * Typed as ImageView, while pbInfo and progressBar2 are ProgressBar. Callers get only ImageView
   * methods on it.
   */
  @NonNull
  public final ImageView pbActivityIndicator;

  @NonNull
  public final ProgressBar pbInfo;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RadioButton rbFega;

  @NonNull
  public final RadioButton rbHib;

  @NonNull
  public final RadioButton rbMap;

  @NonNull
  public final RadioButton rbParcelas;

  @NonNull
  public final RadioButton rbRecintos;

  @NonNull
  public final RadioButton rbSat;

  /**
   * The radio groups and buttons are separate fields. Which button sits in which group is set by
   * the layout, and the binding sets no checked state.
   */
  @NonNull
  public final RadioGroup rgLayerType;

  @NonNull
  public final RadioGroup rgMapTypes;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView tvInfoText;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvLocalDatabase;

  @NonNull
  public final TextView tvPremium;

  /**
   * Arguments must come in exactly the order of the call in bind. Many neighbours share a type,
   * such as six Buttons, seven FloatingActionButtons and eight TextViews, so swapping two of them
   * would still compile but store the wrong view in a field.
   */
  private ActivityMapsBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout activityParcelaInfo, @NonNull AdView adMapaView,
      @NonNull Button btnBackup, @NonNull Button btnDebugActivarPremium,
      @NonNull Button btnDesktopConnect, @NonNull Button btnRestore,
      @NonNull Button btnSaveOptionsDefault, @NonNull Button btnSession,
      @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton fabDeleteMarker, @NonNull FloatingActionButton fabEditPoints,
      @NonNull FloatingActionButton fabFavoritos, @NonNull FloatingActionButton fabMedir,
      @NonNull FloatingActionMenu fabMenu, @NonNull FloatingActionButton fabRefreshCAche,
      @NonNull FloatingActionButton fabSaveCustomPoly,
      @NonNull BuscadorProgresivoComponent idBuscadorProgresivo, @NonNull ImageView imageView,
      @NonNull ImageView ivViewDetails, @NonNull LinearLayout leftDrawer,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llLoadingData,
      @NonNull LinearLayout llLocalDatabase, @NonNull ImageView pbActivityIndicator,
      @NonNull ProgressBar pbInfo, @NonNull ProgressBar progressBar2, @NonNull RadioButton rbFega,
      @NonNull RadioButton rbHib, @NonNull RadioButton rbMap, @NonNull RadioButton rbParcelas,
      @NonNull RadioButton rbRecintos, @NonNull RadioButton rbSat, @NonNull RadioGroup rgLayerType,
      @NonNull RadioGroup rgMapTypes, @NonNull TextView textView11, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView41, @NonNull TextView tvInfoText,
      @NonNull TextView tvLoading, @NonNull TextView tvLocalDatabase, @NonNull TextView tvPremium) {
    this.rootView = rootView;
    this.activityParcelaInfo = activityParcelaInfo;
    this.adMapaView = adMapaView;
    this.btnBackup = btnBackup;
    this.btnDebugActivarPremium = btnDebugActivarPremium;
    this.btnDesktopConnect = btnDesktopConnect;
    this.btnRestore = btnRestore;
    this.btnSaveOptionsDefault = btnSaveOptionsDefault;
    this.btnSession = btnSession;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.fabDeleteMarker = fabDeleteMarker;
    this.fabEditPoints = fabEditPoints;
    this.fabFavoritos = fabFavoritos;
    this.fabMedir = fabMedir;
    this.fabMenu = fabMenu;
    this.fabRefreshCAche = fabRefreshCAche;
    this.fabSaveCustomPoly = fabSaveCustomPoly;
    this.idBuscadorProgresivo = idBuscadorProgresivo;
    this.imageView = imageView;
    this.ivViewDetails = ivViewDetails;
    this.leftDrawer = leftDrawer;
    this.llInfo = llInfo;
    this.llLoadingData = llLoadingData;
    this.llLocalDatabase = llLocalDatabase;
    this.pbActivityIndicator = pbActivityIndicator;
    this.pbInfo = pbInfo;
    this.progressBar2 = progressBar2;
    this.rbFega = rbFega;
    this.rbHib = rbHib;
    this.rbMap = rbMap;
    this.rbParcelas = rbParcelas;
    this.rbRecintos = rbRecintos;
    this.rbSat = rbSat;
    this.rgLayerType = rgLayerType;
    this.rgMapTypes = rgMapTypes;
    this.textView11 = textView11;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView41 = textView41;
    this.tvInfoText = tvInfoText;
    this.tvLoading = tvLoading;
    this.tvLocalDatabase = tvLocalDatabase;
    this.tvPremium = tvPremium;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the DrawerLayout given to bind, the same object as the drawerLayout field. Callers
    // place it in the window or in a parent, since the binding is not a View.
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout's own DrawerLayout root rather
    // than parent, which bind then casts. Attaching, when asked, is done separately just after.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups run in the order of the fields, and the first absent one is the one reported. If
    // btnBackup and tvPremium were both absent, the message would name btnBackup and tvPremium
    // would never be searched.
    missingId: {
      id = R.id.activity_parcela_info;
      // findViewById searches rootView and all its descendants and returns null when no view has
      // the ID. A view of another class under the ID fails the assignment with ClassCastException
      // instead.
      RelativeLayout activityParcelaInfo = rootView.findViewById(id);
      if (activityParcelaInfo == null) {
        break missingId;
      }

      id = R.id.adMapaView;
      AdView adMapaView = rootView.findViewById(id);
      if (adMapaView == null) {
        break missingId;
      }

      id = R.id.btnBackup;
      Button btnBackup = rootView.findViewById(id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btnDebugActivarPremium;
      Button btnDebugActivarPremium = rootView.findViewById(id);
      if (btnDebugActivarPremium == null) {
        break missingId;
      }

      id = R.id.btnDesktopConnect;
      Button btnDesktopConnect = rootView.findViewById(id);
      if (btnDesktopConnect == null) {
        break missingId;
      }

      id = R.id.btnRestore;
      Button btnRestore = rootView.findViewById(id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btnSaveOptionsDefault;
      Button btnSaveOptionsDefault = rootView.findViewById(id);
      if (btnSaveOptionsDefault == null) {
        break missingId;
      }

      id = R.id.btnSession;
      Button btnSession = rootView.findViewById(id);
      if (btnSession == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // No ID lookup and no null check here: the root is cast directly, so id still holds
      // content_frame. A root that is not a DrawerLayout throws ClassCastException at this line,
      // before any later view is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fabDeleteMarker;
      FloatingActionButton fabDeleteMarker = rootView.findViewById(id);
      if (fabDeleteMarker == null) {
        break missingId;
      }

      id = R.id.fabEditPoints;
      FloatingActionButton fabEditPoints = rootView.findViewById(id);
      if (fabEditPoints == null) {
        break missingId;
      }

      id = R.id.fabFavoritos;
      FloatingActionButton fabFavoritos = rootView.findViewById(id);
      if (fabFavoritos == null) {
        break missingId;
      }

      id = R.id.fabMedir;
      FloatingActionButton fabMedir = rootView.findViewById(id);
      if (fabMedir == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      // Looked up from the root like every other view. Buttons nested inside the menu are still
      // found, because the search covers all descendants.
      FloatingActionMenu fabMenu = rootView.findViewById(id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fabRefreshCAche;
      FloatingActionButton fabRefreshCAche = rootView.findViewById(id);
      if (fabRefreshCAche == null) {
        break missingId;
      }

      id = R.id.fabSaveCustomPoly;
      FloatingActionButton fabSaveCustomPoly = rootView.findViewById(id);
      if (fabSaveCustomPoly == null) {
        break missingId;
      }

      id = R.id.idBuscadorProgresivo;
      // The cast to BuscadorProgresivoComponent happens at this assignment, so the custom class
      // must be loadable for bind to succeed.
      BuscadorProgresivoComponent idBuscadorProgresivo = rootView.findViewById(id);
      if (idBuscadorProgresivo == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivViewDetails;
      ImageView ivViewDetails = rootView.findViewById(id);
      if (ivViewDetails == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      LinearLayout leftDrawer = rootView.findViewById(id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = rootView.findViewById(id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llLoadingData;
      LinearLayout llLoadingData = rootView.findViewById(id);
      if (llLoadingData == null) {
        break missingId;
      }

      id = R.id.llLocalDatabase;
      LinearLayout llLocalDatabase = rootView.findViewById(id);
      if (llLocalDatabase == null) {
        break missingId;
      }

      id = R.id.pbActivityIndicator;
      // Assigned as ImageView, matching the field type. A ProgressBar under this ID would fail the
      // cast, because ProgressBar is not an ImageView.
      ImageView pbActivityIndicator = rootView.findViewById(id);
      if (pbActivityIndicator == null) {
        break missingId;
      }

      id = R.id.pbInfo;
      ProgressBar pbInfo = rootView.findViewById(id);
      if (pbInfo == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      // The six radio buttons are searched one by one from the root, the same as views outside any
      // group, so nesting inside rgLayerType or rgMapTypes does not matter to bind.
      id = R.id.rbFega;
      RadioButton rbFega = rootView.findViewById(id);
      if (rbFega == null) {
        break missingId;
      }

      id = R.id.rbHib;
      RadioButton rbHib = rootView.findViewById(id);
      if (rbHib == null) {
        break missingId;
      }

      id = R.id.rbMap;
      RadioButton rbMap = rootView.findViewById(id);
      if (rbMap == null) {
        break missingId;
      }

      id = R.id.rbParcelas;
      RadioButton rbParcelas = rootView.findViewById(id);
      if (rbParcelas == null) {
        break missingId;
      }

      id = R.id.rbRecintos;
      RadioButton rbRecintos = rootView.findViewById(id);
      if (rbRecintos == null) {
        break missingId;
      }

      id = R.id.rbSat;
      RadioButton rbSat = rootView.findViewById(id);
      if (rbSat == null) {
        break missingId;
      }

      id = R.id.rgLayerType;
      RadioGroup rgLayerType = rootView.findViewById(id);
      if (rgLayerType == null) {
        break missingId;
      }

      id = R.id.rgMapTypes;
      RadioGroup rgMapTypes = rootView.findViewById(id);
      if (rgMapTypes == null) {
        break missingId;
      }

      // Generic text view IDs bind like any other. A layout change that drops any one of them
      // makes bind throw for the whole screen, not only for that view.
      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = rootView.findViewById(id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.tvInfoText;
      TextView tvInfoText = rootView.findViewById(id);
      if (tvInfoText == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvLocalDatabase;
      TextView tvLocalDatabase = rootView.findViewById(id);
      if (tvLocalDatabase == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      TextView tvPremium = rootView.findViewById(id);
      if (tvPremium == null) {
        break missingId;
      }

      // rootView is passed twice, once cast here and once as drawerLayout from the earlier cast,
      // which ties the two fields to one object.
      return new ActivityMapsBinding((DrawerLayout) rootView, activityParcelaInfo, adMapaView,
          btnBackup, btnDebugActivarPremium, btnDesktopConnect, btnRestore, btnSaveOptionsDefault,
          btnSession, contentFrame, drawerLayout, fabDeleteMarker, fabEditPoints, fabFavoritos,
          fabMedir, fabMenu, fabRefreshCAche, fabSaveCustomPoly, idBuscadorProgresivo, imageView,
          ivViewDetails, leftDrawer, llInfo, llLoadingData, llLocalDatabase, pbActivityIndicator,
          pbInfo, progressBar2, rbFega, rbHib, rbMap, rbParcelas, rbRecintos, rbSat, rgLayerType,
          rgMapTypes, textView11, textView3, textView4, textView41, tvInfoText, tvLoading,
          tvLocalDatabase, tvPremium);
    }
    // Gives the full resource name, e.g. "dorneza.com.visorsigpac:id/left_drawer" when the
    // left_drawer lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only when a lookup fails, so a returned binding never has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
