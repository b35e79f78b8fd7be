/*
 * Binds the row layout item_list_receive to typed references for its button, checkbox, progress
 * bar and four text views. Callers either inflate the layout through this class or pass an
 * inflated root to bind. Each path ends in bind, which looks up every view and fails fast if one
 * is absent.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * Instances are built only by bind, so a binding that exists always holds all seven child views.
 */
public final class ItemListReceiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAction;

    @NonNull
    public final CheckBox listSmsCheck;

    @NonNull
    public final ProgressBar pbProgress;

    @NonNull
    public final TextView tvFile;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after each lookup has found a view.
     */
    private ItemListReceiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction,
            @NonNull CheckBox listSmsCheck, @NonNull ProgressBar pbProgress,
            @NonNull TextView tvFile, @NonNull TextView tvStatus, @NonNull TextView tvTime,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.listSmsCheck = listSmsCheck;
        this.pbProgress = pbProgress;
        this.tvFile = tvFile;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListReceiveBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListReceiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the row root itself, which bind needs;
        // passing true would return the parent instead. Attaching is done by hand below, and a
        // true flag with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_list_receive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListReceiveBinding bind(@NonNull View rootView) {
        // Keep the id of the current lookup so a missing view can be reported by name.
        int id;
        // Each step stores its id before the lookup, so a break leaves id naming the view that
        // failed. For example, if tv_status is absent, the first four lookups pass, id holds
        // R.id.tv_status, and control jumps to the throw below.
        missingId: {
            id = R.id.btn_action;
            Button btnAction = rootView.findViewById(id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.id.list_sms_check;
            CheckBox listSmsCheck = rootView.findViewById(id);
            if (listSmsCheck == null) {
                break missingId;
            }

            id = R.id.pb_progress;
            ProgressBar pbProgress = rootView.findViewById(id);
            if (pbProgress == null) {
                break missingId;
            }

            id = R.id.tv_file;
            TextView tvFile = rootView.findViewById(id);
            if (tvFile == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemListReceiveBinding((LinearLayout) rootView, btnAction, listSmsCheck,
                    pbProgress, tvFile, tvStatus, tvTime, tvTitle);
        }
        // Turns the id that failed into its resource name, so the message names the view that is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
