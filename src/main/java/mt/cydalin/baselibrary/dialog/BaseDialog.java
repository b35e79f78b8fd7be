/*
 * Builds a full-width, content-height dialog from a layout resource, placed at the top, bottom or
 * centre of the screen, and relays results to listeners. Each constructor stores the layout and
 * placement, then init inflates the view, sizes the window and passes the root view to the
 * subclass through initView. One listener of each kind can be held, and a later setter call
 * replaces it. onConfirm picks the listener by how many values it passes, while onCancel tells
 * every listener that is set.
 */
package mt.cydalin.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import mt.cydalin.mobiletrans.R;

public abstract class BaseDialog extends Dialog {

    private int layoutRes;
    private DialogGravity gravity;

    private OnNoResultListener onNoResultListener;
    private OnOneResultListener onOneResultListener;
    private OnTwoResultListener onTwoResultListener;

    public BaseDialog(Context context, int layoutRes, DialogGravity gravity) {
        super(context, R.style.WutsapperTranslucent_Dialog_DimEnabled);
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        // init reads layoutRes and gravity, so both are assigned before it runs.
        init();
    }

    public BaseDialog(Context context, int layoutRes) {
        super(context, R.style.WutsapperTranslucent_Dialog_DimEnabled);
        this.layoutRes = layoutRes;
        this.gravity = DialogGravity.Center;
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), layoutRes, null);
        setContentView(rootView);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Center is also the fallback for anything else, including a null gravity passed to
            // the first constructor.
            if (gravity == DialogGravity.Top) {
                lp.gravity = Gravity.TOP;
            } else if (gravity == DialogGravity.Bottom) {
                lp.gravity = Gravity.BOTTOM;
            } else {
                lp.gravity = Gravity.CENTER;
            }
            onWindowAttributesChanged(lp);
        }
        setCanceledOnTouchOutside(true);
        // This runs inside the superclass constructor, so a subclass's field initializers and
        // constructor body have not run yet when initView is called.
        initView(rootView);
    }

    protected abstract void initView(View root);

    public void setOnNoResultListener(OnNoResultListener onNoResultListener) {
        this.onNoResultListener = onNoResultListener;
    }

    public void setOnOneResultListener(OnOneResultListener onOneResultListener) {
        this.onOneResultListener = onOneResultListener;
    }

    public void setOnTwoResultListener(OnTwoResultListener onTwoResultListener) {
        this.onTwoResultListener = onTwoResultListener;
    }

    public void onConfirm() {
        if (onNoResultListener != null) onNoResultListener.onConfirm();
    }

    /**
     * The listener is held as a raw type, so T is never checked against the listener's type
     * argument, and a mismatch can surface as a ClassCastException inside the listener.
     */
    public <T> void onConfirm(T t) {
        if (onOneResultListener != null) onOneResultListener.onConfirm(t);
    }

    public <T, B> void onConfirm(T t, B b) {
        if (onTwoResultListener != null) onTwoResultListener.onConfirm(t, b);
    }

    /**
     * Every listener that is set is notified; each one's onCancel does nothing unless overridden.
     */
    public void onCancel() {
        if (onNoResultListener != null) onNoResultListener.onCancel();
        if (onOneResultListener != null) onOneResultListener.onCancel();
        if (onTwoResultListener != null) onTwoResultListener.onCancel();
    }

    public static abstract class OnNoResultListener {

        public abstract void onConfirm();

        public void onCancel() {
        }
    }

    public static abstract class OnOneResultListener<T> {

        public abstract void onConfirm(T t);

        public void onCancel() {
        }
    }

    public static abstract class OnTwoResultListener<T, B> {

        public abstract void onConfirm(T t, B b);

        public void onCancel() {
        }
    }

}
