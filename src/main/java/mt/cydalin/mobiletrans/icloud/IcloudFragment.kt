/*
 * Signs in to the cloud service with an Apple ID and password typed into this fragment, then turns
 * the numeric result of that call into UI feedback. The login button checks the API level,
 * initialises CloudManager and calls login(), which validates both fields and hands realLogin to
 * GlobalExecutorService. realLogin blocks on CloudManager.login off the main thread, records the
 * credentials in mAppId and mPassword, and passes the code to getICloudResult, which switches back
 * to the UI thread. A result of -5 swaps in the verification code layout and sets the global
 * ConstantInfo.isShowPin flag, which onResume reads to decide whether to restore the login layout.
 */
package mt.cydalin.mobiletrans.icloud

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.hwangjr.rxbus.RxBus

import me.jessyan.autosize.utils.ScreenUtils

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseFragment
import mt.cydalin.mobiletrans.databinding.IcloudFragmentBinding
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.UIUtils
import cydalin.common.utils.Util
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.icloud.data.management.CloudManager

class IcloudFragment : BaseFragment() {

    private lateinit var binding: IcloudFragmentBinding
    /**
     * One third of the display height, e.g. 1920 px gives 640; if no activity or display is
     * available it uses the first element of the ScreenUtils size instead.
     */
    private var keyHeight = 0
    /**
     * Bound to the looper of the thread that builds the fragment, so onLogin can post UI work from
     * the executor thread.
     */
    private val mHandler: Handler = Handler()
    private lateinit var loginCodeView: LoginCodeView
    private lateinit var userCache: UserCache
    /**
     * Set by realLogin only after the login call returns, so during a call these still hold the
     * previous attempt's values.
     */
    private var mAppId: String = ""
    private var mPassword: String = ""
    /**
     * Counts automatic retries after result 706; reset in onCreate and on every button press.
     */
    private var errorTime: Int = 0;
    private var startTime: Long = 0
    private var endTime: Long = 0

    companion object {
        fun newInstance(): IcloudFragment {
            return IcloudFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
        errorTime = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root is attached by the fragment host.
        binding = IcloudFragmentBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keyHeight = (activity?.windowManager?.defaultDisplay?.height
            ?: ScreenUtils.getScreenSize(context)[0]) / 3
        userCache = UserCache(context)
        binding.apply {
            passwordErrorView.visibility = View.GONE
            loginButton.setOnClickListener {
                startTime = System.currentTimeMillis()
                // On API 24 and 25 only a warning dialog is shown and no login is attempted.
                if (Util.getBuildLevel() == 24 || Util.getBuildLevel() == 25) {
                    CustomDialog.Show(
                        activity as Activity,
                        R.string.version_warn,
                        R.string.got_it,
                        true,
                        object :
                            CustomDialog.MyDialogCallBack {
                            override fun Cancel() {
                            }

                            override fun Confirm() {
                            }
                        })
                } else {
                    // Gives each manual attempt a fresh allowance of 706 retries.
                    errorTime = 0
                    CloudManager.getInstance().init()
                    login()
                }
            }
        }
        loginCodeView = LoginCodeView(binding, requireActivity() as Activity)
    }

    /**
     * Both error labels can be shown at once when both fields are empty; the network call runs
     * only when neither is empty.
     */
    private fun login() {
        sendDateCollectEvent("iCloud_Connect_Sign", "")
        KLog.e("ICLOUD_TEST", "login: income")
        val appid = binding.etAppleId.text.toString()
        val pwd = binding.etPwd.getInputEditText().text.toString()
        binding.nameErrorView.visibility = View.GONE
        if (appid.isEmpty())
            binding.apply {
                nameErrorView.visibility = View.VISIBLE
                nameErrorView.setText(R.string.login_name_error)
            }
        if (pwd.isEmpty())
            binding.apply {
                passwordErrorView.visibility = View.VISIBLE
                passwordErrorView.setText(R.string.login_password_error)
            }
        if (appid.isNotEmpty() && pwd.isNotEmpty()) {
            // The login call blocks, so it runs on the shared executor with an empty verification
            // code.
            GlobalExecutorService.execute {
                realLogin(appid, pwd, "")
            }
        }
    }

    /**
     * When the verification code step is active the layouts are left unchanged, so returning to
     * the fragment keeps the code entry visible.
     */
    override fun onResume() {
        super.onResume()
        if (!ConstantInfo.isShowPin) {
            binding.apply {
                rlLogin.visibility = View.VISIBLE
                rlCheckCode.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the executor thread and hops to the UI thread; if the fragment has no activity,
     * nothing runs, not even dismissing the loading dialog. Codes with no branch below only
     * dismiss the dialog and log the event.
     */
    private fun getICloudResult(errCode: Int) {
        activity?.runOnUiThread {
            KLog.e(
                "ICLOUD_TEST",
                "getICloudResult: $errCode"
            )
            dismissLoadingDialog()
            sendDateCollectEvent("ICloud_Login_Result_Code", errCode.toString())
            when (errCode) {
                0 -> {
                    endTime = System.currentTimeMillis()
                    //Authentication successed
                    binding.apply {
                        passwordErrorView.visibility = View.GONE
                        UIUtils.redirect(UIUtils.getContext(), CloudMainActivity::class.java)
                        // Credentials are cached only after the redirect succeeds, using the
                        // values recorded by realLogin.
                        userCache.save(mAppId, mPassword)
                    }
                }

                704 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.GONE
                        ToastUtil.getInstance().show(this@IcloudFragment.resources.getString(R.string.login_failed))
                    }
                }

                701 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.GONE
                        ToastUtil.getInstance().show(this@IcloudFragment.resources.getString(R.string.network_err))
                    }
                }

                // A wrong password is the one failure shown inline under the field rather than as
                // a toast or dialog.
                700 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.VISIBLE
                        passwordErrorView.setText(R.string.incorrect_pwd)
                    }
                }
                709 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.GONE
                        CustomDialog.Show(
                            activity as Activity,
                            R.string.icloud_id_err,
                            R.string.got_it,
                            true,
                            object :
                                CustomDialog.MyDialogCallBack {
                                override fun Cancel() {
                                }

                                override fun Confirm() {
                                }
                            })
                    }
                }

                703 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.GONE
                        CustomDialog.Show(
                            activity as Activity,
                            R.string.no_support,
                            R.string.got_it,
                            true,
                            object :
                                CustomDialog.MyDialogCallBack {
                                override fun Cancel() {
                                }

                                override fun Confirm() {
                                }
                            })
                        // The localized message text is also sent with the report, as it is for
                        // 702.
                        val tip = getString(R.string.no_support)
                        emailReportAppInfo("ICLOUD_LOGIN_FAILED", tip)
                    }
                }

                702 -> {
                    binding.apply {
                        passwordErrorView.visibility = View.VISIBLE
                        passwordErrorView.setText(R.string.account_lock)
                        val tip = getString(R.string.account_lock)
                        emailReportAppInfo("ICLOUD_LOGIN_FAILED", tip)
                    }
                }

                706 -> {
                    // Clear the local cloud data and retry, up to three times
                    if (errorTime < 3) {
                        errorTime++
                        FileUtils.deleteFolderFile(
                            CloudManager.getInstance().getSyncPath(),
                            true
                        )
                        FileUtils.deleteFolderFile(CloudManager.getInstance().getSysPath(), true)
                        // login() reads the fields again, so a retry uses whatever is typed now
                        // and goes back to the executor. Trace: errorTime 0, 1 and 2 each trigger
                        // a retry, and a fourth 706 in a row shows the toast.
                        login()
                    } else {
                        binding.apply {
                            passwordErrorView.visibility = View.GONE
                            ToastUtil.getInstance().show(this@IcloudFragment.resources.getString(R.string.login_failed))
                        }
                    }

                }


                -5 -> {
                    // -5 means the account needs a second-factor code.
                    showTwoFactor()
                }


            }

        }

    }

    /**
     * Credentials are cached before the code is verified, and the code view receives them through
     * showPin.
     */
    private fun showTwoFactor() {
        sendDateCollectEvent("iCloud_Connect_TwoFactor", "")
        binding.passwordErrorView.visibility = View.GONE
        KLog.e(
            "ICLOUD_TEST",
            "getICloudResult: -5"
        )
        showPin()
        userCache.save(mAppId, mPassword)
    }

    /**
     * Runs on the executor thread; onLogin only queues the loading dialog on the main thread, so
     * the dialog may appear after the blocking call has already started.
     */
    private fun realLogin(appId: String, password: String, verifyCode: String) {
        onLogin(binding.loginButton)
        val ret = CloudManager.getInstance().login(appId, password, verifyCode)
        KLog.e(
            "ICLOUD_TEST",
            "realLogin:appId--$appId--ret--$ret"
        )
        mAppId = appId
        mPassword = password
        getICloudResult(ret)
    }

    /**
     * Setting ConstantInfo.isShowPin here is what stops onResume from switching back to the login
     * layout.
     */
    private fun showPin() {
        KLog.e("ICLOUD_TEST", "showPin:income")
        binding.rlLogin.visibility = View.GONE
        binding.rlCheckCode.visibility = View.VISIBLE
        ConstantInfo.isShowPin = true;
        loginCodeView.showCodeView(mAppId, mPassword)
        loginCodeView.showCodeMode(true)
    }


    /**
     * Clears the old error texts and hides the name error before showing the loading dialog; the
     * password error keeps its visibility until getICloudResult sets it for the new result.
     */
    private fun onLogin(button: Button) {
        mHandler.post(Runnable {
            binding.apply {
                passwordErrorView.setText("")
                nameErrorView.visibility = View.GONE
                nameErrorView.setText("")
            }
            showLoadingDialog()
        })
    }
}
