/*
 * Single-method contract for a component that transmits one encoded BasePackage.
 */
package cydalin.data.transfer.management;

import cydalin.data.transfer.management.base.BasePackage;

public interface PackageSender {
    /**
     * 发送数据
     *
     * @param packageValue
     */
    void send(BasePackage packageValue);
}
