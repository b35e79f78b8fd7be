/*
 * Gives typed access to the dialog_layout_send_menu layout: three RelativeLayout rows, an
 * ImageView and three TextViews under a LinearLayout root. The view tree comes from inflate or
 * from a caller-supplied view. bind resolves all seven children before building the immutable
 * binding, so a caller holding an instance can use every field without null checks.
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

public final class DialogLayoutSendMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout clearLayout;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RelativeLayout sendLayout;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvMsgDialog;

  /**
   * The private constructor only stores references; all checking happens in bind, the only place
   * an instance is created.
   */
  private DialogLayoutSendMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clearLayout, @NonNull ImageView ivSend,
      @NonNull RelativeLayout sendLayout, @NonNull RelativeLayout shareLayout,
      @NonNull TextView tvFileCount, @NonNull TextView tvFileSize, @NonNull TextView tvMsgDialog) {
    this.rootView = rootView;
    this.clearLayout = clearLayout;
    this.ivSend = ivSend;
    this.sendLayout = sendLayout;
    this.shareLayout = shareLayout;
    this.tvFileCount = tvFileCount;
    this.tvFileSize = tvFileSize;
    this.tvMsgDialog = tvMsgDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutSendMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutSendMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand only when attachToParent is true, so
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_layout_send_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutSendMenuBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order, and each stores its ID in id before searching. The first
    // null jumps past the return to the throw while id still names that view; for example, the
    // error names iv_send when clear_layout was found but the image was not.
    missingId: {
      id = R.id.clear_layout;
      RelativeLayout clearLayout = (RelativeLayout) rootView.findViewById(id);
      if (clearLayout == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = (ImageView) rootView.findViewById(id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.send_layout;
      RelativeLayout sendLayout = (RelativeLayout) rootView.findViewById(id);
      if (sendLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      RelativeLayout shareLayout = (RelativeLayout) rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.tv_file_count;
      TextView tvFileCount = (TextView) rootView.findViewById(id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = (TextView) rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_msg_dialog;
      TextView tvMsgDialog = (TextView) rootView.findViewById(id);
      if (tvMsgDialog == null) {
        break missingId;
      }

      // Passing rootView as a LinearLayout assumes the layout's root type; any other root makes
      // this line throw ClassCastException.
      return new DialogLayoutSendMenuBinding((LinearLayout) rootView, clearLayout, ivSend,
          sendLayout, shareLayout, tvFileCount, tvFileSize, tvMsgDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
