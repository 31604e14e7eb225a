/*
 * Single no-argument hook named onBackPressed for implementers to handle back.
 */
package com.solvonix.filemanager.interfaces;

public interface OnBackPressedListener {
    void onBackPressed();
}
