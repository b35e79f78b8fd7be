/*
 * Binds the dialog_layout_one_button layout, a LinearLayout holding a content TextView and a
 * single Button, so callers reach both through fields instead of repeated lookups. Both inflate
 * overloads end in bind, which throws with the missing view's resource name rather than returning
 * a partial binding.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class DialogLayoutOneButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final Button yes;

  private DialogLayoutOneButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
      @NonNull Button yes) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets default layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout_one_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutOneButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tv_content then yes; findViewById searches only rootView and its descendants, so
    // a yes button in another layout cannot satisfy this check.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = (Button) rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      return new DialogLayoutOneButtonBinding((LinearLayout) rootView, tvContent, yes);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
