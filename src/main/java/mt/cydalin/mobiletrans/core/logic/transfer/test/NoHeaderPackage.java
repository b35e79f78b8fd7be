/*
 * Wraps a raw byte array as a package with no header, so its data and length both come straight
 * from the bytes set last.
 */
package mt.cydalin.mobiletrans.core.logic.transfer.test;

import mt.cydalin.mobiletrans.core.net.base.BasePackage;

public class NoHeaderPackage extends BasePackage {

    private byte[] mPackageBytes;

    public void setPackageBytes(byte[] packageLength) {
        mPackageBytes = packageLength;
    }

    @Override
    public byte[] getPackageData() {
        return mPackageBytes;
    }

    @Override
    public int getPackageLength() {
        // Throws if no bytes were set or null was set.
        return mPackageBytes.length;
    }

    @Override
    public void recycle() {

    }
}
