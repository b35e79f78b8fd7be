package mt.cydalin.mobiletrans.core.net.base;

import mt.cydalin.mobiletrans.core.net.iml.SocketClient;

/**
 * Receives each package that is read, together with the SocketClient it came from.
 */
public interface PackageReadCallback {
    public void onRead(BasePackage basePackage, SocketClient socketClient);
}
