package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * A view binding object for the layout file `transfer_process_layout.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class TransferProcessLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView nofileimage;

  /**
   * This is typed as a plain RecyclerView, while TransferDialogViewBinding binds the same
   * recycler_view id as MaxHeightRecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlEmpty;

  private TransferProcessLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView nofileimage, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlEmpty) {
    this.rootView = rootView;
    this.nofileimage = nofileimage;
    this.recyclerView = recyclerView;
    this.rlEmpty = rlEmpty;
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
  public static TransferProcessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static TransferProcessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching keeps the parent's layout params on the root,
    // and attaching is left to the check below.
    View root = inflater.inflate(R.layout.transfer_process_layout, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here.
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
  public static TransferProcessLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The order of the lookups decides which id the error names when several are missing.
      id = R.id.nofileimage;
      ImageView nofileimage = rootView.findViewById(id);
      if (nofileimage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_empty;
      RelativeLayout rlEmpty = rootView.findViewById(id);
      if (rlEmpty == null) {
        break missingId;
      }

      // This throws ClassCastException if the root of the layout is not a FrameLayout.
      return new TransferProcessLayoutBinding((FrameLayout) rootView, nofileimage, recyclerView,
          rlEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches here, with id set to the view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
