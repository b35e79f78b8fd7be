/*
 * Wraps the submit_success_toast layout, whose root RelativeLayout is its only bound view. Both
 * inflate overloads lead to bind, which checks for null and casts the root.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class SubmitSuccessToastBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private SubmitSuccessToastBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubmitSuccessToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubmitSuccessToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is this layout's root rather than the parent; a
        // true flag attaches it afterwards.
        View root = inflater.inflate(R.layout.submit_success_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubmitSuccessToastBinding bind(@NonNull View rootView) {
        // With no child lookups to dereference rootView, this check is what rejects a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a RelativeLayout.
        return new SubmitSuccessToastBinding((RelativeLayout) rootView);
    }
}
