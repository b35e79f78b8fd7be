/*
 * Gives typed access to the views of the item_mt_record_fail layout, whose root is a
 * RelativeLayout. The inflate overloads build the tree without attaching it, optionally add it to
 * a parent, and hand the root to bind. bind looks up six children in order and throws on the first
 * absent one. Only after all six are found does it call the private constructor, so each field of
 * an instance is non-null.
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

public final class ItemMtRecordFailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageState;

  /**
   * A LottieAnimationView, so bind's generic findViewById casts the image_state_wait view to that
   * class and throws ClassCastException if the layout holds another type there.
   */
  @NonNull
  public final LottieAnimationView imageStateWait;

  /**
   * Plain View, so any view class under the line id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  private ItemMtRecordFailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageIcon,
      @NonNull ImageView imageState, @NonNull LottieAnimationView imageStateWait,
      @NonNull View line, @NonNull TextView textContent, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.imageState = imageState;
    this.imageStateWait = imageStateWait;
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
  public static ItemMtRecordFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMtRecordFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached on purpose, because inflate with attach true returns the parent, so bind would
    // receive the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.item_mt_record_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMtRecordFailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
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

      id = R.id.image_state_wait;
      LottieAnimationView imageStateWait = rootView.findViewById(id);
      if (imageStateWait == null) {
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

      return new ItemMtRecordFailBinding((RelativeLayout) rootView, imageIcon, imageState,
          imageStateWait, line, textContent, textName);
    }
    // id still holds the failed lookup, so a missing text_name gives a message ending in
    // id/text_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
