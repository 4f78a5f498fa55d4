/*
 * Converts between bytes and Base64 text. encodeToString and decode each build a fresh coder and
 * push the whole input in one call with finish set, while streaming callers may call process many
 * times. Each call overwrites buffer and outputLength, and unfinished bytes or characters stay in
 * the coder's fields between calls, so chunk boundaries may fall anywhere. The last call must pass
 * finish=true, or padding and partial groups are never written.
 */
package com.gallatix.bank.utils.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码，可分段处理（Base64InputStream/Base64OutputStream用）。
 * 标准字母表，编码带"="填充、不换行；解码跳过空白字符，遇到其他非法字符失败。flags目前不区分。
 */
public class Base64Coder {

    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    public static String encodeToString(byte[] input, int flags) {
        Encoder encoder = new Encoder(flags, null);
        encoder.process(input, 0, input.length, true);
        try {
            // Only the first outputLength bytes of buffer hold output; the buffer itself is sized
            // by maxOutputSize and may be longer.
            return new String(encoder.buffer, 0, encoder.outputLength, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** 不是合法Base64时抛 IllegalArgumentException */
    public static byte[] decode(String input, int flags) {
        // Valid Base64 is plain ASCII, so its bytes are the same under any ASCII-compatible
        // default charset.
        byte[] bytes = input.getBytes();
        Decoder decoder = new Decoder(flags, null);
        if (!decoder.process(bytes, 0, bytes.length, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // Copies exactly outputLength bytes, because the decoder's buffer is sized by
        // maxOutputSize and is usually larger than the result.
        byte[] out = new byte[decoder.outputLength];
        System.arraycopy(decoder.buffer, 0, out, 0, decoder.outputLength);
        return out;
    }

    public static abstract class Coder {
        /** 每次process的输出写在这里，长度为outputLength；不够大时process会换一个 */
        public byte[] buffer;
        public int outputLength;

        /** finish为true表示输入结束；输入非法时返回false */
        public abstract boolean process(byte[] input, int offset, int len, boolean finish);

        /** 处理len个输入字节最多输出多少字节 */
        public abstract int maxOutputSize(int len);

        /**
         * Keeps the current array when it is big enough and otherwise replaces it, so an output
         * array given to the constructor is dropped if too small.
         */
        void ensureBuffer(int len) {
            int size = maxOutputSize(len);
            if (buffer == null || buffer.length < size) {
                buffer = new byte[size];
            }
        }
    }

    public static class Encoder extends Coder {
        /** 还没凑满3个的字节 */
        private final byte[] tail = new byte[3];
        private int tailLength;

        public Encoder(int flags, byte[] output) {
            buffer = output;
        }

        @Override
        public int maxOutputSize(int len) {
            // Up to 2 bytes may be waiting in tail from an earlier call, hence the extra 2 before
            // rounding up to 4-character groups: len 4 gives (4+4)/3*4 = 8, enough for 6 bytes.
            return (len + 2 + 2) / 3 * 4;
        }

        @Override
        public boolean process(byte[] input, int offset, int len, boolean finish) {
            ensureBuffer(len);
            int op = 0;
            for (int p = offset; p < offset + len; p++) {
                // Each input byte joins the carried tail; every third byte completes a 24-bit
                // group that becomes four 6-bit alphabet lookups.
                tail[tailLength++] = input[p];
                if (tailLength == 3) {
                    // Masking with 0xff stops sign extension, so a byte such as 0xFF contributes
                    // only its own 8 bits to the group.
                    int v = ((tail[0] & 0xff) << 16) | ((tail[1] & 0xff) << 8) | (tail[2] & 0xff);
                    buffer[op++] = ALPHABET[(v >> 18) & 0x3f];
                    buffer[op++] = ALPHABET[(v >> 12) & 0x3f];
                    buffer[op++] = ALPHABET[(v >> 6) & 0x3f];
                    buffer[op++] = ALPHABET[v & 0x3f];
                    tailLength = 0;
                }
            }
            // Only at finish is a partial group flushed: one leftover byte gives two characters
            // plus "==", two give three plus "=". Example: {0x4D} gives v = 0x4D0000, indices 19
            // and 16, and "TQ==".
            if (finish && tailLength > 0) {
                int v = (tail[0] & 0xff) << 16;
                if (tailLength == 2) {
                    v |= (tail[1] & 0xff) << 8;
                }
                buffer[op++] = ALPHABET[(v >> 18) & 0x3f];
                buffer[op++] = ALPHABET[(v >> 12) & 0x3f];
                buffer[op++] = tailLength == 2 ? ALPHABET[(v >> 6) & 0x3f] : (byte) '=';
                buffer[op++] = '=';
                tailLength = 0;
            }
            outputLength = op;
            return true;
        }
    }

    public static class Decoder extends Coder {
        /** 未凑满4个字符时累积的位和字符数 */
        private int bits;
        private int count;
        private boolean padded;

        public Decoder(int flags, byte[] output) {
            buffer = output;
        }

        @Override
        public int maxOutputSize(int len) {
            // Every 4 characters yield 3 bytes; the extra 3 covers characters carried from earlier
            // calls plus the finish flush, which writes at most 2 more bytes.
            return len * 3 / 4 + 3;
        }

        @Override
        public boolean process(byte[] input, int offset, int len, boolean finish) {
            ensureBuffer(len);
            int op = 0;
            for (int p = offset; p < offset + len; p++) {
                int c = input[p] & 0xff;
                // Whitespace is skipped wherever it appears, so line-wrapped input decodes
                // normally.
                if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                    continue;
                }
                // '=' is neither counted nor checked for position; it only marks that any later
                // alphabet character makes the input invalid.
                if (c == '=') {
                    padded = true;
                    continue;
                }
                int v = valueOf(c);
                if (v < 0 || padded) {
                    return false;
                }
                // Each character adds 6 bits; after four of them bits holds 24 bits, split into
                // three bytes from the top down.
                bits = (bits << 6) | v;
                if (++count == 4) {
                    buffer[op++] = (byte) (bits >> 16);
                    buffer[op++] = (byte) (bits >> 8);
                    buffer[op++] = (byte) bits;
                    bits = 0;
                    count = 0;
                }
            }
            if (finish) {
                // One leftover character holds only 6 bits and cannot form a byte, so it fails;
                // two give one byte and three give two, dropping the low 4 or 2 spare bits.
                // Example: "TQ" gives bits = 19*64 + 16 = 1232, and 1232 >> 4 = 77 = 0x4D.
                if (count == 1) {
                    return false;
                } else if (count == 2) {
                    buffer[op++] = (byte) (bits >> 4);
                } else if (count == 3) {
                    buffer[op++] = (byte) (bits >> 10);
                    buffer[op++] = (byte) (bits >> 2);
                }
                bits = 0;
                count = 0;
            }
            outputLength = op;
            return true;
        }

        /**
         * Maps a character to its 6-bit value in the standard alphabet, or -1 for anything outside
         * it, including '-' and '_'.
         */
        private static int valueOf(int c) {
            if (c >= 'A' && c <= 'Z') return c - 'A';
            if (c >= 'a' && c <= 'z') return c - 'a' + 26;
            if (c >= '0' && c <= '9') return c - '0' + 52;
            if (c == '+') return 62;
            if (c == '/') return 63;
            return -1;
        }
    }
}
