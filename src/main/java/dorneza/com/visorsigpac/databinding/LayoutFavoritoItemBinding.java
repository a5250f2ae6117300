/*
 * Binds layout_favorito_item: a LinearLayout root holding five ImageButtons, a MapView and three
 * TextViews. inflate builds the tree and calls bind, which looks up each child by ID. bind throws
 * a NullPointerException naming the first child it cannot find. The MapView is only stored: no
 * method is called on it here, so anything that creates or drives the map is the caller's job.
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

import com.google.android.gms.maps.MapView;

public final class LayoutFavoritoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final ImageButton ibDetails;

  @NonNull
  public final ImageButton ibDiario;

  @NonNull
  public final ImageButton ibMap;

  @NonNull
  public final ImageButton ibSatellite;

  /**
   * Resolved like the other children. Being found here says nothing about whether the map has been
   * created or loaded.
   */
  @NonNull
  public final MapView mapFav;

  @NonNull
  public final TextView tvFavLine2;

  @NonNull
  public final TextView tvFavLine3;

  @NonNull
  public final TextView tvFavPTitle;

  /**
   * Called only from bind, after all nine lookups have returned non-null views.
   */
  private LayoutFavoritoItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibDelete,
      @NonNull ImageButton ibDetails, @NonNull ImageButton ibDiario, @NonNull ImageButton ibMap,
      @NonNull ImageButton ibSatellite, @NonNull MapView mapFav, @NonNull TextView tvFavLine2,
      @NonNull TextView tvFavLine3, @NonNull TextView tvFavPTitle) {
    this.rootView = rootView;
    this.ibDelete = ibDelete;
    this.ibDetails = ibDetails;
    this.ibDiario = ibDiario;
    this.ibMap = ibMap;
    this.ibSatellite = ibSatellite;
    this.mapFav = mapFav;
    this.tvFavLine2 = tvFavLine2;
    this.tvFavLine3 = tvFavLine3;
    this.tvFavPTitle = tvFavPTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavoritoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container LayoutParams and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavoritoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its LayoutParams without attaching it. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.layout_favorito_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavoritoItemBinding bind(@NonNull View rootView) {
    // Each lookup stops at the first missing view and reports its ID.
    int id;
    // A missing child breaks out of this block with id still set to that child's ID. For example,
    // if the five buttons are found but mapFav is not, id is R.id.mapFav and the message names it.
    missingId: {
      id = R.id.ibDelete;
      // findViewById is generic, so assigning to ImageButton inserts a cast. A view with this ID
      // but another type throws ClassCastException instead of reaching the null check.
      ImageButton ibDelete = rootView.findViewById(id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.ibDetails;
      ImageButton ibDetails = rootView.findViewById(id);
      if (ibDetails == null) {
        break missingId;
      }

      id = R.id.ibDiario;
      ImageButton ibDiario = rootView.findViewById(id);
      if (ibDiario == null) {
        break missingId;
      }

      id = R.id.ibMap;
      ImageButton ibMap = rootView.findViewById(id);
      if (ibMap == null) {
        break missingId;
      }

      id = R.id.ibSatellite;
      ImageButton ibSatellite = rootView.findViewById(id);
      if (ibSatellite == null) {
        break missingId;
      }

      id = R.id.mapFav;
      MapView mapFav = rootView.findViewById(id);
      if (mapFav == null) {
        break missingId;
      }

      id = R.id.tvFavLine2;
      TextView tvFavLine2 = rootView.findViewById(id);
      if (tvFavLine2 == null) {
        break missingId;
      }

      id = R.id.tvFavLine3;
      TextView tvFavLine3 = rootView.findViewById(id);
      if (tvFavLine3 == null) {
        break missingId;
      }

      id = R.id.tvFavPTitle;
      TextView tvFavPTitle = rootView.findViewById(id);
      if (tvFavPTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs only after every child has been found, so a
      // wrong root type surfaces last.
      return new LayoutFavoritoItemBinding((LinearLayout) rootView, ibDelete, ibDetails, ibDiario,
          ibMap, ibSatellite, mapFav, tvFavLine2, tvFavLine3, tvFavPTitle);
    }
    // The numeric ID becomes its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
