/*
 * Binds the connect_tab layout: a LinearLayout root with a TabLayout and the ViewPager under it.
 * inflate creates the view tree without attaching it, adds it to parent only on request, then
 * calls bind. bind looks up tabs and then viewpager and builds the binding through the private
 * constructor, or throws a NullPointerException naming the first ID it could not find.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mt.cydalin.mobiletrans.R;

/**
 * View binding for connect_tab: a LinearLayout root holding the tabs and the pager below them.
 */
public final class ConnectTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private ConnectTabBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so inflate returns it directly; with attachToParent true the
    // caller must supply a parent.
    View root = inflater.inflate(R.layout.connect_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectTabBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block early skips construction and falls through to the exception with
    // the failing ID in id.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The root view is cast as it is, so it has to be the LinearLayout the layout declares.
      return new ConnectTabBinding((LinearLayout) rootView, tabs, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
