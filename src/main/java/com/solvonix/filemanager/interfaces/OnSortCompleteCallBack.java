/*
 * Single no-argument success callback, with no way to report a failure.
 */
package com.solvonix.filemanager.interfaces;

public interface OnSortCompleteCallBack {
    void onSuccess();
}
