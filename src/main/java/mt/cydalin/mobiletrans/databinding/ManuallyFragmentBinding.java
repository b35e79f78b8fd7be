/*
 * Gives typed access to the nine views of the manually_fragment layout under a RelativeLayout
 * root: a Button, two RelativeLayouts and six TextViews. inflate builds the layout under an
 * optional parent and passes its root to bind. bind resolves each id in a fixed order and stops at
 * the first absent one, throwing with that id's resource name. A binding is returned only when
 * every lookup succeeds, so no field is ever null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ManuallyFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSet;

  @NonNull
  public final RelativeLayout rlNew;

  @NonNull
  public final RelativeLayout rlOld;

  @NonNull
  public final TextView tvInstall;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvManuallyTips;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWifi;

  private ManuallyFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSet,
      @NonNull RelativeLayout rlNew, @NonNull RelativeLayout rlOld, @NonNull TextView tvInstall,
      @NonNull TextView tvKey, @NonNull TextView tvManuallyTips, @NonNull TextView tvSwitch,
      @NonNull TextView tvTitle, @NonNull TextView tvWifi) {
    this.rootView = rootView;
    this.btnSet = btnSet;
    this.rlNew = rlNew;
    this.rlOld = rlOld;
    this.tvInstall = tvInstall;
    this.tvKey = tvKey;
    this.tvManuallyTips = tvManuallyTips;
    this.tvSwitch = tvSwitch;
    this.tvTitle = tvTitle;
    this.tvWifi = tvWifi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManuallyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManuallyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attach is false so the layout root comes back
    // for bind. If attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.manually_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManuallyFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. The order is btn_set, rl_new, rl_old, tv_install, tv_key,
    // tv_manually_tips, tv_switch, tv_title, tv_wifi. If rl_old and tv_wifi are both missing, the
    // break happens at rl_old, and the exception names rl_old without tv_wifi ever being checked.
    missingId: {
      id = R.id.btn_set;
      Button btnSet = rootView.findViewById(id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.rl_new;
      // findViewById also matches the root itself, so rlNew or rlOld could be the root
      // RelativeLayout if it carries that id.
      RelativeLayout rlNew = rootView.findViewById(id);
      if (rlNew == null) {
        break missingId;
      }

      id = R.id.rl_old;
      RelativeLayout rlOld = rootView.findViewById(id);
      if (rlOld == null) {
        break missingId;
      }

      id = R.id.tv_install;
      TextView tvInstall = rootView.findViewById(id);
      if (tvInstall == null) {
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

      id = R.id.tv_switch;
      TextView tvSwitch = rootView.findViewById(id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = rootView.findViewById(id);
      if (tvWifi == null) {
        break missingId;
      }

      // All nine views are known non-null here. The root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new ManuallyFragmentBinding((RelativeLayout) rootView, btnSet, rlNew, rlOld,
          tvInstall, tvKey, tvManuallyTips, tvSwitch, tvTitle, tvWifi);
    }
    // getResourceName turns the integer id back into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
