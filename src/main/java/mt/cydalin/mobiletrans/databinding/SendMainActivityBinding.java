/*
 * Wraps the send_main_activity layout, a lone FrameLayout root that is returned by getRoot and
 * also held in container. Because there are no child lookups, bind can fail only on a null root or
 * on a root that is not a FrameLayout.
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

public final class SendMainActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * container and rootView always reference the same FrameLayout, since bind passes the cast root
   * for both.
   */
  @NonNull
  public final FrameLayout container;

  private SendMainActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; the addView below attaches it, and
    // with a null parent that call would fail.
    View root = inflater.inflate(R.layout.send_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendMainActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as container, so the layout needs no container id and no lookup can fail
    // here.
    FrameLayout container = (FrameLayout) rootView;

    return new SendMainActivityBinding((FrameLayout) rootView, container);
  }
}
