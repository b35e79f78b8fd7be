/*
 * Declares one method through which an implementer supplies its BillingManager.
 */
package mt.cydalin.mobiletrans.ui.billing;

import cydalin.billing.BillingManager;

public interface BillingProvider {
    public BillingManager getBillingManager();
}
