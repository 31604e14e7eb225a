package com.talvelor.biolock;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Shows the platform BiometricPrompt (it takes a plain Context, so a service can use it too) and
 * hands its outcome to the BiometricLockCallback of the builder.
 */
public class BiometricManager {
    private final BiometricBuilder builder;
    private CancellationSignal cancellationSignal;

    public BiometricManager(BiometricBuilder builder) {
        this.builder = builder;
    }

    public void displayPromptDialogAuthen() {
        final BiometricLockCallback callback = builder.callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "");
            return;
        }
        cancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(builder.context)
                .setTitle(builder.title)
                .setSubtitle(builder.subtitle)
                .setDescription(builder.description)
                .setNegativeButton(builder.negativeButtonText, builder.context.getMainExecutor(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onAuthenticationCancelled();
                            }
                        })
                .build();
        prompt.authenticate(cancellationSignal, builder.context.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onAuthenticationSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            callback.onAuthenticationCancelled();
                        } else {
                            callback.onAuthenticationError(errorCode, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpCode, helpString);
                    }
                });
    }

    public static class BiometricBuilder {
        final Context context;
        BiometricLockCallback callback;
        String title;
        String subtitle;
        String description;
        String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setBiometricLockCallback(BiometricLockCallback callback) {
            this.callback = callback;
            return this;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }
    }
}
