/*
 * Binds the dialog_mobile_network layout: a LinearLayout root holding title and message TextViews,
 * a CheckBox, an inner LinearLayout, and cancel and yes Buttons. Callers get an instance from
 * inflate or bind and reach each view through its field. bind checks all six children in a fixed
 * order and throws naming the first one absent, so every field of a returned instance is non-null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class DialogMobileNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  /**
   * Exposed as a CheckBox, so callers can read or set its checked state without a cast.
   */
  @NonNull
  public final CheckBox cbCheckDialog;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final TextView tvMsgDialog;

  @NonNull
  public final TextView tvTitleDialog;

  @NonNull
  public final Button yes;

  private DialogMobileNetworkBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull CheckBox cbCheckDialog, @NonNull LinearLayout llCheck,
      @NonNull TextView tvMsgDialog, @NonNull TextView tvTitleDialog, @NonNull Button yes) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cbCheckDialog = cbCheckDialog;
    this.llCheck = llCheck;
    this.tvMsgDialog = tvMsgDialog;
    this.tvTitleDialog = tvTitleDialog;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMobileNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMobileNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the root takes parent's layout param type;
    // addView below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mobile_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMobileNetworkBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id at the failing lookup's ID; for instance, with ll_check absent, the
    // message ends in that resource's full name.
    missingId: {
      id = R.id.cancel;
      Button cancel = (Button) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cb_check_dialog;
      CheckBox cbCheckDialog = (CheckBox) rootView.findViewById(id);
      if (cbCheckDialog == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = (LinearLayout) rootView.findViewById(id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.tv_msg_dialog;
      TextView tvMsgDialog = (TextView) rootView.findViewById(id);
      if (tvMsgDialog == null) {
        break missingId;
      }

      id = R.id.tv_title_dialog;
      TextView tvTitleDialog = (TextView) rootView.findViewById(id);
      if (tvTitleDialog == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = (Button) rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; swapping two arguments of the
      // same type, such as tvMsgDialog and tvTitleDialog, would still compile but bind the wrong
      // views.
      return new DialogMobileNetworkBinding((LinearLayout) rootView, cancel, cbCheckDialog,
          llCheck, tvMsgDialog, tvTitleDialog, yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
