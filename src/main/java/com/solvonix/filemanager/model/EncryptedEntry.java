package com.solvonix.filemanager.model;

/**
 * The password an encrypted (.kfm) path was saved with, keyed by that path.
 */
public class EncryptedEntry {
    private String path;
    private String password;

    public EncryptedEntry(String path, String password) {
        this.path = path;
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }
}
