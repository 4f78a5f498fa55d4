/*
 * Provides the byte-level helpers for this package's DES-family cryptography: triple-DES ECB and
 * CBC encryption, a CBC-MAC taken from the last cipher block, a block-chained MAC built on
 * TripleDesCipher, and hex and padding helpers that turn PINs and lengths into 8-byte blocks. The
 * three Cipher-based methods convert the key to hex and append its first 8 bytes to form a
 * triple-DES key. They print the stack trace and return null instead of throwing when the provider
 * rejects the key or the input. HexUtil does all byte/hex conversion, so strings given to the
 * padding helpers are expected to be hex digits.
 */
package com.gallatix.bank.utils.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密工具类
 */
public class DesUtils {

    /**
     * 随机产生数组
     *
     * @param size 长度
     * @return 数组
     */
    public static byte[] randomBytes(int size) {
        // A negative size throws NegativeArraySizeException; a size of zero yields an empty array.
        byte[] bytes = new byte[size];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * DES加密
     *
     * @param data 数据
     * @param key  密钥
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        // Delegates to triple-DES ECB without padding, so data must be a whole number of 8-byte
        // blocks or the result is null.
        return encryptDesEcb(data, key);
    }

    /**
     * DES解密
     *
     * @param data 数据
     * @param key  密钥
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return decryptDesEcb(data, key);
    }

    /**
     * CBC加密后取最后8个字节
     *
     * @param length 未使用
     * @param data   数据
     * @param key    密钥
     * @return 最后8个字节
     */
    public static byte[] macBytes(int length, byte[] data, byte[] key) {
        // With a zero IV and no padding, the last 8 bytes of the CBC output are a CBC-MAC of data,
        // so data must be a multiple of 8 bytes. A null from encryptDesCbc makes bytes.length
        // throw.
        byte[] bytes = encryptDesCbc(data, key);
        byte[] macOriginBytes = HexUtil.subBytes(bytes, bytes.length - 8, 8);
        return macOriginBytes;
    }

    /**
     * 合并字节
     *
     * @param bytes1 字节1
     * @param bytes2 字节2
     * @return 合并字节
     */
    public static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        // Joins the arrays by concatenating their hex forms and decoding once, so the result is
        // bytes1 followed by bytes2.
        String key1 = HexUtil.bytesToHex(bytes1);
        String key2 = HexUtil.bytesToHex(bytes2);
        return HexUtil.hexToBytes(key1 + key2);
    }

    /**
     * 按位取反
     *
     * @param data 数据
     * @return 数据
     */
    public static byte[] bitwiseNot(byte[] data) {
        byte[] tmp = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Flips every bit, e.g. 0x0F becomes 0xF0 and 0x00 becomes 0xFF.
            tmp[i] = (byte) ~data[i];
        }
        return tmp;
    }

    /**
     * DES CBC 加密
     *
     * @param macData macData
     * @param macKey  macKey
     * @return 加密后的数据
     */
    public static byte[] encryptDesCbc(byte[] macData, byte[] macKey) {
        String key = HexUtil.bytesToHex(macKey);
        // Appends the first 16 hex digits (the first 8 key bytes), so a 16-byte key K1|K2 becomes
        // the 24-byte triple-DES key K1|K2|K1. A key shorter than 8 bytes makes substring throw
        // outside the try.
        String fullMacKey = key + key.substring(0, 16);
        byte[] bks = HexUtil.hexToBytes(fullMacKey);
        // With an all-zero IV, the same key and data always give the same output.
        byte[] iv = new byte[8];
        try {
            SecretKey sk1 = new SecretKeySpec(bks, "DESede");

            IvParameterSpec spec = new IvParameterSpec(iv);

            // Without padding, data that is not a multiple of 8 bytes fails in doFinal. Like any
            // error below, this ends in a printed stack trace and a null return.
            Cipher cipher = Cipher.getInstance("DESede/CBC/NOPADDING");
            cipher.init(Cipher.ENCRYPT_MODE, sk1, spec);
            byte[] cipherByte = cipher.doFinal(macData);
            return cipherByte;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 产生MAC
     *
     * @param data   数据
     * @param mackey mackey
     * @return MAC
     */
    public static byte[] calcMacBlocks(byte[] data, byte[] mackey) {
        byte[] bblock = new byte[8]; // buffer to hold an 8 byte block
        byte[] tmpBlock = new byte[8]; // first 8 bytes of the MAC key
        byte[] resultMac; // holds the resulting MAC
        resultMac = new byte[8];
        resultMac[0] = 0;
        resultMac[1] = 0;
        resultMac[2] = 0;
        resultMac[3] = 0;
        resultMac[4] = 0;
        resultMac[5] = 0;
        resultMac[6] = 0;
        resultMac[7] = 0;

        String string = HexUtil.bytesToHex(data);

        int len = string.length();
        if ((len % 2) != 0) {
            return null;
        }
        len /= 2;

        if (bblock == null)
            return null;

        // The data goes through hex and back, so messageData becomes a copy of data with len
        // bytes.
        byte[] messageData = HexUtil.hexToBytes(string);
        byte[] tmpData = new byte[len];
        System.arraycopy(messageData, 0, tmpData, 0, len);
        messageData = tmpData;

        // Only the first 8 bytes of mackey are used as the block key; a shorter key makes
        // arraycopy throw.
        System.arraycopy(mackey, 0, tmpBlock, 0, 8);
        TripleDesCipher cipher = new TripleDesCipher();

        int count = 0;
        int datapos = 0;

        // Each pass takes the next 8 bytes, XORs them into the running MAC and encrypts the
        // result. So 10 bytes of data give two passes, the second with 2 data bytes followed by
        // six 0x20 bytes.
        for (count = datapos; count < len; count += 8) {
            int k = 0;
            while (k < 8) {
                if (datapos < len) {
                    bblock[k] = messageData[datapos];
                } else {
                    // A short final block is filled with 0x20 (space).
                    bblock[k] = 32;
                }
                k++;
                datapos++;
            }
            for (int j = 0; j < 8; j++) {
                resultMac[j] = (byte) (resultMac[j] ^ bblock[j]);
            }
            resultMac = cipher.encryptDesEcb(tmpBlock, resultMac);
        }

        String resultHex = HexUtil.bytesToHex(resultMac);
        // Keeps the first 8 hex digits, so the returned MAC is the first 4 bytes of the final
        // block.
        resultHex = resultHex.substring(0, 8);
        byte[] bResult = HexUtil.hexToBytes(resultHex);
        return bResult;
    }

    public static byte[] encryptDesEcb(byte[] source, byte[] macKey) {
        String key = HexUtil.bytesToHex(macKey);
        // Uses the same key extension as encryptDesCbc, where a 16-byte key K1|K2 becomes
        // K1|K2|K1.
        String fullMacKey = key + key.substring(0, 16);
        byte[] bks = HexUtil.hexToBytes(fullMacKey);
        try {
            SecretKey sk1 = new SecretKeySpec(bks, "DESede");
            // ECB without padding: source must be a multiple of 8 bytes, otherwise doFinal fails
            // and null is returned.
            Cipher cipher = Cipher.getInstance("DESede/ECB/NOPADDING");
            cipher.init(Cipher.ENCRYPT_MODE, sk1);
            byte[] cipherByte = cipher.doFinal(source);
            return cipherByte;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptDesEcb(byte[] source, byte[] macKey) {
        String key = HexUtil.bytesToHex(macKey);
        String fullMacKey = key + key.substring(0, 16);
        byte[] bks = HexUtil.hexToBytes(fullMacKey);
        try {
            SecretKey sk1 = new SecretKeySpec(bks, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NOPADDING");
            // Inverse of encryptDesEcb under the same extended key; errors here also end in null.
            cipher.init(Cipher.DECRYPT_MODE, sk1);
            byte[] cipherByte = cipher.doFinal(source);
            return cipherByte;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异或
     *
     * @param s1 字符串S1
     * @param s2 字符串S2
     * @return 异或完成的数据
     */
    public static String xorStrings(String s1, String s2) {

        // Bytes come from the platform default charset. Both strings must give at least 16 bytes
        // or the loop throws ArrayIndexOutOfBoundsException, and any bytes past 16 are ignored.
        byte[] b1 = s1.getBytes();
        byte[] b2 = s2.getBytes();
        byte[] b3 = new byte[16];

        int piece = 0;

        for (piece = 0; piece < 16; piece++) {
            b3[piece] = (byte) (b1[piece] ^ b2[piece]);
        }
        return new String(b3);
    }

    /**
     * 校验key长度
     *
     * @param s        字符串
     * @param keyA     keyA
     * @param keyValue keyValue
     * @return 始终为null
     */
    public static String checkKeyLength(String s, String keyA, String keyValue) {

        try {
            // 判断keyA合法性
            if (keyA.length() == 32 || keyA.length() == 48) {

                if ((s.length() / 16) > 0) {
                    String tmp = s.substring(0, 16);

                    tmp = xorStrings(tmp, keyValue);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取前缀字节
     *
     * @param data
     * @return
     */
    public static byte[] toPrefixedBytes(String data) {
        // The length is written in hex and left-padded to two digits, e.g. "123456" gives "06".
        // Lengths of 256 or more give three digits, since leftPad never truncates.
        String hex = Integer.toHexString(Integer.valueOf(String.valueOf(data.length())));
        hex = leftPad(hex, 2, "");
        hex += data;
        // Pads with F to a multiple of 16 hex digits (8 bytes): "06" + "123456" becomes
        // "06123456FFFFFFFF".
        while ((hex.length() % 16) != 0) {
            hex += "F";
        }
        byte[] selfData = HexUtil.hexToBytes(hex);
        return selfData;
    }

    /**
     * 格式化数据
     *
     * @param data 数据
     * @return 格式化后的数据
     */
    public static byte[] padToBlock(String data) {
        // Unlike toPrefixedBytes, the byte count (half the hex length) is written in decimal
        // digits, so 12 bytes give the prefix byte 0x12.
        String tmpHex = String.valueOf(data.length() / 2);
        tmpHex = leftPad(tmpHex, 2, "");
        byte[] sdata = HexUtil.hexToBytes(tmpHex + data);
        int tmpCount = sdata.length;
        // Rounds the size up to a multiple of 8: "AABBCC" gives 03 AA BB CC (4 bytes), which
        // rounds up to 8.
        while ((tmpCount % 8) != 0) {
            tmpCount += 1;
        }
        int count;
        int j = 0;
        byte[] result = new byte[tmpCount];

        // Copies sdata and fills the rest of each 8-byte block with 0x20, so the example above
        // ends with four 0x20 bytes.
        for (count = 0; count < sdata.length; count += 8) {
            for (int i = 0; i < 8; i++) {
                if (j < sdata.length) {
                    result[j] = sdata[j];
                } else {
                    result[j] = 32;
                }
                j += 1;
            }
        }
        return result;
    }

    /**
     * 左端填冲字符串
     *
     * @param sValueStr   sValueStr
     * @param iLength     iLength
     * @param sPadingSign sPadingSign
     * @return 填充完成的String
     */
    public static String leftPad(String sValueStr, int iLength, String sPadingSign) {
        String sRet = sValueStr;

        if (iLength > 0) {
            if (sValueStr.length() < iLength) {
                // A null or empty pad sign falls back to "0".
                if (sPadingSign == null || sPadingSign.equals("")) {
                    sPadingSign = "0"; // 如果padingSign为空，则默认为"0"
                }
                String sTemp = "";
                for (int j = 0; j < iLength; j++) {
                    sTemp = sTemp + sPadingSign;
                }
                // Builds iLength pad signs and keeps just enough to fill the gap, e.g.
                // leftPad("6", 2, "") gives "06". Values already at least iLength long are
                // returned unchanged.
                sRet = (sTemp.substring(0, sTemp.length() - sValueStr.length()) + sValueStr);
            }
        }
        return sRet;
    }

    /**
     * 将HEX格式化成16的整数
     *
     * @param string HEX字符串
     * @return 格式化完成的String
     */
    public static String padHexTo16(String string) {
        String tmpHexData = string + "0000000000000000";
        int len = string.length();
        // Rounds up to the next multiple of 16 strictly above the length. So 5 digits become 16,
        // but exactly 16 digits become 32, adding a full block of zeros.
        len = (len / 16 + 1) * 16;
        tmpHexData = tmpHexData.substring(0, len);
        return tmpHexData;
    }

}
