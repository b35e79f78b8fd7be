/*
 * Binds activity_transfer_home, rooted in a CoordinatorLayout, to its ll_content LinearLayout and
 * vpContent ViewPager. The inflate overloads create the tree, and bind resolves both children in
 * that order before building the instance. A failure at either step throws instead of returning a
 * partial binding.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import mt.cydalin.mobiletrans.R;

public final class ActivityTransferHomeBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final ViewPager vpContent;

    private ActivityTransferHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout llContent,
                                        @NonNull ViewPager vpContent) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.vpContent = vpContent;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransferHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTransferHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added to parent afterwards only when attachToParent is
        // true. The one-argument inflate passes null and false, so it never touches a parent.
        View root = inflater.inflate(R.layout.activity_transfer_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransferHomeBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.ll_content;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.vpContent;
            ViewPager vpContent = rootView.findViewById(id);
            if (vpContent == null) {
                break missingId;
            }

            // The cast to CoordinatorLayout holds only if bind is given the layout's root; passing
            // any other view type throws ClassCastException.
            return new ActivityTransferHomeBinding((CoordinatorLayout) rootView, llContent,
                    vpContent);
        }
        // Example: if ll_content is found but vpContent is missing, id holds R.id.vpContent and
        // the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
