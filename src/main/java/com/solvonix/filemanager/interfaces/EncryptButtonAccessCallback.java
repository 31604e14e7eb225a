/*
 * Single callback, onButtonPressed, that hands one password string to its implementer.
 */
package com.solvonix.filemanager.interfaces;

public interface EncryptButtonAccessCallback {
    void onButtonPressed(String password);
}
