/*
 * Holds typed references to the bottom bar of the layout_bottom layout: an inner LinearLayout and
 * three RadioButtons. The inflate methods create the tree and pass its root to bind. bind looks up
 * each child by ID and requires the root to be a LinearLayout before it builds the immutable
 * binding.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * ViewBinding for R.layout.layout_bottom
 */
public final class LayoutBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainBottom;

  @NonNull
  public final RadioButton rbtnTabActivity;

  @NonNull
  public final RadioButton rbtnTabReplicate;

  @NonNull
  public final RadioButton rbtnTabTrans;

  private LayoutBottomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainBottom,
      @NonNull RadioButton rbtnTabActivity, @NonNull RadioButton rbtnTabReplicate,
      @NonNull RadioButton rbtnTabTrans) {
    this.rootView = rootView;
    this.mainBottom = mainBottom;
    this.rbtnTabActivity = rbtnTabActivity;
    this.rbtnTabReplicate = rbtnTabReplicate;
    this.rbtnTabTrans = rbtnTabTrans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout parameters. Attaching happens below, so the method
    // returns the inflated root and not the parent.
    View root = inflater.inflate(R.layout.layout_bottom, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.main_bottom;
      // Checks run in this order and stop at the first gap. If both main_bottom and rbtn_tab_trans
      // are absent, only main_bottom is named in the exception.
      LinearLayout mainBottom = rootView.findViewById(id);
      if (mainBottom == null) {
        break missingId;
      }

      id = R.id.rbtn_tab_activity;
      RadioButton rbtnTabActivity = rootView.findViewById(id);
      if (rbtnTabActivity == null) {
        break missingId;
      }

      id = R.id.rbtn_tab_replicate;
      RadioButton rbtnTabReplicate = rootView.findViewById(id);
      if (rbtnTabReplicate == null) {
        break missingId;
      }

      id = R.id.rbtn_tab_trans;
      RadioButton rbtnTabTrans = rootView.findViewById(id);
      if (rbtnTabTrans == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException unless the layout's top element is a
      // LinearLayout.
      return new LayoutBottomBinding((LinearLayout) rootView, mainBottom, rbtnTabActivity,
          rbtnTabReplicate, rbtnTabTrans);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
