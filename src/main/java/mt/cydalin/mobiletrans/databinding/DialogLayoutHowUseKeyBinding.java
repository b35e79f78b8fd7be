/*
 * Holds the views of the dialog_layout_how_use_key layout, a LinearLayout root with four TextViews
 * and a Button, as final fields. inflate builds the view tree and passes it to bind, and bind may
 * also be called on a view the caller already has. bind resolves every child once and throws if
 * any is absent, so no field of a returned instance is null.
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

public final class DialogLayoutHowUseKeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tvMsgDialog;

  @NonNull
  public final TextView tvTitleDialog;

  @NonNull
  public final Button yes;

  private DialogLayoutHowUseKeyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textView2, @NonNull TextView textView4, @NonNull TextView tvMsgDialog,
      @NonNull TextView tvTitleDialog, @NonNull Button yes) {
    this.rootView = rootView;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.tvMsgDialog = tvMsgDialog;
    this.tvTitleDialog = tvTitleDialog;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutHowUseKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutHowUseKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false yields layout params for that parent's type without
    // attaching the view; attachment happens below, and attachToParent true with a null parent
    // throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.dialog_layout_how_use_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutHowUseKeyBinding bind(@NonNull View rootView) {
    // id tracks the lookup under way, so a null result that breaks out of the labelled block lets
    // the message name the first missing view; with textView4 and yes both absent, only textView4
    // is reported.
    int id;
    missingId: {
      id = R.id.textView2;
      TextView textView2 = (TextView) rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tv_msg_dialog;
      TextView tvMsgDialog = (TextView) rootView.findViewById(id);
      if (tvMsgDialog == null) {
        break missingId;
      }

      id = R.id.tv_title_dialog;
      TextView tvTitleDialog = (TextView) rootView.findViewById(id);
      if (tvTitleDialog == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = (Button) rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DialogLayoutHowUseKeyBinding((LinearLayout) rootView, textView2, textView4,
          tvMsgDialog, tvTitleDialog, yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
