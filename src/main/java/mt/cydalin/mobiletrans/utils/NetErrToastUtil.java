/*
 * Shows a centered long toast with a custom network-error layout and throttles repeats. Both show
 * methods share the static isShowing and limitTime. While a toast is up, up to four further calls
 * are dropped, and a callback posted to the application's main-thread handler clears the flag 4000
 * ms later. show(String) differs only in that it replaces the layout's text.
 */
package mt.cydalin.mobiletrans.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.mobiletrans.one.MainApplication;

import mt.cydalin.mobiletrans.R;

import cydalin.common.utils.UIUtils;

public class NetErrToastUtil {
    private static Boolean isShowing = false;
    private static int limitTime = 0;

    /**
     * The context argument is unused; the holder class creates the single instance on first
     * access.
     */
    public static synchronized NetErrToastUtil getInstance(Context context) {
        return NetErrToastUtil.InstanceHolder.INSTANCE;
    }

    public synchronized void show() {
        // Trace: the first call shows a toast and sets isShowing. The next four calls raise
        // limitTime from 1 to 4 and return. The call after that fails the 4<4 test and shows a new
        // toast, even if the old one is still up.
        if (isShowing && limitTime<4) {
            limitTime++;
            return;
        }
        limitTime = 0;
        isShowing = true;
        LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.wutsapper_toast_neterr,
                null);

        Log.e("ToastUtil", "Toast start...");
        Toast toast = new Toast(UIUtils.getContext());
        Log.e("ToastUtil", "Toast create...");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        Log.e("ToastUtil", "Toast show...");

        // Without the application instance or its handler, the flag is cleared at once, so no
        // throttling happens. limitTime is reset only when a toast is shown.
        if (MainApplication.Companion.getMInstance() != null && MainApplication.Companion.getMInstance().mainThreadHandler != null) {
            MainApplication.Companion.getMInstance().mainThreadHandler.postDelayed(() -> isShowing=false, 4000);
        } else {
            isShowing = false;
        }
    }

    public synchronized void show(String message) {
        if (isShowing && limitTime<4) {
            limitTime++;
            return;
        }
        limitTime = 0;
        isShowing = true;
        LayoutInflater inflater = (LayoutInflater) UIUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.wutsapper_toast_neterr,
                null);
        // The layout must contain tv_toast, since that view receives the message.
        TextView text = (TextView) layout.findViewById(R.id.tv_toast);
        text.setText(message);

        Log.e("ToastUtil", "Toast start...");
        Toast toast = new Toast(UIUtils.getContext());
        Log.e("ToastUtil", "Toast create...");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        Log.e("ToastUtil", "Toast show...");

        if (MainApplication.Companion.getMInstance() != null && MainApplication.Companion.getMInstance().mainThreadHandler != null) {
            MainApplication.Companion.getMInstance().mainThreadHandler.postDelayed(() -> isShowing=false, 4000);
        } else {
            isShowing = false;
        }
    }

    private static class InstanceHolder {
        private static final NetErrToastUtil INSTANCE = new NetErrToastUtil();
    }
}
