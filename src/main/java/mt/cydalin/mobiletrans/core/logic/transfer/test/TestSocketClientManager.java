/*
 * Singleton client manager whose reader override makes each raw stream read count as one package.
 */
package mt.cydalin.mobiletrans.core.logic.transfer.test;

import mt.cydalin.mobiletrans.core.logic.transfer.SocketClientManager;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;

public class TestSocketClientManager extends SocketClientManager {
    public static TestSocketClientManager mClientManager = new TestSocketClientManager();
    private static final String PRE_NAME = "Client";
    public static TestSocketClientManager getInstance() {
        return mClientManager;
    }

    @Override
    public BaseReader getReader() {
        // A new reader on each call, so each reader gets its own 4096-byte buffer.
        return new NoLengthPackageReader();
    }
}
