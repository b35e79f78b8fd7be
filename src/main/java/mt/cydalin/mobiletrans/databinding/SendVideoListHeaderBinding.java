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

/**
 * A view binding object for the layout file `send_video_list_header.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class SendVideoListHeaderBinding implements ViewBinding {
  /**
   * The root is kept with the LinearLayout type from the cast in bind, so getRoot can return it
   * without casting again.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headItem;

  @NonNull
  public final LinearLayout headid;

  @NonNull
  public final TextView tvCheckStatus;

  private SendVideoListHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView headItem,
      @NonNull LinearLayout headid, @NonNull TextView tvCheckStatus) {
    this.rootView = rootView;
    this.headItem = headItem;
    this.headid = headid;
    this.tvCheckStatus = tvCheckStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static SendVideoListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @param parent the parent ViewGroup that the inflated view will be attached to, if attachToParent is true
   * @param attachToParent true if the inflated view should be attached to the parent View from parent
   * @return a new instance of the view binding.
   */
  @NonNull
  public static SendVideoListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build layout params for the
    // root, while attaching is left to the check below.
    View root = inflater.inflate(R.layout.send_video_list_header, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a new instance of the layout's view binding to the inflated view.
   *
   * @param rootView view that is the root of the layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static SendVideoListHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are missing the error names only the
      // first.
      id = R.id.head_item;
      TextView headItem = rootView.findViewById(id);
      if (headItem == null) {
        break missingId;
      }

      id = R.id.headid;
      LinearLayout headid = rootView.findViewById(id);
      if (headid == null) {
        break missingId;
      }

      id = R.id.tv_check_status;
      TextView tvCheckStatus = rootView.findViewById(id);
      if (tvCheckStatus == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a LinearLayout.
      return new SendVideoListHeaderBinding((LinearLayout) rootView, headItem, headid,
          tvCheckStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break, and at that point id still holds the view that
    // was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
