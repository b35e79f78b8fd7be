/*
 * Binds the fragment_transfer_send_contact layout, whose root is a RelativeLayout holding a
 * ListSideBar, an image, a RelativeLayout, a RecyclerView and a SwipeRefreshLayout. Both inflate
 * methods end in bind, which resolves the five children by id in order and builds the binding only
 * when all are found; the first absent id is reported in a NullPointerException.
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

import cydalin.common.widget.ListSideBar;

public final class FragmentTransferSendContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * ListSideBar comes from cydalin.common.widget rather than the platform or AndroidX, yet is
   * found and stored like the other views.
   */
  @NonNull
  public final ListSideBar listsidebar;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final RelativeLayout nofilepanle;

  @NonNull
  public final RecyclerView recyclerViewMusiclist;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Stores references only; it performs no lookups or checks of its own.
   */
  private FragmentTransferSendContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ListSideBar listsidebar, @NonNull ImageView nofileimage,
      @NonNull RelativeLayout nofilepanle, @NonNull RecyclerView recyclerViewMusiclist,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.listsidebar = listsidebar;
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
  public static FragmentTransferSendContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer_send_contact, parent, false);
    if (attachToParent) {
      // Attaching happens here, after inflation, because the inflater was told not to attach;
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendContactBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listsidebar;
      // Lookup order decides which id is reported when several are absent: with listsidebar and
      // nofileimage both missing, only listsidebar is named.
      ListSideBar listsidebar = rootView.findViewById(id);
      if (listsidebar == null) {
        break missingId;
      }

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

      // rootView must itself be a RelativeLayout, matching getRoot's return type, or the cast
      // throws.
      return new FragmentTransferSendContactBinding((RelativeLayout) rootView, listsidebar,
          nofileimage, nofilepanle, recyclerViewMusiclist, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
