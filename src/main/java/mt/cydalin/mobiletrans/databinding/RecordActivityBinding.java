/*
 * Wraps the record_activity layout, a single FrameLayout root that is exposed both by getRoot and
 * by the container field. bind only checks for null and casts, so the binding cannot fail for a
 * missing child id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class RecordActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the root FrameLayout itself, not a nested view, so anything added to container goes
   * directly into the root.
   */
  @NonNull
  public final FrameLayout container;

  private RecordActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps parent for layout parameters only; attachment happens through addView,
    // which requires parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.record_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same cast object is passed twice to the constructor, which makes container and rootView
    // identical. A non-FrameLayout root throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new RecordActivityBinding((FrameLayout) rootView, container);
  }
}
