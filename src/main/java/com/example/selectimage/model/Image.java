/*
 * An image path with its size in bytes as read from MediaStore.
 */
package com.example.selectimage.model;

/** One image of the gallery. */
public class Image {
    private final String path;
    private final long size;

    public Image(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
