/*
 * Abstract source that a sender loop polls through getData() for its next item.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

public abstract class DataProvider {
    public abstract Object getData();
}
