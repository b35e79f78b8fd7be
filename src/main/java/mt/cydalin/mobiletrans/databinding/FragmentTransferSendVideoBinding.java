/*
 * Gives typed access to the views of the fragment_transfer_send_video layout. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up five children by id in a fixed
 * order and throws on the first one that is absent. The constructor is private and bind reaches it
 * only after every lookup returned a view, so each public field of an instance holds a view from
 * the bound tree.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransferSendVideoBinding implements ViewBinding {
  /**
   * The view given to bind, kept so getRoot can return it as a RelativeLayout rather than a plain
   * View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final NestedScrollView nofilepanle;

  @NonNull
  public final RelativeLayout nofilepanlea;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView videolist;

  private FragmentTransferSendVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView nofileimage, @NonNull NestedScrollView nofilepanle,
      @NonNull RelativeLayout nofilepanlea, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView videolist) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.nofilepanle = nofilepanle;
    this.nofilepanlea = nofilepanlea;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.videolist = videolist;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferSendVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams for the root, so its layout_width and
    // layout_height attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflate with attach true returns the parent, not the
    // layout root that bind must receive; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_transfer_send_video, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendVideoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.nofileimage;
      ImageView nofileimage = rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.nofilepanle;
      NestedScrollView nofilepanle = rootView.findViewById(id);
      if (nofilepanle == null) {
        break missingId;
      }

      id = R.id.nofilepanlea;
      RelativeLayout nofilepanlea = rootView.findViewById(id);
      if (nofilepanlea == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.videolist;
      RecyclerView videolist = rootView.findViewById(id);
      if (videolist == null) {
        break missingId;
      }

      // Throws ClassCastException when bind is given a view that is not a RelativeLayout.
      return new FragmentTransferSendVideoBinding((RelativeLayout) rootView, nofileimage,
          nofilepanle, nofilepanlea, swipeRefreshLayout, videolist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the package:type/entry form, so a missing videolist gives a message
    // ending in id/videolist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
