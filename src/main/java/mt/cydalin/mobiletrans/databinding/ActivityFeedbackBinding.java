/*
 * Binds the activity_feedback layout, whose root is a NestedScrollView. inflate builds the tree,
 * then bind resolves ten child views by ID, among them a button, a checkbox, two edit texts, two
 * linear layouts, a RecyclerView, a Spinner and two text views. It keeps them in public final
 * fields. bind throws as soon as one ID is missing, so a returned binding has every field
 * non-null.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox cbAcceptFeedback;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout llAddImg;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rcImgList;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView tvEmailErr;

  @NonNull
  public final TextView tvLicense1;

  /**
   * The constructor is private, so bind is the only way to get an instance and it has checked
   * every view first.
   */
  private ActivityFeedbackBinding(@NonNull NestedScrollView rootView, @NonNull Button btnSubmit,
      @NonNull CheckBox cbAcceptFeedback, @NonNull EditText etContent, @NonNull EditText etEmail,
      @NonNull LinearLayout llAddImg, @NonNull LinearLayout llContent,
      @NonNull RecyclerView rcImgList, @NonNull Spinner spinner, @NonNull TextView tvEmailErr,
      @NonNull TextView tvLicense1) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cbAcceptFeedback = cbAcceptFeedback;
    this.etContent = etContent;
    this.etEmail = etEmail;
    this.llAddImg = llAddImg;
    this.llContent = llContent;
    this.rcImgList = rcImgList;
    this.spinner = spinner;
    this.tvEmailErr = tvEmailErr;
    this.tvLicense1 = tvLicense1;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to inflate as false and handled by the addView below. That
    // way root is the NestedScrollView itself, which bind casts.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // When this is true a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id is updated before each findViewById so that the failure path reports the ID that failed.
    int id;
    // Breaking out of this block jumps past the constructor to the throw. The ten checks run in
    // order and stop at the first missing view.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cb_accept_feedback;
      CheckBox cbAcceptFeedback = rootView.findViewById(id);
      if (cbAcceptFeedback == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ll_add_img;
      LinearLayout llAddImg = rootView.findViewById(id);
      if (llAddImg == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rc_imgList;
      RecyclerView rcImgList = rootView.findViewById(id);
      if (rcImgList == null) {
        break missingId;
      }

      // The Spinner is found like the other views; any adapter or selection setup is left to the
      // code that uses this binding.
      id = R.id.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tv_email_err;
      TextView tvEmailErr = rootView.findViewById(id);
      if (tvEmailErr == null) {
        break missingId;
      }

      id = R.id.tv_license1;
      TextView tvLicense1 = rootView.findViewById(id);
      if (tvLicense1 == null) {
        break missingId;
      }

      // The root cast needs the layout's top view to be a NestedScrollView, otherwise
      // ClassCastException is thrown.
      return new ActivityFeedbackBinding((NestedScrollView) rootView, btnSubmit, cbAcceptFeedback,
          etContent, etEmail, llAddImg, llContent, rcImgList, spinner, tvEmailErr, tvLicense1);
    }
    // For example, if et_email is absent the message reads "Missing required view with ID: "
    // followed by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
