/*
 * Binds the close_dialog_with_title layout, which has a LinearLayout root holding a close image
 * and four text views for cancel, content, ok and title. Callers inflate it directly or bind an
 * already inflated dialog view. Either way, bind resolves all five children before constructing
 * the holder, so its fields can be used without null checks. getRoot returns the root for
 * installing the view into a dialog or container.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class CloseDialogWithTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A view lookup found by id, distinct from the root; changing its type in the layout requires
   * the field type to match, or bind fails on assignment.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogOk;

  @NonNull
  public final TextView dialogTitle;

  private CloseDialogWithTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView dialogCancel, @NonNull TextView dialogContent, @NonNull TextView dialogOk,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.close = close;
    this.dialogCancel = dialogCancel;
    this.dialogContent = dialogContent;
    this.dialogOk = dialogOk;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseDialogWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and no attach, so it carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloseDialogWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource here fixes which layout this class understands; bind assumes the ids it
    // searches belong to it.
    View root = inflater.inflate(R.layout.close_dialog_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloseDialogWithTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run close, dialog_cancel, dialog_content, dialog_ok, dialog_title. If dialog_ok
    // is missing, id is R.id.dialog_ok when the break fires, and dialog_title is not checked.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      TextView dialogCancel = rootView.findViewById(id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_ok;
      TextView dialogOk = rootView.findViewById(id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found; the cast needs the top element to be a
      // LinearLayout.
      return new CloseDialogWithTitleBinding((LinearLayout) rootView, close, dialogCancel,
          dialogContent, dialogOk, dialogTitle);
    }
    // Converts the failing id to its resource name so the exception text identifies the view, not
    // just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
