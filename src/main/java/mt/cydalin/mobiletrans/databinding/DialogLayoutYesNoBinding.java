/*
 * Binds the dialog_layout_yes_no layout, a LinearLayout with a content TextView and cancel and yes
 * Buttons, and exposes those views as final fields. inflate creates the tree and delegates to
 * bind, which checks the three children in order and either returns a complete binding or throws.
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

public final class DialogLayoutYesNoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final Button yes;

  private DialogLayoutYesNoBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull TextView tvContent, @NonNull Button yes) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.tvContent = tvContent;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutYesNoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must place getRoot into a dialog
    // or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutYesNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout_yes_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutYesNoBinding bind(@NonNull View rootView) {
    int id;
    // Each cast assumes the view found under that ID has the stated class; a plain TextView where
    // a Button is expected throws ClassCastException here, not the missing-ID error.
    missingId: {
      id = R.id.cancel;
      Button cancel = (Button) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = (Button) rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      return new DialogLayoutYesNoBinding((LinearLayout) rootView, cancel, tvContent, yes);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
