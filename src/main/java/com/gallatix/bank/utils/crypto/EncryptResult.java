/*
 * Holds the string outputs of one PinManager operation: the MAC, an encrypted PIN block, a second
 * encrypted PIN, the random value and the card number. All fields start null and have plain
 * getters and setters with no checks.
 */
package com.gallatix.bank.utils.crypto;

/**
 * 加密结果类
 */
public class EncryptResult {
    private String mac;

    private String pinBlock;

    private String pin2;

    private String random;

    private String pan;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }

    public String getPin2() {
        return pin2;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }

}
