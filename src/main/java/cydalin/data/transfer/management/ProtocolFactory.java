/*
 * Builds length-prefixed packages. Every getBasePackage overload funnels into getVarLengthPackage.
 * It takes a pooled or new package, sets the header's body length and type, and sizes the buffer
 * through obtainPackageBytes. It then encodes the header at the start of the buffer and copies the
 * body right after it. Buffer sizes are clamped between MIN_LENGTH and DEFAULT_LENGTH_MAX.
 */
package cydalin.data.transfer.management;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;

public class ProtocolFactory {

    public static final int HEADER_LENGTH = 8;
    public static final int BUFFER_LENGTH = 8192;
    /**
     * 10 * 1024 / 4 = 2560. RECEIVE_CACHE_SIZE is 5120, which PackageCache uses as its capacity.
     */
    public static final int SEND_CACHE_SIZE = 10 * 1024 / 4;
    public static final int RECEIVE_CACHE_SIZE = SEND_CACHE_SIZE * 2;
    /**
     * 8192 + 8 = 8200 bytes, one full buffer plus a header.
     */
    private static final int MIN_LENGTH = 1024 * 8 + HEADER_LENGTH;
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, the upper limit for one package buffer.
     */
    static final int DEFAULT_LENGTH_MAX = 500 * 1024 * 1024;
    private static long pageCount;


    public static BaseReader getBaseReader() {
        return new VarLengthPackageReader();
    }

    /**
     * The type defaults to 0. String.getBytes uses the platform default charset.
     */
    public static BasePackage getBasePackage(String data) {
        return getBasePackage(data.getBytes(), 0);
    }

    public static BasePackage getBasePackage(String data, int fileReceiverInfo) {
        return getBasePackage(data.getBytes(), fileReceiverInfo);
    }

    public static BasePackage getBasePackage(byte[] data, int fileReceiverInfo) {
        return getBasePackage(data, data.length, fileReceiverInfo);
    }

    public static BasePackage getBasePackage(byte[] data, int length, int fileReceiverInfo) {
        return getVarLengthPackage(data, length, fileReceiverInfo);
    }

    /**
     * The header fields are set before the buffer is sized, because obtainPackageBytes reads the
     * package length. Any exception, such as a body longer than the buffer, makes this method
     * return null.
     */
    private static BasePackage getVarLengthPackage(byte[] data, int length, int fileReceiverInfo) {
        try {
            VarLengthPackage basePackage = obtainPackage();
            VarLengthPackageHeader header = basePackage.getHeader();
            header.bodyLength = length;
            header.type = fileReceiverInfo;
            basePackage.setPackageBytes(obtainPackageBytes(basePackage));

            //encode header to package
            basePackage.getHeader().encode(basePackage.getPackageData());
            // Copies bodyLength bytes of data into the buffer at the offset that ends the header.
            System.arraycopy(data, 0, basePackage.getPackageData(), header.getHeaderLength(), header.bodyLength);
            return basePackage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reuses a pooled package when one is available and makes sure it has a header. A pooled
     * package keeps its old buffer, which obtainPackageBytes may reuse.
     */
    public static VarLengthPackage obtainPackage() {
        VarLengthPackage obtain = PackageCache.getInstance().obtain();
        if (obtain == null) {
            obtain = new VarLengthPackage();
        }


        if (obtain.getHeader() == null) {
            obtain.setHeader(new VarLengthPackageHeader());
        }
        return obtain;
    }


    /**
     * Allocates at least MIN_LENGTH bytes, so test(100) gives 8200.
     */
    public static byte[] test(int length) {
        try {
            byte[] bytes = new byte[Math.max(length, MIN_LENGTH)];
            return bytes;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Clamps the size: 100 gives 8200, 100000 gives 100000, and anything from 524,288,000 up gives
     * exactly 524,288,000. If allocation throws, the method falls back to the maximum size.
     */
    public static byte[] obtainPackageBytes(int length) {
        try {
            if (length < MIN_LENGTH) {
                return new byte[MIN_LENGTH];
            } else if (length < DEFAULT_LENGTH_MAX) {
                return new byte[length];
            } else {
                return new byte[DEFAULT_LENGTH_MAX];
            }
        } catch (Exception e) {
            KLog.e("obtainPackageBytes", "obtainPackageBytes: " + e.getLocalizedMessage());
            return new byte[DEFAULT_LENGTH_MAX];
        }

    }

    /**
     * Reuses the package's existing buffer when it is at least the package length. Otherwise it
     * allocates through the clamping overload and logs requests above 16400 bytes (2 ×
     * MIN_LENGTH). Returns null on exception.
     */
    public static byte[] obtainPackageBytes(VarLengthPackage varLengthPackage) {
        try {
            if (varLengthPackage.getPackageData() == null) {
                if (varLengthPackage.getPackageLength() > (MIN_LENGTH * 2)) {
                    KLog.e("memory alloc big length = " + varLengthPackage.getPackageLength());
                }
                return obtainPackageBytes(varLengthPackage.getPackageLength());
            } else {
                if (varLengthPackage.getPackageData().length < varLengthPackage.getPackageLength()) {
                    KLog.e("memory getPackageData().length < varLengthPackage.getPackageLength() " + varLengthPackage.getPackageData().length + "  " + varLengthPackage.getPackageLength());
                    return obtainPackageBytes(varLengthPackage.getPackageLength());
                }
                return varLengthPackage.getPackageData();
            }
        } catch (Exception e) {
            return null;
        }

    }
}
