/*
 * Gives typed access to the mt_dialog_whatsapp_backup_lead layout: a LinearLayout root holding a
 * Button, four guide TextViews and an inner LinearLayout. inflate creates the layout and hands its
 * root to bind. bind resolves the six ids in order and throws at the first missing one. It also
 * exposes the root as viewDialogMain, so that field and getRoot() are one object.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class MtDialogWhatsappBackupLeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogOk;

  @NonNull
  public final TextView tvBackupGuide1;

  @NonNull
  public final TextView tvBackupGuide2;

  @NonNull
  public final TextView tvBackupGuide3;

  @NonNull
  public final TextView tvBackupGuide4;

  @NonNull
  public final LinearLayout viewDialogContain;

  @NonNull
  public final LinearLayout viewDialogMain;

  private MtDialogWhatsappBackupLeadBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogOk, @NonNull TextView tvBackupGuide1, @NonNull TextView tvBackupGuide2,
      @NonNull TextView tvBackupGuide3, @NonNull TextView tvBackupGuide4,
      @NonNull LinearLayout viewDialogContain, @NonNull LinearLayout viewDialogMain) {
    this.rootView = rootView;
    this.dialogOk = dialogOk;
    this.tvBackupGuide1 = tvBackupGuide1;
    this.tvBackupGuide2 = tvBackupGuide2;
    this.tvBackupGuide3 = tvBackupGuide3;
    this.tvBackupGuide4 = tvBackupGuide4;
    this.viewDialogContain = viewDialogContain;
    this.viewDialogMain = viewDialogMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtDialogWhatsappBackupLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtDialogWhatsappBackupLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root, not the parent, for bind. The explicit
    // addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mt_dialog_whatsapp_backup_lead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtDialogWhatsappBackupLeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run dialogOk, tvBackupGuide1 through tvBackupGuide4, then view_dialog_contain.
      // If tvBackupGuide3 is absent, the break leaves id at tvBackupGuide3, and neither
      // tvBackupGuide4 nor view_dialog_contain is checked.
      id = R.id.dialogOk;
      Button dialogOk = rootView.findViewById(id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.tvBackupGuide1;
      TextView tvBackupGuide1 = rootView.findViewById(id);
      if (tvBackupGuide1 == null) {
        break missingId;
      }

      id = R.id.tvBackupGuide2;
      TextView tvBackupGuide2 = rootView.findViewById(id);
      if (tvBackupGuide2 == null) {
        break missingId;
      }

      id = R.id.tvBackupGuide3;
      TextView tvBackupGuide3 = rootView.findViewById(id);
      if (tvBackupGuide3 == null) {
        break missingId;
      }

      id = R.id.tvBackupGuide4;
      TextView tvBackupGuide4 = rootView.findViewById(id);
      if (tvBackupGuide4 == null) {
        break missingId;
      }

      id = R.id.view_dialog_contain;
      // findViewById also considers the root, so viewDialogContain could equal the root if the
      // root carries this id.
      LinearLayout viewDialogContain = rootView.findViewById(id);
      if (viewDialogContain == null) {
        break missingId;
      }

      // viewDialogMain is the root itself rather than a looked-up child.
      LinearLayout viewDialogMain = (LinearLayout) rootView;

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new MtDialogWhatsappBackupLeadBinding((LinearLayout) rootView, dialogOk,
          tvBackupGuide1, tvBackupGuide2, tvBackupGuide3, tvBackupGuide4, viewDialogContain,
          viewDialogMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
