package com.solvonix.filemanager.selectaudio;

/** One audio file of the device. */
public class Audio {
    private final String path;
    private final long size;

    public Audio(String path, long size) {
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
