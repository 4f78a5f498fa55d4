/*
 * Wraps the native gallatixJni library to produce encrypted PIN blocks, MACs and the random value
 * that goes with them, packing each outcome into an EncryptResult. The jni handle is static and is
 * created and initialized by the first constructor call, so every instance, including the
 * getInstance singleton, shares it. Each operation draws a random number and passes it to a native
 * key-init call, whose returned string must be 16 characters. It then calls the native MAC or
 * encrypt functions, and a null or "0" from any of them, or a wrong random length, ends the
 * operation with null. POS PINs are formed in Java by XORing a length-prefixed, F-padded PIN with
 * a zero-prefixed card number before native encryption.
 */
package com.gallatix.bank.utils.crypto;

import com.cn.gallatix.jni.gallatixJni;
import com.gallatix.bank.utils.common.LogFactory;

import java.security.SecureRandom;

/**
 * 密钥管理器：<br>
 * 1、用来更新sessionKeys<br>
 * 2、用来加密用户密码并计算mac<br>
 */
public class PinManager {
    private static String sessionKey1;

    private static String sessionKey2;

    private static gallatixJni jni;

    private final String tag = PinManager.class.getSimpleName();

    /**
     * Returned unchanged by getDefaultCheck.
     */
    private static String defaultCheck = "000000";

    private final boolean enabled = true;

    private final int retryCount = 2;

    private final String zeroPin = "00000000"; // 8位0

    private final int defaultPinType = 4;

    /**
     * 所需的随机数的长度
     */
    private final int randomLength = 16;

    private static PinManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PinManager getInstance() {
        if (instance == null) {
            instance = new PinManager();
        }
        return instance;
    }

    public PinManager() {

        // Because jni is static, only the first PinManager constructed creates and initializes the
        // native object; later constructions reuse it.
        if (jni == null) {
            jni = new gallatixJni();
            jni.init();
            LogFactory.e(tag, "NoCardAdapter ==== init =====");
        }
    }

    public boolean updateSessionKeys(String[] sessionKeys) {
        // Exactly two keys are required; any other count is logged and rejected without touching
        // jni. A null array throws.
        if (sessionKeys.length == 2) {
            jni.setSessionKeys(sessionKeys[0], sessionKeys[1]);
            return true;
        } else {
            LogFactory.e(tag, "update key error: keys size error, correct size =2");
            return false;
        }
    }

    /**
     * 从jni 返回的错误代码，进行判定
     */
    public boolean isFailureCode(String sign) {
        // Only null and "0" count as failure, since "0" goes through isZero(0), which is true. Any
        // other string, including an empty one, returns false.
        if (sign == null)
            return true;

        if (sign.equals("0")) {
            return isZero(0);
        }
        return false;
    }

    public boolean isZero(int no) {
        return no == 0;
    }

    public int generateRandom() {
        SecureRandom random = new SecureRandom();
        // The bound is exclusive, so values range from 0 to 999998.
        return random.nextInt(999999);
    }

    /**
     * 取卡号去掉最后一位后的右12位，前补0000；刷卡器只报掩码卡号（如 621226******0018），掩去的位按 0 计
     */
    private static String formatPan(String pan) {
        if (pan == null || pan.length() < 13)
            return "0000000000000000";

        // Takes the 12 characters before the last one and turns non-digits into 0:
        // "621226******0018" gives "226******001", which becomes "0000226000000001".
        return "0000" + pan.substring(pan.length() - 13, pan.length() - 1).replaceAll("\\D", "0");
    }

    public EncryptResult encryptNoCard(String keyString, String userPin2) {
        if (keyString == null || userPin2 == null)
            return null;

        // Only the data is logged; the PIN is masked.
        LogFactory.e(tag, "noCardEncrypt ===>date = " + keyString + " | ====>pin = ****");

        return buildNoCardResult(keyString, userPin2);
    }

    private EncryptResult buildNoCardResult(String keyString, String userPin2) {
        int randomS = generateRandom();
        LogFactory.e(tag, "noCardEncryptC ==== randomS = " + randomS);
        // Key setup runs before calcMAC and pinEncrypt. Its returned string is checked for failure
        // here and for length 16 further down.
        String randomString = jni.initTransactionKeys(randomS);
        LogFactory.e(tag, "noCardEncryptC ==== random = " + randomString);
        if (isFailureCode(randomString))
            return null;

        // The data is padded to the next multiple of 16 characters before the MAC is computed.
        keyString = padTo16(keyString);
        String sign = jni.calcMAC(keyString);
        String enPin = jni.pinEncrypt(userPin2);

        LogFactory.e(tag, "noCardEncryptC ==== sign = " + sign);
        LogFactory.e(tag, "noCardEncryptC ==== enPin = " + enPin);

        if (isFailureCode(sign) || isFailureCode(enPin))
            return null;
        LogFactory.e(tag, "noCardEncryptC ==== random = " + randomString);
        // A random string of any length other than 16 rejects the whole result, even after the MAC
        // and PIN steps succeeded.
        if (randomString.length() != 16) {
            return null;
        } else {
            EncryptResult result = new EncryptResult();
            result.setMac(sign);
            result.setPinBlock(enPin);
            result.setRandom(randomString);
            return result;
        }
    }

    /**
     * @param pos POS密钥
     * @param password 密码
     * @param keyString 卡号
     * @return 结果类
     */
    public EncryptResult getPosPin(String pos, String password, String keyString) {
        // The SetPosKey return value is only logged, not checked.
        int setPosKey = jni.SetPosKey(pos);
        LogFactory.e(tag, "getPosPin ==== setPosKey = " + setPosKey);
        int randomS = generateRandom();
        String randomString = jni.InitPosKey(randomS);
        LogFactory.e(tag, "getPosPin ==== random = " + randomString);
        if (isFailureCode(randomString))
            return null;

        // E.g. password "123456" gives bytes 06 12 34 56 FF FF FF FF. XOR with the formatPan
        // result for "621226******0018" gives 06 12 16 36 FF FF FF FE.
        String userPassword = HexUtil.bytesToHex(DesUtils.toPrefixedBytes(password));
        String formatPassword = formatPan(keyString);
        String xorPin = xorHex(userPassword, formatPassword);
        LogFactory.e(tag, "getPosPin ==== xorPin = ****");
        String enPin = jni.POSEncrypt(xorPin);
        LogFactory.e(tag, "getPosPin ==== enPin = " + enPin);
        if (isFailureCode(enPin))
            return null;
        if (randomString.length() != 16) {
            return null;
        } else {
            EncryptResult result = new EncryptResult();
            // This path makes no MAC, so mac is empty, and pan carries the card number as given.
            result.setMac("");
            result.setPinBlock(enPin);
            result.setRandom(randomString);
            result.setPan(keyString);
            LogFactory.e(tag, "ncee = ****");
            return result;
        }
    }

    /**
     * @param checkString 验证值字符串
     * @return 结果类
     */
    public EncryptResult getPosMac(String checkString) {
        int randomS = generateRandom();
        String randomString = jni.InitPosKey(randomS);
        LogFactory.e(tag, "getPosMac ==== random = " + randomString);

        if (isFailureCode(randomString))
            return null;
        // checkString goes to POSEncrypt as is, with no PIN formatting, and the output is stored
        // as pinBlock.
        String enPin = jni.POSEncrypt(checkString);
        LogFactory.e(tag, "getPosMac ==== enPin = " + enPin);
        if (isFailureCode(enPin))
            return null;

        if (randomString.length() != 16) {
            return null;
        } else {
            EncryptResult result = new EncryptResult();
            result.setMac("");
            result.setPinBlock(enPin);
            result.setRandom(randomString);
            return result;
        }
    }

    /**
     * 输入<br>
     * date 计算mac的数据<br>
     * putMonerPin 取款密码<br>
     * changeLoginPin 操作员密码<br>
     */
    public EncryptResult encryptTransaction(String date, String putMonerPin, String changeLoginPin) {
        if (date == null || putMonerPin == null || changeLoginPin == null) {
            return null;
        }
        return buildTransactionResult(date, putMonerPin, changeLoginPin);
    }

    private EncryptResult buildTransactionResult(String date, String putMonerPwd, String changeLoginPwd) {
        String randomString;
        randomString = jni.initTransactionKeys(generateRandom());
        if (isFailureCode(randomString))
            return null;

        date = padTo16(date);
        String sign = jni.calcMAC(date);
        // Both PINs are encrypted after the same key setup; the money PIN goes to pinBlock and the
        // login PIN to pin2.
        String enMoneyPin = jni.pinEncrypt(putMonerPwd);
        String enLoginPin = jni.pinEncrypt(changeLoginPwd);
        if (isFailureCode(sign) || isFailureCode(enMoneyPin) || isFailureCode(enLoginPin))
            return null;
        LogFactory.e(tag, "noCardEncryptC ==== random = " + randomString);
        if (randomString.length() != 16) {

            return null;
        } else {

            EncryptResult result = new EncryptResult();
            result.setMac(sign);
            result.setPinBlock(enMoneyPin);
            result.setPin2(enLoginPin);
            result.setRandom(randomString);
            return result;
        }
    }

    /**
     * Uses the same rounding as DesUtils.padHexTo16: length 5 gives 16, and length 16 gives 32.
     */
    private String padTo16(String data) {
        String tmpHexData = data + "0000000000000000";
        int tmpLen = data.length();
        tmpLen = (tmpLen / 16 + 1) * 16;
        tmpHexData = tmpHexData.substring(0, tmpLen);
        return tmpHexData;
    }

    // 异或函数
    private static String xorHex(String a, String b) {
        // Output length follows a, so b must be at least as long. A password over 14 digits
        // becomes 16 bytes after padding, and XORing it with the 8-byte PAN block throws.
        byte[] data1 = HexUtil.hexToBytes(a);
        byte[] data2 = HexUtil.hexToBytes(b);
        byte[] tmp = new byte[data1.length];
        for (int i = 0; i < data1.length; i++) {
            tmp[i] = (byte) (data1[i] ^ data2[i]);
        }
        return HexUtil.bytesToHex(tmp);
    }

    /**
     * 默认校验值
     */
    public static String getDefaultCheck() {
        return defaultCheck;
    }
}
