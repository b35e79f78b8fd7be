/*
 * Wraps the fragment_progress layout, whose root is a RelativeLayout, in a holder of twelve typed
 * child views. Both inflate overloads end in bind, which fetches the children in a fixed order and
 * stops at the first one that is absent, throwing with that id's resource name. Once built, the
 * holder never changes; every field points at a view inside the same tree that getRoot returns.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import mt.cydalin.mobiletrans.R;

public final class FragmentProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animationViewClick;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final TextView progressTipView;

  @NonNull
  public final TextView progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView sizeView;

  @NonNull
  public final TextView timeInfo;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final TextView tvImport;

  private FragmentProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animationViewClick, @NonNull Button cancelButton,
      @NonNull LinearLayout llData, @NonNull TextView progressTipView,
      @NonNull TextView progressView, @NonNull RecyclerView recyclerView,
      @NonNull TextView sizeView, @NonNull TextView timeInfo, @NonNull LinearLayout tipLayout,
      @NonNull Toolbar toolbar, @NonNull RelativeLayout topLayout, @NonNull TextView tvImport) {
    this.rootView = rootView;
    this.animationViewClick = animationViewClick;
    this.cancelButton = cancelButton;
    this.llData = llData;
    this.progressTipView = progressTipView;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.sizeView = sizeView;
    this.timeInfo = timeInfo;
    this.tipLayout = tipLayout;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
    this.tvImport = tvImport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Declared to return RelativeLayout rather than View, so callers can use the root's layout
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the tree is built detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; bind needs that root.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.animation_view_click;
      // findViewById is generic, so each assignment also casts. A view that has the right id but
      // the wrong class, such as a plain ImageView under animation_view_click, throws
      // ClassCastException here rather than reaching the missing-view message.
      LottieAnimationView animationViewClick = rootView.findViewById(id);
      if (animationViewClick == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ll_data;
      LinearLayout llData = rootView.findViewById(id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.progress_tip_view;
      TextView progressTipView = rootView.findViewById(id);
      if (progressTipView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      TextView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.size_view;
      TextView sizeView = rootView.findViewById(id);
      if (sizeView == null) {
        break missingId;
      }

      id = R.id.time_info;
      TextView timeInfo = rootView.findViewById(id);
      if (timeInfo == null) {
        break missingId;
      }

      id = R.id.tip_layout;
      LinearLayout tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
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

      // tv_import is checked last, so it is reported only when all eleven earlier views were
      // found.
      id = R.id.tv_import;
      TextView tvImport = rootView.findViewById(id);
      if (tvImport == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if bind is given a tree with
      // any other root type, even when every child was found.
      return new FragmentProgressBinding((RelativeLayout) rootView, animationViewClick, cancelButton,
          llData, progressTipView, progressView, recyclerView, sizeView, timeInfo, tipLayout,
          toolbar, topLayout, tvImport);
    }
    // id still holds the lookup that failed. For example, if cancel_button were absent, the loop
    // would stop at the second step and this message would carry cancel_button's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
