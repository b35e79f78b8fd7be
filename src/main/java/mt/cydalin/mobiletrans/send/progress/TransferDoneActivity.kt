/*
 * Opens the transfer-finished screen, adds TransferDoneFragment to it and reports the finish to
 * TransferManager. On the new phone it also gives the paths of all successfully transferred files
 * to MediaScanner.
 */
package mt.cydalin.mobiletrans.send.progress

import android.os.Bundle
import android.text.TextUtils

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseActivity

import cydalin.common.utils.MediaScanner
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferProgressHelp
import cydalin.data.transfer.management.bean.FileSendInfo

class TransferDoneActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        // The fragment manager restores the fragment after recreation, so adding it again then
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, TransferDoneFragment.newInstance())
                .commitNow()
        }
        // Runs on every creation of the activity, including recreation.
        TransferManager.onTransferDone(this)
        if (ConstantInfo.isNewPhone) {
            val allSuccessList: MutableList<FileSendInfo> =
                TransferProgressHelp.getInstance().allSuccessList
            val files = ArrayList<String>()
            // Skips null entries and empty paths, and no scan starts when no path is left.
            allSuccessList.forEach { info ->
                if (info != null && !TextUtils.isEmpty(info.path)) {
                    files.add(info.path)
                }
            }
            if (files.isNotEmpty()) {
                MediaScanner(this).scanFiles(files, null)
            }
        }
    }
}
