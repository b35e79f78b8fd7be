/*
 * Binds the 23 named views of the layout_dialog_billing layout, including two Buttons, a
 * CircleProgressBar and a range of TextViews and containers. The inflate methods create the tree
 * and pass its root to bind. bind checks every child ID in a fixed order and stops at the first
 * one missing. dialogContentView is not looked up; it is the root cast to LinearLayout, so it and
 * getRoot() are the same object. All references are final and set once in the constructor, so one
 * binding always describes one tree.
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
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

import cydalin.common.widget.CircleProgressBar;

/**
 * ViewBinding for R.layout.layout_dialog_billing
 */
public final class LayoutDialogBillingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnFree;

  /**
   * Typed as TextView, so any TextView subclass with the btnLogin ID is accepted here.
   */
  @NonNull
  public final TextView btnLogin;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout dialogContentView;

  @NonNull
  public final View dialogMainView;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final LinearLayout llBottomTip;

  /**
   * Declared as an ImageView, so the view with ID ll_drag must be an ImageView or a subclass of
   * it, or bind throws ClassCastException.
   */
  @NonNull
  public final ImageView llDrag;

  @NonNull
  public final RelativeLayout llPpercent;

  /**
   * Comes from the shared widget package, so the layout's pb_loading element must be that
   * CircleProgressBar class.
   */
  @NonNull
  public final CircleProgressBar pbLoading;

  @NonNull
  public final TextView tvOriginPrice;

  @NonNull
  public final TextView tvOriginPriceUtil;

  @NonNull
  public final TextView tvOriginPriceUtil1;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceUtil;

  @NonNull
  public final TextView tvPriceUtil1;

  @NonNull
  public final TextView tvSkuDetail;

  @NonNull
  public final TextView tvTopTip;

  @NonNull
  public final LinearLayout viewDialogBottom;

  @NonNull
  public final RelativeLayout viewOriginPrice;

  @NonNull
  public final View viewOriginPriceCenter;

  @NonNull
  public final RelativeLayout viewPrice;

  private LayoutDialogBillingBinding(@NonNull LinearLayout rootView, @NonNull Button btnBuy,
      @NonNull Button btnFree, @NonNull TextView btnLogin,
      @NonNull LinearLayout dialogContentView, @NonNull View dialogMainView,
      @NonNull ImageView ivDrag, @NonNull LinearLayout llBottomTip, @NonNull ImageView llDrag,
      @NonNull RelativeLayout llPpercent, @NonNull CircleProgressBar pbLoading,
      @NonNull TextView tvOriginPrice, @NonNull TextView tvOriginPriceUtil,
      @NonNull TextView tvOriginPriceUtil1, @NonNull TextView tvPercent, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceUtil, @NonNull TextView tvPriceUtil1, @NonNull TextView tvSkuDetail,
      @NonNull TextView tvTopTip, @NonNull LinearLayout viewDialogBottom,
      @NonNull RelativeLayout viewOriginPrice, @NonNull View viewOriginPriceCenter,
      @NonNull RelativeLayout viewPrice) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnFree = btnFree;
    this.btnLogin = btnLogin;
    this.dialogContentView = dialogContentView;
    this.dialogMainView = dialogMainView;
    this.ivDrag = ivDrag;
    this.llBottomTip = llBottomTip;
    this.llDrag = llDrag;
    this.llPpercent = llPpercent;
    this.pbLoading = pbLoading;
    this.tvOriginPrice = tvOriginPrice;
    this.tvOriginPriceUtil = tvOriginPriceUtil;
    this.tvOriginPriceUtil1 = tvOriginPriceUtil1;
    this.tvPercent = tvPercent;
    this.tvPrice = tvPrice;
    this.tvPriceUtil = tvPriceUtil;
    this.tvPriceUtil1 = tvPriceUtil1;
    this.tvSkuDetail = tvSkuDetail;
    this.tvTopTip = tvTopTip;
    this.viewDialogBottom = viewDialogBottom;
    this.viewOriginPrice = viewOriginPrice;
    this.viewOriginPriceCenter = viewOriginPriceCenter;
    this.viewPrice = viewPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout parameters. Attaching happens below, so the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.layout_dialog_billing, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogBillingBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_buy;
      // Each lookup searches the root and its descendants and casts the result to the declared
      // type. A view with the right ID but the wrong class throws ClassCastException instead of
      // reaching the missing-view error.
      Button btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btn_free;
      Button btnFree = rootView.findViewById(id);
      if (btnFree == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      // Needs no lookup and so can never be missing. The cast fails, however, if the root is not a
      // LinearLayout.
      LinearLayout dialogContentView = (LinearLayout) rootView;

      id = R.id.dialog_main_view;
      View dialogMainView = rootView.findViewById(id);
      if (dialogMainView == null) {
        break missingId;
      }

      id = R.id.ivDrag;
      ImageView ivDrag = rootView.findViewById(id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.ll_bottom_tip;
      LinearLayout llBottomTip = rootView.findViewById(id);
      if (llBottomTip == null) {
        break missingId;
      }

      id = R.id.ll_drag;
      ImageView llDrag = rootView.findViewById(id);
      if (llDrag == null) {
        break missingId;
      }

      id = R.id.llPpercent;
      RelativeLayout llPpercent = rootView.findViewById(id);
      if (llPpercent == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      // If pb_loading is present but is not a CircleProgressBar, the implicit cast throws
      // ClassCastException.
      CircleProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_origin_price;
      TextView tvOriginPrice = rootView.findViewById(id);
      if (tvOriginPrice == null) {
        break missingId;
      }

      // Resource IDs are case-sensitive, so tv_origin_price_Util, tv_price_Util and tv_price_util1
      // are matched exactly as written.
      id = R.id.tv_origin_price_Util;
      TextView tvOriginPriceUtil = rootView.findViewById(id);
      if (tvOriginPriceUtil == null) {
        break missingId;
      }

      id = R.id.tv_origin_price_Util1;
      TextView tvOriginPriceUtil1 = rootView.findViewById(id);
      if (tvOriginPriceUtil1 == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = rootView.findViewById(id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_Util;
      TextView tvPriceUtil = rootView.findViewById(id);
      if (tvPriceUtil == null) {
        break missingId;
      }

      id = R.id.tv_price_util1;
      TextView tvPriceUtil1 = rootView.findViewById(id);
      if (tvPriceUtil1 == null) {
        break missingId;
      }

      id = R.id.tvSkuDetail;
      TextView tvSkuDetail = rootView.findViewById(id);
      if (tvSkuDetail == null) {
        break missingId;
      }

      id = R.id.tv_top_tip;
      TextView tvTopTip = rootView.findViewById(id);
      if (tvTopTip == null) {
        break missingId;
      }

      id = R.id.view_dialog_bottom;
      LinearLayout viewDialogBottom = rootView.findViewById(id);
      if (viewDialogBottom == null) {
        break missingId;
      }

      id = R.id.view_origin_price;
      RelativeLayout viewOriginPrice = rootView.findViewById(id);
      if (viewOriginPrice == null) {
        break missingId;
      }

      id = R.id.view_origin_price_center;
      View viewOriginPriceCenter = rootView.findViewById(id);
      if (viewOriginPriceCenter == null) {
        break missingId;
      }

      id = R.id.view_price;
      RelativeLayout viewPrice = rootView.findViewById(id);
      if (viewPrice == null) {
        break missingId;
      }

      // The explicit cast repeats the one made for dialogContentView, so both fields hold the same
      // LinearLayout.
      return new LayoutDialogBillingBinding((LinearLayout) rootView, btnBuy, btnFree, btnLogin,
          dialogContentView, dialogMainView, ivDrag, llBottomTip, llDrag, llPpercent, pbLoading,
          tvOriginPrice, tvOriginPriceUtil, tvOriginPriceUtil1, tvPercent, tvPrice, tvPriceUtil,
          tvPriceUtil1, tvSkuDetail, tvTopTip, viewDialogBottom, viewOriginPrice,
          viewOriginPriceCenter, viewPrice);
    }
    // id still holds the first ID whose lookup returned null. For example, if both btn_buy and
    // tv_price are absent, the message names btn_buy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
