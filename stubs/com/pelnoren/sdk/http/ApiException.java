// Stand-in for the in-house chat SDK's API error (a server answer with a non-zero code).
package com.pelnoren.sdk.http;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
