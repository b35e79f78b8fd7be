/*
 * Gives typed access to the layout_toast layout: a RelativeLayout root with an ImageView
 * iv_toast_icon and a TextView tv_toast. inflate creates the layout, optionally adds it to a
 * parent, then bind resolves both views. A missing view makes bind throw with that view's resource
 * name rather than return a binding.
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

public final class LayoutToastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivToastIcon;

  @NonNull
  public final TextView tvToast;

  private LayoutToastBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivToastIcon,
      @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.ivToastIcon = ivToastIcon;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root parameters from the parent and returns
    // the layout root. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up before the text. If iv_toast_icon is missing, tv_toast is never
      // checked and the message names iv_toast_icon.
      id = R.id.iv_toast_icon;
      ImageView ivToastIcon = rootView.findViewById(id);
      if (ivToastIcon == null) {
        break missingId;
      }

      id = R.id.tv_toast;
      TextView tvToast = rootView.findViewById(id);
      if (tvToast == null) {
        break missingId;
      }

      return new LayoutToastBinding((RelativeLayout) rootView, ivToastIcon, tvToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
