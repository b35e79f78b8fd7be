package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * A view binding object for the layout file `type_select_activity.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class TypeSelectActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The container and the root are the same object, because bind passes one FrameLayout for both.
   */
  @NonNull
  public final FrameLayout container;

  private TypeSelectActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TypeSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @param parent the parent ViewGroup that the inflated view will be attached to, if attachToParent is true
   * @param attachToParent true if the inflated view should be attached to the parent View from parent
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TypeSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, and it is attached below only if
    // requested.
    View root = inflater.inflate(R.layout.type_select_activity, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a new instance of the layout's view binding to the inflated view.
   *
   * @param rootView view that is the root of the layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TypeSelectActivityBinding bind(@NonNull View rootView) {
    // This explicit check is needed because @NonNull is not enforced at runtime, and here a null
    // would otherwise reach the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container comes from the root without any lookup. A root that is not a FrameLayout
    // throws ClassCastException, not the missing-view error.
    FrameLayout container = (FrameLayout) rootView;

    return new TypeSelectActivityBinding((FrameLayout) rootView, container);
  }
}
