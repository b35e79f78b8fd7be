/*
 * Header contract: a byte length plus encoding into and decoding from a byte array.
 */
package mt.cydalin.mobiletrans.core.net.base;

public abstract class BaseHeader {

    public abstract int getHeaderLength();
    public abstract void encode(byte[] data);
    public abstract void decode(byte[] data);
}
