/*
 * Gives typed access to the views of the activity_download_file layout: a progress bar, close and
 * cover images, a detail container, and three text views for name, size and progress. inflate
 * creates the tree and hands it to bind. bind looks up all seven children under the LinearLayout
 * root and either returns a complete binding or throws. A returned object therefore never holds a
 * null field.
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

public final class ActivityDownloadFileBinding implements ViewBinding {
  /**
   * The outer LinearLayout. It is private and reached only through getRoot, unlike
   * llDetailContent, which is a separate child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFileCover;

  @NonNull
  public final LinearLayout llDetailContent;

  @NonNull
  public final TextView tvDetailName;

  @NonNull
  public final TextView tvDetailSize;

  @NonNull
  public final TextView tvProcess;

  private ActivityDownloadFileBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar downloadProgress, @NonNull ImageView ivClose,
      @NonNull ImageView ivFileCover, @NonNull LinearLayout llDetailContent,
      @NonNull TextView tvDetailName, @NonNull TextView tvDetailSize, @NonNull TextView tvProcess) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.ivClose = ivClose;
    this.ivFileCover = ivFileCover;
    this.llDetailContent = llDetailContent;
    this.tvDetailName = tvDetailName;
    this.tvDetailSize = tvDetailSize;
    this.tvProcess = tvProcess;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach. The root is then inflated
    // without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_download_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // findViewById searches the root and its descendants. Each result is assigned to its declared
    // type, so a view with the right id but a different class fails with ClassCastException rather
    // than a null.
    missingId: {
      id = R.id.download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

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

      // This is reached only after all seven lookups succeed. The cast to LinearLayout requires
      // the layout's top element to be of that type.
      return new ActivityDownloadFileBinding((LinearLayout) rootView, downloadProgress, ivClose,
          ivFileCover, llDetailContent, tvDetailName, tvDetailSize, tvProcess);
    }
    // id still holds the id whose lookup failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
