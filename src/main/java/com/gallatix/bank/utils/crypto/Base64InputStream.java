/*
 * Wraps an input stream and hands out its bytes base-64 decoded, or encoded when asked, through a
 * Base64Coder. fillBuffer reads up to 2048 raw bytes, runs them through the coder into
 * coder.buffer, and the read and skip methods then serve bytes from pos up to limit in that buffer
 * until it is drained and refilled. When the source ends, the coder gets one more empty call with
 * finish set so that trailing output is produced.
 */
package com.gallatix.bank.utils.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream {

    private static final int BUFFER_SIZE = 2048;

    private static byte[] EMPTY = new byte[0];

    private final Base64Coder.Coder coder;

    private boolean eof = false;

    private byte[] inputBuffer;

    private int pos;

    private int limit;

    public Base64InputStream(InputStream in, int flags) {
        this(in, flags, false);
    }

    public Base64InputStream(InputStream in, int flags, boolean encode) {
        super(in);
        inputBuffer = new byte[BUFFER_SIZE];
        if (encode) {
            coder = new Base64Coder.Encoder(flags, null);
        } else {
            coder = new Base64Coder.Decoder(flags, null);
        }
        // Sized from maxOutputSize of one full 2048-byte read, since every fillBuffer call writes
        // a whole chunk of output into this array.
        coder.buffer = new byte[coder.maxOutputSize(BUFFER_SIZE)];
        pos = 0;
        limit = 0;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int limit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
        in.close();
        inputBuffer = null;
    }

    @Override
    public int available() {
        // Counts only converted bytes still waiting in the buffer, not unread bytes of the wrapped
        // stream.
        return limit - pos;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        if (pos >= limit) {
            return 0;
        }
        // Skips at most what is buffered, so a caller may get fewer bytes than asked even before
        // the end of the stream.
        long bytes = Math.min(byteCount, limit - pos);
        pos += bytes;
        return bytes;
    }

    @Override
    public int read() throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        if (pos >= limit) {
            return -1;
        }
        // Masks to 0-255 so a byte such as 0xFF returns 255 instead of -1, which callers would
        // take as end of stream.
        return ((int) coder.buffer[pos++]) & 0xff;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        if (pos >= limit) {
            return -1;
        }
        int bytes = Math.min(byteCount, limit - pos);
        System.arraycopy(coder.buffer, pos, buffer, byteOffset, bytes);
        pos += bytes;
        return bytes;
    }

    private void fillBuffer() throws IOException {
        // Once end of stream is reached nothing is refilled, so pos stays at limit and reads
        // return -1.
        if (eof) {
            return;
        }
        int readBytes = in.read(inputBuffer);
        boolean success;
        if (readBytes == -1) {
            eof = true;
            success = coder.process(EMPTY, 0, 0, true);
        } else {
            success = coder.process(inputBuffer, 0, readBytes, false);
        }
        if (!success) {
            throw new Base64Exception("bad base-64");
        }
        limit = coder.outputLength;
        pos = 0;
    }
}
