/*
 * Wraps a raw byte array as a header-less BasePackage: the bytes are the package data, their count
 * is its length, and recycle holds nothing to release. setPackageBytes must receive a non-null
 * array before getPackageLength is called.
 */
package cydalin.data.transfer.management.test;

import cydalin.data.transfer.management.base.BasePackage;

public class NoHeaderPackage extends BasePackage {
    private byte[] mPackageBytes;
    public void setPackageBytes(byte[] packageBytes) {
        mPackageBytes = packageBytes;
    }

    @Override
    public byte[] getPackageData() {
        return mPackageBytes;
    }

    @Override
    public int getPackageLength() {
        return mPackageBytes.length;
    }

    @Override
    public void recycle() {

    }
}
