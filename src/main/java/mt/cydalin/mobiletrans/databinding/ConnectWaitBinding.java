/*
 * Binds the connect_wait layout: a LinearLayout root with the cancel and reconnect buttons and the
 * two panels for the waiting and failed states. inflate inflates the layout detached, adds it to
 * parent only when attachToParent is true, and passes the root to bind. bind resolves the four
 * children in a fixed order and builds the binding through the private constructor. A missing
 * child stops the lookup and raises a NullPointerException carrying that child's resource name, so
 * a layout change that drops one of these IDs fails at bind time rather than later.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * Binding for connect_wait: a LinearLayout root holding btn_cancel, btn_reconnect,
 * ll_connect_failed and ll_connect_wait.
 */
public final class ConnectWaitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnReconnect;

  @NonNull
  public final LinearLayout llConnectFailed;

  @NonNull
  public final LinearLayout llConnectWait;

  private ConnectWaitBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnReconnect, @NonNull LinearLayout llConnectFailed,
      @NonNull LinearLayout llConnectWait) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReconnect = btnReconnect;
    this.llConnectFailed = llConnectFailed;
    this.llConnectWait = llConnectWait;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's root; attaching happens
    // here only on request.
    View root = inflater.inflate(R.layout.connect_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectWaitBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is btn_cancel, btn_reconnect, ll_connect_failed, ll_connect_wait; the first
    // null breaks out with its ID left in id.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_reconnect;
      Button btnReconnect = rootView.findViewById(id);
      if (btnReconnect == null) {
        break missingId;
      }

      id = R.id.ll_connect_failed;
      LinearLayout llConnectFailed = rootView.findViewById(id);
      if (llConnectFailed == null) {
        break missingId;
      }

      id = R.id.ll_connect_wait;
      LinearLayout llConnectWait = rootView.findViewById(id);
      if (llConnectWait == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type fails here.
      return new ConnectWaitBinding((LinearLayout) rootView, btnCancel, btnReconnect,
          llConnectFailed, llConnectWait);
    }
    // getResourceName turns the failing ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
