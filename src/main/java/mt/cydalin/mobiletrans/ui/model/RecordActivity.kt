/*
 * Hosts the transfer record list in a single fragment container. Before the fragment is added, it
 * clears two stored transfer result flags and loads whether this device is the new phone into
 * ConstantInfo.isNewPhone.
 */
package mt.cydalin.mobiletrans.ui.model

import android.os.Bundle

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.SPUtils
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.ui.base.BaseActivity
import mt.cydalin.mobiletrans.ui.send.select.TransferRecordFragment

class RecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_activity)
        SPUtils.getInstance(this).putBoolean("tranSuccessTag", false)
        SPUtils.getInstance(this).putBoolean("tranFailedTag", false)
        // When "is_new_phone" was never stored, this defaults to false, so the device counts as
        // the old phone.
        ConstantInfo.isNewPhone = SPUtils.getInstance(this).getBoolean("is_new_phone", false)
        // After recreation, the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy. commitNow adds it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, TransferRecordFragment.newInstance())
                .commitNow()
        }
    }
}
