/*
 * Binds the activity_trans_way layout to typed fields so callers reach its views without repeated
 * lookups. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * connect_new, connect_old, ll_content and you_can_mov in that order and hands them to the private
 * constructor. Each field is final and set once. A binding exists only if all four views were
 * found, so its fields are never null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityTransWayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout connectNew;

    @NonNull
    public final LinearLayout connectOld;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final TextView youCanMov;

    private ActivityTransWayBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout connectNew,
                                    @NonNull LinearLayout connectOld, @NonNull LinearLayout llContent,
                                    @NonNull TextView youCanMov) {
        this.rootView = rootView;
        this.connectNew = connectNew;
        this.connectOld = connectOld;
        this.llContent = llContent;
        this.youCanMov = youCanMov;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransWayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTransWayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params from it, while false keeps the
        // root detached until the explicit addView below. When attachToParent is true the parent
        // must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_trans_way, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransWayBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.connect_new;
            LinearLayout connectNew = rootView.findViewById(id);
            if (connectNew == null) {
                break missingId;
            }

            id = R.id.connect_old;
            LinearLayout connectOld = rootView.findViewById(id);
            if (connectOld == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.you_can_mov;
            TextView youCanMov = rootView.findViewById(id);
            if (youCanMov == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityTransWayBinding((LinearLayout) rootView, connectNew, connectOld,
                    llContent, youCanMov);
        }
        // Example: if connect_new is found but connect_old is not, id still holds
        // R.id.connect_old, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
