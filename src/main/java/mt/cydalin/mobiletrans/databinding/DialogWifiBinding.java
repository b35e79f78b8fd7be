/*
 * Inflates or wraps the dialog_wifi view tree and keeps direct references to its close, key and
 * wifi images, its two text views and its RelativeLayout root, so callers reach them without
 * repeated lookups. Both inflate overloads build the tree and pass it to bind. bind resolves each
 * child by id once and either builds the binding or throws a NullPointerException naming the first
 * id it cannot find. The root is stored twice, as rootView returned by getRoot and as relUpdate,
 * so both fields refer to one object.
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

public final class DialogWifiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivKey;

  @NonNull
  public final ImageView ivWifi;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvWifi;

  private DialogWifiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivKey, @NonNull ImageView ivWifi, @NonNull RelativeLayout relUpdate,
      @NonNull TextView tvKey, @NonNull TextView tvWifi) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivKey = ivKey;
    this.ivWifi = ivWifi;
    this.relUpdate = relUpdate;
    this.tvKey = tvKey;
    this.tvWifi = tvWifi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build matching layout params, because attach is passed as false;
    // a true attachToParent then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Each null lookup breaks out of this block, skipping the constructor, and id still holds the
    // failed lookup. For example, if ivClose is found but iv_key is absent, id is R.id.iv_key when
    // the error is built.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_key;
      ImageView ivKey = (ImageView) rootView.findViewById(id);
      if (ivKey == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      ImageView ivWifi = (ImageView) rootView.findViewById(id);
      if (ivWifi == null) {
        break missingId;
      }

      // No lookup or null check is needed here, but the cast means a root that is not a
      // RelativeLayout throws a ClassCastException.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tv_key;
      TextView tvKey = (TextView) rootView.findViewById(id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = (TextView) rootView.findViewById(id);
      if (tvWifi == null) {
        break missingId;
      }

      return new DialogWifiBinding((RelativeLayout) rootView, ivClose, ivKey, ivWifi, relUpdate,
          tvKey, tvWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
