package com.solvonix.filemanager.utils;

/**
 * A category of files. toString() gives the code that LoadFilesListTask lists in OpenMode.CUSTOM:
 * an Icons type code.
 */
public enum TypeFile {
    VIDEO(0), AUDIO(1), PDF(2), DOCUMENT(4), ARCHIVE(5), APK(7), IMAGE(8), ENCRYPTED(9);

    private final int code;

    TypeFile(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
