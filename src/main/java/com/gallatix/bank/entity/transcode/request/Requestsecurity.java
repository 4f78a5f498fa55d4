/*
 * Security section of a request packet. The setters turn null into an empty string, so both fields
 * stay non-null even when an EncryptResult supplies nulls.
 */
package com.gallatix.bank.entity.transcode.request;

import com.gallatix.bank.utils.crypto.EncryptResult;

/**
 * 请求报文安全头：MAC 和随机数（未签名的请求两项为空）
 */
public class Requestsecurity {

    private String data = "";
    private String random = "";

    public Requestsecurity() {
    }

    public Requestsecurity(EncryptResult result) {
        // 加密失败时 encryptNoCard 返回 null，此时安全头为空
        if (result != null) {
            setData(result.getMac());
            setRandom(result.getRandom());
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random == null ? "" : random;
    }
}
