/*
 * Decides whether the phone's data must be scanned before the fragment is told to load it. The
 * fragment's loadingPhoneData call always runs on the main thread.
 */
package mt.cydalin.mobiletrans.send

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import cydalin.android.data.management.DataScanManager
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo

// Collects phone data first when nothing is cached yet, otherwise shows the existing data right away.
internal fun CoroutineScope.startPhoneDataLoading(fragment: SendDataTypeSelectFragment) {
    // If a scan is already running, the else branch loads data at once without waiting for that
    // scan to finish.
    if (!DataScanManager.getInstance().isRunning && DataScanManager.getInstance().getAllData(fragment.requireContext()).size == 0) {
        launch(Dispatchers.Main) {
            fragment.showLoadingDialog()
        }
        // Runs on the scope's own dispatcher, so loadingPhoneData is reached only after prepare
        // returns.
        launch {
            DataScanManager.getInstance().prepare(
                UIUtils.getContext(),
                !ToolUtil.isNoGoogleChannel(UIUtils.getContext()) && !ConstantInfo.isFaceTrans
            )
            withContext(Dispatchers.Main) {
                fragment.loadingPhoneData()
            }
        }
    } else {
        this.launch(Dispatchers.Main) {
            fragment.loadingPhoneData()
        }
    }
}
