package com.mobile.pos.lib.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    /**
     * 单 DES ECB 加密（不填充）
     *
     * @param key  8 字节密钥
     * @param data 待加密数据，长度为 8 的倍数
     * @return 加密后的数据；出错时返回 null
     */
    public static byte[] encryptDes(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
