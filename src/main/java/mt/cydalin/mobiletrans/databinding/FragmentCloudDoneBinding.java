/*
 * Wraps the fragment_cloud_done layout in a typed binding made of a private RelativeLayout root
 * and twenty-one public, final view fields found by id beneath it. The inflate overloads inflate
 * the layout, optionally add it to a parent and pass the root to bind. Callers that already hold
 * an inflated tree call bind directly. bind looks the ids up one after another and reaches the
 * private constructor only when every lookup succeeded, so no field of a built binding is null.
 * The first id that finds no view ends the lookups and is reported in a NullPointerException.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class FragmentCloudDoneBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot. bind casts the incoming view to
   * RelativeLayout, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView doneImage;

  @NonNull
  public final ImageView failImageIcon;

  @NonNull
  public final ImageView failImageState;

  @NonNull
  public final TextView failTextContent;

  @NonNull
  public final TextView failTextName;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageState;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RelativeLayout layoutDetail;

  @NonNull
  public final RelativeLayout layoutFailDetail;

  @NonNull
  public final TextView retryDetail;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView titleDetailText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button tryButton;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final View viewLine;

  /**
   * Private so that instances come only from bind, after all twenty-one lookups have returned
   * views. It stores the references as given and does no checking of its own.
   */
  private FragmentCloudDoneBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBuy,
      @NonNull Button cancelButton, @NonNull ImageView doneImage,
      @NonNull ImageView failImageIcon, @NonNull ImageView failImageState,
      @NonNull TextView failTextContent, @NonNull TextView failTextName,
      @NonNull ImageView imageIcon, @NonNull ImageView imageState,
      @NonNull LinearLayout layoutBottom, @NonNull RelativeLayout layoutDetail,
      @NonNull RelativeLayout layoutFailDetail, @NonNull TextView retryDetail,
      @NonNull TextView textContent, @NonNull TextView textName, @NonNull TextView titleDetailText,
      @NonNull TextView titleText, @NonNull Toolbar toolbar, @NonNull Button tryButton,
      @NonNull TextView tvGuide, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.cancelButton = cancelButton;
    this.doneImage = doneImage;
    this.failImageIcon = failImageIcon;
    this.failImageState = failImageState;
    this.failTextContent = failTextContent;
    this.failTextName = failTextName;
    this.imageIcon = imageIcon;
    this.imageState = imageState;
    this.layoutBottom = layoutBottom;
    this.layoutDetail = layoutDetail;
    this.layoutFailDetail = layoutFailDetail;
    this.retryDetail = retryDetail;
    this.textContent = textContent;
    this.textName = textName;
    this.titleDetailText = titleDetailText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.tryButton = tryButton;
    this.tvGuide = tvGuide;
    this.viewLine = viewLine;
  }

  /**
   * Returns the very view that was handed to bind, narrowed to RelativeLayout as the covariant
   * return of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root is attached nowhere and gets no layout
   * parameters derived from a parent; the caller adds it to a hierarchy.
   */
  @NonNull
  public static FragmentCloudDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout parameters for the root,
    // while the addView below does the attaching. A caller passing true must also pass a parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_cloud_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. So when attachToParent is true and a view is missing, the
    // exception leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCloudDoneBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    // Lookups run in the listed order, and each one overwrites id before searching. If btn_buy and
    // cancel_button resolve but done_image does not, the break leaves id at done_image's value and
    // the later ids are never searched.
    missingId: {
      id = R.id.btn_buy;
      Button btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.done_image;
      ImageView doneImage = rootView.findViewById(id);
      if (doneImage == null) {
        break missingId;
      }

      id = R.id.fail_image_icon;
      ImageView failImageIcon = rootView.findViewById(id);
      if (failImageIcon == null) {
        break missingId;
      }

      id = R.id.fail_image_state;
      ImageView failImageState = rootView.findViewById(id);
      if (failImageState == null) {
        break missingId;
      }

      id = R.id.fail_text_content;
      TextView failTextContent = rootView.findViewById(id);
      if (failTextContent == null) {
        break missingId;
      }

      id = R.id.fail_text_name;
      TextView failTextName = rootView.findViewById(id);
      if (failTextName == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_state;
      ImageView imageState = rootView.findViewById(id);
      if (imageState == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_detail;
      RelativeLayout layoutDetail = rootView.findViewById(id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.layout_fail_detail;
      RelativeLayout layoutFailDetail = rootView.findViewById(id);
      if (layoutFailDetail == null) {
        break missingId;
      }

      id = R.id.retry_detail;
      TextView retryDetail = rootView.findViewById(id);
      if (retryDetail == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.title_detail_text;
      TextView titleDetailText = rootView.findViewById(id);
      if (titleDetailText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The generic findViewById result is cast to the declared type, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.try_button;
      Button tryButton = rootView.findViewById(id);
      if (tryButton == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = rootView.findViewById(id);
      if (tvGuide == null) {
        break missingId;
      }

      // Declared only as View, so any view class carrying this id satisfies the lookup.
      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many share a type, such as the
      // eight TextViews, so a swap still compiles but fills a field with the wrong view.
      return new FragmentCloudDoneBinding((RelativeLayout) rootView, btnBuy, cancelButton,
          doneImage, failImageIcon, failImageState, failTextContent, failTextName, imageIcon,
          imageState, layoutBottom, layoutDetail, layoutFailDetail, retryDetail, textContent,
          textName, titleDetailText, titleText, toolbar, tryButton, tvGuide, viewLine);
    }
    // Reached only through a break, and every break follows an assignment to id, so id names the
    // view that was missing. getResourceName turns it into the full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
