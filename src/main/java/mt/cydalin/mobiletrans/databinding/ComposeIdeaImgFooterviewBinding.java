/*
 * Binds the compose_idea_img_footerview layout, whose root LinearLayout is also the one exposed
 * view, llAddImg. Since no child lookup happens, bind has no missing-id path and fails only on a
 * null root or a root that is not a LinearLayout.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ComposeIdeaImgFooterviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAddImg;

  private ComposeIdeaImgFooterviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAddImg) {
    this.rootView = rootView;
    this.llAddImg = llAddImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeIdeaImgFooterviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeIdeaImgFooterviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.compose_idea_img_footerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeIdeaImgFooterviewBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, with the parameter name as the message, because no
    // lookup exists that would fail on it first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llAddImg and the private root refer to the same object, so changing one changes the other.
    LinearLayout llAddImg = (LinearLayout) rootView;

    return new ComposeIdeaImgFooterviewBinding((LinearLayout) rootView, llAddImg);
  }
}
