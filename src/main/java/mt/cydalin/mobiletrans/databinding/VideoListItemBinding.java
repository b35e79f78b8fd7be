package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * A view binding object for the layout file `video_list_item.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class VideoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkimage;

  @NonNull
  public final RelativeLayout clickview;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final ImageView icon;

  /**
   * This field holds the root itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout linerarLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewLine;

  private VideoListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkimage,
      @NonNull RelativeLayout clickview, @NonNull FrameLayout flVideo, @NonNull ImageView icon,
      @NonNull RelativeLayout linerarLayout, @NonNull TextView tvName, @NonNull TextView tvSize,
      @NonNull TextView tvTime, @NonNull View viewLine) {
    this.rootView = rootView;
    this.checkimage = checkimage;
    this.clickview = clickview;
    this.flVideo = flVideo;
    this.icon = icon;
    this.linerarLayout = linerarLayout;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_list_item, parent, false);
    if (attachToParent) {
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
  public static VideoListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The lookups run in field order, and the first id missing is the one reported.
      id = R.id.checkimage;
      ImageView checkimage = rootView.findViewById(id);
      if (checkimage == null) {
        break missingId;
      }

      id = R.id.clickview;
      RelativeLayout clickview = rootView.findViewById(id);
      if (clickview == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout flVideo = rootView.findViewById(id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // This step does no lookup and does not update id. If the root is not a RelativeLayout,
      // ClassCastException is thrown before the remaining lookups.
      RelativeLayout linerarLayout = (RelativeLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_line;
      // This is typed as a plain View, so any class of view with this id passes the cast.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // By this point the root cast has already succeeded at linerarLayout, so this second cast of
      // the same object cannot fail.
      return new VideoListItemBinding((RelativeLayout) rootView, checkimage, clickview, flVideo,
          icon, linerarLayout, tvName, tvSize, tvTime, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, id names the lookup that returned null, never the root.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
