/*
 * Immutable title and path pair; both are set only in the constructor and never changed.
 */
package com.solvonix.filemanager.model;

public class Bookmark {
    private String title;
    private String path;

    public Bookmark(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
