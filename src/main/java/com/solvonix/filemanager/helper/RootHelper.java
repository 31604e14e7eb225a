package com.solvonix.filemanager.helper;

import android.content.Context;

import com.solvonix.filemanager.model.HybridFileParcelable;
import com.solvonix.filemanager.model.OpenMode;

import java.io.File;

public class RootHelper {

    /**
     * Reads one file's details, or null when it is missing, or hidden and hidden files are not
     * shown.
     */
    public static HybridFileParcelable generateBaseFile(File file, boolean showHidden, Context context) {
        if (!file.exists() || (file.isHidden() && !showHidden)) {
            return null;
        }
        String permission = (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
                + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
        return new HybridFileParcelable(file.getPath(), file.getName(), permission, "",
                file.lastModified(), file.isDirectory() ? -1 : file.length(), file.isDirectory(), OpenMode.FILE);
    }
}
