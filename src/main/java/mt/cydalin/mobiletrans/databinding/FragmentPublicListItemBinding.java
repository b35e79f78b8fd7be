/*
 * Provides typed access to the seven child views of the fragment_public_list_item layout, which
 * has a RelativeLayout root. inflate builds the tree and passes its root to bind; bind tries each
 * id in turn, builds the holder once all are present, and otherwise throws with the first missing
 * id's resource name. This layout also carries button_install, a child that some of the other item
 * layouts here lack, so a tree without that button cannot be bound by this class.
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

public final class FragmentPublicListItemBinding implements ViewBinding {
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
   * Private, so the only way to get an instance is through bind, after each view has passed its
   * null check.
   */
  private FragmentPublicListItemBinding(@NonNull RelativeLayout rootView,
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
    // Hands back the RelativeLayout root itself; the seven public fields are views inside this
    // same tree.
    return rootView;
  }

  @NonNull
  public static FragmentPublicListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the full overload with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added, at most once, by the addView
    // below.
    View root = inflater.inflate(R.layout.fragment_public_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublicListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      // button_install is the first lookup, so a tree that lacks it fails immediately. For
      // example, binding a fragment_public_list_item_small tree here would report button_install.
      id = R.id.button_install;
      // The generic findViewById casts on assignment, so a view with this id that is not a Button
      // throws ClassCastException.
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

      // The root must be a RelativeLayout, or this cast throws even after all children were found.
      return new FragmentPublicListItemBinding((RelativeLayout) rootView, buttonInstall,
          imageCheckbox, imageIcon, imageState, line, textContent, textName);
    }
    // Reached only through a break; id holds the first child that was missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
