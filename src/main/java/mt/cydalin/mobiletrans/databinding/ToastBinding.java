package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

/**
 * A view binding object for the layout file `toast.xml`.
 * <br>To get a reference to an instance of this view binding class call the {@link #inflate} method or
 * one of the overloads, or {@link #bind} for an already inflated view.
 */
public final class ToastBinding implements ViewBinding {
  /**
   * The root is kept as a RelativeLayout, matching the cast in bind, and getRoot returns this same
   * object every time.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvToast;

  private ToastBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of the layout's view binding with the LayoutInflater.
   *
   * @param inflater the LayoutInflater used to inflate the view binding layout
   * @param parent the parent ViewGroup that the inflated view will be attached to, if attachToParent is true
   * @param attachToParent true if the inflated view should be attached to the parent View from parent
   * @return a new instance of the view binding.
   */
  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. It is attached below only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a new instance of the layout's view binding to the inflated view.
   *
   * @param rootView view that is the root of the layout
   * @return a new instance of the view binding.
   */
  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_toast;
      // The assignment casts the result to TextView. A view with this id of another type throws
      // ClassCastException, not the missing-view error.
      TextView tvToast = rootView.findViewById(id);
      if (tvToast == null) {
        break missingId;
      }

      // This throws ClassCastException if the root of the layout is not a RelativeLayout.
      return new ToastBinding((RelativeLayout) rootView, tvToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name of the id that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
