/*
 * Inflates or wraps the fragment_select_album_image_item view tree and holds its checkbox and icon
 * images and its name and content text views. Its root is the app's SquareRelativeLayout rather
 * than a plain RelativeLayout, and both the field and getRoot are typed to it. Both inflate
 * overloads end in bind, which resolves the four children in order and throws a
 * NullPointerException naming the first id it cannot find. Unlike the album detail item binding,
 * it has no line child.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.ui.widget.SquareRelativeLayout;

public final class FragmentSelectAlbumImageItemBinding implements ViewBinding {
  /**
   * Typed as SquareRelativeLayout, so getRoot returns that type and callers can use its own
   * members without casting.
   */
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  private FragmentSelectAlbumImageItemBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull ImageView imageCheckbox, @NonNull ImageView imageIcon,
      @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.textContent = textContent;
    this.textName = textName;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAlbumImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAlbumImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only shapes layout params; a true attachToParent adds the
    // view below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_album_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAlbumImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // The children are checked as checkbox, icon, content, name. The first null stops the block,
    // and id holds that child's resource for the message.
    missingId: {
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

      // The root cast runs only after all four children are found, so a root of another type
      // throws a ClassCastException here rather than the missing-view error.
      return new FragmentSelectAlbumImageItemBinding((SquareRelativeLayout) rootView, imageCheckbox,
          imageIcon, textContent, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
