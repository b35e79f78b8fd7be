/*
 * Binds the views of the fragment_record layout to final fields so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind. bind looks
 * up each required child under the root and calls the private constructor only after every lookup
 * succeeds. The root LinearLayout is also stored as sendSelect, so getRoot() and sendSelect return
 * the same object. A missing child stops construction with a NullPointerException that names its
 * resource id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * Instances come only from bind, so every public field holds a view found in the same tree as the
 * root.
 */
public final class FragmentRecordBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind passes the same root object for the sendSelect field as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView failImageIcon;

  @NonNull
  public final ImageView failImageState;

  @NonNull
  public final TextView failTextContent;

  @NonNull
  public final TextView failTextName;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final RelativeLayout layoutDetail;

  @NonNull
  public final RelativeLayout layoutFailDetail;

  @NonNull
  public final LinearLayout llNoRecords;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final RecyclerView rvTransferFailed;

  @NonNull
  public final RecyclerView rvTransferSuccess;

  @NonNull
  public final LinearLayout sendSelect;

  @NonNull
  public final ImageView successImageState;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so a binding exists only after bind has found every view. It stores the references
   * and checks nothing itself.
   */
  private FragmentRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView failImageIcon,
      @NonNull ImageView failImageState, @NonNull TextView failTextContent,
      @NonNull TextView failTextName, @NonNull ImageView imageIcon,
      @NonNull RelativeLayout layoutDetail, @NonNull RelativeLayout layoutFailDetail,
      @NonNull LinearLayout llNoRecords, @NonNull LinearLayout llRecord,
      @NonNull RecyclerView rvTransferFailed, @NonNull RecyclerView rvTransferSuccess,
      @NonNull LinearLayout sendSelect, @NonNull ImageView successImageState,
      @NonNull TextView textContent, @NonNull TextView textName, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.failImageIcon = failImageIcon;
    this.failImageState = failImageState;
    this.failTextContent = failTextContent;
    this.failTextName = failTextName;
    this.imageIcon = imageIcon;
    this.layoutDetail = layoutDetail;
    this.layoutFailDetail = layoutFailDetail;
    this.llNoRecords = llNoRecords;
    this.llRecord = llRecord;
    this.rvTransferFailed = rvTransferFailed;
    this.rvTransferSuccess = rvTransferSuccess;
    this.sendSelect = sendSelect;
    this.successImageState = successImageState;
    this.textContent = textContent;
    this.textName = textName;
    this.toolbar = toolbar;
  }

  /**
   * The covariant LinearLayout return type lets callers use LinearLayout methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. The caller must add the returned root to a
   * container itself.
   */
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while always telling the inflater not to attach lets LayoutInflater build
   * layout params suited to the parent type. Attaching is then done by addView, which needs a
   * non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required children in field-name order, and the first one missing ends the search.
   * For example, if both text_name and toolbar are absent, the exception names text_name. The root
   * must be a LinearLayout, or the later cast throws ClassCastException.
   */
  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    // Every break jumps past the return to the throw below, so the throw runs only when some
    // lookup came back null.
    missingId: {
      id = R.id.fail_image_icon;
      ImageView failImageIcon = rootView.findViewById(id);
      if (failImageIcon == null) {
        break missingId;
      }

      id = R.id.fail_image_state;
      ImageView failImageState = rootView.findViewById(id);
      if (failImageState == null) {
        break missingId;
      }

      id = R.id.fail_text_content;
      TextView failTextContent = rootView.findViewById(id);
      if (failTextContent == null) {
        break missingId;
      }

      id = R.id.fail_text_name;
      TextView failTextName = rootView.findViewById(id);
      if (failTextName == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.layout_detail;
      RelativeLayout layoutDetail = rootView.findViewById(id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.layout_fail_detail;
      RelativeLayout layoutFailDetail = rootView.findViewById(id);
      if (layoutFailDetail == null) {
        break missingId;
      }

      id = R.id.ll_no_records;
      LinearLayout llNoRecords = rootView.findViewById(id);
      if (llNoRecords == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = rootView.findViewById(id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.rv_transfer_failed;
      RecyclerView rvTransferFailed = rootView.findViewById(id);
      if (rvTransferFailed == null) {
        break missingId;
      }

      id = R.id.rv_transfer_success;
      RecyclerView rvTransferSuccess = rootView.findViewById(id);
      if (rvTransferSuccess == null) {
        break missingId;
      }

      // No lookup happens here because the root itself serves as sendSelect. id keeps the
      // rv_transfer_success value, but nothing can break before id is reassigned.
      LinearLayout sendSelect = (LinearLayout) rootView;

      id = R.id.success_image_state;
      ImageView successImageState = rootView.findViewById(id);
      if (successImageState == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object fills both the rootView and sendSelect parameters.
      return new FragmentRecordBinding((LinearLayout) rootView, failImageIcon, failImageState,
          failTextContent, failTextName, imageIcon, layoutDetail, layoutFailDetail, llNoRecords,
          llRecord, rvTransferFailed, rvTransferSuccess, sendSelect, successImageState, textContent,
          textName, toolbar);
    }
    // id still holds the value from the lookup that failed, so getResourceName gives the full
    // package:type/name of the missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
