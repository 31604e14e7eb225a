/*
 * Single no-argument onButtonPressed callback that carries no password or other value.
 */
package com.solvonix.filemanager.interfaces;

public interface EncryptButtonCallback {
    void onButtonPressed();
}
