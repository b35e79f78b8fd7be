/*
 * Compresses and decompresses zlib-format data with java.util.zip, array to array or through
 * streams. The array methods drive a Deflater or Inflater by hand in 1024-byte chunks and return
 * the input unchanged if an exception occurs; the stream methods wrap the caller's stream in a
 * DeflaterOutputStream or InflaterInputStream.
 */
package data_api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Zip {
    // 压缩
    public static byte[] compress(byte[] data) {
        // Starts as the input, so an exception in the loop returns data unchanged rather than
        // partial output.
        byte[] output = data;
        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        // finish() must come before the loop, or finished() never turns true and the loop does not
        // end.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Releases the Deflater's native memory; it cannot be used after this.
        compresser.end();
        return output;
    }

    //压缩
    public static void compress(byte[] data, OutputStream output) throws IOException {
        // Finishes the zlib stream and flushes it but never closes output, which stays owned by
        // the caller.
        DeflaterOutputStream outputCompresser = new DeflaterOutputStream(output);
        outputCompresser.write(data, 0, data.length);
        outputCompresser.finish();
        outputCompresser.flush();
    }

    // 解压缩
    public static byte[] decompress(byte[] data) {
        byte[] output = data;

        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A zero-byte inflate that still needs input or a preset dictionary means
                // truncated or dictionary-based data; throwing breaks the loop, and the catch then
                // returns the original data.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return output;
    }

    //解压缩
    public static byte[] decompress(InputStream input) {
        InflaterInputStream inputDecompresser = new InflaterInputStream(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            byte[] buf = new byte[1024];
            int count = 1024;
            // count holds the previous read's result and is passed as the next length; the loop
            // ends when read returns -1 or 0, and an IOException keeps whatever was decoded so
            // far.
            while ((count = inputDecompresser.read(buf, 0, count)) > 0) {
                bos.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }
}
