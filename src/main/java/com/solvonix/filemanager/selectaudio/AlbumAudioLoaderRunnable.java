/*
 * Runnable that groups the device's audio files by album. It calls onStart, then queries the
 * external audio store through ImageQuery, appending each row's path to its album's entry. It
 * reports the albums in first-seen order through onSuccess, or a RuntimeException's text through
 * onError. Every callback runs on whatever thread runs run().
 */
package com.solvonix.filemanager.selectaudio;

import android.content.Context;
import android.provider.MediaStore;

import com.example.selectimage.helper.ImageQuery;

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
        // Called before the query, on the running thread rather than the UI thread.
        listener.onStart();
        try {
            // A LinkedHashMap keeps albums in the order their first file was returned.
            LinkedHashMap<String, AlbumAudio> albums = new LinkedHashMap<>();
            ImageQuery.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns.ALBUM,
                    null, null, (path, size, album) -> {
                // Rows with no album name are pooled under "Unknown".
                String name = album == null ? "Unknown" : album;
                if (!albums.containsKey(name)) {
                    albums.put(name, new AlbumAudio(name));
                }
                albums.get(name).getListAudio().add(path);
            });
            // Copies the values into a new list so the caller does not hold the map's view.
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
