/*
 * Lists the images of one album by name and passes them, newest first, to a listener on the thread
 * that runs it.
 */
package com.example.selectimage.helper;

import android.content.Context;

import com.example.selectimage.model.Image;

import java.util.ArrayList;

/** Finds the images of one album. */
public class ImageLoaderRunnable implements Runnable {
    private final Context context;
    private final String albumName;
    private final OnImageLoaderRunaable listener;

    public ImageLoaderRunnable(Context context, String albumName, OnImageLoaderRunaable listener) {
        this.context = context;
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            ArrayList<Image> images = new ArrayList<>();
            // The album is matched on its display name with an exact equality test. Each matching
            // row becomes an Image carrying its MediaStore size.
            ImageQuery.query(context, ImageQuery.ALBUM + " = ?", new String[]{albumName},
                    (path, size, album) -> images.add(new Image(path, size)));
            listener.onSuccess(images);
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught; other failures leave the listener without
            // onSuccess or onError.
            listener.onError();
        }
    }

    public interface OnImageLoaderRunaable {
        void onStart();

        void onSuccess(ArrayList<Image> images);

        void onError();
    }
}
