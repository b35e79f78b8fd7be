/*
 * Reads one length-prefixed package per call from a blocking stream. The 8-byte header goes into a
 * reused buffer, then the body goes into an array sized from that header. IOExceptions propagate;
 * end of stream before a header, or an invalid length, gives null.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import java.io.IOException;
import java.io.InputStream;

import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.BaseReader;

public class VarLengthPackageReader extends BaseReader {

    private byte[] mHeaderBuffer;



    @Override
    public BasePackage read(InputStream is) throws IOException {
        try {
            VarLengthPackage basePackage = ProtocolFactory.obtainPackage();

            VarLengthPackageHeader varLengthPackageHeader = basePackage.getHeader();

            if (mHeaderBuffer == null) {
                mHeaderBuffer = new byte[varLengthPackageHeader.getHeaderLength()];
            }

            // A single read may return fewer than 8 bytes; readToLength continues from the count
            // already read.
            int read = is.read(mHeaderBuffer, 0, varLengthPackageHeader.getHeaderLength());
            if (read == -1) {
                // End of stream between packages
                return null;
            }
            readToLength(mHeaderBuffer, read, varLengthPackageHeader.getHeaderLength(), is);

            varLengthPackageHeader.decode(mHeaderBuffer);

            basePackage.setPackageBytes(ProtocolFactory.obtainPackageBytes(basePackage));

            if (basePackage.getPackageData() == null
                    || basePackage.getPackageData().length < basePackage.getPackageLength()) {
                // Reached when the decoded body length is out of range; the unread body stays in
                // the stream.
                return null;
            }

            // The body lands from offset 8 of the package array; the header bytes stay in
            // mHeaderBuffer.
            readToLength(basePackage.getPackageData(), varLengthPackageHeader.getHeaderLength(), basePackage.getPackageLength(), is);

            return basePackage;
        }catch (IOException e){
            throw e;
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Fills buffer from off up to percentLength, looping over short reads. For example, off 3 and
     * percentLength 8 fill indices 3 to 7. End of stream before that throws, and a nonpositive
     * percentLength returns -1 without reading.
     */
    public int readToLength(byte[] buffer, int off, int percentLength, InputStream is) throws IOException {
        if (percentLength <= 0) {
            return -1;
        }

        int readlen = -1;
        int i = off;
        do {
            readlen = is.read(buffer, i, percentLength - i);
            i += readlen;
        } while (readlen != -1 && i < percentLength);

        if(i == percentLength){
            return i;
        }else{
            throw new IOException("read error");
        }
    }
}
