/*
 * Binds the dialog_rate layout, whose root is a RelativeLayout rather than a LinearLayout, holding
 * an OK Button, a RatingBar and a TextView. bind looks up those three children, reuses the root as
 * relUpdate, and throws naming the first missing child. As a result, getRoot and relUpdate return
 * the same object.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class DialogRateBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match the root, so getRoot also returns a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDialogOk;

  @NonNull
  public final RatingBar fiveRateBar;

  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvLater;

  private DialogRateBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDialogOk,
      @NonNull RatingBar fiveRateBar, @NonNull RelativeLayout relUpdate,
      @NonNull TextView tvLater) {
    this.rootView = rootView;
    this.btnDialogOk = btnDialogOk;
    this.fiveRateBar = fiveRateBar;
    this.relUpdate = relUpdate;
    this.tvLater = tvLater;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dialog_ok;
      Button btnDialogOk = (Button) rootView.findViewById(id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.five_rate_bar;
      RatingBar fiveRateBar = (RatingBar) rootView.findViewById(id);
      if (fiveRateBar == null) {
        break missingId;
      }

      // relUpdate is the root itself, so it skips the lookup; id still holds five_rate_bar here,
      // but the next step overwrites it before any break can read it.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tv_later;
      TextView tvLater = (TextView) rootView.findViewById(id);
      if (tvLater == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as relUpdate; a root of another type has already
      // thrown ClassCastException at the relUpdate cast.
      return new DialogRateBinding((RelativeLayout) rootView, btnDialogOk, fiveRateBar, relUpdate,
          tvLater);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
