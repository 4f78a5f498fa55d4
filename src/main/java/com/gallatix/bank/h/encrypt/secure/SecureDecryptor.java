/*
 * Subtype of Decryptor that redeclares process with the same signature and ClientException
 * contract.
 */
package com.gallatix.bank.h.encrypt.secure;

import com.gallatix.bank.h.encrypt.Decryptor;
import com.gallatix.bank.exception.server.ClientException;

/**
 * 安全解密器接口
 */
public interface SecureDecryptor extends Decryptor {
    @Override
    public Object process(Object context) throws ClientException;
}
