package cydalin.billing;

/**
 * The fields read from a Play purchase's original JSON (Purchase.getOriginalJson()): purchaseState
 * 0 is purchased, 1 cancelled.
 */
public class BillInfoBean {

    public int purchaseState;
}
