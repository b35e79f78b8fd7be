/*
 * Shows a promotional helper app screen with one "more" button. When the button is tapped and the
 * network is up, it logs a click event and then opens the helper app's store listing if the Google
 * Play Store package is installed. Otherwise it opens a web page. Without a network it only shows
 * an error toast.
 */
package mt.cydalin.mobiletrans.ui.model

import android.os.Bundle
import android.view.View

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.NetErrToastUtil
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.databinding.ActivityTransWutsBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity

/**
 * 导流界面  WhatsApp
 *
 */
class TransWhatsappActivity : BaseTitleActivity() {
    private lateinit var binding:ActivityTransWutsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityTransWutsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this,getString(R.string.trans_wuts))
        initView()
    }
    private fun initView(){
        binding.btnMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The network is checked on each tap. The analytics event is sent before either
                // destination is chosen.
                if (NetUtils.isNetworkAvailable(this@TransWhatsappActivity)) {
                        sendEvent(GooAnalytics.Drainage_Behavior,GooAnalytics.WhatsApp_behavior,GooAnalytics.Click_More)
                        // "com.android.vending" is the Google Play Store package. Its presence
                        // decides between the store listing and the web page.
                        if (UIUtils.isAvilible(UIUtils.getContext(),"com.android.vending")){
                            UIUtils.launchAppDetail(this@TransWhatsappActivity,"com.cydalin.wutsapper.android")
                        }else{
                            // Devices without the Play Store get the web page, shown with the
                            // R.string.privacy_agreement title.
                            openWithWeb(this@TransWhatsappActivity, R.string.privacy_agreement, "https://app.company.example/app/helper-app.html")
                        }
                } else {
                    // When there is no network, no event is sent and nothing is opened.
                    NetErrToastUtil.getInstance(this@TransWhatsappActivity).show()
                }
            }
        })
    }
}
