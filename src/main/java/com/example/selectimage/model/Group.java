/*
 * A group of similar photos that SimilarPhoto fills through getPhotos.
 */
package com.example.selectimage.model;

import java.util.ArrayList;
import java.util.List;

/** Photos that look alike. */
public class Group {
    private final List<Photo> photos = new ArrayList<>();

    /**
     * Returns the live list, so callers can change it.
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
