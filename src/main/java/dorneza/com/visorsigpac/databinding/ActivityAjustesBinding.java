/*
 * View binding for activity_ajustes, holding fifteen views: three buttons, six radio buttons, two
 * radio groups and four text views. inflate creates the layout unattached, optionally adds it to
 * the parent and passes the root to bind. bind finds each view by ID in a fixed order and builds
 * the binding only if all are present. Otherwise it throws NullPointerException naming the first
 * ID that failed, which is the first in lookup order. The root has to be a LinearLayout.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the views in {@code activity_ajustes.xml}.
 *
 * <p>Note: This class is a generated view binding class. Changes made to this file may be lost if
 * the layout is re-configured.
 */
public final class ActivityAjustesBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; views below are children found by ID inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBackup;

  @NonNull
  public final Button btnRestore;

  @NonNull
  public final Button btnSaveOptionsDefault;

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
   * The group holding the layer-type radio buttons in the layout; its children are also exposed
   * individually above.
   */
  @NonNull
  public final RadioGroup rgLayerType;

  @NonNull
  public final RadioGroup rgMapTypes;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Private, so every instance comes from bind with all fifteen views already checked for null.
   */
  private ActivityAjustesBinding(@NonNull LinearLayout rootView, @NonNull Button btnBackup,
      @NonNull Button btnRestore, @NonNull Button btnSaveOptionsDefault, @NonNull RadioButton rbFega,
      @NonNull RadioButton rbHib, @NonNull RadioButton rbMap, @NonNull RadioButton rbParcelas,
      @NonNull RadioButton rbRecintos, @NonNull RadioButton rbSat, @NonNull RadioGroup rgLayerType,
      @NonNull RadioGroup rgMapTypes, @NonNull TextView textView10, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnRestore = btnRestore;
    this.btnSaveOptionsDefault = btnSaveOptionsDefault;
    this.rbFega = rbFega;
    this.rbHib = rbHib;
    this.rbMap = rbMap;
    this.rbParcelas = rbParcelas;
    this.rbRecintos = rbRecintos;
    this.rbSat = rbSat;
    this.rgLayerType = rgLayerType;
    this.rgMapTypes = rgMapTypes;
    this.textView10 = textView10;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAjustesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAjustesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the returned root is the layout's
    // own view; adding it to the parent happens in the next step.
    View root = inflater.inflate(R.layout.activity_ajustes, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAjustesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id pointing at the view
    // that was not found.
    missingId: {
      // Lookups run in this fixed order; if btnBackup and rbSat were both missing, the message
      // would name btnBackup.
      id = R.id.btnBackup;
      Button btnBackup = rootView.findViewById(id);
      if (btnBackup == null) {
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

      id = R.id.textView10;
      TextView textView10 = rootView.findViewById(id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityAjustesBinding((LinearLayout) rootView, btnBackup, btnRestore,
          btnSaveOptionsDefault, rbFega, rbHib, rbMap, rbParcelas, rbRecintos, rbSat, rgLayerType,
          rgMapTypes, textView10, textView7, textView8, textView9);
    }
    // Reached only through a break; the resource name in the message lets the missing view be
    // found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
