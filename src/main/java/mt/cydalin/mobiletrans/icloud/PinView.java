/*
 * Turns six single-character EditTexts into one PIN entry. After each typed character, focus moves
 * to the first empty box. Once every box is filled, the keyboard is hidden, the box texts are
 * joined in list order and the result goes to CallBack.onPin. Pressing delete in an empty box
 * moves focus back and clears the previous box. reset empties all boxes without triggering a
 * submission.
 */
package mt.cydalin.mobiletrans.icloud;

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

import cydalin.common.klog.KLog;

public class PinView {

    /**
     * The list order, etNum1 to etNum6, is the digit order of the submitted pin.
     */
    private List<EditText> mEditList = new LinkedList<>();
    private CallBack mCallBack;
    private Context mContext;

    public interface CallBack {
        void onPin(String pin);
    }

    public PinView(IcloudFragmentBinding binding, CallBack callBack) {
        mCallBack = callBack;
        mContext = binding.getRoot().getContext();
        mEditList.add(binding.etNum1);
        mEditList.add(binding.etNum2);
        mEditList.add(binding.etNum3);
        mEditList.add(binding.etNum4);
        mEditList.add(binding.etNum5);
        mEditList.add(binding.etNum6);

        initEvent();
        showSoftInputFromWindow(binding.etNum1);
    }

    /**
     * Focuses the first box.
     */
    public void showSoftInput() {
        showSoftInputFromWindow(mEditList.get(0));
    }

    /**
     * Only makes the box focusable and requests focus; no InputMethodManager call is made here.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Setting each box to "" fires its watcher with length 0, which the length-1 check ignores, so
     * reset never submits.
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
            curEditText.addTextChangedListener(new CustomTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box that now holds exactly one character advances or submits;
                    // clearing a box or pasting several characters into it does nothing.
                    if (s != null && s.length() == 1) {
                        // The scan starts at the first box, so focus goes to the earliest empty
                        // box. With boxes 1, 2 and 4 filled, typing in box 4 moves focus to box 3.
                        for (int i = 0; i < mEditList.size(); i++) {
                            EditText editText = mEditList.get(i);
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                editText.requestFocus();
                                return;
                            }
                        }
                        // Every box is non-empty here, so the keyboard is hidden before the pin is
                        // built.
                        hideSoftInput(curEditText.getWindowToken());
                        StringBuilder pin = new StringBuilder();
                        for (EditText editText : mEditList) {
                            if (TextUtils.isEmpty(editText.getText())) {
                                editText.requestFocus();
                                return;
                            }
                            // Each box's text is trimmed before appending, so a box holding only
                            // spaces adds nothing to the pin.
                            pin.append(String.valueOf(editText.getText()).trim());
                        }
                        curEditText.clearFocus();
                        onPinEnd(pin.toString());
                    }
                }
            });
        }

        // Starts at index 1 because the first box has no previous box to move back to.
        for (int i = 1; i < mEditList.size(); i++) {
            final EditText curEditText = mEditList.get(i);
            final EditText preEditText = mEditList.get(i - 1);
            curEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on the key-down of delete in an already empty box. It returns
                    // false, so the key event still reaches the box.
                    if (curEditText.getText().toString().isEmpty() && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        curEditText.clearFocus();
                        preEditText.requestFocusFromTouch();
                        // Clearing the previous box fires its watcher with empty text, which does
                        // not advance focus.
                        preEditText.setText("");
                    }
                    return false;
                }
            });
        }
    }

    private void onPinEnd(String pin) {
        KLog.d(pin);
        if (mCallBack != null) {
            mCallBack.onPin(pin);
        }
    }

    /**
     * A null token means the box is not attached to a window, so the keyboard is left as it is.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty defaults so that each watcher only has to override afterTextChanged.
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
