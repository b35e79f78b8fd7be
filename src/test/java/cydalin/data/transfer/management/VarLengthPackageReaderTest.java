/*
 * Checks that VarLengthPackageReader rebuilds whole packages when bytes arrive a few at a time.
 * wire() concatenates three packages built by ProtocolFactory, stream() hands them out at most a
 * fixed number of bytes per read, and assertPackages reads them back in order, comparing each type
 * and UTF-8 body, then expects null at end of stream.
 */
package cydalin.data.transfer.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cydalin.data.transfer.management.base.BasePackage;

public class VarLengthPackageReaderTest {

    /**
     * A 10000-character body of 'x'; at 3 bytes per read it alone needs about 3334 reads, so the
     * reader must keep collecting across reads.
     */
    private static final String BIG_BODY = new String(new char[10000]).replace('\0', 'x');

    /**
     * A stream that hands out at most chunk bytes per read, as TCP may.
     */
    private static InputStream stream(byte[] bytes, int chunk) {
        return new InputStream() {
            int position;

            @Override
            public int read() {
                // Returns the byte as 0 to 255, or -1 once all bytes are used.
                return position < bytes.length ? bytes[position++] & 0xFF : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // A zero-length request returns 0, as the InputStream contract asks, even at end
                // of stream.
                if (length == 0) {
                    return 0;
                }
                if (position >= bytes.length) {
                    return -1;
                }
                // The smallest of the requested length, the chunk and what is left; e.g. with
                // chunk 3 and 2 bytes left it returns 2.
                int count = Math.min(Math.min(length, chunk), bytes.length - position);
                System.arraycopy(bytes, position, buffer, offset, count);
                position += count;
                return count;
            }
        };
    }

    private static byte[] wire() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BasePackage basePackage : new BasePackage[]{
                ProtocolFactory.getBasePackage("{\"id\":7}", ProtocolConstants.TYPE_TRANSFER_INFO),
                ProtocolFactory.getBasePackage(BIG_BODY, ProtocolConstants.TYPE_FILE_BODY),
                ProtocolFactory.getBasePackage("", ProtocolConstants.TYPE_TRANSFER_HEART)}) {
            // Only the first getPackageLength() bytes of each package's data are put on the wire.
            out.write(basePackage.getPackageData(), 0, basePackage.getPackageLength());
        }
        return out.toByteArray();
    }

    private static void assertPackages(InputStream in) throws IOException {
        VarLengthPackageReader reader = new VarLengthPackageReader();
        assertPackage(reader.read(in), ProtocolConstants.TYPE_TRANSFER_INFO, "{\"id\":7}");
        assertPackage(reader.read(in), ProtocolConstants.TYPE_FILE_BODY, BIG_BODY);
        // An empty body checks that a package can consist of its header alone.
        assertPackage(reader.read(in), ProtocolConstants.TYPE_TRANSFER_HEART, "");
        // End of stream
        assertNull(reader.read(in));
    }

    private static void assertPackage(BasePackage basePackage, int type, String body) {
        VarLengthPackage varLengthPackage = (VarLengthPackage) basePackage;
        assertEquals(type, varLengthPackage.getHeader().type);
        // The body starts right after the header and runs for bodyLength bytes.
        assertEquals(body, new String(varLengthPackage.getPackageData(), varLengthPackage.getHeader().getHeaderLength(),
                varLengthPackage.getHeader().bodyLength, StandardCharsets.UTF_8));
    }

    @Test
    public void readsPackagesSplitAcrossReads() throws IOException {
        // A chunk of 3 splits packages across many reads, so no read is guaranteed to return a
        // whole header or body.
        assertPackages(stream(wire(), 3));
    }
}
