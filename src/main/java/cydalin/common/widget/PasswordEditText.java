/*
 * Builds a password field from an inflated layout: the EditText and the icon beside it share the
 * mShowPassword flag, and every change of that flag, the first one included, goes through
 * setShowPassword, which sets input type and icon together.
 */
package cydalin.common.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mt.cydalin.mobiletrans.R;

/**
 * Password field (layout widget_icon_edittext): the input starts hidden and the icon beside it
 * switches between hidden and plain text, keeping the cursor at the end.
 */
public class PasswordEditText extends RelativeLayout {

    private final EditText mInput;
    private final ImageView mIcon;
    private boolean mShowPassword;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_icon_edittext, this, true);
        mInput = findViewById(R.id.custom_widget_input);
        mIcon = findViewById(R.id.custom_widget_delete);
        mIcon.setOnClickListener(v -> setShowPassword(!mShowPassword));
        // Sets the hidden state through the same path a tap uses, so the icon matches the input
        // type from the start.
        setShowPassword(false);
    }

    public EditText getInputEditText() {
        return mInput;
    }

    private void setShowPassword(boolean show) {
        mShowPassword = show;
        // The text class is combined with one variation: the visible-password variation shows the
        // characters, the password variation masks them.
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mIcon.setImageResource(show ? R.drawable.widget_password_shown : R.drawable.widget_password_hidden);
        mInput.setSelection(mInput.getText().length());
    }
}
