/*
 * Binds the activity_account layout. inflate builds the view tree and bind then finds fourteen
 * views by ID, among them layouts, image views, a RecyclerView, a ShadowLayout from a library and
 * several text views. It stores them in public final fields. A binding exists only if every lookup
 * succeeded, so callers can use each field without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gartevik.ashadow.ShadowLayout;

import mt.cydalin.mobiletrans.R;

public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnBuy;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPurchase;

  @NonNull
  public final RelativeLayout llSubscribeList;

  @NonNull
  public final LinearLayout llUser;

  @NonNull
  public final RelativeLayout rlSubcribe;

  @NonNull
  public final RecyclerView rvAccount;

  @NonNull
  public final ShadowLayout sl;

  @NonNull
  public final TextView tvNoBuy;

  @NonNull
  public final TextView tvPerson;

  @NonNull
  public final TextView tvTransferStatus;

  @NonNull
  public final TextView tvWAStatus;

  @NonNull
  public final TextView tvWBStatus;

  /**
   * Only bind calls this constructor, after every view has been found; callers get instances
   * through inflate or bind.
   */
  private ActivityAccountBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnBuy,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivPurchase,
      @NonNull RelativeLayout llSubscribeList, @NonNull LinearLayout llUser,
      @NonNull RelativeLayout rlSubcribe, @NonNull RecyclerView rvAccount,
      @NonNull ShadowLayout sl, @NonNull TextView tvNoBuy, @NonNull TextView tvPerson,
      @NonNull TextView tvTransferStatus, @NonNull TextView tvWAStatus,
      @NonNull TextView tvWBStatus) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivPurchase = ivPurchase;
    this.llSubscribeList = llSubscribeList;
    this.llUser = llUser;
    this.rlSubcribe = rlSubcribe;
    this.rvAccount = rvAccount;
    this.sl = sl;
    this.tvNoBuy = tvNoBuy;
    this.tvPerson = tvPerson;
    this.tvTransferStatus = tvTransferStatus;
    this.tvWAStatus = tvWAStatus;
    this.tvWBStatus = tvWBStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps root as the layout's own top
    // view. Passing true would return the parent and make the RelativeLayout cast in bind fail.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so the error message after a break names
    // exactly the view that was missing.
    int id;
    // Lookups run top to bottom and the first null ends the search. If both ivBack and tvNoBuy are
    // absent, only ivBack is reported.
    missingId: {
      id = R.id.btnBuy;
      // findViewById is generic, so a view that exists under this ID but has another class throws
      // ClassCastException at this assignment rather than breaking to missingId.
      LinearLayout btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPurchase;
      ImageView ivPurchase = rootView.findViewById(id);
      if (ivPurchase == null) {
        break missingId;
      }

      id = R.id.llSubscribeList;
      RelativeLayout llSubscribeList = rootView.findViewById(id);
      if (llSubscribeList == null) {
        break missingId;
      }

      id = R.id.llUser;
      LinearLayout llUser = rootView.findViewById(id);
      if (llUser == null) {
        break missingId;
      }

      id = R.id.rlSubcribe;
      RelativeLayout rlSubcribe = rootView.findViewById(id);
      if (rlSubcribe == null) {
        break missingId;
      }

      id = R.id.rvAccount;
      RecyclerView rvAccount = rootView.findViewById(id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.sl;
      // This lookup needs the ShadowLayout library on the class path, since its class is the
      // declared field type.
      ShadowLayout sl = rootView.findViewById(id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tvNoBuy;
      TextView tvNoBuy = rootView.findViewById(id);
      if (tvNoBuy == null) {
        break missingId;
      }

      id = R.id.tvPerson;
      TextView tvPerson = rootView.findViewById(id);
      if (tvPerson == null) {
        break missingId;
      }

      id = R.id.tvTransferStatus;
      TextView tvTransferStatus = rootView.findViewById(id);
      if (tvTransferStatus == null) {
        break missingId;
      }

      id = R.id.tvWAStatus;
      TextView tvWAStatus = rootView.findViewById(id);
      if (tvWAStatus == null) {
        break missingId;
      }

      id = R.id.tvWBStatus;
      TextView tvWBStatus = rootView.findViewById(id);
      if (tvWBStatus == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; the root cast requires the layout's top view to be a
      // RelativeLayout.
      return new ActivityAccountBinding((RelativeLayout) rootView, btnBuy, ivAvatar, ivBack,
          ivPurchase, llSubscribeList, llUser, rlSubcribe, rvAccount, sl, tvNoBuy, tvPerson,
          tvTransferStatus, tvWAStatus, tvWBStatus);
    }
    // Reached only through a break; getResourceName gives a readable "package:id/name" form of the
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
