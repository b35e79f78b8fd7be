/*
 * Turns the fragment_mt_record layout into a typed holder of its views. inflate builds the tree
 * from the layout resource and hands its root to bind, which looks up each required child by id
 * and either builds the holder or throws, naming the first id it could not find. bind can also be
 * called on a tree that already exists, provided its root is a LinearLayout.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentMtRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llNoRecords;

  @NonNull
  public final RadioButton rbReceive;

  @NonNull
  public final RadioButton rbSent;

  @NonNull
  public final RecyclerView rvTransferRecord;

  @NonNull
  public final LinearLayout sendSelect;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these views
   * is null.
   */
  private FragmentMtRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llNoRecords, @NonNull RadioButton rbReceive,
      @NonNull RadioButton rbSent, @NonNull RecyclerView rvTransferRecord,
      @NonNull LinearLayout sendSelect, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.llNoRecords = llNoRecords;
    this.rbReceive = rbReceive;
    this.rbSent = rbSent;
    this.rvTransferRecord = rvTransferRecord;
    this.sendSelect = sendSelect;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentMtRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMtRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand just below.
    View root = inflater.inflate(R.layout.fragment_mt_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMtRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.ll_no_records;
      LinearLayout llNoRecords = rootView.findViewById(id);
      if (llNoRecords == null) {
        break missingId;
      }

      id = R.id.rb_receive;
      RadioButton rbReceive = rootView.findViewById(id);
      if (rbReceive == null) {
        break missingId;
      }

      id = R.id.rb_sent;
      RadioButton rbSent = rootView.findViewById(id);
      if (rbSent == null) {
        break missingId;
      }

      id = R.id.rv_transfer_record;
      RecyclerView rvTransferRecord = rootView.findViewById(id);
      if (rvTransferRecord == null) {
        break missingId;
      }

      // No lookup here: sendSelect is the root itself cast to LinearLayout, so it is the same
      // object getRoot() returns and it can never be missing.
      LinearLayout sendSelect = (LinearLayout) rootView;

      // Lookups run in a fixed order, so if rb_receive and toolbar were both absent, the exception
      // would name only rb_receive.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentMtRecordBinding((LinearLayout) rootView, llNoRecords, rbReceive, rbSent,
          rvTransferRecord, sendSelect, toolbar);
    }
    // Reached only through a break; getResourceName turns the int left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
