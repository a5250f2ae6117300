/*
 * Inflates or wraps the activity_favoritos layout, whose LinearLayout root also serves as
 * activityFavoritos, and finds the RecyclerView lvFavoritos inside it. Both inflate overloads hand
 * the root to bind, which throws if lvFavoritos is absent.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityFavoritosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityFavoritos;

  @NonNull
  public final RecyclerView lvFavoritos;

  private ActivityFavoritosBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityFavoritos, @NonNull RecyclerView lvFavoritos) {
    this.rootView = rootView;
    this.activityFavoritos = activityFavoritos;
    this.lvFavoritos = lvFavoritos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only if requested, so bind always gets
    // the layout root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_favoritos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritosBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      // No lookup is needed for this field: the root itself is stored, so activityFavoritos and
      // getRoot() are the same object. A non-LinearLayout root throws ClassCastException here.
      LinearLayout activityFavoritos = (LinearLayout) rootView;

      id = R.id.lvFavoritos;
      RecyclerView lvFavoritos = rootView.findViewById(id);
      if (lvFavoritos == null) {
        break missingId;
      }

      return new ActivityFavoritosBinding((LinearLayout) rootView, activityFavoritos, lvFavoritos);
    }
    // lvFavoritos is the only view looked up, so its resource name is the only one that can appear
    // in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
