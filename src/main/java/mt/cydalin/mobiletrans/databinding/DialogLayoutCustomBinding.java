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

/**
 * Binds the dialog_layout_custom layout, with a LinearLayout root holding cancel and yes buttons,
 * a check box inside an llCheck container, and message and title text views. inflate builds the
 * tree and passes it to bind, which fetches all six children. Only when all six exist does bind
 * return the holder; otherwise it throws with the missing id's name. The final public fields let
 * callers set texts and listeners directly.
 */
public final class DialogLayoutCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  /**
   * A CheckBox found by id; llCheck is a separate field, so callers can show or hide the row and
   * read the box independently.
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

  private DialogLayoutCustomBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull CheckBox cbCheckDialog, @NonNull LinearLayout llCheck, @NonNull TextView tvMsgDialog,
      @NonNull TextView tvTitleDialog, @NonNull Button yes) {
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
  public static DialogLayoutCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, a non-null parent is used only to build layout params for the
    // root.
    View root = inflater.inflate(R.layout.dialog_layout_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutCustomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow field order: cancel, cb_check_dialog, ll_check, tv_msg_dialog,
    // tv_title_dialog, yes. If both ll_check and yes are missing, only ll_check is reported,
    // because the first failure ends the block.
    missingId: {
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cb_check_dialog;
      CheckBox cbCheckDialog = rootView.findViewById(id);
      if (cbCheckDialog == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = rootView.findViewById(id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.tv_msg_dialog;
      TextView tvMsgDialog = rootView.findViewById(id);
      if (tvMsgDialog == null) {
        break missingId;
      }

      id = R.id.tv_title_dialog;
      TextView tvTitleDialog = rootView.findViewById(id);
      if (tvTitleDialog == null) {
        break missingId;
      }

      id = R.id.yes;
      // Assigned as a Button, so a view with this id of another type throws ClassCastException
      // rather than being reported as missing.
      Button yes = rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      // The arguments follow the field order; the cast requires a LinearLayout top element.
      return new DialogLayoutCustomBinding((LinearLayout) rootView, cancel, cbCheckDialog, llCheck,
          tvMsgDialog, tvTitleDialog, yes);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
