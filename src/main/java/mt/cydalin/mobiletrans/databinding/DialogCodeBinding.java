/*
 * Binds the dialog_code layout, whose RelativeLayout root holds a close image, a code image and a
 * text view. The root itself is also exposed as relUpdate. bind looks up the three children by id
 * and takes relUpdate straight from the root. It then returns a holder or throws naming the first
 * missing id. Callers use getRoot or relUpdate to reach the same container.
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
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class DialogCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImageCode;

  /**
   * Public handle on the root view; it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView textGroupInfo;

  private DialogCodeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivImageCode, @NonNull RelativeLayout relUpdate,
      @NonNull TextView textGroupInfo) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivImageCode = ivImageCode;
    this.relUpdate = relUpdate;
    this.textGroupInfo = textGroupInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in the next step when asked.
    View root = inflater.inflate(R.layout.dialog_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is iv_close, iv_image_code, then text_group_info. A missing view stops the block
    // with id set to that view's id.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_image_code;
      ImageView ivImageCode = rootView.findViewById(id);
      if (ivImageCode == null) {
        break missingId;
      }

      // relUpdate is the root itself rather than a child found by id, so this step never changes
      // id and cannot break. A later missing text_group_info still reports its own id.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.text_group_info;
      TextView textGroupInfo = rootView.findViewById(id);
      if (textGroupInfo == null) {
        break missingId;
      }

      // rootView and relUpdate go in as the same object, so the private root and the public field
      // alias.
      return new DialogCodeBinding((RelativeLayout) rootView, ivClose, ivImageCode, relUpdate,
          textGroupInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
