/*
 * Shows a promotional SMS screen with a single "more" button. When the button is tapped and the
 * network is up, it logs which entry point opened the screen and then opens the app's web page
 * with campaign parameters. Without a network it only shows an error toast. The entry point comes
 * from the RESULT_CLICK intent extra, which is read in onCreate before initView attaches the
 * listener.
 */
package mt.cydalin.mobiletrans.ui.model

import android.os.Bundle
import android.view.View

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.NetErrToastUtil
import mt.cydalin.mobiletrans.common.utils.NetUtils
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.databinding.ActivityTransSmsBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity

/**
 * 导流界面 Sms
 *
 */
class TransSmsActivity : BaseTitleActivity() {
    /**
     * Callers put RESULT_CLICK as a boolean extra to mark that they came from the result screen.
     */
    companion object{
        /**
         * 判断是否从结果界面点击进入
         */
        const val RESULT_CLICK="RESULT_CLICK"
    }
    private lateinit var binding:ActivityTransSmsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityTransSmsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this,getString(R.string.trans_sms))
        // When the extra is missing, this is false, so the click is logged under the SMS behaviour
        // and not the result behaviour.
        resultClick=intent.getBooleanExtra(RESULT_CLICK,false)
        initView()
    }
    private var resultClick=false
    private fun initView(){
        binding.btnMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The network is checked on each tap, not once at launch, so a connection that
                // returns later lets the next tap go through.
                if (NetUtils.isNetworkAvailable(this@TransSmsActivity)) {
                        // Only the behaviour label differs between the two events. The category
                        // and the Click_More action are the same.
                        if (resultClick){
                            sendEvent(GooAnalytics.Drainage_Behavior,GooAnalytics.Result_SMS_Behavior,GooAnalytics.Click_More)
                        }else{
                            sendEvent(GooAnalytics.Drainage_Behavior,GooAnalytics.SMS_behavior,GooAnalytics.Click_More)
                        }
                        openWithWeb(this@TransSmsActivity,R.string.mobiletrans, "https://app.company.example/?utm_source=mt-mobile&utm_medium=Android&utm_campaign=desktop-02")
                } else {
                    // When there is no network, no analytics event is sent and no page is opened.
                    NetErrToastUtil.getInstance(this@TransSmsActivity).show()
                }
            }
        })
    }
}
