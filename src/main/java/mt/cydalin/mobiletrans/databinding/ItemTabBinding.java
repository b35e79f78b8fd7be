/*
 * Gives typed access to the two child views of the item_tab layout, a LinearLayout root holding
 * select_color and txt_title. inflate builds the tree detached, adds it to a parent only on
 * request, and passes the root to bind. bind throws on the first missing child and otherwise calls
 * the private constructor, so both fields are non-null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ItemTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain View, so any view class under select_color is accepted.
   */
  @NonNull
  public final View selectColor;

  @NonNull
  public final TextView txtTitle;

  private ItemTabBinding(@NonNull LinearLayout rootView, @NonNull View selectColor,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.selectColor = selectColor;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.select_color;
      View selectColor = rootView.findViewById(id);
      if (selectColor == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a LinearLayout.
      return new ItemTabBinding((LinearLayout) rootView, selectColor, txtTitle);
    }
    // A missing txt_title leaves id at R.id.txt_title, so the message ends in id/txt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
