/*
 * Binds the activity_install layout. Its ScrollView root holds one text view, which bind finds by
 * ID and stores as a public field. inflate creates the tree and then calls bind. A missing ID ends
 * in a NullPointerException, so any returned binding has its text view set.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityInstallBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView youCanMov;

  private ActivityInstallBinding(@NonNull ScrollView rootView, @NonNull TextView youCanMov) {
    this.rootView = rootView;
    this.youCanMov = youCanMov;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false passed here keeps root as the ScrollView itself; attaching is done by hand below
    // so that bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_install, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up so that the error after a break can name it.
    int id;
    // With a single lookup, a break here always means you_can_mov was not found.
    missingId: {
      id = R.id.you_can_mov;
      TextView youCanMov = rootView.findViewById(id);
      if (youCanMov == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed; any other top view throws
      // ClassCastException.
      return new ActivityInstallBinding((ScrollView) rootView, youCanMov);
    }
    // getResourceName turns the int back into a "package:id/you_can_mov" style name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
