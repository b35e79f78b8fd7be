package mt.cydalin.mobiletrans.ui.billing;

/**
 * Gives callers access to the host's shared BillingManager.
 */
public interface BillingProvider {
    public BillingManager getBillingManager();
}
