/*
 * Binds the fragment_scan_code layout, whose root is a ScrollView, to final fields for a camera
 * PreviewView, a ViewfinderView, a FrameLayout and two TextViews. The inflate overloads create the
 * tree and pass it to bind. bind resolves all five children before calling the private
 * constructor. Unlike the record layouts, no field here aliases the root, so getRoot() is the only
 * way to the ScrollView.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

import cydalin.common.widget.ViewfinderView;

public final class FragmentScanCodeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout flInstall;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvSettingWifi;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * Reachable only from bind, so every field is non-null once a binding exists.
   */
  private FragmentScanCodeBinding(@NonNull ScrollView rootView, @NonNull FrameLayout flInstall,
      @NonNull PreviewView previewView, @NonNull TextView tvSettingWifi, @NonNull TextView tvTips,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.flInstall = flInstall;
    this.previewView = previewView;
    this.tvSettingWifi = tvSettingWifi;
    this.tvTips = tvTips;
    this.viewfinderView = viewfinderView;
  }

  /**
   * Returns the ScrollView type, so callers can scroll it without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, only shapes the inflated root's layout params. It becomes the real parent
   * only through addView when attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scan_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves flInstall, previewView, tv_setting_wifi, tv_tips and viewfinderView in that order,
   * and the first null stops the search. If previewView and tv_tips are both missing, the message
   * names previewView.
   */
  @NonNull
  public static FragmentScanCodeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.flInstall;
      FrameLayout flInstall = rootView.findViewById(id);
      if (flInstall == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_setting_wifi;
      TextView tvSettingWifi = rootView.findViewById(id);
      if (tvSettingWifi == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = rootView.findViewById(id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast needs a ScrollView root; any other root type throws ClassCastException here,
      // after all five lookups have passed.
      return new FragmentScanCodeBinding((ScrollView) rootView, flInstall, previewView,
          tvSettingWifi, tvTips, viewfinderView);
    }
    // id is left at the failing lookup's value, and getResourceName gives its full name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
