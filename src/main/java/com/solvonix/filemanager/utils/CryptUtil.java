/*
 * Turns a file or a whole folder tree into an encrypted copy and deletes the source, and decrypt
 * reverses this. Both entry points go through crypt. crypt recurses into folders and streams each
 * regular file through a cipher whose 256-bit key comes from getKey, so every file shares one key.
 * The source is deleted and the callback runs only after crypt returns. An exception from crypt
 * skips both, leaving the source in place.
 */
package com.solvonix.filemanager.utils;

import android.content.Context;

import com.solvonix.filemanager.database.CryptHandler;
import com.solvonix.filemanager.exceptions.CryptException;
import com.solvonix.filemanager.interfaces.DecryptSuccessCallback;
import com.solvonix.filemanager.interfaces.EncryptSuccessCallback;
import com.solvonix.filemanager.model.FileWithDetail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a file (or a folder, file by file) to "name.kfm" beside it and back, with AES/CBC under
 * the app's own key. The key is made on first use and kept in the app's private files (the host
 * has no AndroidKeyStore); each file starts with its random IV.
 */
public class CryptUtil {
    /**
     * stripExtension matches this suffix in any letter case, but encryption appends it exactly as
     * written here.
     */
    private static final String EXTENSION = ".kfm";
    private static final String KEY_FILE = "file_crypt.key";

    public static void encrypt(Context context, FileWithDetail fileWithDetail, EncryptSuccessCallback callback)
            throws CryptException, GeneralSecurityException, IOException {
        File source = new File(fileWithDetail.getDesc());
        // The copy must finish before the source is deleted; otherwise a failed encryption would
        // lose the file.
        crypt(context, source, new File(source.getPath() + EXTENSION), true);
        delete(source);
        callback.success();
    }

    public static void decrypt(Context context, FileWithDetail fileWithDetail, DecryptSuccessCallback callback)
            throws GeneralSecurityException, IOException {
        File source = new File(fileWithDetail.getDesc());
        crypt(context, source, new File(stripExtension(source.getPath())), false);
        delete(source);
        // The CryptHandler record is keyed by the encrypted path, so it is cleared with that path
        // after the decrypted copy exists.
        new CryptHandler(context).clear(source.getPath());
        callback.success();
    }

    /**
     * For example, "/x/Photo.jpg.KFM" gives "/x/Photo.jpg". A path without the suffix comes back
     * unchanged.
     */
    private static String stripExtension(String path) {
        return path.toLowerCase().endsWith(EXTENSION) ? path.substring(0, path.length() - EXTENSION.length()) : path;
    }

    private static void crypt(Context context, File source, File target, boolean encrypt)
            throws GeneralSecurityException, IOException {
        if (source.isDirectory()) {
            // mkdirs returns false when the folder already exists, so an existing folder is
            // accepted and only a real failure throws.
            if (!target.mkdirs() && !target.isDirectory()) {
                throw new IOException("Cannot create " + target);
            }
            File[] children = source.listFiles();
            // listFiles returns null when the folder can't be listed; that case is treated as
            // empty.
            for (File child : children == null ? new File[0] : children) {
                // Child names change the same way as the top path: "a.txt" becomes "a.txt.kfm" on
                // encrypt and "a.txt.kfm" becomes "a.txt" on decrypt.
                String name = encrypt ? child.getName() + EXTENSION : stripExtension(child.getName());
                crypt(context, child, new File(target, name), encrypt);
            }
            return;
        }
        // The key is fetched again for each regular file in a folder.
        SecretKeySpec key = new SecretKeySpec(getKey(context), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // 16 bytes is the AES block size, which CBC needs as its IV length.
            byte[] iv = new byte[16];
            if (encrypt) {
                new SecureRandom().nextBytes(iv);
                // The IV is written unencrypted ahead of the ciphertext so decryption can read it
                // back from the first 16 bytes.
                out.write(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                // Closing the CipherOutputStream writes the final padded block. Without the close,
                // the encrypted file would be truncated.
                try (OutputStream cipherOut = new CipherOutputStream(out, cipher)) {
                    copy(in, cipherOut);
                }
            } else {
                // This is a single read of 16 bytes. A file shorter than one IV is rejected before
                // any decryption starts.
                if (in.read(iv) != iv.length) {
                    throw new IOException("Not an encrypted file: " + source);
                }
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                copy(new CipherInputStream(in, cipher), out);
            }
        } catch (GeneralSecurityException | IOException e) {
            // A partly written target is removed before the error is rethrown, so no half-finished
            // output is left behind.
            target.delete();
            throw e;
        }
    }

    /**
     * Copies until end of stream, 8 KB at a time. It writes only the count actually read on each
     * pass.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Synchronized so that two threads on first use can't each generate and write a different key.
     * The stored key is reused only when the file is exactly 32 bytes and one read returns all 32.
     * Otherwise a fresh random key is generated and replaces the file.
     */
    private static synchronized byte[] getKey(Context context) throws IOException {
        File keyFile = new File(context.getFilesDir(), KEY_FILE);
        byte[] key = new byte[32];
        if (keyFile.length() == key.length) {
            try (InputStream in = new FileInputStream(keyFile)) {
                if (in.read(key) == key.length) {
                    return key;
                }
            }
        }
        new SecureRandom().nextBytes(key);
        try (OutputStream out = new FileOutputStream(keyFile)) {
            out.write(key);
        }
        return key;
    }

    /**
     * Deletes depth-first, so each folder is already empty when its own delete runs. The return
     * values of File.delete are not checked.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
