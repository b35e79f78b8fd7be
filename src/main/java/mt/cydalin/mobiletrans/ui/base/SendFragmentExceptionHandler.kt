/*
 * Handles uncaught coroutine failures in a BaseSendFragment's scope by dismissing its loading
 * dialog and logging the error. It is registered under the CoroutineExceptionHandler key so
 * coroutines can find it.
 */
package mt.cydalin.mobiletrans.ui.base

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import mt.cydalin.baselibrary.utils.klog.KLog

class SendFragmentExceptionHandler(key: CoroutineContext.Key<*>, private val fragment: BaseSendFragment) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.dismissLoadingDialog()
        KLog.e("CoroutineError", "error:$exception")
    }

}
