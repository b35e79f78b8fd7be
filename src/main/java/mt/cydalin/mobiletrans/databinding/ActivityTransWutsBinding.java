/*
 * Binds the activity_trans_wuts layout, whose root is a RelativeLayout, to a binding holding its
 * single btn_more Button. inflate builds the view tree and delegates to bind. bind returns a
 * binding only when btn_more is found, so btnMore is never null in a returned binding.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityTransWutsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnMore;

    private ActivityTransWutsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMore) {
        this.rootView = rootView;
        this.btnMore = btnMore;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransWutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTransWutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent for its layout params but not attached; it is
        // added only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_trans_wuts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransWutsBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.btn_more;
            Button btnMore = rootView.findViewById(id);
            if (btnMore == null) {
                break missingId;
            }

            return new ActivityTransWutsBinding((RelativeLayout) rootView, btnMore);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message. If the id is unknown to these resources, it throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
