/*
 * Binds base_activity_layout, a LinearLayout root holding a FrameLayout container and an AppCompat
 * Toolbar. The inflate overloads create the tree, and bind looks up layout_container, then
 * toolbar. It returns a binding only when both are present, so neither field is ever null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class BaseActivityLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout layoutContainer;

    @NonNull
    public final Toolbar toolbar;

    private BaseActivityLayoutBinding(@NonNull LinearLayout rootView,
                                      @NonNull FrameLayout layoutContainer, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.layoutContainer = layoutContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached with the parent's layout params and added only when
        // attachToParent is true; a null parent is then not allowed.
        View root = inflater.inflate(R.layout.base_activity_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseActivityLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.layout_container;
            FrameLayout layoutContainer = rootView.findViewById(id);
            if (layoutContainer == null) {
                break missingId;
            }

            // The toolbar id must resolve to androidx.appcompat.widget.Toolbar or a subclass; a
            // platform android.widget.Toolbar under this id throws ClassCastException on
            // assignment.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new BaseActivityLayoutBinding((LinearLayout) rootView, layoutContainer, toolbar);
        }
        // Example: if layout_container is found but toolbar is absent, id holds R.id.toolbar and
        // the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
