/*
 * Tests the byte, hex and digest helpers used by the crypto code: hex encoding and decoding,
 * sub-arrays, PIN prefixing, zero padding, XOR of strings, and MD5 digests of strings, mapped
 * files and file paths. Two tests go beyond plain results. One runs digests from several threads
 * at once and compares each result with its expected value. The other counts the process's open
 * file descriptors to show that file digests do not leave files open.
 */
package com.gallatix.bank.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HexUtilTest {

    @Test
    public void hexRoundTripsUppercase() {
        // Includes values on both sides of the sign bit, since Java bytes are signed.
        byte[] bytes = {0x00, 0x01, (byte) 0xAB, 0x7F, (byte) 0x80, (byte) 0xFF};
        // Encoding gives uppercase, while decoding also accepts lowercase.
        assertEquals("0001AB7F80FF", HexUtil.bytesToHex(bytes));
        assertArrayEquals(bytes, HexUtil.hexToBytes("0001ab7f80ff"));
        assertArrayEquals(bytes, HexUtil.hexStringToBytes("0001AB7F80FF"));
        // Takes 2 bytes starting at index 3, which are 0x7F and 0x80.
        assertArrayEquals(new byte[]{0x7F, (byte) 0x80}, HexUtil.subBytes(bytes, 3, 2));
        assertEquals("1A", HexUtil.intToHex(26));
        // 300 is 0x12C, padded on the left to an even number of digits, which gives 012C.
        assertEquals("012C", HexUtil.intToHex(300));
        // ABC has an odd length and 0G has a non-hex digit, so both must throw
        // IllegalArgumentException.
        for (String bad : new String[]{"ABC", "0G"}) {
            try {
                HexUtil.hexToBytes(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    // 密码块前缀：长度(2位)+密码，右补F到16位的整数倍
    @Test
    public void pinIsPrefixedWithLengthAndPaddedWithF() {
        assertEquals("06123456FFFFFFFF", HexUtil.bytesToHex(DesUtils.toPrefixedBytes("123456")));
        // 12 digits give the length 0C; 2 plus 12 is 14 characters, so two F fill the block to 16.
        assertEquals("0C123456789012FF", HexUtil.bytesToHex(DesUtils.toPrefixedBytes("123456789012")));
        // 2 plus 14 is exactly 16 characters, so no padding is added.
        assertEquals("0E12345678901234", HexUtil.bytesToHex(DesUtils.toPrefixedBytes("12345678901234")));
    }

    // HEX 右补0到16位的整数倍（已满16位的再补一整块），同 PinManager 算 MAC 前的补位
    @Test
    public void hexIsPaddedWithZerosToMultipleOf16() {
        assertEquals("1234560000000000", DesUtils.padHexTo16("123456"));
        // Input that is already 16 long still gains a full block of 16 zeros, making 32.
        assertEquals("0123456789ABCDEF0000000000000000", DesUtils.padHexTo16("0123456789ABCDEF"));
    }

    // 两串前16个字符逐字节异或，得到异或后的字符串（与空格异或即大小写互换）
    @Test
    public void stringsAreXoredBytewise() {
        // Uppercase A is 0x41 and space is 0x20; 0x41 xor 0x20 is 0x61, which is lowercase a.
        assertEquals("abcdefghijklmnop", DesUtils.xorStrings("ABCDEFGHIJKLMNOP", "                "));
    }

    @Test
    public void md5DigestIsLowercaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DigestUtils.digestString(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.digestString("abc"));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                DigestUtils.digestString("The quick brown fox jumps over the lazy dog"));
    }

    // 多个线程同时计算摘要：各自得到自己输入的摘要
    @Test
    public void md5DigestFromThreadsAtOnce() throws Exception {
        // Each row holds an input and its expected lowercase MD5.
        String[][] cases = {{"", "d41d8cd98f00b204e9800998ecf8427e"}, {"abc", "900150983cd24fb0d6963f7d28e17f72"},
                {"message digest", "f96b697d7cb7938d525a2f31aaf161d0"},
                {"The quick brown fox jumps over the lazy dog", "9e107d9d372bb6826bd81d3542a419d6"}};
        // One thread per case, so all the digests run at the same time.
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(cases.length);
        java.util.List<java.util.concurrent.Future<String>> results = new java.util.ArrayList<>();
        for (final String[] c : cases) {
            results.add(pool.submit(() -> {
                // Many repetitions raise the chance that calls from different threads overlap; the
                // first wrong digest is returned with its input so a failure shows which case it
                // was.
                for (int i = 0; i < 20000; i++) {
                    String d = DigestUtils.digestString(c[0]);
                    if (!d.equals(c[1])) return c[0] + ": " + d;
                }
                return c[1];
            }));
        }
        // Futures are read in submission order, so index k matches case k.
        for (int k = 0; k < cases.length; k++) assertEquals(cases[k][1], results.get(k).get());
        pool.shutdown();
    }

    // 按内存映像计算文件摘要：每次调用都关闭文件，多次调用后打开的文件数不增长
    @Test
    public void mappedFileDigestClosesTheFile() throws Exception {
        // On Linux this directory lists one entry for each open descriptor of the process.
        java.io.File fds = new java.io.File("/proc/self/fd");
        java.io.File f = java.io.File.createTempFile("digest", ".txt");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), "abc".getBytes());
        // Counted after the file is written, so the write itself is not included.
        int before = fds.list().length;
        for (int i = 0; i < 50; i++) {
            assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.digestMappedFile(f));
            assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.digestFilePath(f.getPath()));
        }
        int after = fds.list().length;
        // 100 calls that each left a file open would raise the count by about 100; a margin of 10
        // allows for unrelated descriptors.
        assertTrue("open files " + before + " -> " + after, after < before + 10);
    }
}
