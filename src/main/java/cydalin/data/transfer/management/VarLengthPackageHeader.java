/*
 * Reads and writes an 8-byte package header: a 4-byte big-endian body length at offset 0, followed
 * by a 4-byte big-endian type at offset 4. The static helpers convert between an int and four
 * bytes in either byte order, at any offset.
 */
package cydalin.data.transfer.management;

import java.nio.ByteOrder;

import cydalin.data.transfer.management.base.BaseHeader;

/**
 * Desc: 变长包头
 */
public class VarLengthPackageHeader extends BaseHeader {
    public int bodyLength;
    public int type;

    @Override
    public void decode(byte[] bytes) {
        // An array shorter than 8 bytes leaves both fields unchanged instead of failing.
        if (bytes.length >= getHeaderLength()) {
            bodyLength = getInteger(bytes, 0, ByteOrder.BIG_ENDIAN);
            type = getInteger(bytes, 4, ByteOrder.BIG_ENDIAN);
        }
    }

    /**
     * Masking each byte with 0xFF stops sign extension. The bytes 00 00 01 02 read big-endian give
     * 258; read little-endian they give 0x02010000.
     */
    public static int getInteger(byte[] bytes, int offset, ByteOrder order) {
        if (order == ByteOrder.BIG_ENDIAN) {
            return (bytes[offset] & 0xFF) << 24
                    | (bytes[offset + 1] & 0xFF) << 16
                    | (bytes[offset + 2] & 0xFF) << 8
                    | (bytes[offset + 3] & 0xFF);
        } else {
            return (bytes[offset] & 0xFF)
                    | (bytes[offset + 1] & 0xFF) << 8
                    | (bytes[offset + 2] & 0xFF) << 16
                    | (bytes[offset + 3] & 0xFF) << 24;
        }
    }

    /**
     * Writes four bytes in place at offset, so the array needs at least offset + 4 bytes. For
     * example, 258 written big-endian gives 00 00 01 02.
     */
    public static void intToByteArray(int val, byte[] bytes, int offset, ByteOrder order) {
        if (order == ByteOrder.BIG_ENDIAN) {
            bytes[offset] = (byte) ((val >> 24) & 0xFF);
            bytes[offset + 1] = (byte) ((val >> 16) & 0xFF);
            bytes[offset + 2] = (byte) ((val >> 8) & 0xFF);
            bytes[offset + 3] = (byte) (val & 0xFF);
        } else {
            bytes[offset] = (byte) (val & 0xFF);
            bytes[offset + 1] = (byte) ((val >> 8) & 0xFF);
            bytes[offset + 2] = (byte) ((val >> 16) & 0xFF);
            bytes[offset + 3] = (byte) ((val >> 24) & 0xFF);
        }
    }

    @Override
    public void encode(byte[] bytes) {
        // The target array needs at least 8 bytes.
        intToByteArray(bodyLength, bytes, 0, ByteOrder.BIG_ENDIAN);
        intToByteArray(type, bytes, 4, ByteOrder.BIG_ENDIAN);
    }

    @Override
    public int getHeaderLength() {
        return 8;
    }
}
