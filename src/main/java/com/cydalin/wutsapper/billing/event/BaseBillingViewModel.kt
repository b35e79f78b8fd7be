/*
 * Defines the contract of an activity-bound billing model: create, fetch product data, buy an item
 * and destroy.
 */
package com.cydalin.wutsapper.billing.event

import android.app.Activity

abstract class BaseBillingViewModel(activity: Activity) {
    /**
     * 购买
     */
    abstract fun purchase(item: String)

    /**
     * 请求Google商品数据
     */

    abstract fun requestProductData()

    abstract fun create()

    abstract fun destroy()
}
