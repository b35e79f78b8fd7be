package com.cydalin.wutsapper.billing

/**
 * One price-list entry as BillingDialog reads it: the entry with old_value 1 gives the WA row's
 * percent, the sale price as a share of the original.
 */
class PricePercent {
    var id = 0
    var name: String? = null
    var old_value = 0
    var new_value = 0
    var percent = 0
}
