/*
 * Set up through the chained setters on an instance from create, then shown by show() under the
 * stored FragmentManager and tag. Layout, dim and cancel-outside settings are saved into the
 * instance state and read back in onCreate, so a recreated dialog keeps them. The manager,
 * listener and tag are not kept, so a recreated dialog inflates its layout without calling
 * bindView. onCreateView applies cancel-outside and binds the view; onStart then stretches the
 * window to full width at the bottom.
 */
package cydalin.common.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import mt.cydalin.mobiletrans.R;

/**
 * Dialog fragment shown full width at the bottom of the screen. It inflates the layout given by
 * setLayoutRes and hands the inflated view to the ViewListener, which wires its buttons.
 */
public class BottomDialog extends DialogFragment {

    public interface ViewListener {
        void bindView(View v);
    }

    /**
     * Used only by show(); it is set only through create.
     */
    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    /**
     * Must be set before the dialog is shown; it is inflated directly in onCreateView.
     */
    private int mLayoutRes;
    /**
     * How much the window darkens the screen behind it, from 0 (none) to 1 (black); 0.2 is a light
     * dim.
     */
    private float mDimAmount = 0.2f;
    private boolean mCancelOutside = true;
    private String mTag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        mCancelOutside = cancelOutside;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Uses the manager stored by create, so a dialog built with the plain constructor has none to
     * show itself with.
     */
    public BottomDialog show() {
        show(mFragmentManager, mTag);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        if (savedInstanceState != null) {
            // Each read falls back to the current field, so a missing key leaves the setter's
            // value in place.
            mLayoutRes = savedInstanceState.getInt("bottom_layout_res", mLayoutRes);
            mDimAmount = savedInstanceState.getFloat("bottom_dim", mDimAmount);
            mCancelOutside = savedInstanceState.getBoolean("bottom_cancel_outside", mCancelOutside);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bottom_layout_res", mLayoutRes);
        outState.putFloat("bottom_dim", mDimAmount);
        outState.putBoolean("bottom_cancel_outside", mCancelOutside);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The dialog already exists when the view is created, so cancel-outside can be applied
        // here.
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        // Inflated with attachToRoot false, because the fragment attaches the view to the dialog
        // itself.
        View view = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The style's window size is replaced here: full width, height of the content, at the
        // bottom edge. A dialog without a window is left as it is.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = mDimAmount;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
