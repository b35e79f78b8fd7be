/*
 * A reusable variable-length package that pairs a VarLengthPackageHeader with one byte buffer;
 * recycle hands the object back to PackageCache for reuse.
 */
package cydalin.data.transfer.management;

import cydalin.data.transfer.management.base.BasePackage;

/**
 * Desc: 变长包
 */
public class VarLengthPackage extends BasePackage {
    private byte[] mPackageBytes;
    private VarLengthPackageHeader mHeader;

    public void setHeader(VarLengthPackageHeader header) {
        mHeader = header;
    }

    public VarLengthPackageHeader getHeader() {
        return mHeader;
    }

    public void setPackageBytes(byte[] packageBytes) {
        mPackageBytes = packageBytes;
    }

    @Override
    public byte[] getPackageData() {
        return mPackageBytes;
    }

    @Override
    public int getPackageLength() {
        // The header must be set first. With the 8-byte header, a bodyLength of 100 gives a total
        // length of 108.
        return mHeader.bodyLength + mHeader.getHeaderLength();
    }

    @Override
    public void recycle() {
        PackageCache.getInstance().recycle(this);
    }
}
