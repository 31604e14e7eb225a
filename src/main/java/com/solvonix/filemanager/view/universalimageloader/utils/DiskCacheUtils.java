/*
 * Static lookups in a disk cache that treat an entry whose file no longer exists on disk as
 * absent.
 */
package com.solvonix.filemanager.view.universalimageloader.utils;

import com.solvonix.filemanager.view.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public final class DiskCacheUtils {

    private DiskCacheUtils() {
    }

    public static File findInCache(String url, DiskCache diskCache) {
        File image = diskCache.get(url);
        return image != null && image.exists() ? image : null;
    }

    public static boolean removeFromCache(String url, DiskCache diskCache) {
        File image = diskCache.get(url);
        // False when there is no entry, the file is already gone, or the delete fails.
        return image != null && image.exists() && image.delete();

    }

}
