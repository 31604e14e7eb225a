/*
 * Request code used when starting the image preview for a result.
 */
package com.solvonix.filemanager.constant;

public class Constant {
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 1001;
}
