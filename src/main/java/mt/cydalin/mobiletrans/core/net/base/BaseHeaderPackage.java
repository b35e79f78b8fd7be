/*
 * Package base that carries a public, mutable header next to its data.
 */
package mt.cydalin.mobiletrans.core.net.base;

public abstract class BaseHeaderPackage extends BasePackage {

    public BaseHeader mHeader;

}
