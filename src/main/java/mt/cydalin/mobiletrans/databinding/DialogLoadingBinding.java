/*
 * Binds the dialog_loading layout, whose LinearLayout root holds an ImageView and a TextView. bind
 * looks up the two children and reuses the root itself as dialogView, so the binding carries the
 * same root under two fields.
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

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogImg;

  @NonNull
  public final TextView dialogTxt;

  /**
   * Refers to the same object as rootView and getRoot, not to a separate child view.
   */
  @NonNull
  public final LinearLayout dialogView;

  private DialogLoadingBinding(@NonNull LinearLayout rootView, @NonNull ImageView dialogImg,
      @NonNull TextView dialogTxt, @NonNull LinearLayout dialogView) {
    this.rootView = rootView;
    this.dialogImg = dialogImg;
    this.dialogTxt = dialogTxt;
    this.dialogView = dialogView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout's root, which bind then expects to be a LinearLayout.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // If dialog_img and dialog_txt are both absent, the exception names dialog_img, since checking
    // stops at the first null.
    missingId: {
      id = R.id.dialog_img;
      ImageView dialogImg = (ImageView) rootView.findViewById(id);
      if (dialogImg == null) {
        break missingId;
      }

      id = R.id.dialog_txt;
      TextView dialogTxt = (TextView) rootView.findViewById(id);
      if (dialogTxt == null) {
        break missingId;
      }

      // dialogView is rootView itself, so it needs no lookup or null check; this cast is also
      // where a root that is not a LinearLayout first throws ClassCastException.
      LinearLayout dialogView = (LinearLayout) rootView;

      return new DialogLoadingBinding((LinearLayout) rootView, dialogImg, dialogTxt, dialogView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
