/*
 * Inflates or wraps the activity_diario layout, whose root view is itself the container exposed as
 * fmntContainer. Both inflate overloads hand the root to bind, which only checks for null and
 * casts.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityDiarioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fmntContainer;

  private ActivityDiarioBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fmntContainer) {
    this.rootView = rootView;
    this.fmntContainer = fmntContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_diario, parent, false);
    // A true attachToParent needs a non-null parent; the root is added after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiarioBinding bind(@NonNull View rootView) {
    // No child lookups are made, so a null root is the only case reported by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so fmntContainer and getRoot() return the same object; a
    // root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout fmntContainer = (FrameLayout) rootView;

    return new ActivityDiarioBinding((FrameLayout) rootView, fmntContainer);
  }
}
