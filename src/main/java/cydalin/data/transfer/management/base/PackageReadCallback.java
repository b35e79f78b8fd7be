/*
 * Receives each package read, together with the SocketClient it arrived on.
 */
package cydalin.data.transfer.management.base;

import cydalin.data.transfer.management.SocketClient;

public interface PackageReadCallback {

    /**
     * 读取请求结束
     *
     * @param basePackage
     */
    void onRead(BasePackage basePackage, SocketClient socketClient);
}
