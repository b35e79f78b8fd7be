/*
 * Reads one variable-length package from the stream per call. It takes a pooled package, reads the
 * fixed header into a reused buffer, decodes the body length, then fills the package buffer up to
 * the header length plus the body length. Returns null when the stream ends before a header
 * starts; any other failure recycles the package and is rethrown as an IOException.
 */
package cydalin.data.transfer.management;

import java.io.IOException;
import java.io.InputStream;

import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;

public class VarLengthPackageReader extends BaseReader {

    /**
     * Allocated once and reused on every read, so one reader must not serve two reads at the same
     * time.
     */
    private byte[] mHeaderBuffer;

    @Override
    public BasePackage read(InputStream inputStream) throws IOException {
        VarLengthPackage basePackage = ProtocolFactory.obtainPackage();
        try {
            VarLengthPackageHeader header = basePackage.getHeader();
            if (mHeaderBuffer == null) {
                mHeaderBuffer = new byte[header.getHeaderLength()];
            }
            // A single read may return fewer than 8 bytes; readToLength then fetches the rest of
            // the header.
            int read = inputStream.read(mHeaderBuffer, 0, header.getHeaderLength());
            if (read == -1) {
                // End of stream between packages
                basePackage.recycle();
                return null;
            }
            readToLength(mHeaderBuffer, read, header.getHeaderLength(), inputStream);
            header.decode(mHeaderBuffer);
            basePackage.setPackageBytes(ProtocolFactory.obtainPackageBytes(basePackage));
            // Fills the package buffer from offset getHeaderLength up to getPackageLength, so the
            // buffer from ProtocolFactory must be at least that long.
            readToLength(basePackage.getPackageData(), header.getHeaderLength(), basePackage.getPackageLength(), inputStream);
            return basePackage;
        } catch (Exception e) {
            basePackage.recycle();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Here len is an end index, not a byte count: the loop fills buff until indexes 0 to len - 1
     * are filled, given that begin bytes are already there. With begin 3 and len 8, it reads up to
     * 5 more bytes. Returns -1 when len is 0 or less, and throws IOException if the stream ends
     * early.
     */
    public int readToLength(byte[] buff, int begin, int len, InputStream baseInputStream) throws IOException {
        if (len <= 0) {
            return -1;
        }
        int n = 0;
        int read;
        int startOff = begin;
        do {
            read = baseInputStream.read(buff, n + startOff, len - n - startOff);
            n += read;
        }
        while (read != -1 && (n + startOff) < len);
        if ((n + startOff) != len) {
            throw new IOException("read error");
        }
        return n + startOff;
    }
}
