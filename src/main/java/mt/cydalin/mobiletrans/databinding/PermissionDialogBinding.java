/*
 * Inflates the permission_dialog layout and binds its OK button, five icon ImageViews and title
 * TextView into public final fields, with relUpdate sharing the root. Each inflate call ends in
 * bind, which checks the views in field order and stops at the first missing one. Because the
 * checks run in that order, a layout lacking several views reports only the earliest of them.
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

public final class PermissionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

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

  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvTitle;

  private PermissionDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView ivCalendar, @NonNull ImageView ivContact, @NonNull ImageView ivLocation,
      @NonNull ImageView ivSms, @NonNull ImageView ivStorage, @NonNull RelativeLayout relUpdate,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivCalendar = ivCalendar;
    this.ivContact = ivContact;
    this.ivLocation = ivLocation;
    this.ivSms = ivSms;
    this.ivStorage = ivStorage;
    this.relUpdate = relUpdate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false passed here, attaching depends only on the addView call below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // Only the final return leaves this block normally. If, say, iv_contact is absent, btn_ok and
    // iv_calendar pass, id holds R.id.iv_contact, and the code after the block builds the message
    // from that id.
    missingId: {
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

      // The root RelativeLayout is reused as relUpdate without a findViewById call, so this step
      // cannot break out of the block. A root of another type throws ClassCastException instead.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PermissionDialogBinding((RelativeLayout) rootView, btnOk, ivCalendar, ivContact,
          ivLocation, ivSms, ivStorage, relUpdate, tvTitle);
    }
    // id always holds the lookup that failed, because every break comes right after id is assigned
    // and checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
