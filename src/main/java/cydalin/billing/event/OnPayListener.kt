/*
 * Callbacks a payment flow uses to report codes, completion, order upload and retry exhaustion.
 */
package cydalin.billing.event

import com.android.billingclient.api.Purchase

interface OnPayListener {
    //返回码
    fun onHandleCode(code:Int)
    //完成支付
    fun onFinishPay()
    //订单信息上报
    fun onPostPayInfo()
    //重复上报告诉上层不在上报
    fun outRetryNum(purchase : Purchase)
}
