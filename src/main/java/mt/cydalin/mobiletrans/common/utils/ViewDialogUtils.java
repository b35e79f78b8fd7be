/*
 * Shows the app's modal dialogs and tracks the one currently open. Each show method inflates a
 * layout and hands it to showCustomDialog, which dismisses any previous ViewDialog before showing
 * the new one. Each show method then wires that view's buttons to close through
 * dismissCustomDialog and report to the caller through RequestCallBack. The cancel-transfer dialog
 * keeps its tick state in instance fields and the static clickHash, resets them on every show, and
 * lets switchStatus and switchEditStatus decide together whether submit is enabled. The bottom
 * sheet uses a separate static Dialog that only cancelBottomDialog closes.
 */
package mt.cydalin.mobiletrans.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics;
import mt.cydalin.mobiletrans.ui.base.BaseActivity;
import mt.cydalin.mobiletrans.ui.model.FeedbackActivity;
import mt.cydalin.mobiletrans.ui.widget.ViewDialog;

/**
 * 显示自定义dialog
 */

public class ViewDialogUtils {

    /**
     * Rating rounded to whole stars by showRateDialog; its OK button compares this value with 4 to
     * pick between the store detail page and the feedback screen.
     */
    private int rate;

    //记录每个项点击事件的状态
    private static LinkedHashMap<Integer, Boolean> clickHash = null;

    /**
     * One flag per reason in the cancel-transfer dialog, true while that reason is ticked;
     * showCancelTransDialog clears all seven so a reopened dialog starts with nothing ticked.
     */
    private boolean isBtnOneClick = false, isBtnTwoClick = false, isBtnThreeClick = false, isBtnFourClick = false, isBtnFiveClick = false, isBtnSixClick = false,isBtnSevenClick = false;
    /**
     * Number of true entries in clickHash; switchStatus recounts it on every toggle and
     * switchEditStatus reads it.
     */
    private int clickNum = 0;
    /**
     * Gate for the cancel-transfer submit button: true when a reason is ticked or the text field
     * holds non-blank text. The submit listener returns early while it is false.
     */
    private boolean isCanClick = false;
    /**
     * Whether the text field held non-blank text at its last change. switchStatus reads it so that
     * unticking the last reason keeps submit enabled while text remains.
     */
    private boolean hasContent = false;

    /**
     * Static, so one bottom sheet is tracked across all instances; each showBottomDialog call
     * overwrites it without dismissing the previous one.
     */
    private static Dialog bottomDialog;


    /**
     * Gives each thread its own ViewDialogUtils, so the tracked dialog and the selection state are
     * per thread. A call made from another thread gets a different instance and cannot dismiss a
     * dialog held here.
     */
    private static final ThreadLocal<ViewDialogUtils> instance = new ThreadLocal<ViewDialogUtils>();

    /**
     * Creates the calling thread's instance on first use and returns that same instance on later
     * calls from that thread.
     */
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
     * The single ViewDialog this instance tracks. Both showCustomDialog overloads replace it,
     * dismissCustomDialog clears it, and showSubmitDialog compares against it before its delayed
     * close.
     */
    private ViewDialog mViewDialog;

    /**
     * 显示自定义dialog
     */
    public void showCustomDialog(View iView, Activity context, boolean isDialog) {
        // A null activity shows nothing and leaves any current dialog open.
        if (context == null) {
            return;
        }
        try {
            // Dismissing the previous dialog first keeps at most one ViewDialog open per instance,
            // since this field can reference only one.
            if (mViewDialog != null) {
                mViewDialog.dismiss();
                mViewDialog = null;
            }
            mViewDialog = new ViewDialog(context);
            // isDialog controls whether the back key can cancel. Any failure while building or
            // showing is printed and swallowed, so the caller gets no signal.
            mViewDialog.setCancelable(isDialog);
            mViewDialog.setContentView(iView);
            mViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示自定义dialog，可设置全屏、高度与位置
     */
    public void showCustomDialog(View iView, Activity context,
                                 boolean isFullscreen, boolean isHeight, int gravityType, boolean isDialog) {
        if (context == null) {
            return;
        }
        try {
            if (mViewDialog != null) {
                mViewDialog.dismiss();
                mViewDialog = null;
            }
            mViewDialog = new ViewDialog(context);
            // Unlike the three-argument overload, this applies the window attributes (fullscreen,
            // height flag, gravity) before the content view and the cancelable flag are set.
            mViewDialog.setAttributes(isFullscreen, isHeight, gravityType);
            mViewDialog.setContentView(iView);
            mViewDialog.setCancelable(isDialog);
            mViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //通用提示dialog
    public void showCommonDialog(Activity context, String msg, RequestCallBack<Boolean> callBack) {
        // The view is shown before its children are looked up. Listeners attached afterwards still
        // work because this same view object is the one displayed.
        View view = View.inflate(context, R.layout.dialog_common, null);
        showCustomDialog(view, context, false);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        Button mBtnCancle = (Button) view.findViewById(R.id.btn_cancel);
        Button mBtnOK = (Button) view.findViewById(R.id.btn_ok);
        mTvTitle.setText(msg);
        // Cancel only closes the dialog and never calls back, so the caller hears only about
        // confirmation.
        mBtnCancle.setOnClickListener(v -> {
            if (!context.isFinishing()) {
                dismissCustomDialog();
            }
        });

        mBtnOK.setOnClickListener(v -> {
            if (!context.isFinishing()) {
                dismissCustomDialog();
            }
            // Runs even when the activity is finishing; only the dismiss is skipped in that case.
            callBack.success(true);
        });
    }

    //权限提示
    public void showPermissionDialog(Activity context, RequestCallBack<Boolean> callBack) {
        // Shown as non-cancelable with a single button, so OK is the only way out, and it always
        // reports success(true).
        View view = View.inflate(context, R.layout.permission_dialog, null);
        showCustomDialog(view, context, false);
        Button mBtnOK = (Button) view.findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(v -> {
            if (!context.isFinishing()) {
                dismissCustomDialog();
            }
            callBack.success(true);
        });
    }

    //付费提示
    public void showOverPayDialog(Activity context, RequestCallBack<Boolean> callBack) {
        // The close icon dismisses without calling back; only OK reports success(true). The dialog
        // is not cancelable, so these two are the only exits.
        View view = View.inflate(context, R.layout.pic_pay_dialog, null);
        showCustomDialog(view, context, false);
        Button mBtnOK = (Button) view.findViewById(R.id.btn_ok);
        ImageView mImageViewClose = (ImageView) view.findViewById(R.id.iv_close);
        mImageViewClose.setOnClickListener(view1 -> {
            if (!context.isFinishing()) {
                dismissCustomDialog();
            }
        });
        mBtnOK.setOnClickListener(v -> {
            if (!context.isFinishing()) {
                dismissCustomDialog();
            }
            callBack.success(true);
        });
    }

    //submit success dialog
    public void showSubmitDialog(Activity context) {
        View view = View.inflate(context, R.layout.submit_success_toast, null);
        // Centered, with the fullscreen flag on, and not cancelable by the back key.
        showCustomDialog(view, context, true, false, Gravity.CENTER, false);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. After 1500 ms it closes this dialog if this instance still holds it.
        ViewDialog submitDialog = mViewDialog;
        new Handler().postDelayed(() -> {
            if (!context.isFinishing() && mViewDialog == submitDialog) {
                dismissCustomDialog();
            }
        }, 1500);
    }


    /**
     * 询问用户取消传输的原因
     * 一步多选
     */
    public void showCancelTransDialog(BaseActivity mActivity, final RequestCallBack<Boolean> callBack) {
        // Centered and not cancelable. The close icon reports success(false) and a valid submit
        // reports success(true).
        View view = View.inflate(mActivity, R.layout.cancel_trans_dialog, null);
        showCustomDialog(view, mActivity, true, false,
                Gravity.CENTER, false);
        // A fresh map drops reasons from an earlier showing. Because the map is static, this also
        // replaces the map any earlier dialog's listeners were writing to.
        clickHash = new LinkedHashMap<>();
        TextView tvCheckOne = view.findViewById(R.id.tv_check_one);
        TextView tvCheckTwo = view.findViewById(R.id.tv_check_two);
        TextView tvCheckThree = view.findViewById(R.id.tv_check_three);
        TextView tvCheckFour = view.findViewById(R.id.tv_check_four);
        TextView tvCheckFive = view.findViewById(R.id.tv_check_five);
        TextView tvCheckSix = view.findViewById(R.id.tv_check_six);
        TextView tvCheckSeven = view.findViewById(R.id.tv_check_seven);
        EditText mEtContent = view.findViewById(R.id.et_content);
        // The reset is needed because these fields live on the shared per-thread instance and
        // would otherwise carry ticks and the enabled state over from the last dialog.
        clickNum = 0;
        isBtnOneClick = isBtnTwoClick = isBtnThreeClick = isBtnFourClick = isBtnFiveClick = isBtnSixClick = isBtnSevenClick = false;
        isCanClick = false;
        hasContent = false;
        ImageView mImageViewClose = view.findViewById(R.id.tv_close);
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mActivity.isFinishing()) {
                    dismissCustomDialog();
                }
                callBack.success(false);
            }
        });
        View content = view.findViewById(R.id.content_view);
        // Tapping the background hides the soft keyboard. It uses the field's window token or,
        // failing that, the application window token, and does nothing when both are null.
        content.setOnClickListener(v -> {
            //强制关闭软键盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mEtContent.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if (mEtContent.getApplicationWindowToken() != null) {
                    imm.hideSoftInputFromWindow(mEtContent.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Submit keeps the layout's initial background until the first toggle or text change, and
        // stays inert until then because isCanClick is false.
        Button mBtnOk = view.findViewById(R.id.btn_ok);
        // Each of the seven reason views follows this pattern: flip its flag, swap between the
        // pressed and normal backgrounds, and pass its position (1 to 7) to switchStatus.
        tvCheckOne.setOnClickListener(view1 -> {
            if (!isBtnOneClick) {
                isBtnOneClick = true;
                tvCheckOne.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnOneClick = false;
                tvCheckOne.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(1, isBtnOneClick, mBtnOk);
        });
        tvCheckTwo.setOnClickListener(view1 -> {
            if (!isBtnTwoClick) {
                isBtnTwoClick = true;
                tvCheckTwo.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnTwoClick = false;
                tvCheckTwo.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(2, isBtnTwoClick, mBtnOk);
        });
        tvCheckThree.setOnClickListener(view1 -> {
            if (!isBtnThreeClick) {
                isBtnThreeClick = true;
                tvCheckThree.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnThreeClick = false;
                tvCheckThree.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(3, isBtnThreeClick, mBtnOk);
        });
        tvCheckFour.setOnClickListener(view1 -> {
            if (!isBtnFourClick) {
                isBtnFourClick = true;
                tvCheckFour.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnFourClick = false;
                tvCheckFour.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(4, isBtnFourClick, mBtnOk);
        });
        tvCheckFive.setOnClickListener(view1 -> {
            if (!isBtnFiveClick) {
                isBtnFiveClick = true;
                tvCheckFive.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnFiveClick = false;
                tvCheckFive.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(5, isBtnFiveClick, mBtnOk);
        });
        tvCheckSix.setOnClickListener(view1 -> {
            if (!isBtnSixClick) {
                isBtnSixClick = true;
                tvCheckSix.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnSixClick = false;
                tvCheckSix.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(6, isBtnSixClick, mBtnOk);
        });
        tvCheckSeven.setOnClickListener(view1 -> {
            if (!isBtnSevenClick) {
                isBtnSevenClick = true;
                tvCheckSeven.setBackground(UIUtils.getDrawable(R.drawable.select_reson_press_bg));
            } else {
                isBtnSevenClick = false;
                tvCheckSeven.setBackground(UIUtils.getDrawable(R.drawable.select_reson_bg));
            }
            switchStatus(7, isBtnSevenClick, mBtnOk);
        });
        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes and reason toggles both set isCanClick from the ticked reasons and
                // the text together, so submit stays enabled while either remains.
                switchEditStatus(mEtContent, mBtnOk);
            }
        });
        mBtnOk.setOnClickListener(v -> {
            if (!isCanClick) {
                return;
            }
            // The dialog closes before events are sent. The events and the callback still fire
            // when the activity is finishing.
            if (!mActivity.isFinishing()) {
                dismissCustomDialog();
            }
            //点击submit btn证明填写结束
            for (Map.Entry<Integer, Boolean> entry : clickHash.entrySet()) {
                // The loop follows LinkedHashMap insertion order, so events go out in the order
                // each reason was first toggled. Re-ticking a reason keeps its original place, and
                // false entries send nothing. Example: tick 3, tick 1, untick 3 gives {3=false,
                // 1=true}, so only Stuck_Transfer is sent.
                if (entry.getValue()) {
                    switch (entry.getKey()) {
                        case 1:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Stuck_Transfer");
                            break;
                        case 2:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Speed_Slow");
                            break;
                        case 3:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Free_Trial");
                            break;
                        case 4:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Data_Error");
                            break;
                        case 5:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Long_Time");
                            break;
                        case 6:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Not_Power");
                            break;
                        case 7:
                            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                                    GooAnalytics.Cancel_Reason, "Not_Want");
                            break;
                    }
                }
            }
            // The trimmed text is sent as Other_Reason only when it is non-blank. The two fixed
            // submit events with empty values follow on every accepted submit, then the callback
            // reports true.
            String etContent = mEtContent.getText().toString().trim();
            if (!TextUtils.isEmpty(etContent)) {
                mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                        GooAnalytics.Other_Reason, etContent);
            }
            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                    GooAnalytics.Click_Sumbit, "");
            mActivity.sendEvent(GooAnalytics.Transfer_Cancel,
                    GooAnalytics.Sumbit_Success, "");
            callBack.success(true);
        });
    }

    /**
     * Whitespace-only input counts as empty and disables submit when no reason is ticked.
     */
    private void switchEditStatus(EditText mEtContent, Button mBtnOk) {
        // Example: text of two spaces trims to empty, so with clickNum 0 submit turns gray and is
        // disabled. Typing "ab", or having any ticked reason, restores the normal background.
        hasContent = !TextUtils.isEmpty(mEtContent.getText().toString().trim());
        if (!hasContent && clickNum == 0) {
            mBtnOk.setBackground(UIUtils.getDrawable(R.drawable.shape_cancel_gray));
            isCanClick = false;
        } else {
            mBtnOk.setBackground(UIUtils.getDrawable(R.drawable.normal_button));
            isCanClick = true;
        }
    }

    //根据是否点击切换背景以及saveData
    private void switchStatus(int position, boolean isClick, Button mBtnOk) {
        // Unticking stores false rather than removing the key, so the count skips false entries.
        // Example: ticks on 2 and 5 give clickNum 2. Unticking 5 leaves {2=true, 5=false} and
        // clickNum 1, so submit stays enabled.
        clickHash.put(position, isClick);
        clickNum = 0;
        for (Map.Entry<Integer, Boolean> entry : clickHash.entrySet()) {
            if (entry.getValue()) {
                clickNum++;
            }
        }
        if (clickNum == 0 && !hasContent) {
            mBtnOk.setBackground(UIUtils.getDrawable(R.drawable.shape_cancel_gray));
            isCanClick = false;
        } else {
            mBtnOk.setBackground(UIUtils.getDrawable(R.drawable.normal_button));
            isCanClick = true;
        }
    }

    /**
     * 关闭自定义dialog
     */
    public void dismissCustomDialog() {
        // The reference is cleared only while the dialog is showing. A tracked dialog that is not
        // showing stays referenced until the next show replaces it.
        if (mViewDialog != null && mViewDialog.isShowing()) {
            mViewDialog.dismiss();
            mViewDialog = null;
        }
    }

    /**
     * 获取dialog的view
     */
    private View getDialogView(Context context, int resId) {
        // Inflates with no parent, so the XML root's layout params are not applied here.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resId, null);
        return view;
    }

    //app rate Dialog
    public void showRateDialog(Activity context, RequestCallBack<Boolean> callBack) {
        // Failures anywhere in building the dialog are printed and swallowed, and no callback
        // fires.
        try {
            View view = getDialogView(context, R.layout.dialog_rate);
            showCustomDialog(view, context, false);
            RatingBar ratingBar = view.findViewById(R.id.five_rate_bar);
            // Read once up front so OK works even if the user never moves the stars. Math.round
            // turns 3.5 into 4 and 3.4 into 3, so 3.5 stars already count as high.
            rate = Math.round(ratingBar.getRating());
            Button mBtnOk = view.findViewById(R.id.btn_dialog_ok);
            TextView tvLater = view.findViewById(R.id.tv_later);
            ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                rate = Math.round(rating);
                KLog.e("showRateDialog", "onRatingChanged: " + rate);

            });
            mBtnOk.setOnClickListener(v -> {
                if (!context.isFinishing()) {
                    dismissCustomDialog();
                }
                // A rating of 4 or more opens the app's detail page only when UIUtils.isAvilible
                // reports the store package; otherwise nothing opens. Lower ratings go to
                // FeedbackActivity. Either branch then reports success(true).
                if (rate >= 4) {
                    if (UIUtils.isAvilible(UIUtils.getContext(), "com.android.vending")) {
                        UIUtils.launchAppDetail(context, context.getPackageName());
                    }
                } else {
                    UIUtils.redirect(UIUtils.getContext(), FeedbackActivity.class);
                }
                callBack.success(true);
            });

            // "Later" also reports success(true), so the callback cannot tell it apart from OK.
            tvLater.setOnClickListener(v -> {
                if (!context.isFinishing()) {
                    dismissCustomDialog();
                }
                callBack.success(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //底部弹窗
    public View showBottomDialog(Activity activity, int resId) {
        // Independent of mViewDialog: a plain Dialog in the bottom style, stretched to screen
        // width, closable by an outside tap and animated. It returns the inflated view so the
        // caller can wire its buttons.
        bottomDialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(resId, null);
        bottomDialog.setContentView(contentView);
        // The params are read after setContentView has attached the view to the dialog window,
        // then their width is set to the display width in pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        return contentView;
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener fires as it would on an outside tap;
     * the static reference stays set afterwards.
     */
    public void cancelBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.cancel();
        }
    }

}
