/*
 * Wraps the activity_connect_code layout in an object with one field per needed child: a card, an
 * image and two text views. Callers get it through inflate, which always ends in bind, or by
 * calling bind on an existing root. getRoot then returns that RelativeLayout, for example to use
 * as content. Every field is final and set once, so a binding refers to a single view tree for its
 * whole life.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityConnectCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView connectNew;

  @NonNull
  public final ImageView imageCode;

  @NonNull
  public final TextView textGroupInfo;

  @NonNull
  public final TextView tvQrTitle;

  private ActivityConnectCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView connectNew, @NonNull ImageView imageCode, @NonNull TextView textGroupInfo,
      @NonNull TextView tvQrTitle) {
    this.rootView = rootView;
    this.connectNew = connectNew;
    this.imageCode = imageCode;
    this.textGroupInfo = textGroupInfo;
    this.tvQrTitle = tvQrTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a standalone root, such as an activity's content view, where no parent exists
    // to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView yourself keeps one path into bind for
    // both attach choices.
    View root = inflater.inflate(R.layout.activity_connect_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order: connect_new, image_code, text_group_info, tv_qr_title. If
    // image_code is absent, the break fires with id still equal to R.id.image_code, and the two
    // later ids are never searched.
    missingId: {
      id = R.id.connect_new;
      CardView connectNew = rootView.findViewById(id);
      if (connectNew == null) {
        break missingId;
      }

      id = R.id.image_code;
      ImageView imageCode = rootView.findViewById(id);
      if (imageCode == null) {
        break missingId;
      }

      id = R.id.text_group_info;
      TextView textGroupInfo = rootView.findViewById(id);
      if (textGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_qr_title;
      TextView tvQrTitle = rootView.findViewById(id);
      if (tvQrTitle == null) {
        break missingId;
      }

      return new ActivityConnectCodeBinding((RelativeLayout) rootView, connectNew, imageCode,
          textGroupInfo, tvQrTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
