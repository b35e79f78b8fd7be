/*
 * Hosts the cloud transfer screen, adding CloudWaitFragment into the container only on a fresh
 * start, because after recreation the fragment manager restores its own copy. It also clears
 * ConstantInfo.isShowPin. Back presses pass through once ConstantInfo.isCloudDone is set.
 */
package mt.cydalin.mobiletrans.icloud

import android.os.Bundle

import androidx.fragment.app.Fragment

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity

import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.icloud.data.management.CloudManager

class CloudMainActivity : BaseActivity() {

    private val mConnectSuccessFragment = CloudWaitFragment.newInstance()
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, mConnectSuccessFragment).commitNow()
            // Set only on a fresh start; after recreation currentFragment stays null.
            currentFragment = mConnectSuccessFragment
        }
        ConstantInfo.isShowPin = false
    }

    // While the iCloud transfer is still running, ask before cancelling it and leaving
    override fun onBackPressed() {
        if (!ConstantInfo.isCloudDone) {
            CustomDialog.Show(this, R.string.logout_icloud, object : CustomDialog.MyDialogCallBack {
                override fun Confirm() {
                    CloudManager.getInstance().cancel()
                    finish()
                }
                override fun Cancel() {}
            })
        } else {
            super.onBackPressed()
        }
    }
}
