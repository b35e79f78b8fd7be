/*
 * Fixed 8-byte header, with the body length in bytes 0 to 3 and the package type in bytes 4 to 7,
 * both big-endian. encode writes them into the start of a buffer and decode reads them back.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import java.nio.ByteOrder;

import mt.cydalin.mobiletrans.core.net.base.BaseHeader;

public class VarLengthPackageHeader extends BaseHeader {

    public int bodyLength;
    public int type;

    public VarLengthPackageHeader() {
    }

    @Override
    public void decode(byte[] buffer) {
        // A buffer shorter than 8 bytes is ignored and the previous field values stay in place.
        if (buffer.length >= getHeaderLength()) {
            bodyLength = getInteger(buffer, 0, ByteOrder.BIG_ENDIAN);
            type = getInteger(buffer, 4, ByteOrder.BIG_ENDIAN);
        }

    }

    public static int getInteger(byte[] buffer, int offset, ByteOrder byteOrder) {
        int value;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            // Example: bytes 00 00 01 00 give 256 big-endian and 65536 little-endian. Masking with
            // 0xFF stops sign extension of negative bytes.
            value = ((buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16)
                    | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
        } else {
            value = (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8)
                    | ((buffer[offset + 2] & 0xFF) << 16) | ((buffer[offset + 3] & 0xFF) << 24);
        }
        return value;
    }

    /**
     * Inverse of getInteger; dest must have four bytes available from offset.
     */
    public static void intToByteArray(int value, byte[] dest, int offset, ByteOrder byteOrder) {
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            dest[offset] = (byte) (value >> 24 & 0xFF);
            dest[offset + 1] = (byte) (value >> 16 & 0xFF);
            dest[offset + 2] = (byte) (value >> 8 & 0xFF);
            dest[offset + 3] = (byte) (value & 0xFF);
        } else {
            dest[offset] = (byte) (value & 0xFF);
            dest[offset + 1] = (byte) (value >> 8 & 0xFF);
            dest[offset + 2] = (byte) (value >> 16 & 0xFF);
            dest[offset + 3] = (byte) (value >> 24 & 0xFF);
        }
    }

    @Override
    public void encode(byte[] buffer) {
        // Overwrites bytes 0 to 7 of buffer, which must be at least 8 long.
        intToByteArray(bodyLength, buffer, 0, ByteOrder.BIG_ENDIAN);
        intToByteArray(type, buffer, 4, ByteOrder.BIG_ENDIAN);
    }

    @Override
    public int getHeaderLength() {
        return 8;
    }
}
