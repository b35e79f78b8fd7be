/*
 * Single shared instance, reached through mInstance, holding one ViewModelStore that is created
 * lazily on first access.
 */
package mt.cydalin.mobiletrans

import androidx.lifecycle.ViewModelStore

class MtMainChannel {

    companion object {
        val mInstance: MtMainChannel = MtMainChannel()
    }

    val appViewModelStore: ViewModelStore by lazy {
        ViewModelStore()
    }


    fun getViewModelStore(): ViewModelStore {
        return appViewModelStore
    }
}
