/*
 * Inflates or wraps the guide screen's layout and resolves each bound child once, so callers use
 * typed final fields instead of repeated lookups. Both inflate overloads end in bind. bind stops
 * at the first absent view and throws a NullPointerException that names it.
 */
package com.cydalin.mobiletrans.one.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydalin.mobiletrans.one.R;

/**
 * View binding for activity_guide: a LinearLayout root with login_button, cb_accept, tv_policy
 * and tv_term_use.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAccept;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvTermUse;

  private ActivityGuideBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAccept,
      @NonNull Button loginButton, @NonNull TextView tvPolicy, @NonNull TextView tvTermUse) {
    this.rootView = rootView;
    this.cbAccept = cbAccept;
    this.loginButton = loginButton;
    this.tvPolicy = tvPolicy;
    this.tvTermUse = tvTermUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached, with the parent used only for its layout params, and
    // is then added by hand. Because parent.addView is called directly, attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so a break out of the labelled block leaves the
    // missing view's ID behind. For example, if cb_accept is found but login_button is not, the
    // error names login_button.
    int id;
    missingId: {
      id = R.id.cb_accept;
      CheckBox cbAccept = rootView.findViewById(id);
      if (cbAccept == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_term_use;
      TextView tvTermUse = rootView.findViewById(id);
      if (tvTermUse == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityGuideBinding((LinearLayout) rootView, cbAccept, loginButton, tvPolicy,
          tvTermUse);
    }
    // getResourceName gives the full "package:type/name" form, so the message identifies the view
    // without a numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
