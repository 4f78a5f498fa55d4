/*
 * Base unchecked exception for the app, carrying an optional message and nothing else.
 */
package com.gallatix.bank.error.base;

public class BankException extends RuntimeException {
  private static final long serialVersionUID =1L;


    public BankException() {
        super();
    }

    public BankException(String detailMessage) {
        super(detailMessage);
    }
}
