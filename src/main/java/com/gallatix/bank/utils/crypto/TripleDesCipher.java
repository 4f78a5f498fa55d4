/*
 * Runs block encryption and decryption with the standard Java cipher API: triple DES under a key
 * stored by setKey, and single DES under a key passed on each call, each in ECB or CBC mode. Every
 * method uses NoPadding, so data must already be a multiple of the 8-byte block size. None of the
 * methods throw: a failure is printed and the method returns null, while setKey stores a null key
 * instead, so callers must check for null.
 */
package com.gallatix.bank.utils.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
    private SecretKey key;

    public TripleDesCipher() {
    }

    /**
     * DESedeKeySpec takes the first 24 bytes and rejects shorter input, which leaves the key null
     * and makes every later triple DES call return null.
     */
    public void setKey(byte[] keyBytes) {
        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            this.key = keyFactory.generateSecret(keySpec);
        } catch (Exception e) {
            this.key = null;
            e.printStackTrace();
        }

    }

    public byte[] encryptEcb(byte[] data) {
        byte[] result = null;

        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE; with a null key from a failed setKey, init throws and
            // null is returned.
            cipher.init(1, this.key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] decryptEcb(byte[] data) {
        byte[] result = null;

        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, this.key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] encryptCbc(byte[] data, byte[] iv) {
        byte[] result = null;

        try {
            // The IV must be one 8-byte block for CBC init to accept it; with no padding, 16 bytes
            // of data give exactly 16 bytes back.
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(1, this.key, ivSpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] decryptCbc(byte[] data, byte[] iv) {
        byte[] result = null;

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(2, this.key, ivSpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] encryptDesCbc(byte[] keyByte, byte[] data, byte[] iv) {
        byte[] result = null;

        try {
            // The single DES methods build their key from the bytes passed in on each call and
            // don't use the stored triple DES key.
            SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DES");
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(1, keySpec, ivParam);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] decryptDesCbc(byte[] keyByte, byte[] data, byte[] iv) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DES");
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(2, keySpec, ivParam);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] encryptDesEcb(byte[] key, byte[] data) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            // ECB handles each 8-byte block on its own, so 24 bytes in give 24 bytes out and equal
            // input blocks give equal output blocks.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(1, keySpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] decryptDesEcb(byte[] key, byte[] data) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(2, keySpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
