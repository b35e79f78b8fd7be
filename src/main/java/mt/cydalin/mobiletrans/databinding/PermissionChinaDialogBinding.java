/*
 * Inflates the permission_china_dialog layout and keeps references to its cancel TextView, OK
 * button, five icon ImageViews, title and detail TextViews in public final fields. Both inflate
 * overloads end in bind, which looks each view up in turn inside a labeled block. The first lookup
 * that returns null breaks out of the block, and the id left in id is turned into a resource name
 * for the exception message. After construction the instance only hands back the references it was
 * given, so callers read the fields instead of calling findViewById again.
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

public final class PermissionChinaDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivContact;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivSms;

  @NonNull
  public final ImageView ivStorage;

  /**
   * This is not a child lookup: bind stores the root layout itself here, so relUpdate and getRoot
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTitle;

  private PermissionChinaDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
      @NonNull Button btnOk, @NonNull ImageView ivCalendar, @NonNull ImageView ivContact,
      @NonNull ImageView ivLocation, @NonNull ImageView ivSms, @NonNull ImageView ivStorage,
      @NonNull RelativeLayout relUpdate, @NonNull TextView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.ivCalendar = ivCalendar;
    this.ivContact = ivContact;
    this.ivLocation = ivLocation;
    this.ivSms = ivSms;
    this.ivStorage = ivStorage;
    this.relUpdate = relUpdate;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionChinaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionChinaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while parent still supplies layout
    // parameters. The explicit addView then attaches it, so a null parent with attachToParent true
    // fails there.
    View root = inflater.inflate(R.layout.permission_china_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionChinaDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // A break skips the constructor call and drops to the error path after the block, so the
    // return inside is the only way to succeed. For example, if iv_sms is absent, btn_cancel
    // through iv_location pass, id is left at R.id.iv_sms, and the message names that resource.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = rootView.findViewById(id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.iv_contact;
      ImageView ivContact = rootView.findViewById(id);
      if (ivContact == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = rootView.findViewById(id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_sms;
      ImageView ivSms = rootView.findViewById(id);
      if (ivSms == null) {
        break missingId;
      }

      id = R.id.iv_storage;
      ImageView ivStorage = rootView.findViewById(id);
      if (ivStorage == null) {
        break missingId;
      }

      // There is no lookup and no null check here; the root is cast and reused, which throws
      // ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tvDetail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PermissionChinaDialogBinding((RelativeLayout) rootView, btnCancel, btnOk,
          ivCalendar, ivContact, ivLocation, ivSms, ivStorage, relUpdate, tvDetail, tvTitle);
    }
    // This is reached only through a break. getResourceName maps the failing integer id to its
    // package:type/entry name, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
