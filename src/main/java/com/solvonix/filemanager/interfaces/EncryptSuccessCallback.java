/*
 * Single no-argument success callback, with no payload or failure method.
 */
package com.solvonix.filemanager.interfaces;

public interface EncryptSuccessCallback {
    void success();
}
