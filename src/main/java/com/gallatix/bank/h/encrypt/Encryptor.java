package com.gallatix.bank.h.encrypt;

import com.gallatix.bank.exception.server.ServerException;

/**
 * 加密器
 */
public interface Encryptor {
    /** 对象加密
     * @param context
     * 请求内容
     * @return 加密后的请求内容
     * @throws ServerException
     */
    public Object process(Object context) throws ServerException;
}
