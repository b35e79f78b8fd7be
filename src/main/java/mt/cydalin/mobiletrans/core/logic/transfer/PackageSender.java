/*
 * Single operation for handing a built BasePackage to a transport.
 */
package mt.cydalin.mobiletrans.core.logic.transfer;

import mt.cydalin.mobiletrans.core.net.base.BasePackage;

public interface PackageSender {

    void send(BasePackage basePackage);
}
