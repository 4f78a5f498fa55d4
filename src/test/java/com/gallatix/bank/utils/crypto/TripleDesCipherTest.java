/*
 * Checks the triple-DES cipher against a single-DES known answer. When the same 8-byte key is
 * repeated three times, triple DES gives the same result as DES. So one DES vector checks ECB
 * encryption, decryption and the single-DES call, and a CBC round trip checks chaining with an IV.
 */
package com.gallatix.bank.utils.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;
import org.junit.Test;

public class TripleDesCipherTest {

    /**
     * Parses hex into bytes; the 10 prefix keeps leading zero bytes that BigInteger would drop,
     * and copying the last s.length()/2 bytes removes the prefix again. For 0001, the value 100001
     * gives bytes 10 00 01, and the copy keeps 00 01.
     */
    private static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        byte[] out = new byte[s.length() / 2];
        System.arraycopy(b, b.length - out.length, out, 0, out.length);
        return out;
    }

    // 单倍长密钥重复三次时 3DES 等于 DES：用 DES 的公开测试向量核对 ECB、CBC 与解密
    @Test
    public void tripleDesMatchesDesVectorAndRoundTrips() {
        byte[] key = hex("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF");
        byte[] plain = hex("4E6F772069732074");
        byte[] cipherText = hex("3FA40E8A984D4815");
        TripleDesCipher cipher = new TripleDesCipher();
        cipher.setKey(key);
        assertArrayEquals(cipherText, cipher.encryptEcb(plain));
        assertArrayEquals(plain, cipher.decryptEcb(cipherText));
        assertArrayEquals(cipherText, cipher.encryptDesEcb(hex("0123456789ABCDEF"), plain));
        byte[] iv = hex("1234567890ABCDEF");
        byte[] twoBlocks = hex("4E6F772069732074" + "68652074696D6520");
        // Two blocks are used so the chaining from one block to the next is exercised.
        assertArrayEquals(twoBlocks, cipher.decryptCbc(cipher.encryptCbc(twoBlocks, iv), iv));
    }
}
