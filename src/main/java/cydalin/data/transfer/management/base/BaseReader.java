/*
 * Abstract reader that parses one BasePackage per call, in a format each subclass defines.
 */
package cydalin.data.transfer.management.base;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseReader {

    /**
     * 读取器（不同格式，不同编写方法）
     *
     * @param inputStream
     * @return
     */
    public abstract BasePackage read(InputStream inputStream) throws IOException;
}
