/*
 * Runs the two-step verification screen: PinView collects a six-digit code, and CloudManager.login
 * is then called on a GlobalExecutorService worker with the credentials stored by showCodeView.
 * View changes from the worker are posted to mHandler on the main thread. Two CodeMode objects,
 * code and SMS, each hold a tip string, an error string, a resend action and a start time;
 * mCurMode picks the active one. mRunnable drives a 60-second countdown on codeButton from the
 * current mode's time. showCodeMode or showSmsMode must run before the button is clicked or a
 * countdown ticks, because both read mCurMode without a null check.
 */
package mt.cydalin.mobiletrans.icloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.databinding.IcloudFragmentBinding;

import cydalin.common.utils.GlobalExecutorService;
import cydalin.common.utils.UIUtils;
import cydalin.common.widget.ProgressDialogHelper;
import cydalin.icloud.data.management.CloudManager;

/**
 * 单独 两步认证/两步验证 界面
 */
public class LoginCodeView {
    /**
     * Epoch-millisecond timestamps. startTime is set when the view is built and endTime when login
     * returns 0.
     */
    private Long startTime = 0L;
    private Long endTime = 0L;
    private Context mContext;
    private IcloudFragmentBinding mBinding;
    /**
     * Bound to the main looper so that worker threads can post view updates.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PinView mPinView;
    private String mAppId;
    private String mPassword;
    private ProgressDialogHelper mBaseProgressHelper;

    /**
     * One verification mode. time is the epoch-ms start of the countdown; at 0 the computed
     * remaining time is far below zero, so the button is enabled at once.
     */
    static class CodeMode {
        public int tipId;
        public int errorId;
        public long time = 0;
        public Runnable sendCodeRunnable;

        public CodeMode(int tipId, int errorId, Runnable runnable) {
            this.sendCodeRunnable = runnable;
            this.tipId = tipId;
            this.errorId = errorId;
        }
    }

    /**
     * In code mode, resend runs login with an empty pin on a worker thread and ignores the result.
     */
    private final CodeMode mCodeMode = new CodeMode(R.string.code_tip, R.string.code_error_tip, new Runnable() {
        @Override
        public void run() {
            GlobalExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    CloudManager.getInstance().login(mAppId, mPassword, "");
                }
            });
        }
    });
    /**
     * SMS mode shows the sms_tip and sms_error_tip strings.
     */
    private final CodeMode mSmsMode = new CodeMode(R.string.sms_tip, R.string.sms_error_tip, new Runnable() {
        @Override
        public void run() {
            // 短信授权
            GlobalExecutorService.execute(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    });
    private CodeMode mCurMode;

    public LoginCodeView(IcloudFragmentBinding binding, Activity activity) {
        startTime = System.currentTimeMillis();
        mBaseProgressHelper = new ProgressDialogHelper(activity);
        mBinding = binding;
        mContext = binding.getRoot().getContext();

        // Called once all six boxes are filled. The login call blocks a worker thread, not the UI.
        mPinView = new PinView(binding, new PinView.CallBack() {
            @Override
            public void onPin(String pin) {
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // onLogin only posts its UI work, so the loading dialog may appear after
                        // login has already started.
                        onLogin(mBinding.codeButton);
                        int code = CloudManager.getInstance().login(mAppId, mPassword, pin);
                        onLoginEnd(mBinding.codeButton);
                        // The boxes are cleared after every attempt, successful or not.
                        mHandler.post(() -> mPinView.reset());
                        // A return value of 0 is treated as success; any other value shows the
                        // mode's error text in the error colour.
                        if (code == 0) {
                            endTime = System.currentTimeMillis();  //记录结束时间
                            mContext.startActivity(new Intent(UIUtils.getContext(), CloudMainActivity.class));
                        } else if (mCurMode != null) {
                            mHandler.post(() -> {
                                mBinding.codeTipView.setText(mCurMode.errorId);
                                mBinding.codeTipView.setTextColor(ContextCompat.getColor(mContext, R.color.text_icon_error));
                            });
                        }
                    }
                });
            }
        });
        mBinding.codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the resend action, then restarts the 60-second lockout from the click time.
                mCurMode.sendCodeRunnable.run();
                mCurMode.time = System.currentTimeMillis();
                showCountdown();
                if (!mBinding.codeButton.getText().equals(v.getContext().getString(R.string.sms_done_certification))) {
                }
            }
        });

        // The switch's label decides the direction. If it reads sms_verification, the screen
        // enters SMS mode and relabels the switch; otherwise it returns to code mode.
        mBinding.modeSwitch.setOnClickListener(v -> {
            if (mBinding.modeSwitch.getText().equals(mContext.getString(R.string.sms_verification))) {
                // 切换 短信模式
                mBinding.modeSwitch.setText(R.string.code_verification);
                showSmsMode();
            } else {
                // 切换 普通模式
                mBinding.modeSwitch.setText(R.string.sms_verification);
                // false keeps code mode's earlier start time, so a countdown already under way
                // resumes instead of restarting.
                showCodeMode(false);
            }
        });
    }

    // updata view
    public void showCodeView(String appId, String password) {
        // Stored for the pin callback and for the resend runnable, so this must be called before a
        // pin is submitted.
        mAppId = appId;
        mPassword = password;
        mPinView.showSoftInput();
    }

    /**
     * true starts a fresh 60-second wait for code mode; false keeps the earlier start time.
     */
    public void showCodeMode(boolean isResetTime) {
        if (isResetTime) {
            mCodeMode.time = System.currentTimeMillis();
        }
        mCurMode = mCodeMode;
        onModeSwitch();
    }

    /**
     * Restarts the countdown display for the new mode, clears the boxes and restores the neutral
     * tip text.
     */
    private void onModeSwitch() {
        showCountdown();
        mPinView.reset();
        mBinding.codeTipView.setText(mCurMode.tipId);
        mBinding.codeTipView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
    }

    public void showSmsMode() {
        mCurMode = mSmsMode;
        onModeSwitch();
    }

    public void showLoadingDialog() {
        if (mBaseProgressHelper != null) {
            mBaseProgressHelper.showProgressDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (mBaseProgressHelper != null) {
            mBaseProgressHelper.dismiss();
        }
    }

    /**
     * Removing pending ticks first keeps a single tick chain running; a second chain would update
     * the button twice per second. It also closes any loading dialog.
     */
    public void showCountdown() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        dismissLoadingDialog();
    }

    /**
     * Each tick reschedules itself one second later until time runs out or the button is hidden.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a repost the chain ends here, and only a later showCountdown restarts it.
            if (mBinding.codeButton.getVisibility() != View.VISIBLE) {
                return;
            }
            // Seconds left equals 60 minus whole elapsed seconds. For example, a start at T read
            // at T+15,400 ms gives 60-15 = 45, shown as "45S".
            long time = (60 - (System.currentTimeMillis() - mCurMode.time) / 1000);
            if (time > 0) {
                mHandler.postDelayed(mRunnable, 1000);
                mBinding.codeButton.setText(time + "S");
                mBinding.codeButton.setEnabled(false);
            } else {
                // When time is up the button is enabled again with the done label, and any error
                // tip is reset to the normal text.
                mBinding.codeButton.setEnabled(true);
                mBinding.codeButton.setText(R.string.sms_done_certification);
                mBinding.codeTipView.setText(mCurMode.tipId);
                mBinding.codeTipView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            }
        }
    };

    // 登录中：显示加载框并禁用按钮
    private void onLogin(View view) {
        // Posted because this is called from the worker thread. It blocks clicks on the button and
        // the mode switch while login runs.
        mHandler.post(() -> {
            showLoadingDialog();
            view.setClickable(false);
            mBinding.modeSwitch.setClickable(false);
        });
    }

    /**
     * Also posted from the worker, this re-enables both controls and closes the dialog.
     */
    private void onLoginEnd(Button view) {
        mHandler.post(() -> {
            view.setClickable(true);
            mBinding.modeSwitch.setClickable(true);
            dismissLoadingDialog();
        });
    }
}
