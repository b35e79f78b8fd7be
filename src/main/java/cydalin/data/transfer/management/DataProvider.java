/*
 * Abstract source that a send loop polls, one object at a time, for the next item to transmit.
 */
package cydalin.data.transfer.management;

public abstract class DataProvider {
    /**
     * 获取数据
     */
    public abstract Object getData();

}
