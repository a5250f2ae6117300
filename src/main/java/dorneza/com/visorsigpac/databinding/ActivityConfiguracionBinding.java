/*
 * Inflates or wraps the activity_configuracion layout and keeps typed references to its views so
 * callers skip repeated lookups. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up every required view by ID, stops at the first absent one and throws an
 * exception naming it; otherwise it passes them all to the private constructor. After bind
 * returns, the root and each public field are set once and are non-null.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ActivityConfiguracionBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; typed as ScrollView because bind casts the view
   * it receives to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSaveOptionsDefault;

  @NonNull
  public final SeekBar sbSimplifyFactor;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitle2;

  @NonNull
  public final TextView textTitle3;

  @NonNull
  public final TextView textTitle4;

  @NonNull
  public final RadioButton tipoAvanzado;

  @NonNull
  public final RadioButton tipoHibrido;

  @NonNull
  public final RadioButton tipoMapa;

  @NonNull
  public final RadioButton tipoOrtofotos;

  @NonNull
  public final RadioButton tipoParcelas;

  @NonNull
  public final RadioButton tipoRecintos;

  @NonNull
  public final RadioButton tipoSatelite;

  @NonNull
  public final RadioButton tipoSimple;

  @NonNull
  public final LinearLayout title1;

  @NonNull
  public final LinearLayout title2;

  @NonNull
  public final LinearLayout title3;

  @NonNull
  public final LinearLayout title4;

  @NonNull
  public final TextView tvSimplifyFactorLegend;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; each argument is stored unchanged.
   */
  private ActivityConfiguracionBinding(@NonNull ScrollView rootView,
      @NonNull Button btnSaveOptionsDefault, @NonNull SeekBar sbSimplifyFactor,
      @NonNull TextView textTitle, @NonNull TextView textTitle2, @NonNull TextView textTitle3,
      @NonNull TextView textTitle4, @NonNull RadioButton tipoAvanzado,
      @NonNull RadioButton tipoHibrido, @NonNull RadioButton tipoMapa,
      @NonNull RadioButton tipoOrtofotos, @NonNull RadioButton tipoParcelas,
      @NonNull RadioButton tipoRecintos, @NonNull RadioButton tipoSatelite,
      @NonNull RadioButton tipoSimple, @NonNull LinearLayout title1, @NonNull LinearLayout title2,
      @NonNull LinearLayout title3, @NonNull LinearLayout title4,
      @NonNull TextView tvSimplifyFactorLegend) {
    this.rootView = rootView;
    this.btnSaveOptionsDefault = btnSaveOptionsDefault;
    this.sbSimplifyFactor = sbSimplifyFactor;
    this.textTitle = textTitle;
    this.textTitle2 = textTitle2;
    this.textTitle3 = textTitle3;
    this.textTitle4 = textTitle4;
    this.tipoAvanzado = tipoAvanzado;
    this.tipoHibrido = tipoHibrido;
    this.tipoMapa = tipoMapa;
    this.tipoOrtofotos = tipoOrtofotos;
    this.tipoParcelas = tipoParcelas;
    this.tipoRecintos = tipoRecintos;
    this.tipoSatelite = tipoSatelite;
    this.tipoSimple = tipoSimple;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.tvSimplifyFactorLegend = tvSimplifyFactorLegend;
  }

  /**
   * Returns the exact root view given to bind, so its parent depends on which inflate overload or
   * caller produced it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container, and the caller
   * must place it in a hierarchy itself, for example with setContentView.
   */
  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater uses parent only to build layout parameters. When
    // attaching, the inflater would return the parent instead of the inflated root, so attaching
    // is done separately below and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_configuracion, parent, false);
    // A true attachToParent needs a non-null parent; the view is added after inflation, as the
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfiguracionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported.
    int id;
    // Each null check breaks out of this block, skipping the constructor call and landing on the
    // throw below, so a binding is only built when every lookup succeeds.
    missingId: {
      // findViewById searches rootView and all its descendants, so these views may sit at any
      // depth under the ScrollView.
      id = R.id.btnSaveOptionsDefault;
      Button btnSaveOptionsDefault = rootView.findViewById(id);
      if (btnSaveOptionsDefault == null) {
        break missingId;
      }

      id = R.id.sbSimplifyFactor;
      SeekBar sbSimplifyFactor = rootView.findViewById(id);
      if (sbSimplifyFactor == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTitle2;
      TextView textTitle2 = rootView.findViewById(id);
      if (textTitle2 == null) {
        break missingId;
      }

      id = R.id.textTitle3;
      TextView textTitle3 = rootView.findViewById(id);
      if (textTitle3 == null) {
        break missingId;
      }

      id = R.id.textTitle4;
      TextView textTitle4 = rootView.findViewById(id);
      if (textTitle4 == null) {
        break missingId;
      }

      // Layout IDs in snake_case map to camelCase fields, so R.id.tipo_avanzado is stored as
      // tipoAvanzado.
      id = R.id.tipo_avanzado;
      RadioButton tipoAvanzado = rootView.findViewById(id);
      if (tipoAvanzado == null) {
        break missingId;
      }

      id = R.id.tipo_hibrido;
      RadioButton tipoHibrido = rootView.findViewById(id);
      if (tipoHibrido == null) {
        break missingId;
      }

      id = R.id.tipo_mapa;
      RadioButton tipoMapa = rootView.findViewById(id);
      if (tipoMapa == null) {
        break missingId;
      }

      id = R.id.tipo_ortofotos;
      RadioButton tipoOrtofotos = rootView.findViewById(id);
      if (tipoOrtofotos == null) {
        break missingId;
      }

      id = R.id.tipo_parcelas;
      RadioButton tipoParcelas = rootView.findViewById(id);
      if (tipoParcelas == null) {
        break missingId;
      }

      id = R.id.tipo_recintos;
      RadioButton tipoRecintos = rootView.findViewById(id);
      if (tipoRecintos == null) {
        break missingId;
      }

      id = R.id.tipo_satelite;
      RadioButton tipoSatelite = rootView.findViewById(id);
      if (tipoSatelite == null) {
        break missingId;
      }

      id = R.id.tipo_simple;
      RadioButton tipoSimple = rootView.findViewById(id);
      if (tipoSimple == null) {
        break missingId;
      }

      id = R.id.title1;
      LinearLayout title1 = rootView.findViewById(id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      LinearLayout title2 = rootView.findViewById(id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      LinearLayout title3 = rootView.findViewById(id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      LinearLayout title4 = rootView.findViewById(id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.tvSimplifyFactorLegend;
      TextView tvSimplifyFactorLegend = rootView.findViewById(id);
      if (tvSimplifyFactorLegend == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a view that is not a ScrollView, even
      // when every child was found.
      return new ActivityConfiguracionBinding((ScrollView) rootView, btnSaveOptionsDefault,
          sbSimplifyFactor, textTitle, textTitle2, textTitle3, textTitle4, tipoAvanzado, tipoHibrido,
          tipoMapa, tipoOrtofotos, tipoParcelas, tipoRecintos, tipoSatelite, tipoSimple, title1,
          title2, title3, title4, tvSimplifyFactorLegend);
    }
    // getResourceName returns a package:type/entry name. If tipo_mapa were the first absent view,
    // the message would end in dorneza.com.visorsigpac:id/tipo_mapa. Views later in the lookup
    // order go unreported while an earlier one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
