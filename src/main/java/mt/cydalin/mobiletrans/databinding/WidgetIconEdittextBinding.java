/*
 * Binds the widget_icon_edittext layout, giving typed access to its delete icon and its text input
 * under a RelativeLayout root. Inflation and direct binding both run through bind, which finds
 * each child by id. A missing child stops it with an exception that names that id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class WidgetIconEdittextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView customWidgetDelete;

    @NonNull
    public final EditText customWidgetInput;

    private WidgetIconEdittextBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView customWidgetDelete, @NonNull EditText customWidgetInput) {
        this.rootView = rootView;
        this.customWidgetDelete = customWidgetDelete;
        this.customWidgetInput = customWidgetInput;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetIconEdittextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetIconEdittextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the inflated root reaches bind; when attachToParent is true, the
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.widget_icon_edittext, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetIconEdittextBinding bind(@NonNull View rootView) {
        // Keep the id of the current lookup so a missing view can be reported by name.
        int id;
        // id is set before each lookup, so when custom_widget_input is absent the break leaves id
        // equal to R.id.custom_widget_input for the message below.
        missingId: {
            id = R.id.custom_widget_delete;
            ImageView customWidgetDelete = rootView.findViewById(id);
            if (customWidgetDelete == null) {
                break missingId;
            }

            id = R.id.custom_widget_input;
            EditText customWidgetInput = rootView.findViewById(id);
            if (customWidgetInput == null) {
                break missingId;
            }

            // Reached only when both lookups found views; the cast requires a RelativeLayout root.
            return new WidgetIconEdittextBinding((RelativeLayout) rootView, customWidgetDelete,
                    customWidgetInput);
        }
        // Looks up the resource name of the id that failed, so the exception names the absent view
        // rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
