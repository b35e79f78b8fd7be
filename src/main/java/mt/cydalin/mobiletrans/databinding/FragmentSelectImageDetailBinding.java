/*
 * Binds the fragment_select_image_detail layout, a RelativeLayout root with an ImageView, a
 * Toolbar and a CustomViewPager, to final fields. The inflate overloads create the tree and pass
 * it to bind. bind finds the three children and then builds the binding, or throws a
 * NullPointerException naming the first missing id. The root is also exposed as sendSelect.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

import cydalin.common.widget.CustomViewPager;

/**
 * Reachable only through bind, so each field is a view found under this root.
 */
public final class FragmentSelectImageDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView in this layout, while the select_all view in the select-child layout is a
   * TextView, so code must not share one type across both bindings.
   */
  @NonNull
  public final ImageView selectAll;

  @NonNull
  public final RelativeLayout sendSelect;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomViewPager viewpager;

  /**
   * Private; bind calls it only after all three lookups succeed.
   */
  private FragmentSelectImageDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectAll, @NonNull RelativeLayout sendSelect, @NonNull Toolbar toolbar,
      @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.selectAll = selectAll;
    this.sendSelect = sendSelect;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent for addView. Otherwise parent only guides the
   * layout params the inflater builds.
   */
  @NonNull
  public static FragmentSelectImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks select_all, toolbar and viewpager in that order, so if select_all and viewpager are
   * both missing, the message names select_all.
   */
  @NonNull
  public static FragmentSelectImageDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.select_all;
      ImageView selectAll = rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      // The root serves as sendSelect. Its cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout sendSelect = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new FragmentSelectImageDetailBinding((RelativeLayout) rootView, selectAll, sendSelect,
          toolbar, viewpager);
    }
    // id holds the value of the failed lookup, which the message reports as the full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
