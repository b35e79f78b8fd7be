/*
 * Hosts the cloud transfer screen. It adds CloudWaitFragment to the container on a fresh start and
 * intercepts Back while the cloud transfer is unfinished, so the user must confirm before leaving.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.os.Bundle
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.ui.base.BaseActivity
import mt.cydalin.mobiletrans.ui.widget.CustomDialog

class CloudMainActivity : BaseActivity() {

    private val mConnectSuccessFragment = CloudWaitFragment.newInstance()
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        // After recreation the fragment manager restores the fragment itself, and currentFragment
        // stays null.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, mConnectSuccessFragment)
                .commitNow()
            currentFragment = mConnectSuccessFragment
        }
        ConstantInfo.showPin = false
    }

    override fun onBackPressed() {
        // While isCloudDone is false, Back shows a dialog. Confirm cancels CloudManager and
        // finishes; Cancel changes nothing. Once the transfer is done, Back uses the default
        // behavior.
        if (!ConstantInfo.isCloudDone) {
            CustomDialog.Show(this, R.string.logout_icloud, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    CloudManager.getInstance().cancel()
                    finish()
                }

                override fun Cancel() {
                }
            })
            return
        }
        super.onBackPressed()
    }
}
