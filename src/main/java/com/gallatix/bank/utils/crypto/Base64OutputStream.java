/*
 * Base-64 encodes, or decodes, bytes written to it and passes the result on to the wrapped stream.
 * Single-byte writes gather in a 1024-byte buffer made on first use; array writes first flush that
 * buffer to keep byte order, then go straight to the coder. close flushes, sends a final empty
 * chunk with finish set so trailing output is written, then closes or only flushes the wrapped
 * stream.
 */
package com.gallatix.bank.utils.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    private static byte[] EMPTY = new byte[0];

    private final Base64Coder.Coder coder;

    private final int flags;

    private byte[] buffer = null;

    private int bufferLength = 0;

    public Base64OutputStream(OutputStream out, int flags) {
        this(out, flags, true);
    }

    public Base64OutputStream(OutputStream out, int flags, boolean encode) {
        super(out);
        this.flags = flags;
        if (encode) {
            coder = new Base64Coder.Encoder(flags, null);
        } else {
            coder = new Base64Coder.Decoder(flags, null);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (buffer == null) {
            buffer = new byte[1024];
        }
        // A full buffer goes to the coder before the new byte is stored, so the index never runs
        // past the array.
        if (bufferLength >= buffer.length) {
            processBytes(buffer, 0, bufferLength, false);
            bufferLength = 0;
        }
        buffer[bufferLength++] = (byte) oneByte;
    }

    private void flushBuffer() throws IOException {
        if (bufferLength > 0) {
            processBytes(buffer, 0, bufferLength, false);
            bufferLength = 0;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (count <= 0) {
            return;
        }
        // Bytes held back by write(int) must reach the coder before this array, or the output
        // would come out of order.
        flushBuffer();
        processBytes(buffer, offset, count, false);
    }

    @Override
    public void close() throws IOException {
        // The first exception is kept and rethrown only after the wrapped stream has been closed
        // or flushed, so a failed final chunk doesn't leave it open.
        IOException thrown = null;
        try {
            flushBuffer();
            processBytes(EMPTY, 0, 0, true);
        } catch (IOException e) {
            thrown = e;
        }

        try {
            // flag 0x10 leaves the wrapped stream open and only flushes it
            if ((flags & 0x10) == 0) {
                out.close();
            } else {
                out.flush();
            }
        } catch (IOException e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        if (thrown != null) {
            throw thrown;
        }
    }

    private void processBytes(byte[] input, int offset, int len, boolean finish)
            throws IOException {
        // Grows the coder's output array to the worst-case size for len input bytes; an array
        // already large enough is reused.
        coder.buffer = ensureCapacity(coder.buffer, coder.maxOutputSize(len));
        if (!coder.process(input, offset, len, finish)) {
            throw new Base64Exception("bad base-64");
        }
        out.write(coder.buffer, 0, coder.outputLength);
    }

    private byte[] ensureCapacity(byte[] src, int min) {
        if (src == null || src.length < min) {
            return new byte[min];
        }
        return src;
    }
}
