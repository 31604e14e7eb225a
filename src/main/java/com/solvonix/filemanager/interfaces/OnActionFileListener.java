/*
 * Action hooks for one file row, each given the FileWithDetail the action applies to. An
 * implementer must define all eight methods, even for actions it does not offer.
 */
package com.solvonix.filemanager.interfaces;

import com.solvonix.filemanager.model.FileWithDetail;

public interface OnActionFileListener {
    void setItemCutListener(FileWithDetail fileWithDetail);

    void setItemCopyListener(FileWithDetail fileWithDetail);

    void setOnRenameListener(FileWithDetail fileWithDetail);

    void setOnDeleteListener(FileWithDetail fileWithDetail);

    void setOnCompressListener(FileWithDetail fileWithDetail);

    void setOnExtractListener(FileWithDetail fileWithDetail);

    void setOnEncryptListener(FileWithDetail fileWithDetail);

    void setOnDeccryptListener(FileWithDetail fileWithDetail);
}
