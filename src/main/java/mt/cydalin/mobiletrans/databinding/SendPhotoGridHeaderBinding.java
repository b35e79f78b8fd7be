/*
 * Binds the send_photo_grid_header layout's head_item TextView, headid LinearLayout and tv_select
 * TextView, all found by id below a LinearLayout root. Both inflate overloads end in bind, which
 * runs the three lookups in order and reports the first missing one by resource name. None of the
 * fields are the root itself, unlike several sibling bindings.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class SendPhotoGridHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headItem;

  @NonNull
  public final LinearLayout headid;

  @NonNull
  public final TextView tvSelect;

  private SendPhotoGridHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView headItem,
      @NonNull LinearLayout headid, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.headItem = headItem;
    this.headid = headid;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendPhotoGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendPhotoGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.send_photo_grid_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendPhotoGridHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // The block exits normally only through the return; a missing headid, for instance, leaves id
    // at R.id.headid after head_item has passed, and that id is named in the exception.
    missingId: {
      id = R.id.head_item;
      TextView headItem = rootView.findViewById(id);
      if (headItem == null) {
        break missingId;
      }

      id = R.id.headid;
      // The id must resolve to a LinearLayout; any other view type throws ClassCastException here
      // instead of breaking out.
      LinearLayout headid = rootView.findViewById(id);
      if (headid == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type is reported only after all three children have
      // been found.
      return new SendPhotoGridHeaderBinding((LinearLayout) rootView, headItem, headid, tvSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
