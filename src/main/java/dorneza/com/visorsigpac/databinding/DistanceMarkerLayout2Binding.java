/*
 * Binds the distance_marker_layout_2 layout to a holder exposing one ImageView child under a
 * LinearLayout root. Inflation through either overload ends in bind, which finds the child by ID.
 * If the child is absent, bind throws a NullPointerException naming that ID, so a returned holder
 * never has a null field.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DistanceMarkerLayout2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCircularMarker;

  private DistanceMarkerLayout2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCircularMarker) {
    this.rootView = rootView;
    this.ivCircularMarker = ivCircularMarker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceMarkerLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; with no parent, the root's own layout attributes have no parent to build
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceMarkerLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.distance_marker_layout_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceMarkerLayout2Binding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivCircularMarker;
      ImageView ivCircularMarker = rootView.findViewById(id);
      if (ivCircularMarker == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new DistanceMarkerLayout2Binding((LinearLayout) rootView, ivCircularMarker);
    }
    // Reached only through a break, so id names the child that findViewById did not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
