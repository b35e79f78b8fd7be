/*
 * Gives typed access to the eight child views of the fragment_transfer_send layout under its
 * FrameLayout root, among them a Button, a TabLayout, a ViewPager and several TextViews. The
 * inflate overloads create the view tree and hand it to bind; bind is the only path to the private
 * constructor and checks each id in a fixed order, stopping at the first absent one. A binding
 * therefore either has all eight references non-null or is never returned.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mt.cydalin.mobiletrans.R;

public final class FragmentTransferSendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView sendfileinfo;

  @NonNull
  public final TextView sendfilesize;

  @NonNull
  public final RelativeLayout sendpanel;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvSelectNum;

  @NonNull
  public final ViewPager vpView;

  /**
   * Parameter order matches the order in which bind looks the views up, root first.
   */
  private FragmentTransferSendBinding(@NonNull FrameLayout rootView, @NonNull Button btnSend,
      @NonNull TextView sendfileinfo, @NonNull TextView sendfilesize,
      @NonNull RelativeLayout sendpanel, @NonNull TabLayout tabs, @NonNull TextView tvClear,
      @NonNull TextView tvSelectNum, @NonNull ViewPager vpView) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.sendfileinfo = sendfileinfo;
    this.sendfilesize = sendfilesize;
    this.sendpanel = sendpanel;
    this.tabs = tabs;
    this.tvClear = tvClear;
    this.tvSelectNum = tvSelectNum;
    this.vpView = vpView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching through the inflater would make it return
    // parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_transfer_send, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferSendBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The first lookup sets id before any check, so the exception below always has an id to
      // name.
      id = R.id.btnSend;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.sendfileinfo;
      TextView sendfileinfo = rootView.findViewById(id);
      if (sendfileinfo == null) {
        break missingId;
      }

      id = R.id.sendfilesize;
      TextView sendfilesize = rootView.findViewById(id);
      if (sendfilesize == null) {
        break missingId;
      }

      id = R.id.sendpanel;
      RelativeLayout sendpanel = rootView.findViewById(id);
      if (sendpanel == null) {
        break missingId;
      }

      id = R.id.tabs;
      // The view found under each id must be of the declared type, here TabLayout, or the
      // assignment throws ClassCastException.
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = rootView.findViewById(id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = rootView.findViewById(id);
      if (tvSelectNum == null) {
        break missingId;
      }

      id = R.id.vp_view;
      ViewPager vpView = rootView.findViewById(id);
      if (vpView == null) {
        break missingId;
      }

      // Built only after all eight lookups succeeded; rootView must be a FrameLayout for the cast.
      return new FragmentTransferSendBinding((FrameLayout) rootView, btnSend, sendfileinfo,
          sendfilesize, sendpanel, tabs, tvClear, tvSelectNum, vpView);
    }
    // The exception is a NullPointerException whose message carries the resource name, for example
    // "mt.cydalin.mobiletrans:id/tabs".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
