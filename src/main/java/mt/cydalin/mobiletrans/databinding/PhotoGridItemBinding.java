/*
 * Binds the photo_grid_item layout: a LinearLayout root holding three ImageViews and a
 * RelativeLayout found by id. The inflate overloads feed bind, which stops at the first missing
 * view and reports it by resource name. The fields are fixed at construction, so one binding
 * always refers to one inflated item.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class PhotoGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final ImageView clickview;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout itemid;

  private PhotoGridItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkbox,
      @NonNull ImageView clickview, @NonNull ImageView image, @NonNull RelativeLayout itemid) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.clickview = clickview;
    this.image = image;
    this.itemid = itemid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added to parent only on request, which means parent
    // must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoGridItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // The lookups run checkbox, clickview, image, itemid. If image is missing, the first two
    // succeed, id stays at R.id.image, and the exception names that id.
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.clickview;
      ImageView clickview = rootView.findViewById(id);
      if (clickview == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemid;
      // findViewById is generic, so a view with this id that is not a RelativeLayout throws
      // ClassCastException at this assignment rather than giving null.
      RelativeLayout itemid = rootView.findViewById(id);
      if (itemid == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a wrong root type shows up
      // here, after the missing-id checks.
      return new PhotoGridItemBinding((LinearLayout) rootView, checkbox, clickview, image, itemid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
