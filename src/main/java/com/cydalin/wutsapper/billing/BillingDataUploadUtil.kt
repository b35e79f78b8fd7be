/*
 * Sends purchase analytics events through DataAnalyticsUtil.sendDateCollectEvent, each as a fixed
 * event name plus a label. The four dialog methods differ only in event name, and the package flag
 * swaps their label to "wawb". The user-centre method picks both event and label from the SKU
 * prefix.
 */
package com.cydalin.wutsapper.billing

import cydalin.common.utils.DataAnalyticsUtil

object BillingDataUploadUtil {

   fun dialogBuyFromWaUpload(isBuyPackage: Boolean) {
        DataAnalyticsUtil.sendDateCollectEvent(
            "wa_Purchase",
            if (isBuyPackage) "wawb" else "wa"
        )
    }

    fun dialogBuyFromWbUpload(isBuyPackage: Boolean) {
        DataAnalyticsUtil.sendDateCollectEvent(
            "wb_Purchase",
            if (isBuyPackage) "wawb" else "wb"
        )
    }

    fun dialogAddFromWaUpload(isBuyPackage: Boolean) {
        DataAnalyticsUtil.sendDateCollectEvent(
            "Add_wa_Purchase",
            if (isBuyPackage) "wawb" else "wa"
        )
    }

    fun dialogAddFromWbUpload(isBuyPackage: Boolean) {
        DataAnalyticsUtil.sendDateCollectEvent(
            "Add_wb_Purchase",
            if (isBuyPackage) "wawb" else "wb"
        )
    }

    /**
     * Prefixes are checked in order, so "wa_add_wb..." and "wb_add_wa..." send an add event with
     * an empty label. Any other SKU is a purchase labelled "wawb" for "wa_wb...", "wb" for other
     * "wb..." SKUs, and "wa" otherwise; for example, "wb_year" gives "wb".
     */
    fun dialogBuyFromUserCenterUpload(sku: String) {
        when {
            sku.startsWith("wa_add_wb") -> {
                DataAnalyticsUtil.sendDateCollectEvent(
                    "Personal_Center_Add_wa",
                    ""
                )
            }
            sku.startsWith("wb_add_wa") -> {
                DataAnalyticsUtil.sendDateCollectEvent(
                    "Personal_Center_Add_wb",
                    ""
                )
            }
            else -> {
                DataAnalyticsUtil.sendDateCollectEvent(
                    "Personal_Center_Purchase",
                    if (sku.startsWith("wa_wb")) "wawb" else if (sku.startsWith("wb")) "wb" else "wa"
                )
            }
        }
    }

}
