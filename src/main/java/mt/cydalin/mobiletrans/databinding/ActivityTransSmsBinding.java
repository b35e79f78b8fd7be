/*
 * Binds the activity_trans_sms layout. The RelativeLayout root holds one button, which bind finds
 * by ID and keeps as a public field. inflate creates the tree and calls bind. If the button's ID
 * is absent, bind throws rather than returning a binding with a null field.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityTransSmsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMore;

  private ActivityTransSmsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMore) {
    this.rootView = rootView;
    this.btnMore = btnMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that root is the RelativeLayout rather than the parent. The
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_trans_sms, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransSmsBinding bind(@NonNull View rootView) {
    // id is kept outside the block so that the throw after a break can still read it.
    int id;
    // There is one check, so leaving the block means only that btn_more is missing.
    missingId: {
      id = R.id.btn_more;
      Button btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new ActivityTransSmsBinding((RelativeLayout) rootView, btnMore);
    }
    // The message names the missing view by its resource name rather than by the raw int ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
