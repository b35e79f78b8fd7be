/*
 * Binds the fragment_transfer_send_app layout, whose FrameLayout root holds an image, a
 * RelativeLayout, a RecyclerView and a SwipeRefreshLayout. Callers inflate through one of the
 * inflate methods, or hand an existing view to bind; either way bind finds each child by id in
 * order and returns a binding only if all four are present, throwing a NullPointerException with
 * the resource name of the first one that is not.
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

public final class FragmentTransferSendAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final RelativeLayout nofilepanle;

  @NonNull
  public final RecyclerView recyclerviewlist;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentTransferSendAppBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView nofileimage, @NonNull RelativeLayout nofilepanle,
      @NonNull RecyclerView recyclerviewlist,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.nofilepanle = nofilepanle;
    this.recyclerviewlist = recyclerviewlist;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferSendAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer_send_app, parent, false);
    if (attachToParent) {
      // Added after inflation rather than by the inflater, so the returned view is the layout root
      // and not parent; parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendAppBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nofileimage;
      ImageView nofileimage = rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.nofilepanle;
      RelativeLayout nofilepanle = rootView.findViewById(id);
      if (nofilepanle == null) {
        break missingId;
      }

      id = R.id.recyclerviewlist;
      // findViewById searches rootView and its descendants, so a matching id anywhere in the tree
      // satisfies the lookup.
      RecyclerView recyclerviewlist = rootView.findViewById(id);
      if (recyclerviewlist == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentTransferSendAppBinding((FrameLayout) rootView, nofileimage, nofilepanle,
          recyclerviewlist, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking recyclerviewlist throws with a message ending in
    // ":id/recyclerviewlist".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
