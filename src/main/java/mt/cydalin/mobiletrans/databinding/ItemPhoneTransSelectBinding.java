/*
 * Gives typed access to the views of the item_phone_trans_select layout, whose root is a
 * RelativeLayout. inflate builds that tree detached, adds it to a parent only on request, and
 * passes the root to bind. bind resolves seven children in order, from image_checkbox to
 * text_name, and stops at the first missing one with a NullPointerException that names it.
 * Otherwise it builds the instance, so every field refers to a found view.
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

import com.airbnb.lottie.LottieAnimationView;

import mt.cydalin.mobiletrans.R;

public final class ItemPhoneTransSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  /**
   * Typed as LottieAnimationView, so the lookup of image_state_wait in bind throws
   * ClassCastException if the layout declares a different class under that id.
   */
  @NonNull
  public final LottieAnimationView imageStateWait;

  @NonNull
  public final ImageView ivArrow;

  /**
   * A plain View, so any class under the line id satisfies bind.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  /**
   * Parameter order must match the call in bind; imageCheckbox, imageIcon and ivArrow are all
   * ImageView, so swapping them would still compile.
   */
  private ItemPhoneTransSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageCheckbox, @NonNull ImageView imageIcon,
      @NonNull LottieAnimationView imageStateWait, @NonNull ImageView ivArrow, @NonNull View line,
      @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.imageStateWait = imageStateWait;
    this.ivArrow = ivArrow;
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
  public static ItemPhoneTransSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no LayoutParams from the inflater and its layout_
    // size attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhoneTransSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_phone_trans_select, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneTransSelectBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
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

      id = R.id.image_state_wait;
      LottieAnimationView imageStateWait = rootView.findViewById(id);
      if (imageStateWait == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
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

      return new ItemPhoneTransSelectBinding((RelativeLayout) rootView, imageCheckbox, imageIcon,
          imageStateWait, ivArrow, line, textContent, textName);
    }
    // Reached only through a break, with id left at the lookup that failed; for example, a missing
    // iv_arrow gives a message ending in id/iv_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
