package com.solvonix.filemanager.selectaudio;

import com.example.selectimage.model.Image;

/** One audio file of the device: its path and size, as Image holds them. */
public class Audio extends Image {

    public Audio(String path, long size) {
        super(path, size);
    }
}
