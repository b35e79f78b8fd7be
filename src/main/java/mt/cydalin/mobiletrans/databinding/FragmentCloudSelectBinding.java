/*
 * Binds the fragment_cloud_select layout into a typed object with a RelativeLayout root and
 * thirteen public view fields. Twelve of those fields come from id lookups beneath the root.
 * sendSelect is the root itself, so sendSelect and getRoot return the same object. The inflate
 * overloads inflate the layout, optionally add it to a parent and call bind. bind builds the
 * binding only when every lookup returned a view, and otherwise throws a NullPointerException
 * naming the first id it could not find.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentCloudSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageAll;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final RelativeLayout selectContainer;

  @NonNull
  public final Button selectDoneButton;

  /**
   * Refers to the same RelativeLayout as rootView, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout sendSelect;

  @NonNull
  public final TextView sizeInfo;

  @NonNull
  public final TextView sizeTip;

  @NonNull
  public final TextView timeInfo;

  @NonNull
  public final TextView timeTip;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Private so instances come only from bind, where sendSelect arrives as the same object as
   * rootView.
   */
  private FragmentCloudSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageAll, @NonNull LinearLayout layoutInfo, @NonNull RecyclerView list,
      @NonNull TextView selectAll, @NonNull RelativeLayout selectContainer,
      @NonNull Button selectDoneButton, @NonNull RelativeLayout sendSelect,
      @NonNull TextView sizeInfo, @NonNull TextView sizeTip, @NonNull TextView timeInfo,
      @NonNull TextView timeTip, @NonNull Toolbar toolbar, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.imageAll = imageAll;
    this.layoutInfo = layoutInfo;
    this.list = list;
    this.selectAll = selectAll;
    this.selectContainer = selectContainer;
    this.selectDoneButton = selectDoneButton;
    this.sendSelect = sendSelect;
    this.sizeInfo = sizeInfo;
    this.sizeTip = sizeTip;
    this.timeInfo = timeInfo;
    this.timeTip = timeTip;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching is done by addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cloud_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudSelectBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    // Each lookup stores its id before searching, so at a break id holds the first id that matched
    // nothing. For instance, with image_all present and layout_info absent, the message names
    // layout_info.
    missingId: {
      id = R.id.image_all;
      ImageView imageAll = rootView.findViewById(id);
      if (imageAll == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = rootView.findViewById(id);
      if (layoutInfo == null) {
        break missingId;
      }

      // A view with this id that is not a RecyclerView makes the implicit cast throw
      // ClassCastException rather than break out.
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.select_all;
      TextView selectAll = rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.select_container;
      RelativeLayout selectContainer = rootView.findViewById(id);
      if (selectContainer == null) {
        break missingId;
      }

      id = R.id.select_done_button;
      Button selectDoneButton = rootView.findViewById(id);
      if (selectDoneButton == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is taken, so nothing is checked for null. A root
      // that is not a RelativeLayout throws ClassCastException at this cast.
      RelativeLayout sendSelect = (RelativeLayout) rootView;

      id = R.id.size_info;
      TextView sizeInfo = rootView.findViewById(id);
      if (sizeInfo == null) {
        break missingId;
      }

      id = R.id.size_tip;
      TextView sizeTip = rootView.findViewById(id);
      if (sizeTip == null) {
        break missingId;
      }

      id = R.id.time_info;
      TextView timeInfo = rootView.findViewById(id);
      if (timeInfo == null) {
        break missingId;
      }

      id = R.id.time_tip;
      TextView timeTip = rootView.findViewById(id);
      if (timeTip == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside sendSelect, so both constructor slots receive
      // one object. Arguments must keep the parameter order, since the five TextViews share a type
      // and a swap still compiles.
      return new FragmentCloudSelectBinding((RelativeLayout) rootView, imageAll, layoutInfo, list,
          selectAll, selectContainer, selectDoneButton, sendSelect, sizeInfo, sizeTip, timeInfo,
          timeTip, toolbar, topLayout);
    }
    // Only reachable through a break, so id refers to a missing view, and getResourceName gives
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
