package com.solvonix.filemanager.selectaudio;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Finds the audio albums and their files. */
public class AlbumAudioLoaderRunnable implements Runnable {
    private final Context context;
    private final OnListennerLoadAbumble listener;

    public AlbumAudioLoaderRunnable(Context context, OnListennerLoadAbumble listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            LinkedHashMap<String, AlbumAudio> albums = new LinkedHashMap<>();
            AudioQuery.query(context, null, null, (path, size, album) -> {
                String name = album == null ? "Unknown" : album;
                if (!albums.containsKey(name)) {
                    albums.put(name, new AlbumAudio(name));
                }
                albums.get(name).getListAudio().add(path);
            });
            listener.onSuccess(new ArrayList<>(albums.values()));
        } catch (RuntimeException e) {
            listener.onError(e.toString());
        }
    }

    public interface OnListennerLoadAbumble {
        void onStart();

        void onSuccess(ArrayList<AlbumAudio> albumAudios);

        void onError(String message);
    }
}
