// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.ProcessTimeoutException: the reader gave no answer in time.
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {
    public ProcessTimeoutException(String message) {
        super(message);
    }
}
