/*
 * Gives typed access to the layout_no_permission layout, a NestedScrollView root holding a Button
 * with id btn_setting_permission. inflate builds the layout under an optional parent and passes
 * its root to bind. bind checks the button exists and exposes the root a second time as the
 * nopermission field.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class LayoutNoPermissionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnSettingPermission;

  @NonNull
  public final NestedScrollView nopermission;

  private LayoutNoPermissionBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnSettingPermission, @NonNull NestedScrollView nopermission) {
    this.rootView = rootView;
    this.btnSettingPermission = btnSettingPermission;
    this.nopermission = nopermission;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the call returns the layout root, not the parent, which bind needs.
    // When attachToParent is true, parent is required to be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.layout_no_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_setting_permission;
      Button btnSettingPermission = rootView.findViewById(id);
      if (btnSettingPermission == null) {
        break missingId;
      }

      // nopermission is the same object as rootView, not a separate child; changing one changes
      // the other.
      NestedScrollView nopermission = (NestedScrollView) rootView;

      // A root of any other type than NestedScrollView makes this cast throw ClassCastException
      // before the binding is built.
      return new LayoutNoPermissionBinding((NestedScrollView) rootView, btnSettingPermission, nopermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
