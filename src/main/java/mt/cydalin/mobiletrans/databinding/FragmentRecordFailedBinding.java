/*
 * Binds the fragment_record_failed layout, a LinearLayout root with a RecyclerView and a Toolbar,
 * to final fields. The inflate overloads build the tree and hand it to bind. bind finds both
 * children and builds the binding, or throws a NullPointerException naming the first missing id.
 * The root also serves as sendSelect.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentRecordFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTransferRecordFail;

  @NonNull
  public final LinearLayout sendSelect;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way in is bind, after both lookups have succeeded.
   */
  private FragmentRecordFailedBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTransferRecordFail, @NonNull LinearLayout sendSelect,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rvTransferRecordFail = rvTransferRecordFail;
    this.sendSelect = sendSelect;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The
   * inflater is told not to attach so that the attachment happens only through this explicit call.
   */
  @NonNull
  public static FragmentRecordFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_record_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks rv_transfer_record_fail first, then toolbar. If both are missing, the message names
   * rv_transfer_record_fail.
   */
  @NonNull
  public static FragmentRecordFailedBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.rv_transfer_record_fail;
      RecyclerView rvTransferRecordFail = rootView.findViewById(id);
      if (rvTransferRecordFail == null) {
        break missingId;
      }

      // The root itself is the sendSelect view, so no lookup is needed. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout sendSelect = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentRecordFailedBinding((LinearLayout) rootView, rvTransferRecordFail,
          sendSelect, toolbar);
    }
    // id holds the failed lookup's value, which turns into the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
