package com.example.selectimage.model;

/** An image with its size, as the large and duplicate photo searches see it. */
public class Photo extends Image {

    public Photo(String path, long size) {
        super(path, size);
    }
}
