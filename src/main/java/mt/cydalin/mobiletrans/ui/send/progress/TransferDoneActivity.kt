/*
 * Hosts the transfer-finished screen, notifies the transfer manager that the transfer is done and,
 * on the receiving side, asks the media scanner to index received files. It gathers the paths from
 * the success list, skipping null entries and empty paths, and passes them to the scanner only if
 * any remain.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.os.Bundle
import android.text.TextUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.MediaScanner
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp
import mt.cydalin.mobiletrans.ui.base.BaseActivity

class TransferDoneActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_main_activity)
        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate. commitNow makes the fragment present before the code below
        // runs.
        if(savedInstanceState == null){
            supportFragmentManager.beginTransaction()
                .add(R.id.container, TransferDoneFragment.newInstance())
                .commitNow()
        }
        // This runs on every onCreate, including recreation after a configuration change, and the
        // scan below does too.
        TransferManager.onTransferDone(this)
        if(ConstantInfo.isNewPhone){
            val allSuccessList = TransferProgressHelp.getInstance().getAllSuccessList()
            val list = ArrayList<String>()
            allSuccessList.forEach { transferInfo ->
                if(transferInfo != null && !TextUtils.isEmpty(transferInfo.path)){
                    // The non-null assertion relies on the isEmpty check just above, which is
                    // false for a null path.
                    list.add(transferInfo.path!!)
                }
            }
            if(list.isNotEmpty()){
                MediaScanner(this).scanFiles(list, null)
            }
        }

    }
}
