/*
 * Inflates or wraps the fragment_select_album_item view tree and holds six children: a right
 * arrow, checkbox and icon images, a divider view, and name and content text views, under a
 * RelativeLayout root. It uses the same ids as the album detail item binding plus arrow_right,
 * which is looked up first. Each inflate path ends in bind, which finds every child once and
 * constructs the binding. If a child is absent, bind throws a NullPointerException naming the
 * first missing id. Callers use getRoot to place the item and the public fields to fill it.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentSelectAlbumItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  /**
   * Declared as plain View, so any widget type under the line id satisfies the binding.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  private FragmentSelectAlbumItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowRight, @NonNull ImageView imageCheckbox, @NonNull ImageView imageIcon,
      @NonNull View line, @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.line = line;
    this.textContent = textContent;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false gives the root suitable layout params; addView
    // below runs only when attachToParent is true, and parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_select_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAlbumItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // The order is arrow_right, image_checkbox, image_icon, line, text_content, text_name. If
    // arrow_right is missing, the block breaks at the first step before any other child is
    // checked, and the error names arrow_right.
    missingId: {
      id = R.id.arrow_right;
      ImageView arrowRight = (ImageView) rootView.findViewById(id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.image_checkbox;
      ImageView imageCheckbox = (ImageView) rootView.findViewById(id);
      if (imageCheckbox == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = (ImageView) rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.line;
      // No cast, so only the absence of this id can fail this step.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = (TextView) rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = (TextView) rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      return new FragmentSelectAlbumItemBinding((RelativeLayout) rootView, arrowRight,
          imageCheckbox, imageIcon, line, textContent, textName);
    }
    // Only a break reaches this point, so id always names a child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
