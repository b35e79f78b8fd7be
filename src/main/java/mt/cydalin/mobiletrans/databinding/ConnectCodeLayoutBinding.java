/*
 * Binds connect_code_layout, a RelativeLayout root, to a CardView, an ImageView and three
 * TextViews. bind resolves connect_new, image_code, text_group_info, tv_install and tv_qr_title in
 * order and builds the binding only when all five are found. The connect_new id also appears in
 * activity_trans_way, where bind expects a LinearLayout under it. Here the same id must be a
 * CardView, so each binding works only with its own layout.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ConnectCodeLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CardView connectNew;

    @NonNull
    public final ImageView imageCode;

    @NonNull
    public final TextView textGroupInfo;

    @NonNull
    public final TextView tvInstall;

    @NonNull
    public final TextView tvQrTitle;

    private ConnectCodeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull CardView connectNew,
                                     @NonNull ImageView imageCode, @NonNull TextView textGroupInfo,
                                     @NonNull TextView tvInstall, @NonNull TextView tvQrTitle) {
        this.rootView = rootView;
        this.connectNew = connectNew;
        this.imageCode = imageCode;
        this.textGroupInfo = textGroupInfo;
        this.tvInstall = tvInstall;
        this.tvQrTitle = tvQrTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConnectCodeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent gives layout params without attaching; the root is added
        // only when attachToParent is true, and a null parent then fails on addView.
        View root = inflater.inflate(R.layout.connect_code_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConnectCodeLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            id = R.id.connect_new;
            // CardView is a FrameLayout subclass, so a LinearLayout under connect_new in this
            // layout would throw ClassCastException.
            CardView connectNew = rootView.findViewById(id);
            if (connectNew == null) {
                break missingId;
            }

            id = R.id.image_code;
            ImageView imageCode = rootView.findViewById(id);
            if (imageCode == null) {
                break missingId;
            }

            id = R.id.text_group_info;
            TextView textGroupInfo = rootView.findViewById(id);
            if (textGroupInfo == null) {
                break missingId;
            }

            id = R.id.tv_install;
            TextView tvInstall = rootView.findViewById(id);
            if (tvInstall == null) {
                break missingId;
            }

            id = R.id.tv_qr_title;
            TextView tvQrTitle = rootView.findViewById(id);
            if (tvQrTitle == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; passing any other view type throws
            // ClassCastException.
            return new ConnectCodeLayoutBinding((RelativeLayout) rootView, connectNew, imageCode,
                    textGroupInfo, tvInstall, tvQrTitle);
        }
        // Example: with every view found except tv_qr_title, the last check, id holds
        // R.id.tv_qr_title and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
