/*
 * Drives a verification-code login screen with two modes, each holding its own tip and error text,
 * send action and send time. Typing a full PIN runs the login on a background executor. Every UI
 * change in that path is posted to a main-looper Handler. A result of 0 records analytics and
 * opens the cloud main activity, and any other result shows the current mode's error text. A
 * self-reposting runnable shows a 60-second resend countdown on the code button. showCodeMode or
 * showSmsMode must run before the button is pressed or a PIN is completed, because mCurMode is
 * null until then.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService;
import mt.cydalin.mobiletrans.common.utils.TimeUtil;
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager;
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics;
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics;
import mt.cydalin.mobiletrans.databinding.IcloudFragmentBinding;
import mt.cydalin.mobiletrans.ui.icloud.CloudMainActivity;
import mt.cydalin.mobiletrans.ui.widget.ProgressDialogHelper;

public class LoginCodeView {

    private IcloudFragmentBinding mBinding;
    private Context mContext;
    private String mAppId;
    private String mPassword;
    private ProgressDialogHelper mBaseProgressHelper;
    private PinView mPinView;
    private CodeMode mCurMode;
    /**
     * Main-looper handler; the login runs off the UI thread, so views are only changed through
     * posts to this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * startTime is taken when the view is built, so the reported login time includes how long the
     * user spent entering the code.
     */
    private Long startTime = 0L, endTime = 0L;


    /**
     * Code mode's send action repeats the login on the background executor with an empty code.
     */
    private final CodeMode mCodeMode = new CodeMode(R.string.code_tip,
            R.string.code_error_tip, new Runnable() {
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

    private final CodeMode mSmsMode = new CodeMode(R.string.sms_tip,
            R.string.sms_error_tip, new Runnable() {
        @Override
        public void run() {
            GlobalExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    });

    public LoginCodeView(IcloudFragmentBinding binding, Activity activity) {
        startTime = System.currentTimeMillis();
        mBaseProgressHelper = new ProgressDialogHelper(activity);
        mBinding = binding;
        mContext = binding.getRoot().getContext();

        // The callback fires on the UI thread once all six boxes are filled, and the blocking
        // login call is moved to the executor.
        mPinView = new PinView(binding, new PinView.CallBack() {
            @Override
            public void onPin(final String code) {
                GlobalExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // onLogin and onLoginEnd only queue their UI changes, and the main queue
                        // keeps their order.
                        onLogin(mBinding.codeButton);
                        int loginCode = CloudManager.getInstance().login(mAppId, mPassword, code);
                        onLoginEnd(mBinding.codeButton);
                        mHandler.post(() -> mPinView.reset());
                        if (loginCode == 0) {
                            endTime = System.currentTimeMillis();
                            long useTime = endTime-startTime;
                            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.Two_Factor_Authentication_Result,
                                    AppAnalytics.Two_Factor_Authentication_Success,AppAnalytics.Two_Factor_Authentication_Login_Time + ":" + TimeUtil.formatLongToTimeStr(useTime));
                            mContext.startActivity(new Intent(UIUtils.getContext(), CloudMainActivity.class));
                        } else {
                            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.Two_Factor_Authentication_Result,
                                    AppAnalytics.Two_Factor_Authentication_Fail,AppAnalytics.Two_Factor_Authentication_Fail_Msg + ":" + UIUtils.getResource().getString(mCurMode.errorId));
                            mHandler.post(() -> {
                                mBinding.codeTipView.setText(mCurMode.errorId);
                                mBinding.codeTipView.setTextColor(ContextCompat.getColor(mContext, R.color.text_icon_error));
                            });
                        }
                    }
                });
            }
        });

        // Stamps the current mode's send time after running its send action, so the countdown
        // starts from this click.
        mBinding.codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurMode.sendCodeRunnable.run();
                mCurMode.time = System.currentTimeMillis();
                showCountdown();
                // showCountdown only posts its tick, so the button text still shows its state from
                // before the click; it reads the done-certification string only after an earlier
                // countdown has finished, which is what marks this click as a resend.
                if(mBinding.codeButton.getText().equals(v.getContext().getString(R.string.sms_done_certification))){
                    SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.Click_Two_Factor_Authentication_Resend);
                }
            }
        });

        // The toggle label names the other mode; code mode is restored with edit=false so its
        // earlier send time and countdown carry on.
        mBinding.modeSwitch.setOnClickListener(v -> {
            if (mBinding.modeSwitch.getText().equals(mContext.getString(R.string.sms_verification))) {
                mBinding.modeSwitch.setText(R.string.code_verification);
                showSmsMode();
            } else {
                mBinding.modeSwitch.setText(R.string.sms_verification);
                showCodeMode(false);
            }
        });
    }


    public void showCodeView(String appId, String password) {
        mAppId = appId;
        mPassword = password;
        mPinView.showSoftInput();
    }

    /**
     * edit=true restarts code mode's 60-second window; with false and a time still 0, the
     * countdown is far below zero and the button is enabled at once.
     */
    public void showCodeMode(boolean edit) {
        if (edit) {
            mCodeMode.time = System.currentTimeMillis();
        }
        mCurMode = mCodeMode;
        onModeSwitch();
    }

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
     * Removing pending ticks first keeps a single countdown chain, so repeated calls do not stack
     * extra callbacks.
     */
    public void showCountdown() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        dismissLoadingDialog();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A hidden button ends the chain; a later showCountdown starts it again.
            if (mBinding.codeButton.getVisibility() != View.VISIBLE) {
                return;
            }

            // Computed from the stored send time on each tick, not by decrementing: sent at T and
            // now T+12.5 s gives 60 − 12 = 48, shown as "48S"; at T+60 s it is 0 and the button is
            // re-enabled.
            final long countdown = 60 - ((System.currentTimeMillis() - mCurMode.time) / 1000);
            if (countdown > 0) {
                mHandler.postDelayed(mRunnable, 1000);
                mBinding.codeButton.setText(countdown + "S");
                mBinding.codeButton.setEnabled(false);
            } else {
                mBinding.codeButton.setEnabled(true);
                mBinding.codeButton.setText(R.string.sms_done_certification);
                mBinding.codeTipView.setText(mCurMode.tipId);
                mBinding.codeTipView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            }
        }
    };

    /**
     * Settings for one verification mode; time is the millisecond timestamp of the last send, and
     * 0 means nothing has been sent.
     */
    static class CodeMode {

        public int tipId;
        public int errorId;
        public Runnable sendCodeRunnable;
        public long time;

        public CodeMode(int tipId, int errorId, Runnable sendCodeRunnable) {
            this.time = 0;
            this.sendCodeRunnable = sendCodeRunnable;
            this.tipId = tipId;
            this.errorId = errorId;
        }
    }


    /**
     * Called from the executor thread, so the dialog and clickability changes are posted to the
     * main thread.
     */
    private void onLogin(final View view) {
        mHandler.post(() -> {
            showLoadingDialog();
            view.setClickable(false);
            mBinding.modeSwitch.setClickable(false);
        });
    }

    private void onLoginEnd(final Button button) {
        mHandler.post(() -> {
            button.setClickable(true);
            mBinding.modeSwitch.setClickable(true);
            dismissLoadingDialog();
        });
    }
}
