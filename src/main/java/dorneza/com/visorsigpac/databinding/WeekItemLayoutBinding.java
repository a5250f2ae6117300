/*
 * Binding for the week row layout: it wraps a LinearLayout root and resolves its seven TextViews
 * by id once, so callers read them as fields instead of calling findViewById. Both inflate
 * overloads end in bind, which checks every required child and fails fast, naming the first id it
 * could not find.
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

public final class WeekItemLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvweek1;
    @NonNull
    public final TextView tvweek2;
    @NonNull
    public final TextView tvweek3;
    @NonNull
    public final TextView tvweek4;
    @NonNull
    public final TextView tvweek5;
    @NonNull
    public final TextView tvweek6;
    @NonNull
    public final TextView tvweek7;

    /**
     * Private, so instances come only from bind, which has already found every argument in the
     * view tree.
     */
    private WeekItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvweek1,
            @NonNull TextView tvweek2, @NonNull TextView tvweek3, @NonNull TextView tvweek4,
            @NonNull TextView tvweek5, @NonNull TextView tvweek6, @NonNull TextView tvweek7) {
        this.rootView = rootView;
        this.tvweek1 = tvweek1;
        this.tvweek2 = tvweek2;
        this.tvweek3 = tvweek3;
        this.tvweek4 = tvweek4;
        this.tvweek5 = tvweek5;
        this.tvweek6 = tvweek6;
        this.tvweek7 = tvweek7;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeekItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and then adds the root by hand, so parent may be null only when
     * attachToParent is false. Passing a parent still lets the inflater build the root's layout
     * params from it.
     */
    @NonNull
    public static WeekItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.week_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must be the LinearLayout root of week_item_layout, because it is cast
     * without a check.
     */
    @NonNull
    public static WeekItemLayoutBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its id in id before searching, so breaking out of this labelled block
        // leaves id holding the first missing one. For example, if a layout lacks tvweek3, the
        // exception names that id even though tvweek1 and tvweek2 were found.
        missingId: {
            id = R.id.tvweek1;
            TextView tvweek1 = rootView.findViewById(id);
            if (tvweek1 == null) {
                break missingId;
            }
            id = R.id.tvweek2;
            TextView tvweek2 = rootView.findViewById(id);
            if (tvweek2 == null) {
                break missingId;
            }
            id = R.id.tvweek3;
            TextView tvweek3 = rootView.findViewById(id);
            if (tvweek3 == null) {
                break missingId;
            }
            id = R.id.tvweek4;
            TextView tvweek4 = rootView.findViewById(id);
            if (tvweek4 == null) {
                break missingId;
            }
            id = R.id.tvweek5;
            TextView tvweek5 = rootView.findViewById(id);
            if (tvweek5 == null) {
                break missingId;
            }
            id = R.id.tvweek6;
            TextView tvweek6 = rootView.findViewById(id);
            if (tvweek6 == null) {
                break missingId;
            }
            id = R.id.tvweek7;
            TextView tvweek7 = rootView.findViewById(id);
            if (tvweek7 == null) {
                break missingId;
            }

            return new WeekItemLayoutBinding((LinearLayout) rootView, tvweek1, tvweek2, tvweek3,
                    tvweek4, tvweek5, tvweek6, tvweek7);
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
