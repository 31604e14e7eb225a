package com.solvonix.filemanager.utils;

import android.content.Context;

import com.solvonix.filemanager.database.CryptHandler;
import com.solvonix.filemanager.exceptions.CryptException;
import com.solvonix.filemanager.model.EncryptedEntry;

public class EncryptDecryptUtils {

    /** The entry saved for an encrypted path, or null when there is none. */
    public static EncryptedEntry findEncryptedEntry(Context context, String path) throws CryptException {
        try {
            return new CryptHandler(context).findEntry(path);
        } catch (RuntimeException e) {
            throw new CryptException(e);
        }
    }
}
