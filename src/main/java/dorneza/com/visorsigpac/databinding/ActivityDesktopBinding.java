/*
 * Inflates or wraps the activity_desktop layout and keeps typed references to its toggle button
 * and three text views. Both inflate overloads hand the inflated root to bind, which looks up the
 * four views in a fixed order and throws on the first absent one. Otherwise it builds an immutable
 * binding around a LinearLayout root.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityDesktopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton tbConectar;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView tvIp;

  private ActivityDesktopBinding(@NonNull LinearLayout rootView, @NonNull ToggleButton tbConectar,
      @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView tvIp) {
    this.rootView = rootView;
    this.tbConectar = tbConectar;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.tvIp = tvIp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDesktopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDesktopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's own root rather than the parent;
    // attaching happens next when requested.
    View root = inflater.inflate(R.layout.activity_desktop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDesktopBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    missingId: {
      // findViewById searches the whole subtree under rootView, not only its direct children.
      id = R.id.tbConectar;
      ToggleButton tbConectar = rootView.findViewById(id);
      if (tbConectar == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = rootView.findViewById(id);
      if (tvIp == null) {
        break missingId;
      }

      // Throws ClassCastException if bind receives a root that is not a LinearLayout.
      return new ActivityDesktopBinding((LinearLayout) rootView, tbConectar, textView12,
          textView13, tvIp);
    }
    // Only the first absent view in lookup order is named. For example, if tbConectar is absent,
    // the message names it even when tvIp is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
