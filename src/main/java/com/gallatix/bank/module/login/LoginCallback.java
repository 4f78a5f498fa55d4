/*
 * Declares an empty interface in the login package; it has no methods.
 */
package com.gallatix.bank.module.login;

public interface LoginCallback {
}
