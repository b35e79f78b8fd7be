/*
 * Gives typed access to the layout_loading layout, whose RelativeLayout root contains an ImageView
 * with id loading. inflate builds the layout under an optional parent and hands the root to bind.
 * bind finds the image or throws with the missing id's resource name.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class LayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final RelativeLayout loadingPanel;

  private LayoutLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView loading,
      @NonNull RelativeLayout loadingPanel) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, which bind
    // requires. addView then attaches it, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // loadingPanel is not looked up by id: it is the root view itself, so loadingPanel and
      // getRoot() return the same RelativeLayout.
      RelativeLayout loadingPanel = (RelativeLayout) rootView;

      return new LayoutLoadingBinding((RelativeLayout) rootView, loading, loadingPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
