/*
 * Runs the iCloud sign-in screen. The login button checks the Apple ID and password fields, then
 * calls CloudManager.login on GlobalExecutorService and sends the integer result back to the UI
 * thread. The result handler shows inline errors, toasts or dialogs for failure codes. It switches
 * to the verification-code layout through LoginCodeView on -5 and opens CloudMainActivity on 0.
 * realLogin stores the submitted credentials in mAppId and mPassword before the result is handled,
 * and ConstantInfo.isShowPin keeps onResume from hiding the code layout once showPin has opened
 * it.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.hwangjr.rxbus.RxBus
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.Util
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.IcloudFragmentBinding
import mt.cydalin.mobiletrans.ui.base.BaseFragment
import mt.cydalin.mobiletrans.ui.icloud.CloudMainActivity
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class IcloudFragment : BaseFragment() {
   companion object {
        fun newInstance(): IcloudFragment {
            return IcloudFragment()
        }
    }

    private lateinit var binding: IcloudFragmentBinding
    /**
     * Posts view updates for realLogin, which runs on an executor thread; the no-argument
     * constructor binds it to the looper of the thread that constructs the fragment.
     */
    var mHandler: Handler = Handler()

    /**
     * Credentials of the latest login attempt, written by realLogin and read by the result
     * handler, showTwoFactor and showPin.
     */
    private var mAppId: String = ""
    private var mPassword: String = ""
    /**
     * Set on each login click and on a 0 result; the difference between them is the login time
     * sent to analytics.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    private lateinit var loginCodeView: LoginCodeView
    private lateinit var userCache : UserCache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hasRegistered check stops a repeated onCreate on the same instance from registering
        // it with RxBus twice.
        if (!RxBus.get().hasRegistered(this)) {
            RxBus.get().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IcloudFragmentBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any click can be handled, because both the success branch and the
        // two-factor branch save credentials through this lateinit.
        userCache = UserCache(context)
        binding.passwordErrorView.visibility = View.GONE
        binding.loginButton.setOnClickListener {
            startTime = System.currentTimeMillis()
            SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.Click_Login)
            // Build levels 24 and 25 only get a warning dialog instead of a login
            if (Util.getBuildLevel() == 24 || Util.getBuildLevel() == 25) {
                // Both callbacks are empty, so the dialog only informs; no login is attempted and
                // CloudManager is not initialised.
                CustomDialog.Show(activity, R.string.version_warn, R.string.got_it, true, object : CustomDialog.MyDialogCallBack {
                    override fun Cancel() {
                    }

                    override fun Confirm() {
                    }

                })
            } else {
                CloudManager.getInstance().init()
                login()
            }
        }
        // Clicks are only handled after onViewCreated returns, so showPin finds this lateinit
        // already set.
        loginCodeView = LoginCodeView(binding,requireActivity())
    }

    /**
     * Checks both fields separately, so an empty account and an empty password show both messages
     * at once; only when both are non-empty does it start realLogin off the main thread, with an
     * empty verification code.
     */
    private fun login() {
        KLog.e("ICLOUD_TEST","login: income")

        val mAccount = binding.etAppleId.text.toString()
        // This local shadows the mPassword field; the field is only updated in realLogin.
        val mPassword = binding.etPwd.inputEditText.text.toString()
        // Only the name error is reset here; the password error view keeps its visibility from an
        // earlier attempt until a new message replaces it.
        binding.nameErrorView.visibility = View.GONE
        if (mAccount.isEmpty()) {
            binding.nameErrorView.visibility = View.VISIBLE
            binding.nameErrorView.setText(R.string.login_name_error)
        }
        if (mPassword.isEmpty()) {
            binding.passwordErrorView.visibility = View.VISIBLE
            binding.passwordErrorView.setText(R.string.login_password_error)
        }

        if (mAccount.isNotEmpty() && mPassword.isNotEmpty()) {
            GlobalExecutorService.execute{ realLogin(mAccount,mPassword,"") }

        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the login layout on resume unless showPin has set isShowPin to true.
        if (!ConstantInfo.isShowPin) {
            binding.rlLogin.visibility = View.VISIBLE
            binding.rlCheckCode.visibility = View.GONE
        }
    }

    /**
     * Called from the executor thread, so every branch runs inside runOnUiThread; if activity is
     * null, nothing runs, not even dismissing the loading dialog. Codes not listed below only
     * dismiss the loading dialog.
     */
    private fun getICloudResult(errCode: Int) {
        activity?.runOnUiThread {
            KLog.e("ICLOUD_TEST","getICloudResult: $errCode")
            dismissLoadingDialog()
                when (errCode) {
                    703 -> {
                        binding.passwordErrorView.visibility = View.GONE

                        CustomDialog.Show(activity, R.string.no_support, R.string.got_it, true, object : CustomDialog.MyDialogCallBack {
                            override fun Cancel() {
                            }

                            override fun Confirm() {
                            }

                        })
                        // The failure detail joins the fail-code key, ":703;", the fail-message
                        // key, ":" and the shown message text; the other failure branches follow
                        // the same pattern with their own code.
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:703;" +
                                "${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.no_support)}")
                        // Only the 703 and 702 branches also send a report.
                        sendReport("ICLOUD_LOGIN_FAILED",getString(R.string.no_support))

                    }
                    700 -> {
                        binding.passwordErrorView.visibility = View.VISIBLE
                        binding.passwordErrorView.setText(R.string.incorrect_pwd)
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:700;" +
                                "${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.incorrect_pwd)}")
                    }
                    701 -> {
                        binding.passwordErrorView.visibility = View.GONE
                        ToastUtil.getInstance().show(resources.getString(R.string.network_err))
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:701;" +
                                "${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.network_err)}")
                    }
                    704 -> {
                        binding.passwordErrorView.visibility = View.GONE
                        ToastUtil.getInstance().show(resources.getString(R.string.login_failed))

                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:704;"
                                +"${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.login_failed)}")
                    }
                    709 -> {
                        binding.passwordErrorView.visibility = View.GONE
                        CustomDialog.Show(activity, R.string.icloud_id_err, R.string.got_it, true, object : CustomDialog.MyDialogCallBack {
                            override fun Cancel() {
                            }

                            override fun Confirm() {
                            }

                        })
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:709;"
                                +"${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.icloud_id_err)}")
                    }
                    702 -> {
                        binding.passwordErrorView.visibility = View.VISIBLE
                        binding.passwordErrorView.setText(R.string.account_lock)

                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Fail,"${AppAnalytics.iCloud_Login_Fail_Code}:702;" +
                                "${AppAnalytics.iCloud_Login_Fail_Msg}:${getString(R.string.account_lock)}")
                        sendReport("ICLOUD_LOGIN_FAILED",getString(R.string.account_lock))
                    }
                    -5 -> {
                        showTwoFactor()
                    }
                    0 -> {
                        endTime = System.currentTimeMillis()

                        // For example, a click at 1000 ms and a result at 4500 ms pass 3500 ms to
                        // formatLongToTimeStr.
                        val timeStr = TimeUtil.formatLongToTimeStr(endTime-startTime)
                        binding.passwordErrorView.visibility = View.GONE
                        UIUtils.redirect(UIUtils.getContext(), CloudMainActivity::class.java)
                        // realLogin set mAppId and mPassword before posting this runnable, so they
                        // hold the credentials just used.
                        userCache.save(mAppId, mPassword)

                        // A 0 result reports two-factor authentication as disabled, while the -5
                        // path reports it as enabled.
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,
                            AppAnalytics.Login_Verification_Done,AppAnalytics.If_Enable_Two_Factor_Authentication,AppAnalytics.Disable)
                        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,AppAnalytics.iCloud_Login_Result,AppAnalytics.iCloud_Login_Success,
                            "${AppAnalytics.iCloud_Login_Time}:${timeStr}")
                    }
                }

        }
    }

    /**
     * Saves the credentials like the success branch, but shows the code layout instead of leaving
     * the screen.
     */
    private fun showTwoFactor() {
        binding.passwordErrorView.visibility = View.GONE
        KLog.e("ICLOUD_TEST","getICloudResult: -5")
        showPin()
        userCache.save(mAppId, mPassword)

        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,
            AppAnalytics.Login_Verification_Done,AppAnalytics.If_Enable_Two_Factor_Authentication,AppAnalytics.Enable)
    }

    /**
     * Blocks on CloudManager.login on the executor thread. onLogin queues the loading dialog
     * first, and the credential fields are written before getICloudResult so the runnable it posts
     * sees them.
     */
    private fun realLogin(appId: String, password: String, verifyCode: String) {
        onLogin(binding.loginButton)
        val ret : Int = CloudManager.getInstance().login(appId, password, verifyCode)
        KLog.e("ICLOUD_TEST","realLogin:appId--${appId}--ret--$ret")
            mAppId = appId
            mPassword = password
            getICloudResult(ret)

    }

    private fun showPin() {

        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.iCloud_Login,
            AppAnalytics.Enter_Two_Factor_Authentication_Page)

        KLog.e("ICLOUD_TEST","showPin:income")
        binding.rlLogin.visibility = View.GONE
        binding.rlCheckCode.visibility = View.VISIBLE
        // Set before the code view is shown, so a later onResume does not switch back to the login
        // layout.
        ConstantInfo.isShowPin = true
        // showCodeView receives the stored credentials, which is why realLogin must set them
        // before the result is handled.
        loginCodeView.showCodeView(mAppId, mPassword)
        loginCodeView.showCodeMode(true)
    }

    /**
     * Clears earlier error text and shows the loading dialog on mHandler's thread, because
     * realLogin calls this from an executor thread. The password error view keeps its visibility
     * and only loses its text.
     */
    private fun onLogin(button: Button) {
        mHandler.post {
            binding.passwordErrorView.text = ""
            binding.nameErrorView.visibility = View.GONE
            binding.nameErrorView.text = ""
            showLoadingDialog()
        }
    }


}
