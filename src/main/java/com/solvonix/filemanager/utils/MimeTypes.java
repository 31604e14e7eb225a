package com.solvonix.filemanager.utils;

public class MimeTypes {

    /** The lower-case extension of a file name without the dot, or "" when it has none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase();
    }
}
