/*
 * Gives typed access to the layout_nps layout: a FrameLayout root with a ProgressBar and a
 * jsbridge BridgeWebView. inflate creates the layout and bind resolves both views by id. If either
 * is absent, bind throws a NullPointerException naming the first missing id; otherwise both fields
 * are non-null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import mt.cydalin.mobiletrans.R;

public final class LayoutNpsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BridgeWebView webViewNps;

  private LayoutNpsBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull BridgeWebView webViewNps) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webViewNps = webViewNps;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attach is false so the layout root comes back
    // for bind. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_nps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNpsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // progress_bar is checked before web_view_nps, so if both are missing the exception names
      // progress_bar.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view_nps;
      BridgeWebView webViewNps = rootView.findViewById(id);
      if (webViewNps == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new LayoutNpsBinding((FrameLayout) rootView, progressBar, webViewNps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
