/*
 * Holds direct references to the views of the fragment_trans layout: a LinearLayout root, three
 * LinearLayout children and one TextView. Instances are made only by bind, reached from either
 * inflate overload, which checks that every child exists before constructing and otherwise fails
 * fast on the first absent id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectNew;

  @NonNull
  public final LinearLayout connectOld;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView youCanMov;

  /**
   * Every field is final and set once here, so a binding always points at the same view tree it
   * was built from.
   */
  private FragmentTransBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout connectNew,
      @NonNull LinearLayout connectOld, @NonNull LinearLayout llContent,
      @NonNull TextView youCanMov) {
    this.rootView = rootView;
    this.connectNew = connectNew;
    this.connectOld = connectOld;
    this.llContent = llContent;
    this.youCanMov = youCanMov;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; attaching, when asked for, happens in the next step so
    // bind always receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_trans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order and stop at the first null, so later views are not searched
    // once one is missing.
    missingId: {
      id = R.id.connect_new;
      LinearLayout connectNew = rootView.findViewById(id);
      if (connectNew == null) {
        break missingId;
      }

      id = R.id.connect_old;
      LinearLayout connectOld = rootView.findViewById(id);
      if (connectOld == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.you_can_mov;
      TextView youCanMov = rootView.findViewById(id);
      if (youCanMov == null) {
        break missingId;
      }

      return new FragmentTransBinding((LinearLayout) rootView, connectNew, connectOld, llContent,
          youCanMov);
    }
    // The message names only the first missing id, for example
    // "mt.cydalin.mobiletrans:id/connect_old".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
