/*
 * Package whose array holds an 8-byte header followed by the body. Its reported length is header
 * plus body, which may be shorter than the array. recycle hands it to PackageCache, so
 * obtainPackage can reuse both the header and the array.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import mt.cydalin.mobiletrans.core.net.base.BasePackage;

public class VarLengthPackage extends BasePackage {

    private VarLengthPackageHeader mHeader;
    private byte[] mPackageBytes;

    public void setHeader(VarLengthPackageHeader mHeader) {
        this.mHeader = mHeader;
    }

    public VarLengthPackageHeader getHeader() {
        return mHeader;
    }

    public void setPackageBytes(byte[] pPackageBytes){
        mPackageBytes = pPackageBytes;
    }

    @Override
    public byte[] getPackageData() {
        return mPackageBytes;
    }

    @Override
    public int getPackageLength() {
        return mHeader.bodyLength + mHeader.getHeaderLength();
    }

    @Override
    public void recycle() {
        PackageCache.getInstance().recycle(this);
    }
}
