/*
 * Inflates or wraps the fragment_transfer_receive view tree and holds its nofileimage image,
 * nofilepanle panel, recyclerview list and swipeRefreshLayout beneath a FrameLayout root. Both
 * inflate overloads reach bind, which resolves each child id once in order. bind either constructs
 * the binding or throws a NullPointerException naming the first id that returned null. It uses the
 * same ids and types as the fragment_tranfer_activity binding, so the two layouts must keep these
 * ids to stay bindable.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransferReceiveBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot gives callers that type without a cast, and bind requires the
   * root to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final RelativeLayout nofilepanle;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentTransferReceiveBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView nofileimage, @NonNull RelativeLayout nofilepanle,
      @NonNull RecyclerView recyclerview, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.nofilepanle = nofilepanle;
    this.recyclerview = recyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only determines layout params; attaching happens below and
    // only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_transfer_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferReceiveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Each step sets id before its lookup, so whichever step breaks out leaves id pointing at that
    // child. For example, a missing swipeRefreshLayout is reported after the other three pass.
    missingId: {
      id = R.id.nofileimage;
      ImageView nofileimage = (ImageView) rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.nofilepanle;
      RelativeLayout nofilepanle = (RelativeLayout) rootView.findViewById(id);
      if (nofilepanle == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentTransferReceiveBinding((FrameLayout) rootView, nofileimage, nofilepanle,
          recyclerview, swipeRefreshLayout);
    }
    // getResourceName converts the failing numeric id into its resource name, so the message names
    // the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
