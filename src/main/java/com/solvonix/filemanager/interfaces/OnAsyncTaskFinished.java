/*
 * Receives a finished list of FileWithDetail rows through one method.
 */
package com.solvonix.filemanager.interfaces;

import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

public interface OnAsyncTaskFinished {
    void onAsyncTaskFinished(ArrayList<FileWithDetail> files);
}
