/*
 * Gives typed access to the main_fragment layout: a ConstraintLayout root holding a TextView with
 * id message. inflate builds the layout and hands the root to bind. bind finds the TextView and
 * exposes the root twice, as getRoot() and as sendMain.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class MainFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout sendMain;

  private MainFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView message,
      @NonNull ConstraintLayout sendMain) {
    this.rootView = rootView;
    this.message = message;
    this.sendMain = sendMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind needs. The explicit
    // addView requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // sendMain is not looked up by id; it is the root itself, so sendMain and getRoot() always
      // return the same ConstraintLayout.
      ConstraintLayout sendMain = (ConstraintLayout) rootView;

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new MainFragmentBinding((ConstraintLayout) rootView, message, sendMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
