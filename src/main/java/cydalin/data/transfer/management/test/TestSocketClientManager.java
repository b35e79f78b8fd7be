/*
 * Holds one eagerly created SocketClientManager whose reader is a NoLengthPackageReader, so
 * incoming data is split per socket read instead of by a header.
 */
package cydalin.data.transfer.management.test;

import cydalin.data.transfer.management.SocketClientManager;
import cydalin.data.transfer.management.base.BaseReader;

public class TestSocketClientManager extends SocketClientManager {
    private static final String PRE_NAME = "Client";
    public static TestSocketClientManager mClientManager = new TestSocketClientManager();
    public static TestSocketClientManager getInstance(){
        return mClientManager;
    }

    @Override
    public BaseReader getReader() {
        return new NoLengthPackageReader();
    }
}
