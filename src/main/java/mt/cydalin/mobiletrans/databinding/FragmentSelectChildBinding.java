/*
 * Binds the fragment_select_child layout, a RelativeLayout root holding a send Button, a
 * RecyclerView list, a select-all TextView, a Toolbar and a tips area, to final fields. The
 * inflate overloads build the tree and pass it to bind. bind looks up each child under the root
 * and builds the binding only when all are present. The root doubles as sendSelect, so that field
 * and getRoot() refer to one object.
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

import mt.cydalin.mobiletrans.R;

/**
 * Built only by bind, so each public field is a view already found inside this root.
 */
public final class FragmentSelectChildBinding implements ViewBinding {
  /**
   * Shared with sendSelect; bind passes the same root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final RelativeLayout sendSelect;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvListTips;

  @NonNull
  public final LinearLayout viewListTips;

  /**
   * Private, so no binding can exist with a view left unset.
   */
  private FragmentSelectChildBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSend,
      @NonNull RecyclerView list, @NonNull TextView selectAll,
      @NonNull RelativeLayout sendSelect, @NonNull Toolbar toolbar, @NonNull TextView tvListTips,
      @NonNull LinearLayout viewListTips) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.list = list;
    this.selectAll = selectAll;
    this.sendSelect = sendSelect;
    this.toolbar = toolbar;
    this.tvListTips = tvListTips;
    this.viewListTips = viewListTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null since addView is called on it. The
   * inflater itself never attaches, so the root is added exactly once.
   */
  @NonNull
  public static FragmentSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up btn_send, list, select_all, toolbar, tvListTips and viewListTips in that order. The
   * first missing one is reported, so a layout missing both list and toolbar fails with list. A
   * root that is not a RelativeLayout throws ClassCastException at the cast.
   */
  @NonNull
  public static FragmentSelectChildBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_send;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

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

      // The root is taken directly as sendSelect without a lookup. id still holds select_all's
      // value until the toolbar lookup reassigns it, and no break can happen in between.
      RelativeLayout sendSelect = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvListTips;
      TextView tvListTips = rootView.findViewById(id);
      if (tvListTips == null) {
        break missingId;
      }

      id = R.id.viewListTips;
      LinearLayout viewListTips = rootView.findViewById(id);
      if (viewListTips == null) {
        break missingId;
      }

      // The same RelativeLayout fills both rootView and sendSelect.
      return new FragmentSelectChildBinding((RelativeLayout) rootView, btnSend, list, selectAll,
          sendSelect, toolbar, tvListTips, viewListTips);
    }
    // id holds the failing lookup's value, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
