/*
 * Callback pair: confirm receives a password string, while failed takes no arguments.
 */
package com.solvonix.filemanager.interfaces;

public interface DecryptButtonCallback {
    void confirm(String password);

    void failed();
}
