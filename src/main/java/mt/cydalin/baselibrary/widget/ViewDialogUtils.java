/*
 * Keeps at most one dialog per thread and builds specific dialogs from layouts. getInstance gives
 * each thread its own instance through ThreadLocal, so the held mViewDialog is per-thread state.
 * Each show method goes through showCustomDialog or repeats its steps. Those steps first dismiss
 * and drop any dialog already held, so a new dialog replaces the old one; dismissCustomDialog
 * closes and forgets it. Button handlers close the dialog only while the activity is not
 * finishing.
 */
package mt.cydalin.baselibrary.widget;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mt.cydalin.baselibrary.R;
import mt.cydalin.baselibrary.utils.RequestCallBack;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.baselibrary.utils.klog.KLog;

public class ViewDialogUtils {

    /**
     * Another thread gets a separate instance with its own mViewDialog; the lock only serializes
     * first creation, and each thread still reads only its own value.
     */
    private static final ThreadLocal<ViewDialogUtils> instance = new ThreadLocal<ViewDialogUtils>();

    public static ViewDialogUtils getInstance() {
        if (instance.get() == null) {
            synchronized (ViewDialogUtils.class) {
                if (instance.get() == null) {
                    instance.set(new ViewDialogUtils());
                }
            }
        }
        return instance.get();
    }

    /**
     * The one dialog this instance currently holds; null before any show and after
     * dismissCustomDialog.
     */
    private ViewDialog mViewDialog;

    /**
     * 自定义dialog
     *
     * @param view
     * @param context
     * @param cancelable
     */
    public void showCustomDialog(View view, Activity context, boolean cancelable) {
        try {
            // Dismissing and nulling first means a second call replaces the dialog rather than
            // stacking another on top.
            if (mViewDialog != null) {
                mViewDialog.dismiss();
                mViewDialog = null;
            }
            mViewDialog = new ViewDialog(context);
            mViewDialog.setCancelable(cancelable);
            mViewDialog.setContentView(view);
            // Both flags true request match-parent width and height, centered.
            mViewDialog.setAttributes(true, true, Gravity.CENTER);
            // A finishing activity gets no show call, but the dialog is still held and will be
            // dismissed by the next show or by dismissCustomDialog.
            if (!context.isFinishing()) {
                mViewDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFeedBackLoading(Activity context, String info) {
        try {
            // The view is inflated before the dialog exists, and its text and progress views are
            // filled in after it is already the content view.
            View view = LayoutInflater.from(context).inflate(R.layout.wutsapper_toast_feedback_loading, null);
            try {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                    mViewDialog = null;
                }
                // Same replace-then-create steps as showCustomDialog but with a different style
                // and not cancelable, so only dismissCustomDialog or a later show removes it.
                mViewDialog = new ViewDialog(context, R.style.WutsapperTranslucent_Bg_Dialog);
                mViewDialog.setCancelable(false);
                mViewDialog.setContentView(view);
                mViewDialog.setAttributes(true, true, Gravity.CENTER);
                if (!context.isFinishing()) {
                    mViewDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These lookups run even if showing failed, because the inner catch swallows that
            // error; a missing view here lands in the outer catch and is only logged.
            TextView tv = view.findViewById(R.id.tvToast);
            tv.setText(info);
            Log.e("ToastUtil", "Toast start...");

            new Toast(UIUtils.getContext());
            Log.e("ToastUtil", "Toast create...");
            ImageView imageView = view.findViewById(R.id.iv_ann);
            // The icon is hidden and the progress bar is switched with setIntermediateMode(true).
            imageView.setVisibility(View.GONE);
            CircleProgressBar bar = view.findViewById(R.id.circleProgressBar);
            bar.setIntermediateMode(true);
        } catch (Exception err) {
            KLog.e("showConnectFailedDialog", "showConnectFailedDialog: " + err.getLocalizedMessage());
        }
    }

    public void showCommonDialog(Activity activity, String msg, String okText, RequestCallBack<Boolean> back) {
        View dialogView = View.inflate(activity, R.layout.wutsapper_dialog_layout, null);
        // The dialog is shown before its views are filled; they are the same view objects, so the
        // later text changes still appear.
        showCustomDialog(dialogView, activity, false);
        Button btn1 = dialogView.findViewById(R.id.btn_dialog_cancel);
        // The cancel button is hidden but still gets a listener, which closes without calling
        // back.
        btn1.setVisibility(View.GONE);
        Button btn2 = dialogView.findViewById(R.id.btn_dialog_ok);
        btn2.setText(okText);
        TextView textView = dialogView.findViewById(R.id.tv_dialog_msg);
        textView.setText(msg);
        btn1.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                dismissCustomDialog();
            }
        });
        btn2.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                dismissCustomDialog();
            }
            // success(true) runs even when the activity is finishing and nothing was dismissed
            // here.
            back.success(true);
        });
    }


    /**
     * When one is true, the cancel button and the viewCenter view are visible; when false, only
     * the OK button shows. Cancel closes without calling back; OK closes and calls success(true).
     */
    public void showCommonDialog(boolean one, String ok, String connect, String msg, Activity activity, RequestCallBack<Boolean> back) {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.wutsapper_dialog_connect_failed, null);
            showCustomDialog(view, activity, false);
            Button btn = (Button) view.findViewById(R.id.btn_dialog_ok);
            Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
            TextView tv_connect_failed = view.findViewById(R.id.tv_connect_failed);
            TextView tv_msg = view.findViewById(R.id.tv_dialog_msg);

            cancel.setVisibility(one ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.viewCenter).setVisibility(one ? View.VISIBLE : View.GONE);
            btn.setText(ok);
            tv_connect_failed.setText(connect);
            tv_msg.setText(msg);
            cancel.setOnClickListener(v -> {
                if (!activity.isFinishing()) {
                    dismissCustomDialog();
                }
            });
            btn.setOnClickListener(v -> {
                if (!activity.isFinishing()) {
                    dismissCustomDialog();
                }
                back.success(true);
            });
        } catch (Exception err) {
            KLog.e("showConnectFailedDialog", "showConnectFailedDialog: " + err.getLocalizedMessage());
        }
    }

    /**
     * Only the OK button is wired: it closes the dialog if the activity is not finishing and then
     * reports success(true).
     */
    public void showConnectFailedDialog(boolean one, String ok, String connect, String msg, Activity activity, RequestCallBack<Boolean> back) {
        try {
            View dialogView = View.inflate(activity, R.layout.wutsapper_dialog_connect_failed, null);
            showCustomDialog(dialogView, activity, false);
            Button btn = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
            btn.setOnClickListener(v -> {
                if (!activity.isFinishing()) {
                    dismissCustomDialog();
                }
                back.success(true);
            });
        } catch (Exception err) {
            KLog.e("showConnectFailedDialog", "showConnectFailedDialog: " + err.getLocalizedMessage());
        }
    }


    /**
     * Unlike the try-wrapped methods, an inflation or lookup error here propagates to the caller.
     */
    public void showiOSParseDialog(Activity activity, RequestCallBack<Boolean> back) {
        View dialogView = View.inflate(activity, R.layout.wutsapper_dialog_ios_parse_failed, null);
        showCustomDialog(dialogView, activity, false);
        Button btn = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
        btn.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                dismissCustomDialog();
            }
            back.success(true);
        });
    }

    /**
     * The OK button only closes the dialog; there is no callback.
     */
    public void showDisOtgDialog(Activity activity) {
        View dialogView = View.inflate(activity, R.layout.wutsapper_dialog_disconnect_otg, null);
        showCustomDialog(dialogView, activity, false);
        Button btn = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
        btn.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                dismissCustomDialog();
            }
        });
    }

    /**
     * remove dialog,set null
     */
    public void dismissCustomDialog() {
        // Nulling after dismiss lets the next show build a fresh dialog and makes repeated calls
        // no-ops.
        if (mViewDialog != null) {
            mViewDialog.dismiss();
            mViewDialog = null;
        }
    }

}
