/*
 * Inflates or wraps the activity_edit_parcela layout and keeps typed references to its buttons,
 * containers, image and text views. Both inflate overloads hand the inflated root to bind. bind
 * looks up the sixteen views in a fixed order, throws naming the first absent one, and otherwise
 * passes them all to the private constructor. The resulting binding is immutable, with every field
 * non-null.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityEditParcelaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAceptarMov;

  @NonNull
  public final Button btnBorrar;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnDeshacer;

  @NonNull
  public final Button btnGuardarGeometria;

  @NonNull
  public final LinearLayout editInfo;

  @NonNull
  public final RelativeLayout linea;

  @NonNull
  public final LinearLayout llButtonSet;

  @NonNull
  public final ImageView lookPoint;

  @NonNull
  public final RelativeLayout map2;

  @NonNull
  public final LinearLayout toolBarEdit;

  @NonNull
  public final TextView tvDistanc1;

  @NonNull
  public final TextView tvDistanc2;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvInfoPar;

  @NonNull
  public final TextView tvTitleInfo;

  /**
   * Private, so instances come only from bind after every argument has been checked for null; the
   * RelativeLayout root is then reachable only through getRoot.
   */
  private ActivityEditParcelaBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAceptarMov, @NonNull Button btnBorrar, @NonNull Button btnCancelar,
      @NonNull Button btnDeshacer, @NonNull Button btnGuardarGeometria,
      @NonNull LinearLayout editInfo, @NonNull RelativeLayout linea,
      @NonNull LinearLayout llButtonSet, @NonNull ImageView lookPoint,
      @NonNull RelativeLayout map2, @NonNull LinearLayout toolBarEdit, @NonNull TextView tvDistanc1,
      @NonNull TextView tvDistanc2, @NonNull TextView tvDistance, @NonNull TextView tvInfoPar,
      @NonNull TextView tvTitleInfo) {
    this.rootView = rootView;
    this.btnAceptarMov = btnAceptarMov;
    this.btnBorrar = btnBorrar;
    this.btnCancelar = btnCancelar;
    this.btnDeshacer = btnDeshacer;
    this.btnGuardarGeometria = btnGuardarGeometria;
    this.editInfo = editInfo;
    this.linea = linea;
    this.llButtonSet = llButtonSet;
    this.lookPoint = lookPoint;
    this.map2 = map2;
    this.toolBarEdit = toolBarEdit;
    this.tvDistanc1 = tvDistanc1;
    this.tvDistanc2 = tvDistanc2;
    this.tvDistance = tvDistance;
    this.tvInfoPar = tvInfoPar;
    this.tvTitleInfo = tvTitleInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditParcelaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditParcelaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root instead of the parent, and parent
    // still supplies layout parameters; attaching, if asked, happens next.
    View root = inflater.inflate(R.layout.activity_edit_parcela, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditParcelaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // Each null check breaks out of this labeled block, skipping the constructor call and jumping
    // to the throw below, so a partial binding is never returned.
    missingId: {
      // findViewById searches every descendant of rootView, so these views may be nested at any
      // depth.
      id = R.id.btnAceptarMov;
      Button btnAceptarMov = rootView.findViewById(id);
      if (btnAceptarMov == null) {
        break missingId;
      }

      id = R.id.btnBorrar;
      Button btnBorrar = rootView.findViewById(id);
      if (btnBorrar == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = rootView.findViewById(id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnDeshacer;
      Button btnDeshacer = rootView.findViewById(id);
      if (btnDeshacer == null) {
        break missingId;
      }

      id = R.id.btnGuardarGeometria;
      Button btnGuardarGeometria = rootView.findViewById(id);
      if (btnGuardarGeometria == null) {
        break missingId;
      }

      id = R.id.editInfo;
      LinearLayout editInfo = rootView.findViewById(id);
      if (editInfo == null) {
        break missingId;
      }

      // linea and map2 are looked up as RelativeLayout and lookPoint as ImageView. If the layout
      // declares a different class for one of these IDs, the assignment fails with
      // ClassCastException instead of the missing-view message.
      id = R.id.linea;
      RelativeLayout linea = rootView.findViewById(id);
      if (linea == null) {
        break missingId;
      }

      id = R.id.llButtonSet;
      LinearLayout llButtonSet = rootView.findViewById(id);
      if (llButtonSet == null) {
        break missingId;
      }

      id = R.id.lookPoint;
      ImageView lookPoint = rootView.findViewById(id);
      if (lookPoint == null) {
        break missingId;
      }

      id = R.id.map2;
      RelativeLayout map2 = rootView.findViewById(id);
      if (map2 == null) {
        break missingId;
      }

      id = R.id.toolBarEdit;
      LinearLayout toolBarEdit = rootView.findViewById(id);
      if (toolBarEdit == null) {
        break missingId;
      }

      id = R.id.tvDistanc1;
      TextView tvDistanc1 = rootView.findViewById(id);
      if (tvDistanc1 == null) {
        break missingId;
      }

      id = R.id.tvDistanc2;
      TextView tvDistanc2 = rootView.findViewById(id);
      if (tvDistanc2 == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvInfoPar;
      TextView tvInfoPar = rootView.findViewById(id);
      if (tvInfoPar == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView tvTitleInfo = rootView.findViewById(id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a RelativeLayout; any other root throws
      // ClassCastException after all the lookups succeed.
      return new ActivityEditParcelaBinding((RelativeLayout) rootView, btnAceptarMov, btnBorrar,
          btnCancelar, btnDeshacer, btnGuardarGeometria, editInfo, linea, llButtonSet, lookPoint,
          map2, toolBarEdit, tvDistanc1, tvDistanc2, tvDistance, tvInfoPar, tvTitleInfo);
    }
    // The message carries the full package:type/entry resource name. For example, if btnBorrar and
    // tvInfoPar were both absent, only btnBorrar would be named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
