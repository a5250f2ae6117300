/*
 * Binds registro_list, a layout made of a single RecyclerView that is exposed both as the root and
 * as registroList. bind does no ID lookup: it checks the given view for null and casts it.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RegistroListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView registroList;

  private RegistroListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView registroList) {
    this.rootView = rootView;
    this.registroList = registroList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistroListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistroListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams without attaching. It must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.registro_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistroListBinding bind(@NonNull View rootView) {
    // A null root would otherwise slip through the casts, since casting null succeeds, and give a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // registroList is the root itself. A root that is not a RecyclerView throws ClassCastException
    // here.
    RecyclerView registroList = (RecyclerView) rootView;

    return new RegistroListBinding((RecyclerView) rootView, registroList);
  }
}
