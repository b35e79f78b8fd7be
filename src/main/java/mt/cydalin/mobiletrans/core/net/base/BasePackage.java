package mt.cydalin.mobiletrans.core.net.base;

/**
 * Unit that is sent and received; getPackageLength gives the byte count of getPackageData.
 */
public abstract class BasePackage {

    public abstract byte[] getPackageData();

    public abstract int getPackageLength();

    public abstract void recycle();

}
