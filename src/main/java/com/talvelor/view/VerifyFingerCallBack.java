package com.talvelor.view;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Outcome of a fingerprint scan started by FingerHandler.
 */
public interface VerifyFingerCallBack {
    void onSucceeded(FingerprintManager.AuthenticationResult result);

    void onError(int errorCode, CharSequence errString);
}
