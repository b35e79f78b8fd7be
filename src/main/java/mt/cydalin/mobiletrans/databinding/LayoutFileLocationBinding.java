/*
 * Binds the layout_file_location layout: an OK button, two icons and four TextViews under a
 * RelativeLayout root. The inflate methods create the tree and pass its root to bind. bind looks
 * up seven children by ID in a fixed order and sets relUpdate to the root itself, so relUpdate and
 * getRoot() return the same object. Every field is final, so a binding cannot be pointed at
 * another tree after construction.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * ViewBinding for R.layout.layout_file_location
 */
public final class LayoutFileLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView ivDocLocation;

  @NonNull
  public final ImageView ivTransferTime;

  /**
   * Holds the root view, not a separate child, because bind assigns rootView here.
   */
  @NonNull
  public final RelativeLayout relUpdate;

  @NonNull
  public final TextView tvFileLocation;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTransferOn;

  @NonNull
  public final TextView tvTransferTime;

  private LayoutFileLocationBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView ivDocLocation, @NonNull ImageView ivTransferTime,
      @NonNull RelativeLayout relUpdate, @NonNull TextView tvFileLocation,
      @NonNull TextView tvTitle, @NonNull TextView tvTransferOn, @NonNull TextView tvTransferTime) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivDocLocation = ivDocLocation;
    this.ivTransferTime = ivTransferTime;
    this.relUpdate = relUpdate;
    this.tvFileLocation = tvFileLocation;
    this.tvTitle = tvTitle;
    this.tvTransferOn = tvTransferOn;
    this.tvTransferTime = tvTransferTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent. Attaching is kept out of this call so the inflated
    // root, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.layout_file_location, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileLocationBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_ok;
      // A view with ID btn_ok that is not a Button throws ClassCastException here, not the
      // missing-view error.
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_doc_location;
      ImageView ivDocLocation = rootView.findViewById(id);
      if (ivDocLocation == null) {
        break missingId;
      }

      id = R.id.iv_transfer_time;
      ImageView ivTransferTime = rootView.findViewById(id);
      if (ivTransferTime == null) {
        break missingId;
      }

      // The root cast sits between the lookups, so a non-RelativeLayout root fails here only after
      // btn_ok and both icons were found.
      RelativeLayout relUpdate = (RelativeLayout) rootView;

      id = R.id.tv_file_location;
      TextView tvFileLocation = rootView.findViewById(id);
      if (tvFileLocation == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer_on;
      TextView tvTransferOn = rootView.findViewById(id);
      if (tvTransferOn == null) {
        break missingId;
      }

      id = R.id.tv_transfer_time;
      TextView tvTransferTime = rootView.findViewById(id);
      if (tvTransferTime == null) {
        break missingId;
      }

      // If both tv_title and tv_transfer_time are missing, the block exits at tv_title, and this
      // line is never reached.
      return new LayoutFileLocationBinding((RelativeLayout) rootView, btnOk, ivDocLocation,
          ivTransferTime, relUpdate, tvFileLocation, tvTitle, tvTransferOn, tvTransferTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource of the first ID not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
