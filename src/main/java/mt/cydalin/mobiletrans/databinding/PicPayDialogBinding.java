/*
 * Binds the pic_pay_dialog layout's OK button, close ImageView and title TextView, and also
 * exposes the RelativeLayout root a second time as relUpdate. Inflating goes through bind, which
 * walks the three lookups in order and throws with the resource name of the first one that is
 * missing. The fields never change after construction.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class PicPayDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView ivClose;

  /**
   * This holds the same object as rootView, because bind assigns the cast root here instead of
   * finding a child.
   */
  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvTitle;

  private PicPayDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView ivClose, @NonNull RelativeLayout relUpdate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivClose = ivClose;
    this.relUpdate = relUpdate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicPayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView does that when attachToParent is true,
    // and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.pic_pay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicPayDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // Only three lookups can fail: btn_ok, iv_close and tv_title. If iv_close is missing, btn_ok
    // passes, id holds R.id.iv_close, and the break skips to the message built from it.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // Reusing the root needs no null check, but it throws ClassCastException if the layout root
      // is not a RelativeLayout.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PicPayDialogBinding((RelativeLayout) rootView, btnOk, ivClose, relUpdate, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
