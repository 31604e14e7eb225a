/*
 * Holds an album's name, the path of its cover image and the image list set on it later. The count
 * and the path list both read that list.
 */
package com.example.selectimage.model;

import java.util.ArrayList;

/** A gallery album (folder) and, once loaded, its images. */
public class AlbumImage {
    private final String name;
    private final String cover;
    /**
     * Starts empty, so getCount is 0 and getListImage is empty until setImages is called.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public AlbumImage(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return images.size();
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * Builds a new list on every call, in the same order as the images.
     */
    public ArrayList<String> getListImage() {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }
}
