package com.talvelor.biolock;

/**
 * Outcome of the biometric prompt shown by BiometricManager.
 */
public interface BiometricLockCallback {
    void onAuthenticationSucceeded();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationHelp(int helpCode, CharSequence helpString);
}
