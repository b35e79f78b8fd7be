package mt.cydalin.mobiletrans.core.net.base;

import cydalin.data.transfer.management.base.BaseHeader;
import cydalin.data.transfer.management.base.BasePackage;

/**
 * Package that carries a header in the public mHeader field.
 */
public abstract class BaseHeaderPackage extends BasePackage {

    public BaseHeader mHeader;

}
