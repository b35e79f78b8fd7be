/*
 * Reads whatever a single read call returns, up to 4096 bytes, and wraps a copy in a
 * NoHeaderPackage. Package boundaries therefore follow read boundaries rather than any length
 * field.
 */
package cydalin.data.transfer.management.test;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.BaseReader;

/**
 * 测试读取数据头为不定长
 */
public class NoLengthPackageReader extends BaseReader {
    /**
     * Reused on every call; readData copies out only the filled part, so a later read cannot
     * overwrite a returned array.
     */
    byte[] buffer = new byte[4096];

    @Override
    public BasePackage read(InputStream inputStream) throws IOException {
        NoHeaderPackage protocol = new NoHeaderPackage();
        protocol.setPackageBytes(readData(inputStream));
        return protocol;
    }

    public byte[] readData(InputStream inputStream) throws IOException {
        int length = inputStream.read(buffer);
        // read returns -1 at end of stream; readData then returns null, and the package carries
        // null bytes.
        if(length > 0) {
            return Arrays.copyOf(buffer, length);
        } else {
            KLog.d("length=" + length);
        }

        return null;
    }

}
