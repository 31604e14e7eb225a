/*
 * Builds the gallery's album list in one pass over the images, reporting start, success or error
 * to a listener on the same thread that runs it.
 */
package com.example.selectimage.helper;

import android.content.Context;

import com.example.selectimage.model.AlbumImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Finds the gallery's albums. */
public class AlbumLoaderRunnable implements Runnable {
    private final Context context;
    private final OnListennerLoadAbumble listener;

    public AlbumLoaderRunnable(Context context, OnListennerLoadAbumble listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            // Rows arrive newest first and only an album's first row is stored, so each cover is
            // the newest image of its album. The linked map keeps albums in the order first seen;
            // rows with a null album are dropped.
            LinkedHashMap<String, AlbumImage> albums = new LinkedHashMap<>();
            ImageQuery.query(context, null, null, (path, size, album) -> {
                if (album != null && !albums.containsKey(album)) {
                    albums.put(album, new AlbumImage(album, path));
                }
            });
            listener.onSuccess(new ArrayList<>(albums.values()));
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught. The listener gets the exception's toString text,
            // not the exception itself.
            listener.onError(e.toString());
        }
    }

    public interface OnListennerLoadAbumble {
        void onStart();

        void onSuccess(ArrayList<AlbumImage> albumImages);

        void onError(String message);
    }
}
