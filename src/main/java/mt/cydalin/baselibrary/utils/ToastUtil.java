/*
 * Shows custom-layout toasts on the main thread, inflating one of several toast layouts, filling
 * in the message text and setting position and duration. A single static gate made of isShowing
 * and limitTime is shared by show, showSusscess and show with a callback: while a toast counts as
 * showing, later requests are dropped until the fifth one gets through. A delayed post on the same
 * handler clears the gate after a fixed time. showSuccess skips the gate entirely. All reads and
 * writes of the gate happen inside main-handler runnables, so they run one after another.
 */
package mt.cydalin.baselibrary.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mt.cydalin.baselibrary.BaseApplication;
import mt.cydalin.baselibrary.R;

public class ToastUtil {

    /**
     * Number of requests dropped since the last toast that was actually shown; it is reset to 0
     * each time a toast is shown.
     */
    private static int limitTime = 0;

    /**
     * True from the moment a gated toast is shown until the delayed reset runs, which is 4000 ms
     * after a long toast and 1500 ms after a short one.
     */
    private static Boolean isShowing = false;


    /**
     * The holder class is loaded only on first access, so the single instance is created lazily;
     * the gate state is static and is shared by every caller.
     */
    public static synchronized ToastUtil getInstance() {
        ToastUtil instance = InstanceHolder.INSTANCE;
        return instance;
    }

    private static class InstanceHolder {
        private static final ToastUtil INSTANCE = new ToastUtil();
    }

    /**
     * Centered long toast; any thread may call it because the work is posted to the main handler.
     */
    public void show(final String message) {
        BaseApplication.baseInstance.getMainThreadHandler().post(() -> {
            // Example: while a toast is showing, the next four calls raise limitTime to 1, 2, 3
            // and 4 and are dropped; the fifth finds limitTime at 4, so it is shown and resets the
            // count.
            if (isShowing) {
                if (limitTime < 4) {
                    limitTime++;
                    return;
                }
            }
            limitTime = 0;
            isShowing = true;
            LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //通过布局对象inflater加载item布局，返回itemView对象
            View itemView = inflater.inflate(R.layout.wutsapper_toast, null);
            TextView tvToast = itemView.findViewById(R.id.tv_toast);
            tvToast.setText(message);

            Log.e("ToastUtil", "Toast start...");

            Toast toast = new Toast(UIUtils.getContext());
            Log.e("ToastUtil", "Toast create...");

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(itemView);
            toast.show();
            Log.e("ToastUtil", "Toast show...");
            // If there is no handler to schedule the reset, the flag is cleared at once so later
            // toasts are not blocked for good.
            if (BaseApplication.baseInstance != null && BaseApplication.baseInstance.getMainThreadHandler() != null) {
                BaseApplication.baseInstance.getMainThreadHandler().postDelayed(() -> {
                    isShowing = false;
                }, 4000);
            } else {
                isShowing = false;
            }
        });
    }

    /**
     * Short toast placed 40dp above the bottom edge, using the connect-success layout; it releases
     * the gate after 1500 ms.
     */
    public void showSusscess(final String message) {
        BaseApplication.baseInstance.getMainThreadHandler().post(() -> {
            if (isShowing) {
                if (limitTime < 4) {
                    limitTime++;
                    return;
                }
            }
            limitTime = 0;
            isShowing = true;
            LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //通过布局对象inflater加载item布局，返回itemView对象
            View itemView = inflater.inflate(R.layout.wutsapper_toast_connect_success, null);
            TextView tvToast = itemView.findViewById(R.id.tv_toast);
            tvToast.setText(message);

            Log.e("ToastUtil", "Toast start...");

            Toast toast = new Toast(UIUtils.getContext());
            Log.e("ToastUtil", "Toast create...");

            toast.setGravity(Gravity.BOTTOM, 0, UIUtils.dip2Px(40));
            toast.setDuration(Toast.LENGTH_SHORT);

            toast.setView(itemView);
            toast.show();
            Log.e("ToastUtil", "Toast show...");
            if (BaseApplication.baseInstance != null && BaseApplication.baseInstance.getMainThreadHandler() != null) {
                BaseApplication.baseInstance.getMainThreadHandler().postDelayed(() -> {
                    isShowing = false;
                }, 1500);
            } else {
                isShowing = false;
            }
        });
    }

    /**
     * Not gated: it neither checks nor sets isShowing, so it always shows, and it does not delay
     * other toasts.
     */
    public void showSuccess(final String message, final RequestCallBack<Boolean> back) {
        BaseApplication.baseInstance.getMainThreadHandler().post(() -> {
            LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //通过布局对象inflater加载item布局，返回itemView对象
            View itemView = inflater.inflate(R.layout.wutsapper_toast_feedback_loading, null);
            // The loading layout is reused with its progress bar removed and the check icon made
            // visible in its place.
            itemView.findViewById(R.id.circleProgressBar).setVisibility(View.GONE);
            TextView tvToast = (TextView) itemView.findViewById(R.id.tvToast);
            tvToast.setText(message);

            Log.e("ToastUtil", "Toast start...");

            Toast toast = new Toast(UIUtils.getContext());
            Log.e("ToastUtil", "Toast create...");
            ImageView icon = itemView.findViewById(R.id.iv_ann);

            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.wutsapper_ic_right_with_green);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(itemView);
            toast.show();
            Log.e("ToastUtil", "Toast show...");
        });
        // Runs on the calling thread right after the post, so the callback fires before the toast
        // is shown.
        if (back != null) {
            back.success(true);
        }
    }


    public void show(final String message, final RequestCallBack<Boolean> back) {
        BaseApplication.baseInstance.getMainThreadHandler().post(() -> {
            if (isShowing) {
                if (limitTime < 4) {
                    limitTime++;
                    return;
                }
            }
            limitTime = 0;
            isShowing = true;
            LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //通过布局对象inflater加载item布局，返回itemView对象
            View itemView = inflater.inflate(R.layout.wutsapper_toast, null);
            TextView tvToast = itemView.findViewById(R.id.tv_toast);
            tvToast.setText(message);

            Log.e("ToastUtil", "Toast start...");
            Toast toast = new Toast(UIUtils.getContext());
            Log.e("ToastUtil", "Toast create...");


            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(itemView);
            toast.show();
            // Called only when the toast actually shows; a request dropped by the gate never
            // reaches this callback.
            if (back != null) {
                back.success(true);
            }
            Log.e("ToastUtil", "Toast show...");
            if (BaseApplication.baseInstance != null && BaseApplication.baseInstance.getMainThreadHandler() != null) {
                BaseApplication.baseInstance.getMainThreadHandler().postDelayed(() -> {
                    isShowing = false;
                }, 1500);
            } else {
                isShowing = false;
            }
        });
    }

}
