/*
 * Wraps one inflated fragment_show_code layout, holding its ScrollView root and six child views as
 * final fields so callers reach them without repeated lookups. Both inflate overloads funnel into
 * bind, which resolves each child by id in a fixed order and builds the object only when every one
 * is found; otherwise it throws a NullPointerException naming the first absent id.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentShowCodeBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, which returns it typed as ScrollView
   * instead of plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imageCode;

  @NonNull
  public final TextView textGroupInfo;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvManuallyTips;

  @NonNull
  public final TextView tvQrTitle;

  @NonNull
  public final TextView tvWifi;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private FragmentShowCodeBinding(@NonNull ScrollView rootView, @NonNull ImageView imageCode,
      @NonNull TextView textGroupInfo, @NonNull TextView tvKey, @NonNull TextView tvManuallyTips,
      @NonNull TextView tvQrTitle, @NonNull TextView tvWifi) {
    this.rootView = rootView;
    this.imageCode = imageCode;
    this.textGroupInfo = textGroupInfo;
    this.tvKey = tvKey;
    this.tvManuallyTips = tvManuallyTips;
    this.tvQrTitle = tvQrTitle;
    this.tvWifi = tvWifi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root takes layout params only from its own attributes, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to the
    // parent's type while leaving the view detached.
    View root = inflater.inflate(R.layout.fragment_show_code, parent, false);
    // attachToParent true requires a non-null parent, since the view is added through it before
    // binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowCodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_code;
      ImageView imageCode = rootView.findViewById(id);
      if (imageCode == null) {
        break missingId;
      }

      id = R.id.text_group_info;
      TextView textGroupInfo = rootView.findViewById(id);
      if (textGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_key;
      TextView tvKey = rootView.findViewById(id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_manually_tips;
      TextView tvManuallyTips = rootView.findViewById(id);
      if (tvManuallyTips == null) {
        break missingId;
      }

      id = R.id.tv_qr_title;
      TextView tvQrTitle = rootView.findViewById(id);
      if (tvQrTitle == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = rootView.findViewById(id);
      if (tvWifi == null) {
        break missingId;
      }

      // The cast holds only when rootView is a ScrollView; another root type raises
      // ClassCastException here after all lookups succeeded.
      return new FragmentShowCodeBinding((ScrollView) rootView, imageCode, textGroupInfo, tvKey,
          tvManuallyTips, tvQrTitle, tvWifi);
    }
    // Gives a full name such as "mt.cydalin.mobiletrans:id/tv_wifi".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
