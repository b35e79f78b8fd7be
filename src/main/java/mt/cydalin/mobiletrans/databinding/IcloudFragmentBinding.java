/*
 * Gives typed access to the views of the icloud_fragment layout, whose root is a FrameLayout.
 * Either inflate overload builds the tree and hands its root to bind. bind checks eighteen child
 * ids in declaration order and throws on the first absent one, naming it. Only bind calls the
 * private constructor, and only after every lookup succeeded, so no field of an instance is null.
 * Callers read the public fields directly, and the class keeps no other state.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

import cydalin.common.widget.PasswordEditText;

public final class IcloudFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button codeButton;

  @NonNull
  public final TextView codeTipView;

  @NonNull
  public final EditText etAppleId;

  /**
   * etNum1 to etNum6 are six separate fields, bound one by one in bind to ids et_num1 to et_num6;
   * no array holds them, so code that loops over these boxes must list each field.
   */
  @NonNull
  public final EditText etNum1;

  @NonNull
  public final EditText etNum2;

  @NonNull
  public final EditText etNum3;

  @NonNull
  public final EditText etNum4;

  @NonNull
  public final EditText etNum5;

  @NonNull
  public final EditText etNum6;

  /**
   * Declared as PasswordEditText, so the generic findViewById in bind casts to that type, and a
   * plain EditText under et_pwd would throw ClassCastException there.
   */
  @NonNull
  public final PasswordEditText etPwd;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView modeSwitch;

  @NonNull
  public final TextView nameErrorView;

  @NonNull
  public final TextView passwordErrorView;

  @NonNull
  public final RelativeLayout rlCheckCode;

  @NonNull
  public final LinearLayout rlLogin;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final LinearLayout viewTopView;

  /**
   * Assigns the root and the eighteen children. The parameters must stay in the same order as the
   * call in bind, since runs of same-typed views, such as the six EditText boxes, would still
   * compile if swapped.
   */
  private IcloudFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button codeButton,
      @NonNull TextView codeTipView, @NonNull EditText etAppleId, @NonNull EditText etNum1,
      @NonNull EditText etNum2, @NonNull EditText etNum3, @NonNull EditText etNum4,
      @NonNull EditText etNum5, @NonNull EditText etNum6, @NonNull PasswordEditText etPwd,
      @NonNull Button loginButton, @NonNull TextView modeSwitch, @NonNull TextView nameErrorView,
      @NonNull TextView passwordErrorView, @NonNull RelativeLayout rlCheckCode,
      @NonNull LinearLayout rlLogin, @NonNull TextView tvBottom,
      @NonNull LinearLayout viewTopView) {
    this.rootView = rootView;
    this.codeButton = codeButton;
    this.codeTipView = codeTipView;
    this.etAppleId = etAppleId;
    this.etNum1 = etNum1;
    this.etNum2 = etNum2;
    this.etNum3 = etNum3;
    this.etNum4 = etNum4;
    this.etNum5 = etNum5;
    this.etNum6 = etNum6;
    this.etPwd = etPwd;
    this.loginButton = loginButton;
    this.modeSwitch = modeSwitch;
    this.nameErrorView = nameErrorView;
    this.passwordErrorView = passwordErrorView;
    this.rlCheckCode = rlCheckCode;
    this.rlLogin = rlLogin;
    this.tvBottom = tvBottom;
    this.viewTopView = viewTopView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IcloudFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root's layout_ attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IcloudFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, because inflate with attach true returns
    // the parent, and bind needs the FrameLayout root itself.
    View root = inflater.inflate(R.layout.icloud_fragment, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with null it throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IcloudFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookups run top to bottom, so when several views are missing the error names the
      // earliest, code_button before code_tip_view and so on.
      id = R.id.code_button;
      Button codeButton = rootView.findViewById(id);
      if (codeButton == null) {
        break missingId;
      }

      id = R.id.code_tip_view;
      TextView codeTipView = rootView.findViewById(id);
      if (codeTipView == null) {
        break missingId;
      }

      id = R.id.et_apple_id;
      EditText etAppleId = rootView.findViewById(id);
      if (etAppleId == null) {
        break missingId;
      }

      id = R.id.et_num1;
      EditText etNum1 = rootView.findViewById(id);
      if (etNum1 == null) {
        break missingId;
      }

      id = R.id.et_num2;
      EditText etNum2 = rootView.findViewById(id);
      if (etNum2 == null) {
        break missingId;
      }

      id = R.id.et_num3;
      EditText etNum3 = rootView.findViewById(id);
      if (etNum3 == null) {
        break missingId;
      }

      id = R.id.et_num4;
      EditText etNum4 = rootView.findViewById(id);
      if (etNum4 == null) {
        break missingId;
      }

      id = R.id.et_num5;
      EditText etNum5 = rootView.findViewById(id);
      if (etNum5 == null) {
        break missingId;
      }

      id = R.id.et_num6;
      EditText etNum6 = rootView.findViewById(id);
      if (etNum6 == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      PasswordEditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.mode_switch;
      TextView modeSwitch = rootView.findViewById(id);
      if (modeSwitch == null) {
        break missingId;
      }

      id = R.id.name_error_view;
      TextView nameErrorView = rootView.findViewById(id);
      if (nameErrorView == null) {
        break missingId;
      }

      id = R.id.password_error_view;
      TextView passwordErrorView = rootView.findViewById(id);
      if (passwordErrorView == null) {
        break missingId;
      }

      id = R.id.rl_check_code;
      RelativeLayout rlCheckCode = rootView.findViewById(id);
      if (rlCheckCode == null) {
        break missingId;
      }

      id = R.id.rl_login;
      LinearLayout rlLogin = rootView.findViewById(id);
      if (rlLogin == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so these ids may sit at any depth
      // below the root.
      id = R.id.tvBottom;
      TextView tvBottom = rootView.findViewById(id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.viewTopView;
      LinearLayout viewTopView = rootView.findViewById(id);
      if (viewTopView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout, for example when bind is
      // called on a child view instead of the layout root.
      return new IcloudFragmentBinding((FrameLayout) rootView, codeButton, codeTipView, etAppleId,
          etNum1, etNum2, etNum3, etNum4, etNum5, etNum6, etPwd, loginButton, modeSwitch,
          nameErrorView, passwordErrorView, rlCheckCode, rlLogin, tvBottom, viewTopView);
    }
    // Reached only through a break, with id still set to the lookup that failed; for example, a
    // missing et_pwd gives a message ending in id/et_pwd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
