/*
 * Signals bad base-64 data; as an IOException it surfaces through the stream read, write and close
 * paths.
 */
package com.gallatix.bank.utils.crypto;

import java.io.IOException;

public class Base64Exception extends IOException {

    public Base64Exception(String detailMessage) {
        super(detailMessage);
    }
}
