/*
 * Screen with the trans_wuts title. Its More button first requires an available network and shows
 * the network error toast when there is none. After that it picks either an app detail launch or a
 * web page. onCreate must inflate and set the binding before initView touches btnMore.
 */
package mt.cydalin.mobiletrans

import android.os.Bundle

import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityTransWutsBinding
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.common.utils.NetUtils
import cydalin.common.utils.UIUtils

class TransWhatsappActivity : BaseTitleActivity() {
    private lateinit var binding: ActivityTransWutsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransWutsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this, getString(R.string.trans_wuts))
        initView()
    }

    private fun initView() {
        binding.btnMore.setOnClickListener {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastUtil.getInstance().showNetErrorToast(this)
                return@setOnClickListener
            }
            // When UIUtils.isAvilible reports com.android.vending for the app context, the app
            // package name is passed to UIUtils.launchAppDetail; otherwise a fixed web page is
            // opened with openWithWeb.
            if (UIUtils.isAvilible(UIUtils.getContext(), "com.android.vending")) {
                //wutsapper 包名
                UIUtils.launchAppDetail(this, "com.cydalin.wutsapper.android")
            } else {
                openWithWeb(this, R.string.privacy_agreement, "https://app.vendor.example/whatsapp-transfer-backup-restore.html")
            }
        }
    }
}
