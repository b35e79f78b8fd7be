/*
 * Binds the compose_idea_img_item layout, a FrameLayout holding a delete image and a
 * SelectableRoundedImageView. inflate creates the view tree and always hands it to bind. bind
 * fetches both children by id and either returns a holder with both set or throws naming the
 * absent id. getRoot returns the FrameLayout, which callers can place in a list or container.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.ui.widget.SelectableRoundedImageView;

public final class ComposeIdeaImgItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteitem;

  /**
   * Typed as the app's SelectableRoundedImageView, not a plain ImageView, so callers can use that
   * class's own methods without a cast.
   */
  @NonNull
  public final SelectableRoundedImageView imageitem;

  private ComposeIdeaImgItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView deleteitem, @NonNull SelectableRoundedImageView imageitem) {
    this.rootView = rootView;
    this.deleteitem = deleteitem;
    this.imageitem = imageitem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeIdeaImgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeIdeaImgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; if attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.compose_idea_img_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeIdeaImgItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress, so after a break it names the view that was not found.
    missingId: {
      id = R.id.deleteitem;
      ImageView deleteitem = rootView.findViewById(id);
      if (deleteitem == null) {
        break missingId;
      }

      id = R.id.imageitem;
      // The assignment casts the found view to SelectableRoundedImageView. A view with this id but
      // another class throws ClassCastException here instead of being reported as missing.
      SelectableRoundedImageView imageitem = rootView.findViewById(id);
      if (imageitem == null) {
        break missingId;
      }

      return new ComposeIdeaImgItemBinding((FrameLayout) rootView, deleteitem, imageitem);
    }
    // getResourceName turns id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
