package com.talvelor.manager;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.talvelor.view.VerifyFingerCallBack;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Fingerprint scan with a key of the AndroidKeyStore; the outcome goes to the VerifyFingerCallBack.
 */
public class FingerHandler extends FingerprintManager.AuthenticationCallback {
    private static final String KEY_NAME = "lock_finger_key";
    private final Context context;
    private final VerifyFingerCallBack callBack;
    private KeyStore keyStore;
    private Cipher cipher;
    private CancellationSignal cancellationSignal;

    public FingerHandler(Context context, VerifyFingerCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Cipher getCipher() {
        return cipher;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /** Ends a scan that startAuth began and that is still running. */
    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callBack.onSucceeded(result);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        callBack.onError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        callBack.onError(-1, "");
    }
}
