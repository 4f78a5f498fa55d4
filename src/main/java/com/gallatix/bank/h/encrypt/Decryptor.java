package com.gallatix.bank.h.encrypt;

import com.gallatix.bank.exception.server.ClientException;

/**
 * 解密器
 */
public interface Decryptor {
    /** 对象解密
     * @param context
     * 响应内容
     * @return 解密后的响应内容
     * @throws ClientException
     */
    public Object process(Object context) throws ClientException;
}
