package com.solvonix.filemanager.model;

/**
 * Where a listing comes from: FILE lists a folder, CUSTOM lists one TypeFile category.
 */
public enum OpenMode {
    FILE, CUSTOM
}
