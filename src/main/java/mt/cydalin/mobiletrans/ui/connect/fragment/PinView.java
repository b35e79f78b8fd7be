/*
 * Turns six single-character EditText boxes into one PIN entry. A text watcher on each box moves
 * focus to the first empty box. When every box is filled, it hides the keyboard, joins the digits
 * in box order and passes the string to the callback. Pressing delete in an empty box moves focus
 * back one box and clears that box.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.databinding.IcloudFragmentBinding;

public class PinView {

    /**
     * Box order in this list is the order of the digits in the joined PIN.
     */
    private List<EditText> mEditList = new LinkedList<>();

    private CallBack mCallBack;
    private Context mContext;

    public PinView(IcloudFragmentBinding binding, CallBack callback) {
        this.mCallBack = callback;
        mContext = binding.getRoot().getContext();
        mEditList.add(binding.etNum1);
        mEditList.add(binding.etNum2);
        mEditList.add(binding.etNum3);
        mEditList.add(binding.etNum4);
        mEditList.add(binding.etNum5);
        mEditList.add(binding.etNum6);
        initEvent();
        // Focuses the first box right away; showSoftInput does the same for later calls.
        showSoftInputFromWindow(binding.etNum1);
    }

    public void showSoftInput() {
        showSoftInputFromWindow(mEditList.get(0));
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Clearing text fires afterTextChanged with length 0, which that handler ignores, so a reset
     * never sends a PIN.
     */
    public void reset() {
        for (EditText editText : mEditList) {
            editText.setText("");
            editText.clearFocus();
        }
    }

    private void initEvent() {
        for (int i = 0; i < mEditList.size(); i++) {
            final EditText curEditText = mEditList.get(i);
            curEditText.addTextChangedListener(new CustomTextWatcher()  {
                @Override
                public void afterTextChanged(Editable s) {
                    // Only reacts when a box holds exactly one character, so deletions and empty
                    // text are ignored.
                    if (s == null || s.length() != 1) return;
                    // The first empty box in list order takes focus, which moves the cursor
                    // forward and also fills gaps left earlier.
                    for (int j = 0; j < mEditList.size(); j++) {
                        EditText editText = mEditList.get(j);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            editText.requestFocus();
                            return;
                        }
                    }

                    hideSoftInput(curEditText.getWindowToken());
                    StringBuilder builder = new StringBuilder();
                    for (EditText editText : mEditList) {
                        if (TextUtils.isEmpty(editText.getText())) {
                            editText.requestFocus();
                            return;
                        }

                        // Each box adds its trimmed text, so boxes "1" to "6" produce "123456".
                        builder.append(String.valueOf(editText.getText().toString().trim()));
                    }

                    curEditText.clearFocus();
                    onPinEnd(builder.toString());
                }
            });
        }

        // Starts at 1 because the first box has no box before it.
        for (int i = 1; i < mEditList.size(); i++) {
            final EditText preEditText = mEditList.get(i - 1);
            final EditText curEditText = mEditList.get(i);
            curEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false lets the default key handling go on, so a box that still has
                    // a digit deletes it normally.
                    if (!TextUtils.isEmpty(curEditText.getText().toString())) return false;
                    // Acting only on key-down, before the default handling, moves back exactly one box per press.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        curEditText.clearFocus();
                        preEditText.requestFocusFromTouch();
                        // Clearing the previous box takes that digit away with the same key press.
                        preEditText.setText("");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * With a null callback a finished PIN is dropped.
     */
    private void onPinEnd(String pin) {
        if (mCallBack != null) {
            mCallBack.onPin(pin);
        }
    }

    /**
     * The token is null when the view is not attached to a window, and then the keyboard is left
     * alone.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface CallBack {

        void onPin(String pin);
    }

    /**
     * Empty stubs for the unused callbacks, so each box's watcher only needs afterTextChanged.
     */
    private static abstract class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
