package com.solvonix.filemanager.selectaudio;

import java.util.ArrayList;

/** An audio album and the paths of its files. */
public class AlbumAudio {
    private final String name;
    private final ArrayList<String> listAudio = new ArrayList<>();

    public AlbumAudio(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getListAudio() {
        return listAudio;
    }
}
