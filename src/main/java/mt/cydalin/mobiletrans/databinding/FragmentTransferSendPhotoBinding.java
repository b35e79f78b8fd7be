/*
 * Gives typed references to the fragment_transfer_send_photo layout: a FrameLayout root holding an
 * image, a NestedScrollView, a RelativeLayout, a RecyclerView and a SwipeRefreshLayout. Each
 * inflate overload builds the tree and hands it to bind, which resolves the five children by id in
 * order and returns a binding only when every lookup succeeds, otherwise throwing with the first
 * missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransferSendPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  /**
   * nofilepanle is a NestedScrollView in this layout, while in the files, music and contact
   * bindings it is a RelativeLayout; nofilepanlea is a separate required view.
   */
  @NonNull
  public final NestedScrollView nofilepanle;

  @NonNull
  public final RelativeLayout nofilepanlea;

  @NonNull
  public final RecyclerView recyclerlist;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentTransferSendPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView nofileimage, @NonNull NestedScrollView nofilepanle,
      @NonNull RelativeLayout nofilepanlea, @NonNull RecyclerView recyclerlist,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.nofilepanle = nofilepanle;
    this.nofilepanlea = nofilepanlea;
    this.recyclerlist = recyclerlist;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferSendPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_transfer_send_photo, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendPhotoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nofileimage;
      ImageView nofileimage = rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.nofilepanle;
      // The view found under nofilepanle must be a NestedScrollView, or this assignment throws
      // ClassCastException.
      NestedScrollView nofilepanle = rootView.findViewById(id);
      if (nofilepanle == null) {
        break missingId;
      }

      id = R.id.nofilepanlea;
      RelativeLayout nofilepanlea = rootView.findViewById(id);
      if (nofilepanlea == null) {
        break missingId;
      }

      id = R.id.recyclerlist;
      RecyclerView recyclerlist = rootView.findViewById(id);
      if (recyclerlist == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only after all five lookups are non-null; rootView must be a FrameLayout for the
      // cast.
      return new FragmentTransferSendPhotoBinding((FrameLayout) rootView, nofileimage, nofilepanle,
          nofilepanlea, recyclerlist, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without nofilepanlea throws with a message ending in
    // ":id/nofilepanlea".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
