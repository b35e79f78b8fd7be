/*
 * Holds typed references to the views of the connect_main layout, so callers need no ID lookups.
 * Both inflate overloads inflate the layout without attaching it and then pass the root to bind,
 * which checks each required child and builds the binding. The constructor is private, so bind is
 * the only way to get an instance. The root is the layout's top LinearLayout, and connectNew and
 * connectOld are the two children found under it.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * View binding for connect_main: a LinearLayout root holding the two choices connect_new and
 * connect_old.
 */
public final class ConnectMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectNew;

  @NonNull
  public final LinearLayout connectOld;

  private ConnectMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout connectNew,
      @NonNull LinearLayout connectOld) {
    this.rootView = rootView;
    this.connectNew = connectNew;
    this.connectOld = connectOld;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // parent; attaching, when asked, is done by hand afterwards.
    View root = inflater.inflate(R.layout.connect_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectMainBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in order, and the first missing one leaves the block with its ID
    // still in id, so the exception names that view.
    missingId: {
      id = R.id.connect_new;
      LinearLayout connectNew = rootView.findViewById(id);
      if (connectNew == null) {
        break missingId;
      }

      id = R.id.connect_old;
      LinearLayout connectOld = rootView.findViewById(id);
      if (connectOld == null) {
        break missingId;
      }

      return new ConnectMainBinding((LinearLayout) rootView, connectNew, connectOld);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
