/*
 * Treats whatever one stream read returns, up to 4096 bytes, as a whole package: a trimmed copy is
 * wrapped in a NoHeaderPackage, with no header or length prefix.
 */
package mt.cydalin.mobiletrans.core.logic.transfer.test;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;

public class NoLengthPackageReader extends BaseReader {
    /**
     * One buffer is reused by every read on this reader, so only the copy leaves it.
     */
    byte[] buffer = new byte[4096];

    @Override
    public BasePackage read(InputStream inputStream) throws IOException {
        NoHeaderPackage noLengthPackage = new NoHeaderPackage();
        noLengthPackage.setPackageBytes(readData(inputStream));
        return noLengthPackage;
    }

    public byte[] readData(InputStream inputStream) throws IOException {
        int length = inputStream.read(buffer);
        // A result of -1 at end of stream, or 0, logs the length and yields null, which the
        // package then holds as its bytes.
        if (length > 0) {
            return Arrays.copyOf(buffer, length);
        } else {
            KLog.d("length=" + length);
        }
        return null;
    }
}
