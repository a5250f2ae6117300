/*
 * Binds promptparcelaname: a LinearLayout root holding an EditText, etalias, and a Material
 * TextInputLayout, text1. inflate builds the tree, and bind looks up both children by ID. bind
 * throws a NullPointerException naming the first child it cannot find.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

public final class PromptparcelanameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etalias;

  @NonNull
  public final TextInputLayout text1;

  private PromptparcelanameBinding(@NonNull LinearLayout rootView, @NonNull EditText etalias,
      @NonNull TextInputLayout text1) {
    this.rootView = rootView;
    this.etalias = etalias;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptparcelanameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptparcelanameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets LayoutParams from parent without being attached. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.promptparcelaname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptparcelanameBinding bind(@NonNull View rootView) {
    // Each lookup stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // etalias is searched before text1, so if both are missing the message names etalias.
      id = R.id.etalias;
      EditText etalias = rootView.findViewById(id);
      if (etalias == null) {
        break missingId;
      }

      id = R.id.text1;
      // text1 is typed as TextInputLayout here. A view with this ID of another type throws
      // ClassCastException at this assignment rather than reaching the null check.
      TextInputLayout text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout. This cast runs only after both children have been found.
      return new PromptparcelanameBinding((LinearLayout) rootView, etalias, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
