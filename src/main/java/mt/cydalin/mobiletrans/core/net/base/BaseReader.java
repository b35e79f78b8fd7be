package mt.cydalin.mobiletrans.core.net.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one package per call from a stream; each subclass decides the framing.
 */
public abstract class BaseReader {

    public abstract BasePackage read(InputStream inputStream) throws IOException;

}
