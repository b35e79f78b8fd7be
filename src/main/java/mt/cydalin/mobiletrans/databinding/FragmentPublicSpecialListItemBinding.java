/*
 * Binds the fragment_public_special_list_item layout to a holder of seven typed child views under
 * a RelativeLayout root. inflate creates the tree and defers to bind, which looks up
 * button_install and the six other children in order, returning the holder only if all are present
 * and otherwise throwing with the first missing id's resource name. Its fields match
 * FragmentPublicListItemBinding one for one, but it inflates a different layout resource, so each
 * class binds only its own layout's views.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentPublicSpecialListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonInstall;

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
   * Only bind calls this, so every public field is known to be non-null.
   */
  private FragmentPublicSpecialListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonInstall, @NonNull ImageView imageCheckbox,
      @NonNull ImageView imageIcon, @NonNull ImageView imageState, @NonNull View line,
      @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.buttonInstall = buttonInstall;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.imageState = imageState;
    this.line = line;
    this.textContent = textContent;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root typed as RelativeLayout; the child fields all live inside this tree.
    return rootView;
  }

  @NonNull
  public static FragmentPublicSpecialListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which gives a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublicSpecialListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the optional attach is done separately by
    // addView, so the view is never added twice.
    View root = inflater.inflate(R.layout.fragment_public_special_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublicSpecialListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      // Checked first, so a layout without button_install fails here before any other view is
      // looked up.
      id = R.id.button_install;
      // Assignment through the generic findViewById casts to Button; a view with this id of
      // another class throws ClassCastException instead of reaching the missing-view message.
      Button buttonInstall = rootView.findViewById(id);
      if (buttonInstall == null) {
        break missingId;
      }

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

      // This cast fails with ClassCastException when the bound tree's root is not a
      // RelativeLayout.
      return new FragmentPublicSpecialListItemBinding((RelativeLayout) rootView, buttonInstall,
          imageCheckbox, imageIcon, imageState, line, textContent, textName);
    }
    // id holds the lookup that broke out of the block. If text_content and text_name were both
    // absent, the message would name text_content, which comes first in the order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
