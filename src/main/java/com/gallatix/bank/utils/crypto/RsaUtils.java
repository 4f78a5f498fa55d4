package com.gallatix.bank.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA工具类
 *
 */
public class RsaUtils {

    /** The Constant TRANSFORMATION. */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** The Constant ALGORITHM. */
    public static final String ALGORITHM = "RSA";

    /**
     * 生成1024位RSA密钥对。
     *
     * @return the key pair
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     */
    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance(ALGORITHM);
        SecureRandom random = new SecureRandom();
        gen.initialize(1024, random);
        return gen.generateKeyPair();
    }

    /**
     * Encode.
     *
     * @param bytes
     *            the input
     * @return the string
     */
    public static String encodeBase64(byte[] bytes) {
        return Base64Coder.encodeToString(bytes, 0);
    }

    /**
     * Resume.
     *
     * @param input
     *            the input
     * @return the byte[]
     */
    public static byte[] decodeBase64(String input) {
        return Base64Coder.decode(input, 0);
    }

    /**
     * Decrypt.
     *
     * @param bufferInBytes
     *            the buffer in bytes
     * @param priKey
     *            the pri key
     * @return the string
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws NoSuchPaddingException
     *             the no such padding exception
     * @throws InvalidKeyException
     *             the invalid key exception
     * @throws IllegalBlockSizeException
     *             the illegal block size exception
     * @throws BadPaddingException
     *             the bad padding exception
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     */
    public static String decryptWithPrivateKey(byte[] bufferInBytes, PrivateKey priKey)
        throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        cipher.init(Cipher.DECRYPT_MODE, priKey);
        byte[] plainText = cipher.doFinal(bufferInBytes);
        return new String(plainText, "");
    }

    /**
     * Encrypt.
     *
     * @param stringInBytes
     *            the string in bytes
     * @param pubKey
     *            the pub key
     * @return the byte[]
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws NoSuchPaddingException
     *             the no such padding exception
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     * @throws InvalidKeyException
     *             the invalid key exception
     * @throws IllegalBlockSizeException
     *             the illegal block size exception
     * @throws BadPaddingException
     *             the bad padding exception
     */
    public static byte[] encryptWithPublicKey(String stringInBytes, PublicKey pubKey)
        throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            UnsupportedEncodingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        byte[] plainText = stringInBytes.getBytes("");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] cipherText = cipher.doFinal(plainText);

        return cipherText;
    }

    /**
     * Load public key.
     *
     * @param publicKeyString
     *            the public key string
     * @return the public key
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws InvalidKeySpecException
     *             the invalid key spec exception
     */
    public static PublicKey loadPublicKey(String publicKeyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // publicKey形式的解码
        byte[] keyBytes = decodeBase64(publicKeyString);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        return publicKey;
    }

    /**
     * Load private key.
     *
     * @param privateKeyString
     *            the private key string
     * @return the private key
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws InvalidKeySpecException
     *             the invalid key spec exception
     */
    public static PrivateKey loadPrivateKey(String privateKeyString) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // PKCS8输入的私钥形式的解码
        byte[] keyBytes = decodeBase64(privateKeyString);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        return privateKey;
    }

}
