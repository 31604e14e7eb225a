/*
 * Narrows the photo query to files whose MediaStore size is at least LARGE_SIZE bytes.
 */
package com.example.selectimage.helper;

import android.content.Context;
import android.provider.MediaStore;

/** Finds the gallery's photos of LARGE_SIZE or more. */
public class ImageLargeLoaderRunnable extends ImageDuplicateLoaderRunnable {
    /**
     * 2 MiB, that is 2,097,152 bytes; a 2,000,000-byte photo is left out.
     */
    public static final long LARGE_SIZE = 2L * 1024 * 1024;

    public ImageLargeLoaderRunnable(Context context, OnImageLoaderRunable listener) {
        super(context, MediaStore.MediaColumns.SIZE + " >= ?", new String[]{String.valueOf(LARGE_SIZE)}, listener);
    }
}
