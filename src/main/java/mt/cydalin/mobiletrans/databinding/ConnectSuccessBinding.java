/*
 * Gives typed access to the connect_success layout: its LinearLayout root, the toolbar and the
 * tv_connect_desc text. inflate inflates the layout detached, attaches it only when asked, and
 * hands the root to bind. bind finds each child by ID and builds the binding through the private
 * constructor, or throws naming the first child that is missing.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * View binding for connect_success: a LinearLayout root with the toolbar and tv_connect_desc.
 */
public final class ConnectSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvConnectDesc;

  private ConnectSuccessBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView tvConnectDesc) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvConnectDesc = tvConnectDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, so bind always receives the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.connect_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectSuccessBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a miss it still holds the ID that failed; the
    // toolbar is checked before the text view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_connect_desc;
      TextView tvConnectDesc = rootView.findViewById(id);
      if (tvConnectDesc == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; any other root type fails this cast.
      return new ConnectSuccessBinding((LinearLayout) rootView, toolbar, tvConnectDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
