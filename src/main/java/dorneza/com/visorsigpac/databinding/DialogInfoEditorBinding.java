/*
 * Binds the dialog_info_editor layout to a typed holder whose only child field is a
 * TextViewWithImages. Both inflate overloads funnel into bind, which can also be called on a root
 * inflated elsewhere. bind looks the child up and throws if it is absent, so a returned holder
 * always has every field set.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;
import dorneza.com.visorsigpac.views.TextViewWithImages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DialogInfoEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewWithImages textViewWithImages;

  private DialogInfoEditorBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewWithImages textViewWithImages) {
    this.rootView = rootView;
    this.textViewWithImages = textViewWithImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it build the root's layout params, while false defers
    // attaching to the step below.
    View root = inflater.inflate(R.layout.dialog_info_editor, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoEditorBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.textViewWithImages;
      TextViewWithImages textViewWithImages = rootView.findViewById(id);
      if (textViewWithImages == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new DialogInfoEditorBinding((LinearLayout) rootView, textViewWithImages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
