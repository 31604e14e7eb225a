package com.solvonix.filemanager.view.universalimageloader.cache.disc;

import java.io.File;

/** A disk cache of loaded images. */
public interface DiskCache {
    /** The cached file of an image address, or null. */
    File get(String imageUri);
}
