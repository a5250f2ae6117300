/*
 * Wraps the activity_map_editor layout in one object. inflate builds the view tree from that
 * layout and always hands it to bind. bind looks up thirteen views by ID and passes them to the
 * private constructor, which stores them in public final fields that callers read directly.
 * Because the constructor is reached only through bind, every instance holds all thirteen views,
 * and getRoot returns the RelativeLayout at the top of the tree.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityMapEditorBinding implements ViewBinding {
  /**
   * Set from the view given to bind, cast to RelativeLayout, so a layout whose root is another
   * type fails in bind with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once in the constructor and never null, so callers can use it
   * without checks.
   */
  @NonNull
  public final Button btnAddVector;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnDeshacer;

  @NonNull
  public final LinearLayout editInfo;

  @NonNull
  public final RelativeLayout linea;

  @NonNull
  public final LinearLayout llButtonSet;

  @NonNull
  public final ImageView lookPoint;

  @NonNull
  public final RelativeLayout map2;

  @NonNull
  public final TextView tvDistanc1;

  @NonNull
  public final TextView tvDistanc2;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvInfoPar;

  @NonNull
  public final TextView tvTitleInfo;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is null.
   */
  private ActivityMapEditorBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAddVector,
      @NonNull Button btnCancelar, @NonNull Button btnDeshacer, @NonNull LinearLayout editInfo,
      @NonNull RelativeLayout linea, @NonNull LinearLayout llButtonSet,
      @NonNull ImageView lookPoint, @NonNull RelativeLayout map2, @NonNull TextView tvDistanc1,
      @NonNull TextView tvDistanc2, @NonNull TextView tvDistance, @NonNull TextView tvInfoPar,
      @NonNull TextView tvTitleInfo) {
    this.rootView = rootView;
    this.btnAddVector = btnAddVector;
    this.btnCancelar = btnCancelar;
    this.btnDeshacer = btnDeshacer;
    this.editInfo = editInfo;
    this.linea = linea;
    this.llButtonSet = llButtonSet;
    this.lookPoint = lookPoint;
    this.map2 = map2;
    this.tvDistanc1 = tvDistanc1;
    this.tvDistanc2 = tvDistanc2;
    this.tvDistance = tvDistance;
    this.tvInfoPar = tvInfoPar;
    this.tvTitleInfo = tvTitleInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root and not parent;
    // parent, if given, only supplies layout params. Attaching is done in the next step so that
    // bind still gets the layout root.
    View root = inflater.inflate(R.layout.activity_map_editor, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapEditorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Any failed lookup breaks out of this block to the throw below; the return inside runs only
    // when all thirteen were found.
    missingId: {
      id = R.id.btnAddVector;
      // findViewById searches rootView and its descendants and returns null when none has this ID;
      // a view of another class under this ID fails the assignment with ClassCastException.
      Button btnAddVector = rootView.findViewById(id);
      if (btnAddVector == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = rootView.findViewById(id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnDeshacer;
      Button btnDeshacer = rootView.findViewById(id);
      if (btnDeshacer == null) {
        break missingId;
      }

      id = R.id.editInfo;
      LinearLayout editInfo = rootView.findViewById(id);
      if (editInfo == null) {
        break missingId;
      }

      id = R.id.linea;
      RelativeLayout linea = rootView.findViewById(id);
      if (linea == null) {
        break missingId;
      }

      id = R.id.llButtonSet;
      LinearLayout llButtonSet = rootView.findViewById(id);
      if (llButtonSet == null) {
        break missingId;
      }

      id = R.id.lookPoint;
      ImageView lookPoint = rootView.findViewById(id);
      if (lookPoint == null) {
        break missingId;
      }

      id = R.id.map2;
      RelativeLayout map2 = rootView.findViewById(id);
      if (map2 == null) {
        break missingId;
      }

      id = R.id.tvDistanc1;
      TextView tvDistanc1 = rootView.findViewById(id);
      if (tvDistanc1 == null) {
        break missingId;
      }

      id = R.id.tvDistanc2;
      TextView tvDistanc2 = rootView.findViewById(id);
      if (tvDistanc2 == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvInfoPar;
      TextView tvInfoPar = rootView.findViewById(id);
      if (tvInfoPar == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView tvTitleInfo = rootView.findViewById(id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      return new ActivityMapEditorBinding((RelativeLayout) rootView, btnAddVector, btnCancelar,
          btnDeshacer, editInfo, linea, llButtonSet, lookPoint, map2, tvDistanc1, tvDistanc2,
          tvDistance, tvInfoPar, tvTitleInfo);
    }
    // Turns the numeric ID into its full resource name, e.g.
    // "dorneza.com.visorsigpac:id/tvDistance" when the tvDistance lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
