/*
 * Binds the diarioitem layout to a typed holder exposing two ImageButtons and four TextViews found
 * under a LinearLayout root. Both inflate overloads end in bind, which looks up the six children
 * in a fixed order and stops at the first one missing. It reports that ID by resource name in a
 * NullPointerException. A returned holder therefore has all six fields non-null, and getRoot gives
 * back the same view that bind received.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DiarioitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibDeleteItem;

  @NonNull
  public final ImageButton ibEditItem;

  @NonNull
  public final TextView tvActividad;

  @NonNull
  public final TextView tvCantidad;

  @NonNull
  public final TextView tvElemento;

  @NonNull
  public final TextView tvFecha;

  private DiarioitemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibDeleteItem,
      @NonNull ImageButton ibEditItem, @NonNull TextView tvActividad, @NonNull TextView tvCantidad,
      @NonNull TextView tvElemento, @NonNull TextView tvFecha) {
    this.rootView = rootView;
    this.ibDeleteItem = ibDeleteItem;
    this.ibEditItem = ibEditItem;
    this.tvActividad = tvActividad;
    this.tvCantidad = tvCantidad;
    this.tvElemento = tvElemento;
    this.tvFecha = tvFecha;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiarioitemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no parent to build params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiarioitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be resolved; attaching is done separately so
    // that it stays optional.
    View root = inflater.inflate(R.layout.diarioitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiarioitemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Each break jumps past the return to the throw below, with id still holding the lookup that
    // failed. For example, if tvCantidad is missing, the three earlier lookups succeed and the
    // message names tvCantidad.
    missingId: {
      id = R.id.ibDeleteItem;
      ImageButton ibDeleteItem = rootView.findViewById(id);
      if (ibDeleteItem == null) {
        break missingId;
      }

      id = R.id.ibEditItem;
      ImageButton ibEditItem = rootView.findViewById(id);
      if (ibEditItem == null) {
        break missingId;
      }

      id = R.id.tvActividad;
      TextView tvActividad = rootView.findViewById(id);
      if (tvActividad == null) {
        break missingId;
      }

      id = R.id.tvCantidad;
      TextView tvCantidad = rootView.findViewById(id);
      if (tvCantidad == null) {
        break missingId;
      }

      id = R.id.tvElemento;
      TextView tvElemento = rootView.findViewById(id);
      if (tvElemento == null) {
        break missingId;
      }

      id = R.id.tvFecha;
      TextView tvFecha = rootView.findViewById(id);
      if (tvFecha == null) {
        break missingId;
      }

      return new DiarioitemBinding((LinearLayout) rootView, ibDeleteItem, ibEditItem, tvActividad,
          tvCantidad, tvElemento, tvFecha);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
