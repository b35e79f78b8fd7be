/*
 * Binds the fragment_progress_item layout to a holder of six child views under a RelativeLayout
 * root. inflate creates the view tree and delegates to bind, which resolves the children in
 * declaration order and throws a NullPointerException carrying the resource name of the first
 * child it cannot find. The resulting fields are final and point into one tree, so a holder stays
 * tied to the views it was built from.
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

public final class FragmentProgressItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageState;

  @NonNull
  public final LottieAnimationView imageStateWait;

  @NonNull
  public final View line;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  /**
   * Private, so instances come only from bind, where every argument has already been checked
   * against null.
   */
  private FragmentProgressItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageIcon, @NonNull ImageView imageState,
      @NonNull LottieAnimationView imageStateWait, @NonNull View line,
      @NonNull TextView textContent, @NonNull TextView textName) {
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
    // Returns the RelativeLayout root typed as such; it is the object bind was given, not a copy.
    return rootView;
  }

  @NonNull
  public static FragmentProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent and false, which builds a free-standing
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false gives the root layout params suited to
    // that parent without adding it; the optional addView below does the adding.
    View root = inflater.inflate(R.layout.fragment_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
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
      // This lookup needs a LottieAnimationView; a view of another class under image_state_wait
      // fails with ClassCastException from the generic findViewById rather than with the
      // missing-view message.
      LottieAnimationView imageStateWait = rootView.findViewById(id);
      if (imageStateWait == null) {
        break missingId;
      }

      id = R.id.line;
      // Typed as a plain View, so any widget class carrying the line id passes this check.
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

      // The root must be a RelativeLayout, or this cast throws after all six children have been
      // found.
      return new FragmentProgressItemBinding((RelativeLayout) rootView, imageIcon, imageState,
          imageStateWait, line, textContent, textName);
    }
    // Only a break reaches this point. If both text_content and text_name were missing, id would
    // hold text_content, the earlier of the two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
