/*
 * Hosts the transfer record screen: on creation it reports a click event, resets two stored result
 * flags, copies the stored new-phone flag into ConstantInfo and adds RecordFragment.
 */
package mt.cydalin.mobiletrans.record

import android.os.Bundle

import java.util.ArrayList

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity
import mt.cydalin.mobiletrans.utils.SPUtils

import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.record.FilePathBean

class RecordActivity : BaseActivity() {
    companion object{
        /**
         * This list is shared across the process through the companion and is emptied when the
         * activity is destroyed.
         */
        var mWhatsAppFileList: MutableList<FilePathBean> = ArrayList()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_activity)
        sendDateCollectEvent("Home_Behavior", "Click_Record")
        SPUtils.getInstance(this).putBoolean("tranSuccessTag", false)
        SPUtils.getInstance(this).putBoolean("tranFailedTag", false)
        val isNewPhone = SPUtils.getInstance(this).getBoolean("is_new_phone", false)
        ConstantInfo.isNewPhone = isNewPhone
        // When the activity is recreated, the fragment manager restores RecordFragment itself, so
        // it is added only on the first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, RecordFragment.newInstance())
                .commitNow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mWhatsAppFileList.clear()
    }
}
