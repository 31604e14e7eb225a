/*
 * Runnable that lists audio files of at least LARGE_SIZE bytes from the external audio store. It
 * calls onStart, collects each matching row as an Audio with its path and size, then calls
 * onSuccess, or onError with no detail when a RuntimeException is thrown. The callbacks run on
 * whatever thread runs run().
 */
package com.solvonix.filemanager.selectaudio;

import android.content.Context;
import android.provider.MediaStore;

import com.example.selectimage.helper.ImageQuery;

import java.util.ArrayList;

/** Finds the audio files of LARGE_SIZE or more. */
public class AudioLargeLoaderRunnable implements Runnable {
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; exactly that size is included.
     */
    public static final long LARGE_SIZE = 5L * 1024 * 1024;
    private final Context context;
    private final OnAudioLargeLoaderRunable listener;

    public AudioLargeLoaderRunnable(Context context, OnAudioLargeLoaderRunable listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            ArrayList<Audio> audios = new ArrayList<>();
            // The threshold is bound to the "?" as a string argument rather than written into the
            // selection text.
            ImageQuery.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.MediaColumns.SIZE + " >= ?", new String[]{String.valueOf(LARGE_SIZE)},
                    (path, size, album) -> audios.add(new Audio(path, size)));
            // An empty list is still a success when no file reaches the threshold.
            listener.onSuccess(audios);
        } catch (RuntimeException e) {
            listener.onError();
        }
    }

    public interface OnAudioLargeLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Audio> audios);

        void onError();
    }
}
