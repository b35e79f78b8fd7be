/*
 * Inflates or wraps the fragment_select_image view tree and exposes its RecyclerView list,
 * select-all text, toolbar and RelativeLayout root. Both inflate overloads delegate to bind, which
 * resolves the three child ids in order and throws a NullPointerException naming the first absent
 * one. The sendSelect field is the root itself rather than a child, so sendSelect and getRoot
 * return the same object.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentSelectImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView selectAll;

  /**
   * Same object as rootView: bind assigns the root directly instead of looking it up.
   */
  @NonNull
  public final RelativeLayout sendSelect;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectImageBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView selectAll, @NonNull RelativeLayout sendSelect, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.selectAll = selectAll;
    this.sendSelect = sendSelect;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only supplies layout params; attaching is done below on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // The lookups run list, select_all, toolbar. A null at any step breaks out with id set to it;
    // for example, a missing toolbar is reported even though list and select_all were found.
    missingId: {
      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.select_all;
      TextView selectAll = (TextView) rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      // No lookup runs here, so this step cannot reach the missing-view error; a
      // non-RelativeLayout root fails on this cast instead.
      RelativeLayout sendSelect = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentSelectImageBinding((RelativeLayout) rootView, list, selectAll, sendSelect,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
