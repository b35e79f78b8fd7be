/*
 * Binds the activity_file_upload layout. It exposes eight children: close and cover images, a
 * detail container, a sending progress bar, and text views for name, size, progress and status.
 * The flow matches the other bindings: inflate builds the tree without attaching it, optionally
 * adds it to a parent, and passes it to bind. bind either returns a fully populated, immutable
 * holder or throws naming the first absent id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityFileUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFileCover;

  @NonNull
  public final LinearLayout llDetailContent;

  @NonNull
  public final ProgressBar sendingProgress;

  @NonNull
  public final TextView tvDetailName;

  @NonNull
  public final TextView tvDetailSize;

  @NonNull
  public final TextView tvProcess;

  @NonNull
  public final TextView tvStatus;

  private ActivityFileUploadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivFileCover, @NonNull LinearLayout llDetailContent,
      @NonNull ProgressBar sendingProgress, @NonNull TextView tvDetailName,
      @NonNull TextView tvDetailSize, @NonNull TextView tvProcess, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivFileCover = ivFileCover;
    this.llDetailContent = llDetailContent;
    this.sendingProgress = sendingProgress;
    this.tvDetailName = tvDetailName;
    this.tvDetailSize = tvDetailSize;
    this.tvProcess = tvProcess;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so false is the only valid choice here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even though the inflater does not attach it;
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_file_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whichever branch ran, the same root goes through bind, so both callers get the same lookups
    // and failure behaviour.
    return bind(root);
  }

  @NonNull
  public static ActivityFileUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The eight lookups run in a fixed order, and the first null ends the block. For example, if
    // tv_detail_size is missing, the binding fails on that id even when tv_process and tv_status
    // are also absent.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_file_cover;
      ImageView ivFileCover = rootView.findViewById(id);
      if (ivFileCover == null) {
        break missingId;
      }

      id = R.id.ll_detail_content;
      LinearLayout llDetailContent = rootView.findViewById(id);
      if (llDetailContent == null) {
        break missingId;
      }

      id = R.id.sending_progress;
      ProgressBar sendingProgress = rootView.findViewById(id);
      if (sendingProgress == null) {
        break missingId;
      }

      id = R.id.tv_detail_name;
      TextView tvDetailName = rootView.findViewById(id);
      if (tvDetailName == null) {
        break missingId;
      }

      id = R.id.tv_detail_size;
      TextView tvDetailSize = rootView.findViewById(id);
      if (tvDetailSize == null) {
        break missingId;
      }

      id = R.id.tv_process;
      TextView tvProcess = rootView.findViewById(id);
      if (tvProcess == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // The constructor arguments follow the field order above, so a change to the layout's ids
      // means editing both the lookups and this call.
      return new ActivityFileUploadBinding((LinearLayout) rootView, ivClose, ivFileCover,
          llDetailContent, sendingProgress, tvDetailName, tvDetailSize, tvProcess, tvStatus);
    }
    // getResourceName throws its own exception if id is unknown to the resources, but any id set
    // in the block above comes from R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
