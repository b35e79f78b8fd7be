/*
 * Callbacks for a payment flow: finishing, status codes, reporting payment info, and exhausted
 * order resend retries.
 */
package com.cydalin.wutsapper.billing.event

import com.android.billingclient.api.Purchase

interface OnPayListener {
    /**完成支付*/
    fun onFinishPay()

    /**处理支付状态码*/
    fun onHandleCode(code: Int)

    /**支付消息上报*/
    fun onPostPayInfo()

    /**订单补发超过重试次数*/
    fun outRetryNum(purchase: Purchase?)
}
