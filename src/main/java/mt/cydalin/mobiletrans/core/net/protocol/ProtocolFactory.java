/*
 * Builds outgoing packages and their arrays and supplies the reader for incoming ones.
 * getBasePackage takes a pooled or new package, sizes its array from the header, writes the 8-byte
 * header, then copies the body after it. Array sizing is shared with VarLengthPackageReader: an
 * array is reused when long enough, otherwise a new one of at least 10240 and at most 524288000
 * bytes is allocated.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;

public class ProtocolFactory {

    /**
     * If the received data length is less than this value, the receiving buffer still gets 10 * 1024 bytes,
     * so small packages don't need a new allocation
     */
    private static final int MIN_LENGTH = 1024 * 10;
    /* upper bound for a single package buffer */
    private static final int MAX_DATA_LENGTH = 500 * 1024 * 1024;
    /*obtain head read Class*/
    public static BaseReader getBaseReader() {
        // Returns a fresh reader on each call, each with its own header buffer.
        return new VarLengthPackageReader();
    }
    /*obtain send data package*/
    public static BasePackage getBasePackage(String data) {
        return getVarLengthPackage(data, 0);
    }

    public static BasePackage getBasePackage(String data, int type) {
        return getVarLengthPackage(data, type);
    }

    public static BasePackage getBasePackage(byte[] buffer, int type) {
        return getVarLengthPackage(buffer, type);
    }

    private static BasePackage getVarLengthPackage(String data, int type) {
        // String.getBytes() uses the platform default charset, so the receiver must decode with
        // the same one.
        return getVarLengthPackage(data.getBytes(), type);
    }

    /**
     * Any exception gives null. For example, a body longer than 524288000 minus 8 bytes makes
     * obtainPackageBytes return null, and encode then throws.
     */
    private static BasePackage getVarLengthPackage(byte[] buffer, int type) {
        try {
            VarLengthPackage varLengthPackage = obtainPackage();
            VarLengthPackageHeader varLengthPackageHeader = varLengthPackage.getHeader();
            // Header fields must be set before obtainPackageBytes, which sizes the array from
            // bodyLength plus the 8 header bytes.
            varLengthPackageHeader.bodyLength = buffer.length;
            varLengthPackageHeader.type = type;

            varLengthPackage.setPackageBytes(obtainPackageBytes(varLengthPackage));

            varLengthPackage.getHeader().encode(varLengthPackage.getPackageData());

            // The body starts at offset 8, right after the header; bytes past header plus body
            // keep whatever an earlier use left there.
            System.arraycopy(buffer, 0, varLengthPackage.getPackageData(), varLengthPackageHeader.getHeaderLength(), varLengthPackageHeader.bodyLength);

            return varLengthPackage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pooled packages keep their header and array; the header values are stale until the caller
     * overwrites them.
     */
    public static VarLengthPackage obtainPackage() {
        VarLengthPackage varLengthPackage = PackageCache.getInstance().obtain();
        if (varLengthPackage == null) {
            varLengthPackage = new VarLengthPackage();
        }
        if (varLengthPackage.getHeader() == null) {
            varLengthPackage.setHeader(new VarLengthPackageHeader());
        }

        return varLengthPackage;
    }

    public static byte[] test(int length){
        try {
            return new byte[Math.max(length, MIN_LENGTH)];
        }catch (Exception error){

        }
        return null;
    }

    /**
     * Example: 100 gives 10240 bytes, 20008 gives exactly 20008, and anything from 524288000 up is
     * capped at that size.
     */
    public static byte[] obtainPackageBytes(int length)  {
        try {
            if (length < MIN_LENGTH) {
                return new byte[MIN_LENGTH];
            } else if (length < MAX_DATA_LENGTH) {
                return new byte[length];
            } else{
                return new byte[MAX_DATA_LENGTH];
            }
        }catch (Exception error){
            KLog.e("obtainPackageBytes", "obtainPackageBytes: " + error.getLocalizedMessage());
        }
        return new byte[MAX_DATA_LENGTH];
    }

    /**If package is recycled and its buffer is large enough, reuse it instead of allocating new memory
     */
    public static byte[] obtainPackageBytes(VarLengthPackage varLengthPackage) {
        try {
            VarLengthPackageHeader header = varLengthPackage.getHeader();
            // Rejects a negative body, or one that would push header plus body past the
            // 524288000-byte cap, so a corrupt length from the wire gives null instead of a huge
            // allocation.
            if (header.bodyLength < 0 || header.bodyLength > MAX_DATA_LENGTH - header.getHeaderLength()) {
                KLog.e("invalid package body length = " + header.bodyLength);
                return null;
            }
            if (varLengthPackage.getPackageData() == null) {
                if(varLengthPackage.getPackageLength() > 1024 * 20){
                    KLog.e("memory alloc big length = " + varLengthPackage.getPackageLength());
                }
                return obtainPackageBytes(varLengthPackage.getPackageLength());
            } else if (varLengthPackage.getPackageData().length < varLengthPackage.getPackageLength()) {
                // Example: a recycled package with a 10240-byte array now carrying a 20000-byte
                // body needs 20008 bytes, so a new array replaces the old one.
                KLog.e("memory getPackageData().length < varLengthPackage.getPackageLength() " + varLengthPackage.getPackageData().length +"  "+ varLengthPackage.getPackageLength());
                //Greater than the original cache length, create new.
                return obtainPackageBytes(varLengthPackage.getPackageLength());
            }
            // An array that is long enough is returned as is and keeps its larger size for later
            // reuse.
            return varLengthPackage.getPackageData();
        } catch (Exception e) {
            return null;
        }
    }

}
