/*
 * Binds the activity_teledeteccion layout, rooted in a ConstraintLayout, to four views: an
 * ImageView, a Play services MapView, a RecyclerView and a TextView. inflate always ends in bind,
 * which looks each one up by ID in field order. bind throws a NullPointerException naming the
 * first absent ID, so a built binding never has a null field.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;

public final class ActivityTeledeteccionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNdvi;

  /**
   * A com.google.android.gms.maps.MapView needs its lifecycle methods called by whoever owns it,
   * and the binding calls none of them.
   */
  @NonNull
  public final MapView mvNdvi;

  /**
   * The binding sets neither an adapter nor a layout manager on this list.
   */
  @NonNull
  public final RecyclerView rvSemanas;

  @NonNull
  public final TextView tvNdvi;

  private ActivityTeledeteccionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNdvi, @NonNull MapView mvNdvi, @NonNull RecyclerView rvSemanas,
      @NonNull TextView tvNdvi) {
    this.rootView = rootView;
    this.ivNdvi = ivNdvi;
    this.mvNdvi = mvNdvi;
    this.rvSemanas = rvSemanas;
    this.tvNdvi = tvNdvi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeledeteccionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeledeteccionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the ConstraintLayout root and not parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_teledeteccion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeledeteccionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.ivNdvi;
      ImageView ivNdvi = rootView.findViewById(id);
      if (ivNdvi == null) {
        break missingId;
      }

      id = R.id.mvNdvi;
      MapView mvNdvi = rootView.findViewById(id);
      if (mvNdvi == null) {
        break missingId;
      }

      id = R.id.rvSemanas;
      RecyclerView rvSemanas = rootView.findViewById(id);
      if (rvSemanas == null) {
        break missingId;
      }

      id = R.id.tvNdvi;
      TextView tvNdvi = rootView.findViewById(id);
      if (tvNdvi == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityTeledeteccionBinding((ConstraintLayout) rootView, ivNdvi, mvNdvi,
          rvSemanas, tvNdvi);
    }
    // Gives the full name, e.g. "dorneza.com.visorsigpac:id/rvSemanas" when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
