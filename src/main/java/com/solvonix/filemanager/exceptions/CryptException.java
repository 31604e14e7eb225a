/*
 * Checked exception that only wraps another throwable as its cause.
 */
package com.solvonix.filemanager.exceptions;

public class CryptException extends Exception {
    public CryptException(Throwable cause) {
        super(cause);
    }
}
