/*
 * Subtype of Encryptor that redeclares process unchanged, so secure encryptors share its
 * ServerException contract.
 */
package com.gallatix.bank.h.encrypt.secure;

import com.gallatix.bank.h.encrypt.Encryptor;
import com.gallatix.bank.exception.server.ServerException;

/**
 * 安全加密器接口
 *
 * @see Encryptor
 */
public interface SecureEncryptor extends Encryptor {
    @Override
    public Object process(Object context) throws ServerException;
}
