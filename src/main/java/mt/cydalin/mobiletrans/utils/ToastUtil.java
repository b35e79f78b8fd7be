/*
 * Shows short, centered toasts built from the app's own layouts, unless the current locale reads
 * right to left, where the plain system toast is used; isRtl makes that choice in every method.
 * The custom views come from R.layout.toast or, with an icon, R.layout.layout_toast. Most branches
 * post their work to the main looper through a Handler, so callers may be on any thread. The RTL
 * branches of the icon and callback variants, and all of showNetErrorToast, run on the calling
 * thread instead.
 */
package mt.cydalin.mobiletrans.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import mt.cydalin.mobiletrans.R;

import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.UIUtils;

public class ToastUtil {

    private static ToastUtil mToastUtil;

    /**
     * Overwritten by each custom toast; within this class it is only assigned and shown, so
     * earlier toasts are not cancelled.
     */
    private Toast mToast;

    /**
     * Same double-checked locking as SPUtils.getInstance; the instance itself holds no context.
     */
    public static ToastUtil getInstance() {

        if (mToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (mToastUtil == null) {
                    mToastUtil = new ToastUtil();
                }
            }
        }
        return mToastUtil;

    }


    public void show(String msg) {
        // The right-to-left branch shows the default toast on the main looper. The custom branch builds
        // and shows its view on the main looper.
        if (isRtl()) {
            new Handler(UIUtils.getContext().getMainLooper()).post(() ->
                    Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show());
        } else {
            new Handler(UIUtils.getContext().getMainLooper()).post(() -> {
                View toastRoot = ((LayoutInflater) UIUtils.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
                TextView tvText = toastRoot.findViewById(R.id.tv_toast);
                tvText.setText(msg);
                // The toast is built on UIUtils.getContext() and carries the inflated view through
                // setView; CENTER gravity with zero offsets places it in the middle of the screen.
                mToast = new Toast(UIUtils.getContext());
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(toastRoot);
                mToast.show();
            });
        }
    }

    /**
     * 自定义显示带图标的
     * @param iconId
     * @param msg
     */
    public void show(int iconId, String msg) {
        // In RTL the icon is dropped and only the text shows, and the toast is created on the
        // calling thread without posting.
        if (isRtl()) {
            Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(UIUtils.getContext().getMainLooper()).post(() -> {
                View toastRoot = ((LayoutInflater) UIUtils.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toast, null);
                ImageView ivIcon = toastRoot.findViewById(R.id.iv_toast_icon);
                TextView tvText = toastRoot.findViewById(R.id.tv_toast);
                // iconId must be a drawable resource id, since it goes straight to
                // setImageResource.
                ivIcon.setImageResource(iconId);
                tvText.setText(msg);
                mToast = new Toast(UIUtils.getContext());
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(toastRoot);
                mToast.show();
            });
        }
    }

    /**
     * 自定义显示
     *
     * @param msg
     */
    public void show(String msg, RequestCallBack<Boolean> showCallBack) {
        if (isRtl()) {
            Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            // In RTL, success(true) fires synchronously before this method returns; showCallBack
            // must be non-null in both branches.
            showCallBack.success(true);
        } else {
            new Handler(UIUtils.getContext().getMainLooper()).post(() -> {
                View toastRoot = ((LayoutInflater) UIUtils.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
                TextView tvText = toastRoot.findViewById(R.id.tv_toast);
                tvText.setText(msg);
                mToast = new Toast(UIUtils.getContext());
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(toastRoot);
                mToast.show();
                // Here the callback fires later, on the main thread after show, so it may not have
                // run yet when show returns.
                showCallBack.success(true);
            });
        }
    }

    public boolean isRtl() {
        // Compares the layout direction of the configuration's primary locale with RTL, so locales
        // such as Arabic or Hebrew take the system-toast path.
        return TextUtilsCompat.getLayoutDirectionFromLocale(UIUtils.getContext().getResources().getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public void showNetErrorToast(Context context) {
        // A null context falls back to UIUtils.getContext() for the string and the layout, but the
        // RTL branch always uses UIUtils.getContext().
        if (context == null)
            context = UIUtils.getContext();
        String msg = context.getString(R.string.mt_network_err);
        if (isRtl()) {
            Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Nothing in this method is posted, so it must be called on a thread with a looper,
            // such as the main thread.
            View toastRoot = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
            TextView tvText = toastRoot.findViewById(R.id.tv_toast);
            tvText.setText(msg);
            mToast = new Toast(context);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(toastRoot);
            mToast.show();
        }
    }

}
