/*
 * Binds layout_buscador_progresivo, a ConstraintLayout root holding four Spinners with their
 * TextView labels, an ImageView, a LinearLayout, an inner ConstraintLayout panel and a
 * ProgressBar. inflate creates the tree, and bind resolves each child by ID in a fixed order. If a
 * child is missing, bind throws a NullPointerException naming the first absent ID. The root is
 * reachable twice: as the private rootView returned by getRoot, and as the public constraintLayout
 * field. Both point at the same view.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutBuscadorProgresivoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView. bind gets it by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivBuscador;

  @NonNull
  public final LinearLayout llBuscadorProgresivo;

  /**
   * Unlike constraintLayout, this is found by an ID search over the root and its descendants.
   */
  @NonNull
  public final ConstraintLayout panelBuscador;

  @NonNull
  public final ProgressBar pbUpdatingList;

  @NonNull
  public final Spinner selBuscadorMunicipio;

  @NonNull
  public final Spinner selBuscadorParcela;

  @NonNull
  public final Spinner selBuscadorPoligono;

  @NonNull
  public final Spinner selBuscadorProvincia;

  @NonNull
  public final TextView tvMunicipioLabel;

  @NonNull
  public final TextView tvParcelaLabel;

  @NonNull
  public final TextView tvPoligonoLabel;

  @NonNull
  public final TextView tvProvinciaLabel;

  /**
   * Reached only from bind once all twelve lookups have succeeded. The first two arguments are the
   * same root view.
   */
  private LayoutBuscadorProgresivoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivBuscador,
      @NonNull LinearLayout llBuscadorProgresivo, @NonNull ConstraintLayout panelBuscador,
      @NonNull ProgressBar pbUpdatingList, @NonNull Spinner selBuscadorMunicipio,
      @NonNull Spinner selBuscadorParcela, @NonNull Spinner selBuscadorPoligono,
      @NonNull Spinner selBuscadorProvincia, @NonNull TextView tvMunicipioLabel,
      @NonNull TextView tvParcelaLabel, @NonNull TextView tvPoligonoLabel,
      @NonNull TextView tvProvinciaLabel) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivBuscador = ivBuscador;
    this.llBuscadorProgresivo = llBuscadorProgresivo;
    this.panelBuscador = panelBuscador;
    this.pbUpdatingList = pbUpdatingList;
    this.selBuscadorMunicipio = selBuscadorMunicipio;
    this.selBuscadorParcela = selBuscadorParcela;
    this.selBuscadorPoligono = selBuscadorPoligono;
    this.selBuscadorProvincia = selBuscadorProvincia;
    this.tvMunicipioLabel = tvMunicipioLabel;
    this.tvParcelaLabel = tvParcelaLabel;
    this.tvPoligonoLabel = tvPoligonoLabel;
    this.tvProvinciaLabel = tvProvinciaLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuscadorProgresivoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuscadorProgresivoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for the root's LayoutParams. Attachment is done by addView
    // below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_buscador_progresivo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuscadorProgresivoBinding bind(@NonNull View rootView) {
    // Each lookup stops at the first missing view and reports its ID.
    int id;
    // Any failed lookup breaks out here, skipping construction with id still set to the ID that
    // was not found. For example, if ivBuscador and llBuscadorProgresivo are found but
    // panelBuscador is not, the message names panelBuscador.
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout therefore throws
      // ClassCastException before any missing child can be reported.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.ivBuscador;
      // findViewById is generic, so this assignment inserts a cast. A view with this ID but
      // another type throws ClassCastException instead of reaching the null check.
      ImageView ivBuscador = rootView.findViewById(id);
      if (ivBuscador == null) {
        break missingId;
      }

      id = R.id.llBuscadorProgresivo;
      LinearLayout llBuscadorProgresivo = rootView.findViewById(id);
      if (llBuscadorProgresivo == null) {
        break missingId;
      }

      id = R.id.panelBuscador;
      ConstraintLayout panelBuscador = rootView.findViewById(id);
      if (panelBuscador == null) {
        break missingId;
      }

      id = R.id.pbUpdatingList;
      ProgressBar pbUpdatingList = rootView.findViewById(id);
      if (pbUpdatingList == null) {
        break missingId;
      }

      // The Spinners are checked in the order municipio, parcela, poligono, provincia. This order
      // decides which ID is reported when several are missing.
      id = R.id.selBuscadorMunicipio;
      Spinner selBuscadorMunicipio = rootView.findViewById(id);
      if (selBuscadorMunicipio == null) {
        break missingId;
      }

      id = R.id.selBuscadorParcela;
      Spinner selBuscadorParcela = rootView.findViewById(id);
      if (selBuscadorParcela == null) {
        break missingId;
      }

      id = R.id.selBuscadorPoligono;
      Spinner selBuscadorPoligono = rootView.findViewById(id);
      if (selBuscadorPoligono == null) {
        break missingId;
      }

      id = R.id.selBuscadorProvincia;
      Spinner selBuscadorProvincia = rootView.findViewById(id);
      if (selBuscadorProvincia == null) {
        break missingId;
      }

      // The labels are checked only after all four Spinners exist, in the same order as the
      // Spinners.
      id = R.id.tvMunicipioLabel;
      TextView tvMunicipioLabel = rootView.findViewById(id);
      if (tvMunicipioLabel == null) {
        break missingId;
      }

      id = R.id.tvParcelaLabel;
      TextView tvParcelaLabel = rootView.findViewById(id);
      if (tvParcelaLabel == null) {
        break missingId;
      }

      id = R.id.tvPoligonoLabel;
      TextView tvPoligonoLabel = rootView.findViewById(id);
      if (tvPoligonoLabel == null) {
        break missingId;
      }

      id = R.id.tvProvinciaLabel;
      TextView tvProvinciaLabel = rootView.findViewById(id);
      if (tvProvinciaLabel == null) {
        break missingId;
      }

      // All fields are set only here, after all lookups have succeeded, so no instance exists with
      // a missing child.
      return new LayoutBuscadorProgresivoBinding((ConstraintLayout) rootView, constraintLayout,
          ivBuscador, llBuscadorProgresivo, panelBuscador, pbUpdatingList, selBuscadorMunicipio,
          selBuscadorParcela, selBuscadorPoligono, selBuscadorProvincia, tvMunicipioLabel,
          tvParcelaLabel, tvPoligonoLabel, tvProvinciaLabel);
    }
    // The ID is resolved to its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
