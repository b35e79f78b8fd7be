/*
 * Builds and shows one modal loading dialog per helper, either a spinning image with a tip text or
 * a progress layout with the loading text, and closes it on request. Both show methods share
 * mProgressDialog: while that dialog is showing, another show call returns null instead of
 * stacking a second dialog. dismiss() cancels the spin animation, closes the dialog and clears the
 * field, so the next show builds a fresh one. Errors while building or showing are printed and
 * reported as a null return.
 */
package cydalin.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import mt.cydalin.mobiletrans.R;

//动态设置loading状态
public class ProgressDialogHelper {

    /**
     * The single dialog this helper owns; null before the first show and again after dismiss().
     */
    private Dialog mProgressDialog;
    private ImageView dialogImg;
    /**
     * Kept so dismiss() can cancel the rotation started on dialogImg.
     */
    private Animation animation;

    public Context mContext;

    public ProgressDialogHelper(Context context) {
        this.mContext = context;
    }

    public Dialog showProgressDialog() {
        // Uses the app's loading string as the tip text.
        return showProgressDialog(mContext.getString(R.string.loading));
    }

    public Dialog showProgressDialog(String tip) {
        try {
            //只有在弹窗未显示的时候才会产生弹窗，否则不会产生弹窗且返回null
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return null;
            } else {
                // A new Dialog is built on each show, replacing any earlier one that is no longer
                // showing.
                mProgressDialog = new Dialog(mContext, R.style.WutsapperTranslucent_Dialog_DimEnabled);
                mProgressDialog.setContentView(R.layout.wutsapper_dialog_process);
                TextView progress_text = mProgressDialog.findViewById(R.id.progress_text);
                progress_text.setText(tip);
                dialogImg = mProgressDialog.findViewById(R.id.dialog_img);
                dialogImg.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                animation = AnimationUtils.loadAnimation(mContext, R.anim.wutsapper_rotate_loading);
                // A touch outside the dialog does not close it; only dismiss() does.
                mProgressDialog.setCanceledOnTouchOutside(false);
                dialogImg.startAnimation(animation);
                mProgressDialog.show();
            }
            // Returns the dialog that has just been shown.
            return mProgressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or showing the dialog threw.
        return null;
    }

    /**
     * Shows the loading_progress layout (a progress bar over the loading text) while a list loads;
     * it follows the same rules as showProgressDialog and is closed by dismiss().
     */
    public Dialog showProgressDialogWithPercent() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return null;
            } else {
                mProgressDialog = new Dialog(mContext, R.style.WutsapperTranslucent_Dialog_DimEnabled);
                mProgressDialog.setContentView(R.layout.loading_progress);
                TextView tv = mProgressDialog.findViewById(R.id.tv);
                // No animation is started here, so the animation field keeps whatever an earlier
                // spinning dialog left in it.
                tv.setText(R.string.loading);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
            return mProgressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void dismiss() {
        try {
            if (animation != null) {
                // Cancelling before dismissing stops the rotation on the image of the dialog being
                // closed.
                animation.cancel();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Clearing the field makes isShowing() return false and lets the next show call
                // build a new dialog.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no dialog has been built yet or after dismiss() has cleared it.
     */
    public boolean isShowing() {
        if (mProgressDialog != null) {
            return mProgressDialog.isShowing();
        } else {
            return false;
        }
    }

}
