/*
 * Binds the distance_marker_layout layout to a holder exposing an ImageView and a TextView under a
 * LinearLayout root. Both inflate overloads lead to bind, which looks up ivCircularMarker and then
 * tvMarkerDistance. It throws a NullPointerException naming the first ID that yields null. Only
 * when both lookups succeed is a holder built, so its fields are never null.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DistanceMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCircularMarker;

  @NonNull
  public final TextView tvMarkerDistance;

  private DistanceMarkerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCircularMarker, @NonNull TextView tvMarkerDistance) {
    this.rootView = rootView;
    this.ivCircularMarker = ivCircularMarker;
    this.tvMarkerDistance = tvMarkerDistance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root but is not attached to here; that happens
    // just below when requested.
    View root = inflater.inflate(R.layout.distance_marker_layout, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceMarkerLayoutBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivCircularMarker;
      ImageView ivCircularMarker = rootView.findViewById(id);
      if (ivCircularMarker == null) {
        break missingId;
      }

      // Overwriting id keeps the error message pointed at this view if it is the one missing.
      id = R.id.tvMarkerDistance;
      TextView tvMarkerDistance = rootView.findViewById(id);
      if (tvMarkerDistance == null) {
        break missingId;
      }

      return new DistanceMarkerLayoutBinding((LinearLayout) rootView, ivCircularMarker,
          tvMarkerDistance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
