/*
 * Turns the header_month_layout view tree into typed fields: a month label and seven day TextViews
 * under a LinearLayout root. Both inflate overloads build the tree and pass it to bind, which
 * looks up each required child by ID and throws a NullPointerException naming the first one it
 * cannot find. A caller that already holds a built view can call bind directly. Every field is
 * final and is set only by the private constructor, so an instance keeps referring to the same
 * views for its whole life.
 */
package dorneza.com.visorsigpac.databinding;

import dorneza.com.visorsigpac.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class HeaderMonthLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMonthLabel;

  @NonNull
  public final TextView tvday1;

  @NonNull
  public final TextView tvday2;

  @NonNull
  public final TextView tvday3;

  @NonNull
  public final TextView tvday4;

  @NonNull
  public final TextView tvday5;

  @NonNull
  public final TextView tvday6;

  @NonNull
  public final TextView tvday7;

  private HeaderMonthLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMonthLabel,
      @NonNull TextView tvday1, @NonNull TextView tvday2, @NonNull TextView tvday3,
      @NonNull TextView tvday4, @NonNull TextView tvday5, @NonNull TextView tvday6,
      @NonNull TextView tvday7) {
    this.rootView = rootView;
    this.tvMonthLabel = tvMonthLabel;
    this.tvday1 = tvday1;
    this.tvday2 = tvday2;
    this.tvday3 = tvday3;
    this.tvday4 = tvday4;
    this.tvday5 = tvday5;
    this.tvday6 = tvday6;
    this.tvday7 = tvday7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderMonthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderMonthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's LayoutParams from parent
    // without adding it. The next step does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.header_month_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderMonthLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stops at the first missing view and reports its ID.
    int id;
    // A failed lookup breaks out of this block, which skips the constructor call and leaves id
    // holding the ID being searched for. For example, if tvMonthLabel, tvday1 and tvday2 are found
    // but tvday3 is not, id is R.id.tvday3 when the break runs.
    missingId: {
      id = R.id.tvMonthLabel;
      TextView tvMonthLabel = rootView.findViewById(id);
      if (tvMonthLabel == null) {
        break missingId;
      }

      id = R.id.tvday1;
      TextView tvday1 = rootView.findViewById(id);
      if (tvday1 == null) {
        break missingId;
      }

      id = R.id.tvday2;
      TextView tvday2 = rootView.findViewById(id);
      if (tvday2 == null) {
        break missingId;
      }

      id = R.id.tvday3;
      TextView tvday3 = rootView.findViewById(id);
      if (tvday3 == null) {
        break missingId;
      }

      id = R.id.tvday4;
      TextView tvday4 = rootView.findViewById(id);
      if (tvday4 == null) {
        break missingId;
      }

      id = R.id.tvday5;
      TextView tvday5 = rootView.findViewById(id);
      if (tvday5 == null) {
        break missingId;
      }

      id = R.id.tvday6;
      TextView tvday6 = rootView.findViewById(id);
      if (tvday6 == null) {
        break missingId;
      }

      id = R.id.tvday7;
      TextView tvday7 = rootView.findViewById(id);
      if (tvday7 == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout. Any other type throws ClassCastException here,
      // even after all eight children were found.
      return new HeaderMonthLayoutBinding((LinearLayout) rootView, tvMonthLabel, tvday1, tvday2,
          tvday3, tvday4, tvday5, tvday6, tvday7);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
