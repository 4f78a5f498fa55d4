/*
 * Reads the stream to its end in 4096-byte chunks and returns everything as one array; the stream
 * is closed in finally, so it is closed even when a read throws, and the caller must not reuse it.
 */
package com.gallatix.bank.utils.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /** 读完整个流并关闭它 */
    public static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
