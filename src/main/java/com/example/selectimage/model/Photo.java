package com.example.selectimage.model;

/** An image with its size, as the large and duplicate photo searches see it. */
public class Photo {
    private final String path;
    private final long size;

    public Photo(String path, long size) {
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
