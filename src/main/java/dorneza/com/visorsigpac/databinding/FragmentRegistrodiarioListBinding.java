/*
 * Binds the fragment_registrodiario_list layout to a holder with a RelativeLayout root and seven
 * required children: two FloatingActionButtons, a LinearLayout, a Google Maps MapView, a
 * ProgressBar, a RecyclerView and a TextView. Both inflate overloads funnel into bind, which looks
 * each child up in declaration order. It throws a NullPointerException naming the first missing
 * ID. The holder only finds views; nothing here sets an adapter on the RecyclerView or starts the
 * map.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentRegistrodiarioListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabNuevoDiario;

  @NonNull
  public final FloatingActionButton fabShareReport;

  @NonNull
  public final LinearLayout llInfo;

  /**
   * A Google Maps MapView, which must receive its host's lifecycle callbacks, such as onCreate and
   * onResume, from the code that uses this holder.
   */
  @NonNull
  public final MapView mapParcela;

  @NonNull
  public final ProgressBar pbInfo;

  @NonNull
  public final RecyclerView rvdiario;

  @NonNull
  public final TextView tvInfoText;

  private FragmentRegistrodiarioListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabNuevoDiario,
      @NonNull FloatingActionButton fabShareReport, @NonNull LinearLayout llInfo,
      @NonNull MapView mapParcela, @NonNull ProgressBar pbInfo, @NonNull RecyclerView rvdiario,
      @NonNull TextView tvInfoText) {
    this.rootView = rootView;
    this.fabNuevoDiario = fabNuevoDiario;
    this.fabShareReport = fabShareReport;
    this.llInfo = llInfo;
    this.mapParcela = mapParcela;
    this.pbInfo = pbInfo;
    this.rvdiario = rvdiario;
    this.tvInfoText = tvInfoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrodiarioListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrodiarioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root instead of parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_registrodiario_list, parent, false);
    // Attaching requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrodiarioListBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fabNuevoDiario;
      FloatingActionButton fabNuevoDiario = rootView.findViewById(id);
      if (fabNuevoDiario == null) {
        break missingId;
      }

      id = R.id.fabShareReport;
      FloatingActionButton fabShareReport = rootView.findViewById(id);
      if (fabShareReport == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = rootView.findViewById(id);
      if (llInfo == null) {
        break missingId;
      }

      // The view must be a MapView, or the cast inside findViewById throws ClassCastException
      // instead of reaching the error path.
      id = R.id.mapParcela;
      MapView mapParcela = rootView.findViewById(id);
      if (mapParcela == null) {
        break missingId;
      }

      id = R.id.pbInfo;
      ProgressBar pbInfo = rootView.findViewById(id);
      if (pbInfo == null) {
        break missingId;
      }

      id = R.id.rvdiario;
      RecyclerView rvdiario = rootView.findViewById(id);
      if (rvdiario == null) {
        break missingId;
      }

      id = R.id.tvInfoText;
      TextView tvInfoText = rootView.findViewById(id);
      if (tvInfoText == null) {
        break missingId;
      }

      return new FragmentRegistrodiarioListBinding((RelativeLayout) rootView, fabNuevoDiario,
          fabShareReport, llInfo, mapParcela, pbInfo, rvdiario, tvInfoText);
    }
    // For example, if the layout lacks rvdiario, five lookups succeed first and the message names
    // rvdiario.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
