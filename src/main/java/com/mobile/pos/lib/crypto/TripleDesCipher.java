package com.mobile.pos.lib.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

    /**
     * 三重 DES (3DES/DESede) ECB 加密
     *
     * @param key  密钥（支持 16 字节或 24 字节）
     * @param data 待加密数据
     * @return 加密后的数据；密钥长度不对或出错时返回 null
     *
     * - 如果 key 长度为 16，前 16 字节照抄，再把前 8 字节补到末尾组成 24 字节
     * - 如果 key 长度为 24，直接使用
     * - 算法：DESede/ECB/NOPadding
     */
    public static byte[] encrypt3Des(byte[] key, byte[] data) {
        try {
            byte[] key24 = new byte[24];

            if (key.length == 16) {
                System.arraycopy(key, 0, key24, 0, 16);
                System.arraycopy(key, 0, key24, 16, 8);  // 前8字节复制到第3段
            } else if (key.length == 24) {
                System.arraycopy(key, 0, key24, 0, 24);
            } else {
                return null;
            }

            SecretKeySpec keySpec = new SecretKeySpec(key24, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NOPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
