/*
 * Exception handler for BaseSendFragment's coroutine scope: when a coroutine fails with an
 * uncaught exception, it hides the fragment's loading dialog and logs the exception; the fragment
 * supplies its key.
 */
package mt.cydalin.mobiletrans.base

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import cydalin.common.klog.KLog

class BaseSendFragmentExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val fragment: BaseSendFragment,
) :
    AbstractCoroutineContextElement(key = key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        //报错提示
        fragment.dismissLoadingDialog()
        KLog.e("CoroutineError", "error:$exception")
    }
}
