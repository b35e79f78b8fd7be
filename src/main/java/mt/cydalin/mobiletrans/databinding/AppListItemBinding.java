/*
 * Binds app_list_item, a LinearLayout root, to its check image, click containers, icon, and size
 * and title text. bind resolves six ids in order. linerarLayout is not looked up but taken
 * straight from the root, so that field and getRoot return the same view. A returned binding has
 * all seven fields set; any missing id aborts with an exception.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class AppListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView checkimage;

    @NonNull
    public final RelativeLayout clickview;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout itemclick;

    /**
     * Same object as rootView; it has no id lookup of its own.
     */
    @NonNull
    public final LinearLayout linerarLayout;

    @NonNull
    public final TextView size;

    @NonNull
    public final TextView title;

    private AppListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkimage,
            @NonNull RelativeLayout clickview, @NonNull ImageView icon,
            @NonNull LinearLayout itemclick, @NonNull LinearLayout linerarLayout,
            @NonNull TextView size, @NonNull TextView title) {
        this.rootView = rootView;
        this.checkimage = checkimage;
        this.clickview = clickview;
        this.icon = icon;
        this.itemclick = itemclick;
        this.linerarLayout = linerarLayout;
        this.size = size;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent gives the root that parent's layout params without
        // attaching it. attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.app_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppListItemBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.checkimage;
            ImageView checkimage = rootView.findViewById(id);
            if (checkimage == null) {
                break missingId;
            }

            id = R.id.clickview;
            RelativeLayout clickview = rootView.findViewById(id);
            if (clickview == null) {
                break missingId;

            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.itemclick;
            LinearLayout itemclick = rootView.findViewById(id);
            if (itemclick == null) {
                break missingId;
            }

            // No lookup and no null check here: the root is cast to LinearLayout, which throws
            // ClassCastException if the layout's root has another type. Because the cast cannot
            // yield null, this field is never the id reported below.
            LinearLayout linerarLayout = (LinearLayout) rootView;

            id = R.id.size;
            TextView size = rootView.findViewById(id);
            if (size == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // rootView is cast again for the root field, giving the same object as linerarLayout.
            return new AppListItemBinding((LinearLayout) rootView, checkimage, clickview, icon,
                    itemclick, linerarLayout, size, title);
        }
        // Example: if checkimage and clickview exist but icon does not, id holds R.id.icon and the
        // exception names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
