/*
 * Binds activity_transfer_send_file, a LinearLayout root, to its ll_share layout and the tv_code
 * and tv_time TextViews. Inflation delegates to bind, which resolves the three ids in order. It
 * builds the binding only when every one is found; otherwise it throws, naming the first id that
 * failed.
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

public final class ActivityTransferSendFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llShare;

    @NonNull
    public final TextView tvCode;

    @NonNull
    public final TextView tvTime;

    private ActivityTransferSendFileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llShare,
                                            @NonNull TextView tvCode, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.llShare = llShare;
        this.tvCode = tvCode;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransferSendFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTransferSendFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent supplies its layout params while false keeps the root
        // detached. When attachToParent is true, addView needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_transfer_send_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransferSendFileBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            // Each lookup searches rootView and its descendants; if several views share an id,
            // only one of them is bound.
            id = R.id.ll_share;
            LinearLayout llShare = rootView.findViewById(id);
            if (llShare == null) {
                break missingId;
            }

            id = R.id.tv_code;
            TextView tvCode = rootView.findViewById(id);
            if (tvCode == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed; otherwise
            // ClassCastException is thrown after all three lookups passed.
            return new ActivityTransferSendFileBinding((LinearLayout) rootView, llShare, tvCode,
                    tvTime);
        }
        // Example: with ll_share and tv_code present but tv_time absent, the checks stop at the
        // third, so the message names tv_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
