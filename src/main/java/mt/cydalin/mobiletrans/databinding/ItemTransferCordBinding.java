/*
 * Gives direct, typed references to the views of the item_transfer_cord layout, so callers do not
 * repeat findViewById lookups. The inflate methods build the view tree and hand its root to bind.
 * bind finds each child by ID, casts the root to LinearLayout and passes everything to the private
 * constructor. bind can also wrap a tree that was inflated elsewhere. Every field is final and set
 * once, so a binding always refers to the single tree it was made from.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * ViewBinding for R.layout.item_transfer_cord
 */
public final class ItemTransferCordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRecordList;

  @NonNull
  public final TextView tvFailedDescription;

  @NonNull
  public final TextView tvOtherSide;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvTransferDescription;

  @NonNull
  public final View viewShadow;

  private ItemTransferCordBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvRecordList, @NonNull TextView tvFailedDescription,
      @NonNull TextView tvOtherSide, @NonNull TextView tvRecordTime,
      @NonNull TextView tvTransferDescription, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.rvRecordList = rvRecordList;
    this.tvFailedDescription = tvFailedDescription;
    this.tvOtherSide = tvOtherSide;
    this.tvRecordTime = tvRecordTime;
    this.tvTransferDescription = tvTransferDescription;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransferCordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransferCordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it. Attaching
    // is done separately below, so the returned view is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.item_transfer_cord, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransferCordBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block with id still holding the ID just tried, so the
    // return is skipped and the throw below runs.
    missingId: {
      id = R.id.rv_record_list;
      // The result is cast to the variable's declared type, so a view that has this ID but a
      // different class throws ClassCastException here.
      RecyclerView rvRecordList = rootView.findViewById(id);
      if (rvRecordList == null) {
        break missingId;
      }

      id = R.id.tv_failed_description;
      TextView tvFailedDescription = rootView.findViewById(id);
      if (tvFailedDescription == null) {
        break missingId;
      }

      id = R.id.tv_other_side;
      TextView tvOtherSide = rootView.findViewById(id);
      if (tvOtherSide == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = rootView.findViewById(id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_transfer_description;
      TextView tvTransferDescription = rootView.findViewById(id);
      if (tvTransferDescription == null) {
        break missingId;
      }

      id = R.id.view_shadow;
      View viewShadow = rootView.findViewById(id);
      if (viewShadow == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new ItemTransferCordBinding((LinearLayout) rootView, rvRecordList,
          tvFailedDescription, tvOtherSide, tvRecordTime, tvTransferDescription, viewShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
