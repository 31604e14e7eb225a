// Stand-in for com.snatik:storage's Storage (not served by any registry): plain file work on paths,
// with file content encrypted when an EncryptConfiguration is set.
package com.snatik.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Works on path strings and reports failure as false rather than throwing; file text is written as
 * UTF-8 and, while a configuration is set, encrypted first with its key and IV.
 */
public class Storage {
    private final Context context;
    private EncryptConfiguration configuration;

    public Storage(Context context) {
        this.context = context;
    }

    public void setEncryptConfiguration(EncryptConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getInternalFilesDirectory() {
        return context.getFilesDir().getAbsolutePath();
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public File getFile(String path) {
        return new File(path);
    }

    /** False when the folder is already there or cannot be made. */
    public boolean createDirectory(String path) {
        File dir = new File(path);
        return !dir.exists() && dir.mkdirs();
    }

    public boolean createFile(String path, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (configuration != null) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(configuration.getSecretKey(), "AES"),
                        new IvParameterSpec(configuration.getIvParameter()));
                bytes = cipher.doFinal(bytes);
            }
            out.write(bytes);
            return true;
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    /** Copies one file (not a folder). */
    public boolean copy(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.isFile()) {
            return false;
        }
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(toPath).getChannel()) {
            long done = 0;
            while (done < in.size()) {
                done += in.transferTo(done, in.size() - done, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean move(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (from.renameTo(new File(toPath))) {
            return true;
        }
        return copy(fromPath, toPath) && from.delete();
    }
}
