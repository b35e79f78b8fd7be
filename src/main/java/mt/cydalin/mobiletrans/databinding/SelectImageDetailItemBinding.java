/*
 * Binds the select_image_detail_item layout: a RelativeLayout root, also exposed as imageItem,
 * holding a play ImageView, an image ImageView and a VideoView. bind casts the root first and then
 * looks up the three children in order, throwing with the resource name of the first one that is
 * missing. The same item view therefore offers both an ImageView and a VideoView.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class SelectImageDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This refers to the root, because bind assigns the cast rootView here and does not look up a
   * child.
   */
  @NonNull
  public final RelativeLayout imageItem;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final VideoView videoView;

  private SelectImageDetailItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout imageItem, @NonNull ImageView imagePlay,
      @NonNull ImageView imageView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.imagePlay = imagePlay;
    this.imageView = imageView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectImageDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectImageDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without being attached, and addView adds it to parent only when asked,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.select_image_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectImageDetailItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a wrong root type throws ClassCastException before
      // any missing-id check runs. A null rootView gets past the cast and fails at the first
      // findViewById.
      RelativeLayout imageItem = (RelativeLayout) rootView;

      id = R.id.image_play;
      ImageView imagePlay = rootView.findViewById(id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // A view with this id must be a VideoView; findViewById returns it as that type, so a
      // different class throws ClassCastException here.
      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new SelectImageDetailItemBinding((RelativeLayout) rootView, imageItem, imagePlay,
          imageView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
