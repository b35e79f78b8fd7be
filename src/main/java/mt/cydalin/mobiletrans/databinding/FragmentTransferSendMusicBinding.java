/*
 * Binds the fragment_transfer_send_music layout: a RelativeLayout root with an image, a
 * RelativeLayout, a RecyclerView and a SwipeRefreshLayout below it. Calls go from either inflate
 * overload into bind, or straight to bind with an existing view; bind resolves the four children
 * by id in order and returns a binding only when none is null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransferSendMusicBinding implements ViewBinding {
  /**
   * Declared as RelativeLayout so getRoot can return that type without a cast at the call site.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final RelativeLayout nofilepanle;

  @NonNull
  public final RecyclerView recyclerViewMusiclist;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Assigns the root and four children once; the final fields never change afterwards.
   */
  private FragmentTransferSendMusicBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView nofileimage, @NonNull RelativeLayout nofilepanle,
      @NonNull RecyclerView recyclerViewMusiclist,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.nofilepanle = nofilepanle;
    this.recyclerViewMusiclist = recyclerViewMusiclist;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferSendMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer_send_music, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the root is added only after
      // inflation finishes.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendMusicBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // If two views are missing, only the first in this order is reported, since the block exits at
    // the first null.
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

      id = R.id.recyclerViewMusiclist;
      RecyclerView recyclerViewMusiclist = rootView.findViewById(id);
      if (recyclerViewMusiclist == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new FragmentTransferSendMusicBinding((RelativeLayout) rootView, nofileimage,
          nofilepanle, recyclerViewMusiclist, swipeRefreshLayout);
    }
    // Names the missing view, for example "mt.cydalin.mobiletrans:id/nofilepanle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
