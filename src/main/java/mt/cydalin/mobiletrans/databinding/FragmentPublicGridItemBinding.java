/*
 * Maps the fragment_public_grid_item layout onto a holder whose root is a SquareRelativeLayout and
 * whose six children are found by id. Callers either inflate the layout, which ends in bind, or
 * pass an existing tree straight to bind. bind checks the ids in one fixed order and throws on the
 * first that is missing, so a holder exists only when all six views were found.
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

import cydalin.common.widget.SquareRelativeLayout;

public final class FragmentPublicGridItemBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageState;

  @NonNull
  public final View line;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  /**
   * Reachable only through bind, which guarantees non-null arguments.
   */
  private FragmentPublicGridItemBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull ImageView imageCheckbox, @NonNull ImageView imageIcon,
      @NonNull ImageView imageState, @NonNull View line, @NonNull TextView textContent,
      @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.imageState = imageState;
    this.line = line;
    this.textContent = textContent;
    this.textName = textName;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    // The root keeps its SquareRelativeLayout type here, so callers need no cast to use that
    // class's own methods.
    return rootView;
  }

  @NonNull
  public static FragmentPublicGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root's layout params come only from the
    // layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublicGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view and makes it return the item root instead
    // of the parent; attaching, when asked for, is done by the next lines.
    View root = inflater.inflate(R.layout.fragment_public_grid_item, parent, false);
    // A true attachToParent with a null parent fails on this addView call, so callers that attach
    // must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublicGridItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      // image_checkbox is tried first, so it is the name reported whenever it is absent, whatever
      // else is also missing.
      id = R.id.image_checkbox;
      ImageView imageCheckbox = rootView.findViewById(id);
      if (imageCheckbox == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_state;
      ImageView imageState = rootView.findViewById(id);
      if (imageState == null) {
        break missingId;
      }

      id = R.id.line;
      // Only the id is checked for line; its class is not constrained beyond View.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the bound root is any layout other than a
      // SquareRelativeLayout.
      return new FragmentPublicGridItemBinding((SquareRelativeLayout) rootView, imageCheckbox,
          imageIcon, imageState, line, textContent, textName);
    }
    // id still holds the lookup that broke out of the block, so the message names exactly one
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
