/*
 * Holds typed references to the views of the layout_input_key layout: a Button, an ImageView, an
 * EditText and a TextView under a FrameLayout root. The inflate overloads build the layout and end
 * in bind, or a caller can hand an already inflated root straight to bind. bind builds the holder
 * only when all four views are found, so a returned binding never has a null view field.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class LayoutInputKeyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnReveive;

  @NonNull
  public final ImageView btnScan;

  @NonNull
  public final EditText etKey;

  @NonNull
  public final TextView tvKeyHint;

  private LayoutInputKeyBinding(@NonNull FrameLayout rootView, @NonNull Button btnReveive,
      @NonNull ImageView btnScan, @NonNull EditText etKey, @NonNull TextView tvKeyHint) {
    this.rootView = rootView;
    this.btnReveive = btnReveive;
    this.btnScan = btnScan;
    this.etKey = etKey;
    this.tvKeyHint = tvKeyHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInputKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInputKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but attaching is left false
    // so inflate returns the layout's own root, which bind needs, rather than the parent. The root
    // is then added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_input_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInputKeyBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break leaves it naming the first view not found. For
    // example, if btn_scan is absent, lookups stop there and the exception carries the resource
    // name of btn_scan.
    missingId: {
      id = R.id.btn_reveive;
      Button btnReveive = rootView.findViewById(id);
      if (btnReveive == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageView btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.et_key;
      EditText etKey = rootView.findViewById(id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.tv_key_hint;
      TextView tvKeyHint = rootView.findViewById(id);
      if (tvKeyHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new LayoutInputKeyBinding((FrameLayout) rootView, btnReveive, btnScan, etKey,
          tvKeyHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
