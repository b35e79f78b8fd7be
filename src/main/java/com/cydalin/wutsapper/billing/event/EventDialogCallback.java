/*
 * Receives a dialog's outcome: a purchase of the given SKU, or closing without buying.
 */
package com.cydalin.wutsapper.billing.event;

public interface EventDialogCallback {

    void onBuy(String sku);

    void onCloseBilling();
}
