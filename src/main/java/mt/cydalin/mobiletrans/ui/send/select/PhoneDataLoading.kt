package mt.cydalin.mobiletrans.ui.send.select

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.core.collect.DataCollect

// Collects phone data first when nothing is cached yet, otherwise shows the existing data right away.
internal fun CoroutineScope.startPhoneDataLoading(fragment: TypeSelectFragment) {
    // Collection starts only when none is running and nothing is cached. While a collection is
    // already running, the current data is shown at once.
    if (!DataCollect.getInstance().isRunning && DataCollect.getInstance().getAllData(fragment.requireContext()).size == 0) {
        launch(Dispatchers.Main) {
            fragment.showLoadingDialog()
        }
        // This launch uses the scope's own dispatcher, so prepare runs off Main unless the scope
        // is Main-bound. Only the UI call switches back.
        launch {
            DataCollect.getInstance().prepare(UIUtils.getContext())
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
