/*
 * A Dialog tied to an Activity whose window size and position can be set through its window
 * attributes. show is skipped when the dialog is already showing and swallows failures. Dismissing
 * also stores a false "show_dialog" flag in the private "CurrentStoreId" preferences. Callers
 * construct it, set content, optionally call setAttributes, then show; dismiss reverses the
 * visible state and the stored flag.
 */
package cydalin.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import mt.cydalin.mobiletrans.R;

public class ViewDialog extends Dialog {
    /**
     * Both show and dismiss do nothing unless this is non-null, and dismiss uses it to reach
     * SharedPreferences.
     */
    private Activity mContext;

    public ViewDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ViewDialog(Activity context) {
        // Without a theme argument the dim-enabled translucent dialog style is used.
        super(context, R.style.WutsapperTranslucent_Dialog_DimEnabled);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置布局的宽高，以及位置
     *
     * @param wMatchParent 宽是否matchparent
     * @param hMatchParent 高是否matchparent
     * @param gravity      位置
     */
    public void setAttributes(boolean wMatchParent, boolean hMatchParent, int gravity) {
        // The current attributes are read, edited and written back, so window attributes other
        // than width, height and gravity keep their values.
        Window mWindow = getWindow();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = wMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = hMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = gravity;
        mWindow.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        // Any exception from super.show() is caught and printed, so a failed show never reaches
        // the caller.
        try {
            // The isShowing check makes a repeated show call a no-op.
            if (mContext != null && !isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (mContext != null) {
            super.dismiss();
            // 清除对话框显示标记
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("CurrentStoreId", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("show_dialog", false);
            edit.apply();
        }
    }
}
