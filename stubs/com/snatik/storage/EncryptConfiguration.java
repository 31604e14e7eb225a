// Stand-in for com.snatik:storage's EncryptConfiguration (not served by any registry): the settings
// with which Storage encrypts file content, AES/CBC/PKCS5Padding under a PBKDF2 key.
package com.snatik.storage;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class EncryptConfiguration {
    private final byte[] ivParameter;
    private final byte[] secretKey;

    private EncryptConfiguration(byte[] ivParameter, byte[] secretKey) {
        this.ivParameter = ivParameter;
        this.secretKey = secretKey;
    }

    byte[] getIvParameter() {
        return ivParameter;
    }

    byte[] getSecretKey() {
        return secretKey;
    }

    public static class Builder {
        private byte[] ivParameter;
        private byte[] secretKey;

        /** ivx: 16 characters of IV; secretKey and salt give a 128-bit key (PBKDF2, 1000 rounds). */
        public Builder setEncryptContent(String ivx, String secretKey, byte[] salt) {
            ivParameter = ivx.getBytes(StandardCharsets.UTF_8);
            try {
                PBEKeySpec spec = new PBEKeySpec(secretKey.toCharArray(), salt, 1000, 128);
                this.secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public EncryptConfiguration build() {
            return new EncryptConfiguration(ivParameter, secretKey);
        }
    }
}
