/*
 * Binds the fragment_registro_diario_base layout to a holder with a RelativeLayout root and ten
 * required children: an accept button, two LinearLayouts, a RadioGroup, five RadioButtons and a
 * TextView. Both inflate overloads call bind, which finds each child by ID in declaration order.
 * It stops at the first null result and throws a NullPointerException that names that ID. A
 * returned holder thus always has all ten fields set; it looks views up once and keeps no other
 * state.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FragmentRegistroDiarioBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAceptar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbAbonado;

  @NonNull
  public final RadioButton rbCosecha;

  @NonNull
  public final RadioButton rbSiembra;

  @NonNull
  public final RadioButton rbTratamiento;

  @NonNull
  public final TextView textView14;

  private FragmentRegistroDiarioBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAceptar, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout2, @NonNull RadioButton radioButton,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton rbAbonado,
      @NonNull RadioButton rbCosecha, @NonNull RadioButton rbSiembra,
      @NonNull RadioButton rbTratamiento, @NonNull TextView textView14) {
    this.rootView = rootView;
    this.btnAceptar = btnAceptar;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.radioButton = radioButton;
    this.radioGroup = radioGroup;
    this.rbAbonado = rbAbonado;
    this.rbCosecha = rbCosecha;
    this.rbSiembra = rbSiembra;
    this.rbTratamiento = rbTratamiento;
    this.textView14 = textView14;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistroDiarioBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistroDiarioBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lets the inflater build layout params for the root; false keeps
    // the root detached until the line below.
    View root = inflater.inflate(R.layout.fragment_registro_diario_base, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistroDiarioBaseBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Any break skips the return and falls through to the throw, with id still set to the ID just
    // tried.
    missingId: {
      id = R.id.btnAceptar;
      Button btnAceptar = rootView.findViewById(id);
      if (btnAceptar == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // radioButton is required like the rb-prefixed buttons, so a layout lacking it fails binding
      // even if all the others exist.
      id = R.id.radioButton;
      RadioButton radioButton = rootView.findViewById(id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rbAbonado;
      RadioButton rbAbonado = rootView.findViewById(id);
      if (rbAbonado == null) {
        break missingId;
      }

      id = R.id.rbCosecha;
      RadioButton rbCosecha = rootView.findViewById(id);
      if (rbCosecha == null) {
        break missingId;
      }

      id = R.id.rbSiembra;
      RadioButton rbSiembra = rootView.findViewById(id);
      if (rbSiembra == null) {
        break missingId;
      }

      id = R.id.rbTratamiento;
      RadioButton rbTratamiento = rootView.findViewById(id);
      if (rbTratamiento == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the cast then requires a
      // RelativeLayout root.
      return new FragmentRegistroDiarioBaseBinding((RelativeLayout) rootView, btnAceptar,
          linearLayout, linearLayout2, radioButton, radioGroup, rbAbonado, rbCosecha, rbSiembra,
          rbTratamiento, textView14);
    }
    // For example, if rbSiembra is missing, seven lookups succeed and id equals R.id.rbSiembra.
    // Its full resource name then goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
