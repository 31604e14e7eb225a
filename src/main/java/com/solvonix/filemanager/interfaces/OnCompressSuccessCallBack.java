/*
 * Single callback that receives the archive path as a string on success.
 */
package com.solvonix.filemanager.interfaces;

public interface OnCompressSuccessCallBack {
    void onSuccess(String archivePath);
}
