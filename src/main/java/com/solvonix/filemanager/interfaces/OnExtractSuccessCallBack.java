/*
 * Single success callback that receives one path string and returns nothing.
 */
package com.solvonix.filemanager.interfaces;

public interface OnExtractSuccessCallBack {
    void onSuccess(String path);
}
