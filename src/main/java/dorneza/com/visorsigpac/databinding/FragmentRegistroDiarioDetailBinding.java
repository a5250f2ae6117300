/*
 * Binds the fragment_registro_diario_detail layout to a holder with a LinearLayout root and eight
 * required children: a save button, four EditTexts and three AutoCompleteTextViews. Both inflate
 * overloads end in bind, which looks the children up in declaration order. It throws a
 * NullPointerException naming the first ID that is not found. Because of that check, code using a
 * returned holder can read any field without a null test.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FragmentRegistroDiarioDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etDiarioActividad;

  @NonNull
  public final EditText etDiarioAfectado;

  @NonNull
  public final EditText etDiarioCantidad;

  @NonNull
  public final AutoCompleteTextView etDiarioCultivo;

  @NonNull
  public final EditText etDiarioDate;

  @NonNull
  public final AutoCompleteTextView etDiarioElemento;

  @NonNull
  public final AutoCompleteTextView etDiarioUnidad;

  private FragmentRegistroDiarioDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSave, @NonNull EditText etDiarioActividad,
      @NonNull EditText etDiarioAfectado, @NonNull EditText etDiarioCantidad,
      @NonNull AutoCompleteTextView etDiarioCultivo, @NonNull EditText etDiarioDate,
      @NonNull AutoCompleteTextView etDiarioElemento, @NonNull AutoCompleteTextView etDiarioUnidad) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etDiarioActividad = etDiarioActividad;
    this.etDiarioAfectado = etDiarioAfectado;
    this.etDiarioCantidad = etDiarioCantidad;
    this.etDiarioCultivo = etDiarioCultivo;
    this.etDiarioDate = etDiarioDate;
    this.etDiarioElemento = etDiarioElemento;
    this.etDiarioUnidad = etDiarioUnidad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistroDiarioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller adds the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistroDiarioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs; attaching, if asked, is done separately below.
    View root = inflater.inflate(R.layout.fragment_registro_diario_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistroDiarioDetailBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // id is reassigned before each lookup, so on a break it still holds the ID of the view that
    // was not found.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etDiarioActividad;
      EditText etDiarioActividad = rootView.findViewById(id);
      if (etDiarioActividad == null) {
        break missingId;
      }

      id = R.id.etDiarioAfectado;
      EditText etDiarioAfectado = rootView.findViewById(id);
      if (etDiarioAfectado == null) {
        break missingId;
      }

      id = R.id.etDiarioCantidad;
      EditText etDiarioCantidad = rootView.findViewById(id);
      if (etDiarioCantidad == null) {
        break missingId;
      }

      id = R.id.etDiarioCultivo;
      // findViewById casts to the declared type, so a view of another class under this ID throws
      // ClassCastException rather than breaking to the error path.
      AutoCompleteTextView etDiarioCultivo = rootView.findViewById(id);
      if (etDiarioCultivo == null) {
        break missingId;
      }

      id = R.id.etDiarioDate;
      EditText etDiarioDate = rootView.findViewById(id);
      if (etDiarioDate == null) {
        break missingId;
      }

      id = R.id.etDiarioElemento;
      AutoCompleteTextView etDiarioElemento = rootView.findViewById(id);
      if (etDiarioElemento == null) {
        break missingId;
      }

      id = R.id.etDiarioUnidad;
      AutoCompleteTextView etDiarioUnidad = rootView.findViewById(id);
      if (etDiarioUnidad == null) {
        break missingId;
      }

      // All eight lookups succeeded; a root that is not a LinearLayout throws ClassCastException
      // at this cast.
      return new FragmentRegistroDiarioDetailBinding((LinearLayout) rootView, btnSave,
          etDiarioActividad, etDiarioAfectado, etDiarioCantidad, etDiarioCultivo, etDiarioDate,
          etDiarioElemento, etDiarioUnidad);
    }
    // For example, a layout without etDiarioDate passes the first five lookups, and the message
    // then ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
