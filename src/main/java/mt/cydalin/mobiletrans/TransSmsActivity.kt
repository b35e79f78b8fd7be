/*
 * Screen about transferring SMS. onCreate reads the RESULT_CLICK boolean extra into resultClick,
 * sets the toolbar title and wires the More button. The button needs an available network; without
 * one it shows the network error toast and stops. Otherwise it opens a fixed web page through
 * openWithWeb.
 */
package mt.cydalin.mobiletrans

import android.os.Bundle

import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityTransSmsBinding
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.common.utils.NetUtils

class TransSmsActivity : BaseTitleActivity() {
    private lateinit var binding: ActivityTransSmsBinding

    private var resultClick: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransSmsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this, getString(R.string.trans_sms))
        // A missing extra defaults to false; callers set it under the RESULT_CLICK key declared
        // below.
        resultClick = intent.getBooleanExtra(RESULT_CLICK, false)
        initView()
    }

    private fun initView() {
        binding.btnMore.setOnClickListener {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastUtil.getInstance().showNetErrorToast(this)
                return@setOnClickListener
            }
            if (resultClick) {

            } else {
            }
            openWithWeb(this, R.string.mobiletrans, "https://app.vendor.example/phone-to-phone-transfer.html")
        }
    }


    companion object {
        const val RESULT_CLICK = "RESULT_CLICK"
    }
}
