/*
 * Immutable holder of one file's path, name, permission text, link, modified time, byte size,
 * folder flag and open mode. Every field is set once in the constructor and only read afterwards.
 */
package com.solvonix.filemanager.model;

/**
 * One listed file as RootHelper reads it from disk.
 */
public class HybridFileParcelable {
    private final String path;
    private final String name;
    /**
     * Four characters as RootHelper builds them: type, then read, write and execute, e.g. "drw-".
     */
    private final String permission;
    /**
     * RootHelper always passes an empty string here.
     */
    private final String link;
    /**
     * Milliseconds as returned by File.lastModified.
     */
    private final long date;
    private final long size;
    private final boolean directory;
    private final OpenMode mode;

    public HybridFileParcelable(String path, String name, String permission, String link, long date,
                                long size, boolean directory, OpenMode mode) {
        this.path = path;
        this.name = name;
        this.permission = permission;
        this.link = link;
        this.date = date;
        this.size = size;
        this.directory = directory;
        this.mode = mode;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getName() {
        return name;
    }

    /** Size in bytes, -1 for a directory. */
    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getPermission() {
        return permission;
    }

    public String getLink() {
        return link;
    }

    public long getDate() {
        return date;
    }

    public OpenMode getMode() {
        return mode;
    }
}
