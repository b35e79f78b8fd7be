/*
 * Binds cancel_trans_dialog, whose root is a ScrollView, to its OK button, close and label images,
 * title, a RatingBar, an EditText, four CheckBoxes and two inner LinearLayouts. bind resolves
 * twelve ids in a fixed order, stops at the first that has no view, and throws with that id's
 * name. relUpdate is not looked up but taken from the root, so it and getRoot return the same
 * ScrollView. Every field of a returned binding is non-null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class CancelTransDialogBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final RatingBar fiveRateBar;

    @NonNull
    public final ImageView ivLabel;

    @NonNull
    public final LinearLayout llReason;

    /**
     * Refers to the root ScrollView itself, not to a separate child.
     */
    @NonNull
    public final ScrollView relUpdate;

    @NonNull
    public final CheckBox tvCheckFour;

    @NonNull
    public final CheckBox tvCheckOne;

    @NonNull
    public final CheckBox tvCheckThree;

    @NonNull
    public final CheckBox tvCheckTwo;

    /**
     * The view under tv_close must be an ImageView or a subclass, or assignment throws
     * ClassCastException.
     */
    @NonNull
    public final ImageView tvClose;

    @NonNull
    public final TextView tvTitle;

    /**
     * Instances come only from bind, which both inflate overloads call, so all thirteen view
     * fields are known to be non-null.
     */
    private CancelTransDialogBinding(@NonNull ScrollView rootView, @NonNull Button btnOk,
            @NonNull LinearLayout contentView, @NonNull EditText etContent,
            @NonNull RatingBar fiveRateBar, @NonNull ImageView ivLabel,
            @NonNull LinearLayout llReason, @NonNull ScrollView relUpdate,
            @NonNull CheckBox tvCheckFour, @NonNull CheckBox tvCheckOne,
            @NonNull CheckBox tvCheckThree, @NonNull CheckBox tvCheckTwo, @NonNull ImageView tvClose,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.contentView = contentView;
        this.etContent = etContent;
        this.fiveRateBar = fiveRateBar;
        this.ivLabel = ivLabel;
        this.llReason = llReason;
        this.relUpdate = relUpdate;
        this.tvCheckFour = tvCheckFour;
        this.tvCheckOne = tvCheckOne;
        this.tvCheckThree = tvCheckThree;
        this.tvCheckTwo = tvCheckTwo;
        this.tvClose = tvClose;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CancelTransDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CancelTransDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without the root being attached; attachToParent true
        // adds it afterwards and then requires a non-null parent.
        View root = inflater.inflate(R.layout.cancel_trans_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CancelTransDialogBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view and reports its id below.
        int id;
        missingId:
        {
            // The ids are checked in alphabetical order, so when several are absent, the reported
            // one is the alphabetically first.
            id = R.id.btn_ok;
            Button btnOk = rootView.findViewById(id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.content_view;
            LinearLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText etContent = rootView.findViewById(id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.five_rate_bar;
            RatingBar fiveRateBar = rootView.findViewById(id);
            if (fiveRateBar == null) {
                break missingId;
            }

            id = R.id.iv_label;
            ImageView ivLabel = rootView.findViewById(id);
            if (ivLabel == null) {
                break missingId;
            }

            id = R.id.ll_reason;
            LinearLayout llReason = rootView.findViewById(id);
            if (llReason == null) {
                break missingId;
            }

            // The root is cast rather than searched; a root that is not a ScrollView throws
            // ClassCastException here, before any checkbox is looked up.
            ScrollView relUpdate = (ScrollView) rootView;

            // Alphabetical order puts four before one, three and two, so tv_check_four is checked
            // first among the checkboxes.
            id = R.id.tv_check_four;
            CheckBox tvCheckFour = rootView.findViewById(id);
            if (tvCheckFour == null) {
                break missingId;
            }

            id = R.id.tv_check_one;
            CheckBox tvCheckOne = rootView.findViewById(id);
            if (tvCheckOne == null) {
                break missingId;
            }

            id = R.id.tv_check_three;
            CheckBox tvCheckThree = rootView.findViewById(id);
            if (tvCheckThree == null) {
                break missingId;
            }

            id = R.id.tv_check_two;
            CheckBox tvCheckTwo = rootView.findViewById(id);
            if (tvCheckTwo == null) {
                break missingId;
            }

            id = R.id.tv_close;
            ImageView tvClose = rootView.findViewById(id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootView and relUpdate both receive the same ScrollView.
            return new CancelTransDialogBinding((ScrollView) rootView, btnOk, contentView, etContent,
                    fiveRateBar, ivLabel, llReason, relUpdate, tvCheckFour, tvCheckOne,
                    tvCheckThree, tvCheckTwo, tvClose, tvTitle);
        }
        // Example: if all views up to ll_reason exist but tv_check_one is missing, id holds
        // R.id.tv_check_one and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
