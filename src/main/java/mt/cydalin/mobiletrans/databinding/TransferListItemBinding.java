package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * A view binding object for the layout file `transfer_list_item.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class TransferListItemBinding implements ViewBinding {
  /**
   * The root is held as a FrameLayout from the cast in bind. Every other field refers to a view
   * somewhere under it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llActivityContent;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final ImageView nofileimage;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final ProgressBar sendingProgress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotalSize;

  private TransferListItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPic,
      @NonNull ImageView ivShare, @NonNull ImageView ivStatus,
      @NonNull LinearLayout llActivityContent, @NonNull LinearLayout llProgress,
      @NonNull LinearLayout llResult, @NonNull ImageView nofileimage,
      @NonNull RelativeLayout rlEmpty, @NonNull ProgressBar sendingProgress,
      @NonNull TextView tvCancel, @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull TextView tvNum, @NonNull TextView tvProgress, @NonNull TextView tvTime,
      @NonNull TextView tvTotalSize) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.ivShare = ivShare;
    this.ivStatus = ivStatus;
    this.llActivityContent = llActivityContent;
    this.llProgress = llProgress;
    this.llResult = llResult;
    this.nofileimage = nofileimage;
    this.rlEmpty = rlEmpty;
    this.sendingProgress = sendingProgress;
    this.tvCancel = tvCancel;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvProgress = tvProgress;
    this.tvTime = tvTime;
    this.tvTotalSize = tvTotalSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TransferListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @param parent the parent ViewGroup that the inflated view will be attached to, if attachToParent is true
   * @param attachToParent true if the inflated view should be attached to the parent View from parent
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TransferListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root gets layout params from it. Attaching is done below
    // only on request.
    View root = inflater.inflate(R.layout.transfer_list_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a new instance of the layout's view binding to the inflated view.
   *
   * @param rootView view that is the root of the layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static TransferListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Sixteen lookups run in field order. When more than one view is missing, only the first one
      // missing is reported.
      id = R.id.iv_pic;
      // Each assignment casts to the field's type. A view with a matching id but a different class
      // throws ClassCastException instead of reaching the missing-id path.
      ImageView ivPic = rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = rootView.findViewById(id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ll_activity_content;
      LinearLayout llActivityContent = rootView.findViewById(id);
      if (llActivityContent == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = rootView.findViewById(id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayout llResult = rootView.findViewById(id);
      if (llResult == null) {
        break missingId;
      }

      // The nofileimage and rl_empty ids are also bound by TransferProcessLayoutBinding. Each
      // binding searches only under its own root.
      id = R.id.nofileimage;
      ImageView nofileimage = rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.rl_empty;
      RelativeLayout rlEmpty = rootView.findViewById(id);
      if (rlEmpty == null) {
        break missingId;
      }

      // This view is declared as a ProgressBar, so a subclass with this id also passes the cast.
      id = R.id.sending_progress;
      ProgressBar sendingProgress = rootView.findViewById(id);
      if (sendingProgress == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_total_size;
      TextView tvTotalSize = rootView.findViewById(id);
      if (tvTotalSize == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout. Every
      // view has already been found by this point.
      return new TransferListItemBinding((FrameLayout) rootView, ivPic, ivShare, ivStatus,
          llActivityContent, llProgress, llResult, nofileimage, rlEmpty, sendingProgress, tvCancel,
          tvDesc, tvName, tvNum, tvProgress, tvTime, tvTotalSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id here is the one from the lookup that broke out. Its resource name goes into the
    // NullPointerException message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
