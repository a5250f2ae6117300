/*
 * View binding for action_marker_layout. inflate creates the layout without attaching it, adds it
 * to the parent only on request, and then calls bind. bind looks up an image view and a text view
 * by ID and wraps them with the root. A missing view makes bind throw NullPointerException naming
 * the missing resource. The root must be a LinearLayout for the cast in bind to succeed.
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

/**
 * A view binding class for the views in {@code action_marker_layout.xml}.
 *
 * <p>Note: This class is a generated view binding class. Changes made to this file may be lost if
 * the layout is re-configured.
 */
public final class ActionMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCircularMarker;

  @NonNull
  public final TextView tvMarkerDistance;

  /**
   * Private, so bind is the only way instances are created, and it always passes non-null views.
   */
  private ActionMarkerLayoutBinding(@NonNull LinearLayout rootView,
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
  public static ActionMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the view is inflated without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout's own root, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.action_marker_layout, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, but attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionMarkerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so after a break it names the missing view in the
    // exception message.
    missingId: {
      id = R.id.ivCircularMarker;
      ImageView ivCircularMarker = rootView.findViewById(id);
      if (ivCircularMarker == null) {
        break missingId;
      }

      id = R.id.tvMarkerDistance;
      TextView tvMarkerDistance = rootView.findViewById(id);
      if (tvMarkerDistance == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActionMarkerLayoutBinding((LinearLayout) rootView, ivCircularMarker,
          tvMarkerDistance);
    }
    // getResourceName gives the full "package:id/name" form of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
