/*
 * Builds, shows and dismisses the app's dialogs from a per-thread helper instance. The generic
 * showCustomDialog overloads keep one ViewDialog in mViewDialog and replace any earlier one. The
 * specific dialogs inflate a layout, pass it to showCustomDialog, then wire buttons that call
 * dismissCustomDialog and report to a RequestCallBack. The rating dialog keeps its checkbox map,
 * checked count and star value in fields shared by its listeners, switchStatus and
 * switchEditStatus. Bottom sheets use a separate static Dialog, and the file-location dialog uses
 * a local Dialog that is not tracked.
 */
package mt.cydalin.mobiletrans.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.WebActivity;
import mt.cydalin.mobiletrans.base.BaseActivity;

import cydalin.common.klog.KLog;
import cydalin.common.utils.DataAnalyticsUtil;
import cydalin.common.utils.NetUtils;
import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.UIUtils;
import cydalin.common.widget.ViewDialog;

/**
 * 对话框工具类
 */

public class ViewDialogUtils {

    /**
     * Each thread gets its own instance, so a dialog shown through getInstance on one thread
     * cannot be dismissed through getInstance on another.
     */
    private static final ThreadLocal<ViewDialogUtils> instance = new ThreadLocal<>();
    private ViewDialog mViewDialog;
    /**
     * Static, so it is shared by every instance and thread; each showBottomDialog call overwrites
     * it, and cancelBottomDialog only reaches the latest one.
     */
    private static Dialog bottomDialog;
    /**
     * Maps checkbox position (1 to 4) to its checked state in insertion order; it is recreated by
     * showTransSuggestDialog before any listener can use it.
     */
    private static LinkedHashMap<Integer, Boolean> clickHash = null;
    /**
     * Count of checked reasons, recomputed from clickHash on every checkbox change.
     */
    private int clickNum = 0;
    /**
     * Star rating rounded to a whole number; 5 is the only value that enables submit without a
     * reason or text.
     */
    private int rate;
    private String KEY_SUGGEST_TIME = "key_suggest_time";

    /**
     * Lazily creates the instance for the calling thread; the ThreadLocal lookup is what separates
     * instances, not the lock.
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

    //展示自定义Dialog
    public void showCustomDialog(View dialogView,Activity mActivity, boolean canceleable) {

        if (mActivity == null) return;
        try {
            // Only one tracked ViewDialog exists at a time, so showing a new one first closes the
            // previous one.
            if (mViewDialog != null) {
                mViewDialog.dismiss();
                mViewDialog = null;
            }
            mViewDialog = new ViewDialog(mActivity);
            mViewDialog.setCancelable(canceleable);
            mViewDialog.setContentView(dialogView);
            mViewDialog.show();
        } catch (Exception e) {
            // On failure the exception is only printed, so callers still get back and wire up a
            // dialog view that may not be on screen.
            e.printStackTrace();
        }
    }

    //展示自定义Dialog
    public void showCustomDialog(View dialogView,Activity mActivity,
                                 boolean isFullWidth, boolean isFullHeight,
                                 int gravityType, boolean canceleable) {

        if (mActivity == null) return;
        try {
            if (mViewDialog != null) {
                mViewDialog.dismiss();
                mViewDialog = null;
            }
            mViewDialog = new ViewDialog(mActivity);
            // Window size and gravity are set before the content view and show().
            mViewDialog.setAttributes(isFullWidth, isFullHeight, gravityType);
            mViewDialog.setContentView(dialogView);
            mViewDialog.setCancelable(canceleable);
            mViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only dismisses and does not call the callback; OK dismisses and reports
     * success(true).
     */
    public void showCommonDialog(Activity activity, String desc, RequestCallBack<Boolean> requestCallBack) {
        View dialogView = View.inflate(activity, R.layout.dialog_common, null);
        showCustomDialog(dialogView, activity, false);
        TextView txtTitle = dialogView.findViewById(R.id.tv_title);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);

        txtTitle.setText(desc);
        btnCancel.setOnClickListener(v -> {
            // Dismissing while the activity is finishing is skipped, since its window may already
            // be going away.
            if (!activity.isFinishing())
                dismissCustomDialog();
        });
        btnOk.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            // The callback runs even when the activity is finishing, so callers must handle it in
            // that state.
            requestCallBack.success(true);
        });
    }

    public void showPermissionDialog(Activity activity, RequestCallBack<Boolean> requestCallBack) {
        View dialogView = View.inflate(activity, R.layout.permission_dialog, null);
        showCustomDialog(dialogView, activity, false);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            requestCallBack.success(true);
        });
    }

    /**
     * OK reports success(true) and cancel reports onError with an empty message, so callers can
     * tell the two choices apart.
     */
    public void showChinaPermissionDialog(BaseActivity activity, RequestCallBack<Boolean> requestCallBack) {
        View dialogView = View.inflate(activity, R.layout.permission_china_dialog, null);
        showCustomDialog(dialogView, activity, false);
        TextView txtTitle = dialogView.findViewById(R.id.tvDetail);
        initProtocol(txtTitle, activity);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            requestCallBack.success(true);
        });

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            requestCallBack.onError("");
        });
    }

    /**
     * Joins five string parts and turns the second and fourth into blue, non-underlined links;
     * parts one, three and five stay plain text.
     */
    private void initProtocol(TextView tvProtocol, BaseActivity mActivity) {
        String need_permission1 = UIUtils.getString(R.string.need_permission1);
        String need_permission2 = UIUtils.getString(R.string.need_permission2);
        String need_permission3 = UIUtils.getString(R.string.need_permission3);
        String need_permission4 = UIUtils.getString(R.string.need_permission4);
        String need_permission5 = UIUtils.getString(R.string.need_permission5);
        String sourceString = need_permission1 + need_permission2 + need_permission3 + need_permission4 + need_permission5;
        // Span offsets come from the part lengths; only the first four lengths are needed because
        // the fifth part is never styled.
        int startLen1 = need_permission1.length();
        int startLen2 = need_permission2.length();
        int startLen3 = need_permission3.length();
        int startLen4 = need_permission4.length();
        SpannableString spannableString = new SpannableString(sourceString);
        try {
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(UIUtils.getContext(), R.color.text_icon_blue));
            // End of the second part and start of the third; e.g. with lengths 5 and 4 the first
            // link covers characters 5 to 9.
            int startLen21 = startLen1 + startLen2;
            spannableString.setSpan(colorSpan1, startLen1, startLen21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(UIUtils.getContext(), android.R.color.transparent));
            spannableString.setSpan(backgroundColorSpan, startLen1, startLen21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(UIUtils.getContext(), R.color.text_icon_blue));
            // End of the fourth part; continuing the example with lengths 3 and 6, the second link
            // covers characters 12 to 18.
            int startLen43 = startLen3 + startLen4 + startLen21;
            spannableString.setSpan(colorSpan2, startLen21 + startLen3, startLen43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan backgroundColorSpan2 = new BackgroundColorSpan(ContextCompat.getColor(UIUtils.getContext(), android.R.color.transparent));
            spannableString.setSpan(backgroundColorSpan2, startLen21 + startLen3, startLen43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // With a network the terms page loads from the web; otherwise a bundled asset
                    // copy is shown.
                    if (NetUtils.isNetworkAvailable(mActivity)) {
                        openWithWeb(mActivity, R.string.need_permission2, "https://account.example/auth/account#/term");
                    } else {
                        openWithWeb(mActivity, R.string.need_permission2, "file:////android_asset/user_agreement.html");
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Removes the underline ClickableSpan draws by default, leaving only the blue
                    // foreground span.
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan, startLen1, startLen21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    openWithWeb(mActivity, R.string.need_permission4, "file:////android_asset/mt_privacy_policy_permission.html");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan1, startLen21 + startLen3, startLen43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        tvProtocol.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passes the title as a string resource id, not text, under "Key_title", and the URL under
     * "Key_url".
     */
    protected void openWithWeb(BaseActivity activity, int title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("Key_title", title);
        intent.putExtra("Key_url", url);
        activity.startActivity(intent);
    }

    public void showOverPayDialog(Activity activity, RequestCallBack<Boolean> requestCallBack) {
        View dialogView = View.inflate(activity, R.layout.pic_pay_dialog, null);
        showCustomDialog(dialogView, activity, false);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        ImageView imageView = dialogView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
        });
        btnOk.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            requestCallBack.success(true);
        });
    }


    /**
     * Shows the rating and feedback dialog at most once per 24 hours; when throttled it reports
     * success(false) without showing anything.
     */
    public void showTransSuggestDialog(Activity activity, RequestCallBack<Boolean> requestCallBack) {
        long oldTime = SPUtils.getInstance(activity).getLong(KEY_SUGGEST_TIME, 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; on first use oldTime is 0, so the check passes and
        // the dialog shows.
        if (System.currentTimeMillis() - oldTime < 24 * 60 * 60 * 1000) {//距上次提示不足24小时则不再提示
            requestCallBack.success(false);
            return;
        }
        // The timestamp is saved before the dialog appears, so closing it without submitting still
        // starts the 24-hour wait.
        SPUtils.getInstance(activity).putLong(KEY_SUGGEST_TIME, System.currentTimeMillis());

        View dialogView = View.inflate(activity, R.layout.cancel_trans_dialog, null);
        showCustomDialog(dialogView, activity, true, false, Gravity.CENTER, false);
        Button mBtnOk = dialogView.findViewById(R.id.btn_ok);
        ImageView ivLabel = dialogView.findViewById(R.id.iv_label);//提供两张状态变换的图片
        CheckBox tvCheckOne = dialogView.findViewById(R.id.tv_check_one);
        CheckBox tvCheckTwo = dialogView.findViewById(R.id.tv_check_two);
        CheckBox tvCheckThree = dialogView.findViewById(R.id.tv_check_three);
        CheckBox tvCheckFour = dialogView.findViewById(R.id.tv_check_four);
        EditText mEtContent = dialogView.findViewById(R.id.et_content);
        // Resets shared state from any earlier showing so old checkbox choices and ratings do not
        // leak into this one.
        clickHash = new LinkedHashMap<>();
        clickNum = 0;
        rate = 0;
        RatingBar ratingBar = dialogView.findViewById(R.id.five_rate_bar);

        // For example, a rating of 4.5 rounds to 5 and enables submit; 3.0 leaves the button state
        // to the reason and text checks.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            rate = Math.round(rating);
            if (rate > 4) {
                mBtnOk.setEnabled(true);
                ivLabel.setImageResource(R.drawable.illustration_rating);
                return;
            }
            // Disables only when no reason is checked and the text is empty; unlike the other
            // checks this one does not trim, so whitespace alone keeps the button enabled here.
            if (clickNum == 0 && mEtContent.getText().toString().isEmpty())
                mBtnOk.setEnabled(false);
            // Ratings of 1 or 2 switch the illustration to the cancel image; 3 and 4 keep the
            // rating illustration.
            if (rate < 3)
                ivLabel.setImageResource(R.drawable.cancel_icon);
            else {
                ivLabel.setImageResource(R.drawable.illustration_rating);
            }
        });

        ImageView close_btn = dialogView.findViewById(R.id.tv_close);
        close_btn.setOnClickListener(v -> {
            if (!activity.isFinishing())
                dismissCustomDialog();
            // Closing reports success(false), the same result as the throttled case.
            requestCallBack.success(false);
        });

        View mContentView = dialogView.findViewById(R.id.content_view);
        mContentView.setOnClickListener(view -> {
            // Tapping the content area hides the keyboard, using the field's own window token and
            // falling back to the application window token.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mEtContent.getWindowToken() != null)
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            else if (mEtContent.getApplicationWindowToken() != null)
                imm.hideSoftInputFromWindow(mEtContent.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        });

        // Each checkbox passes a fixed position so switchStatus can record it and rebuild the
        // checked count.
        tvCheckOne.setOnCheckedChangeListener((compoundButton, b) -> {
            switchStatus(1, b, TextUtils.isEmpty(mEtContent.getText().toString().trim()), mBtnOk);
        });

        tvCheckTwo.setOnCheckedChangeListener((compoundButton, b) -> {
            switchStatus(2, b, TextUtils.isEmpty(mEtContent.getText().toString().trim()), mBtnOk);
        });

        tvCheckThree.setOnCheckedChangeListener((compoundButton, b) -> {
            switchStatus(3, b, TextUtils.isEmpty(mEtContent.getText().toString().trim()), mBtnOk);
        });

        tvCheckFour.setOnCheckedChangeListener((compoundButton, b) -> {
            switchStatus(4, b, TextUtils.isEmpty(mEtContent.getText().toString().trim()), mBtnOk);
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the submit button after every edit.
                switchEditStatus(mEtContent, mBtnOk);
            }
        });

        mBtnOk.setOnClickListener(view -> {
            // The star value is sent first, even when the activity is finishing and the dialog is
            // left open.
            DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Rate_Star", String.valueOf(rate), "");
            if (!activity.isFinishing()) {
                ToastUtil.getInstance().show(R.drawable.ic_frame_success, activity.getString(R.string.rate_submit_success));
                dismissCustomDialog();
                // Only a 5-star rating opens the store listing.
                if (rate > 4) {
                    openStore(activity);
                }
            }

            // One reason event per checked box, in the order the boxes were first toggled; boxes
            // toggled back off are skipped.
            for (Map.Entry<Integer, Boolean> entry : clickHash.entrySet()) {
                if (entry.getValue()) {
                    Integer key = entry.getKey();
                    if (key == 1) {
                        DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Rate_Reason", "Transfer_Failed", "");

                    } else if (key == 2) {
                        DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Rate_Reason", "Transfer_Slow", "");

                    } else if (key == 3) {
                        DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Rate_Reason", "Connect_Failed", "");

                    } else if (key == 4) {
                        DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Rate_Reason", "Not_Easy", "");
                    }
                }
            }
            // Free text is sent only when non-blank after trimming.
            String other_reason = mEtContent.getText().toString().trim();
            if (!TextUtils.isEmpty(other_reason))
                DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Other_Reasons", other_reason, "");
            DataAnalyticsUtil.INSTANCE.sendDateCollectEvent("Click_Sumbit", "", "");
            requestCallBack.success(true);
        });
    }

    public void openStore(Context context) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // Builds a store details link for this app's package and restricts it to the Play
            // Store app.
            marketIntent.setData(Uri.parse("market://details?id=" + UIUtils.getPackageName()));
            marketIntent.setPackage("com.android.vending");
            // Without a matching activity the link is not started and only logged.
            if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(marketIntent);
            } else {
                KLog.e("GoogleMarket Intent not found");
            }
        } catch (ActivityNotFoundException anfe) {
            // Also covers the activity disappearing between resolving and starting.
            KLog.e("GoogleMarket Intent not found", anfe.getLocalizedMessage());
        }

    }

    //判断编辑框状态
    private void switchEditStatus(EditText mEtContent, Button btnOk) {
        // Non-blank text alone is enough to enable submit.
        if (!TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            btnOk.setEnabled(true);
            return;
        }

        // Blank text disables the button only when no reason is checked and the rating is under 5.
        if (clickNum == 0 && rate < 5)
            btnOk.setEnabled(false);
    }

    //切换按钮状态
    private void switchStatus(int position, boolean target, boolean emptyEdit, Button btnOk) {
        // Records the new state, then recounts every entry rather than adjusting the count, so
        // repeated toggles of one box stay correct.
        clickHash.put(position, target);
        clickNum = 0;
        for (Map.Entry<Integer, Boolean> entry : clickHash.entrySet()) {
            if (entry.getValue())
                clickNum++;
        }

        // For example, checking box 2 and then unchecking it leaves {2=false}, clickNum 0; with
        // rate 3 and empty text the button is disabled again.
        if (clickNum == 0 && rate < 5 && emptyEdit) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
    }

    //隐藏，销毁Dialog
    public void dismissCustomDialog() {
        // If the dialog exists but is not showing, the reference is kept rather than cleared.
        if (mViewDialog != null && mViewDialog.isShowing()) {
            mViewDialog.dismiss();
            mViewDialog = null;
        }
    }

    private View getDialogView(Context mContext, int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    /**
     * dialog从底部弹出效果
     */
    public View showBottomDialog(Activity mContext, int resId) {
        // Each call creates a new dialog and replaces the static reference; the previous one is
        // not closed here.
        bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(resId, null);
        bottomDialog.setContentView(contentView);
        // Layout params are read after setContentView, which supplies them, and the width is set
        // to the full screen width in pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        // The inflated view is returned so the caller can wire its own controls.
        return contentView;
    }

    /**
     * 隐藏dialog从底部弹出效果
     */
    public void cancelBottomDialog() {
        // Cancels rather than dismisses, so any cancel listener on the dialog also runs.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.cancel();
        }
    }

    /**
     * Uses a local, non-cancelable dialog that only its OK button closes.
     */
    public void showFileLocationDialog(Activity activity, String fileLocation, String time) {
        Dialog dialog = new Dialog(activity, R.style.Translucent_Dialog_DimEnabled);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_file_location, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);

        TextView tvFileLocation = contentView.findViewById(R.id.tv_file_location);
        tvFileLocation.setText(fileLocation);
        ((TextView) contentView.findViewById(R.id.tv_transfer_time)).setText(time);

        contentView.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        // A long press copies the path to the clipboard and shows a confirmation toast.
        tvFileLocation.setOnLongClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", fileLocation);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.getInstance().show(activity.getString(R.string.copy_clip_success));
            // Returning false leaves the long click unconsumed.
            return false;
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog is shown only while the activity is not finishing, though it is built either
        // way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


}
