/*
 * Binds notificacion_dialog_layout, a ConstraintLayout root holding an ImageView and a TextView.
 * inflate builds the tree and passes it to bind. bind requires both children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class NotificacionDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final TextView tvMensaje;

  /**
   * Reached only from bind, once both lookups have succeeded.
   */
  private NotificacionDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNotification, @NonNull TextView tvMensaje) {
    this.rootView = rootView;
    this.ivNotification = ivNotification;
    this.tvMensaje = tvMensaje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificacionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificacionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's LayoutParams without attaching it. It must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.notificacion_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificacionDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stops at the first missing view and reports its ID.
    int id;
    // ivNotification is looked up first, so if both children are absent the message names
    // ivNotification and never checks tvMensaje.
    missingId: {
      id = R.id.ivNotification;
      ImageView ivNotification = rootView.findViewById(id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.tvMensaje;
      TextView tvMensaje = rootView.findViewById(id);
      if (tvMensaje == null) {
        break missingId;
      }

      // The root cast comes after the lookups. A root of another type throws ClassCastException
      // only once both children have been found.
      return new NotificacionDialogLayoutBinding((ConstraintLayout) rootView, ivNotification,
          tvMensaje);
    }
    // getResourceName gives the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
