/*
 * Binds the views of the layout_choose_dialog_bottom layout: two ImageView and LinearLayout pairs,
 * plus the root RelativeLayout. The inflate methods create the tree and pass its root to bind.
 * bind looks up the four children by ID and builds the binding. The relUpdate field is not looked
 * up; it aliases the root, so getRoot() and relUpdate return the same object.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * ViewBinding for R.layout.layout_choose_dialog_bottom
 */
public final class LayoutChooseDialogBottomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChooseAndroid;

  @NonNull
  public final ImageView ivChooseIphone;

  @NonNull
  public final LinearLayout llChooseAndroid;

  @NonNull
  public final LinearLayout llChooseIphone;

  @NonNull
  public final RelativeLayout relUpdate;

  private LayoutChooseDialogBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivChooseAndroid, @NonNull ImageView ivChooseIphone,
      @NonNull LinearLayout llChooseAndroid, @NonNull LinearLayout llChooseIphone,
      @NonNull RelativeLayout relUpdate) {
    this.rootView = rootView;
    this.ivChooseAndroid = ivChooseAndroid;
    this.ivChooseIphone = ivChooseIphone;
    this.llChooseAndroid = llChooseAndroid;
    this.llChooseIphone = llChooseIphone;
    this.relUpdate = relUpdate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChooseDialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChooseDialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout parameters be resolved against it. Attaching is
    // done separately, so this keeps the layout root as the value handed to bind.
    View root = inflater.inflate(R.layout.layout_choose_dialog_bottom, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChooseDialogBottomBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_choose_android;
      // The found view is cast to ImageView, so a view with this ID but another class throws
      // ClassCastException.
      ImageView ivChooseAndroid = rootView.findViewById(id);
      if (ivChooseAndroid == null) {
        break missingId;
      }

      id = R.id.iv_choose_iphone;
      ImageView ivChooseIphone = rootView.findViewById(id);
      if (ivChooseIphone == null) {
        break missingId;
      }

      id = R.id.ll_choose_android;
      LinearLayout llChooseAndroid = rootView.findViewById(id);
      if (llChooseAndroid == null) {
        break missingId;
      }

      id = R.id.ll_choose_iphone;
      LinearLayout llChooseIphone = rootView.findViewById(id);
      if (llChooseIphone == null) {
        break missingId;
      }

      // No lookup is needed because this is the root itself. It can never be missing, but the cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      return new LayoutChooseDialogBottomBinding((RelativeLayout) rootView, ivChooseAndroid,
          ivChooseIphone, llChooseAndroid, llChooseIphone, relUpdate);
    }
    // This is reached only through a break, with id naming the first child not found in the order
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
