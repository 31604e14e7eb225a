package com.example.selectimage.helper;

import android.content.Context;
import android.provider.MediaStore;

import com.example.selectimage.model.Photo;

import java.util.ArrayList;

/** Finds the gallery's photos of LARGE_SIZE or more. */
public class ImageLargeLoaderRunnable implements Runnable {
    public static final long LARGE_SIZE = 2L * 1024 * 1024;
    private final Context context;
    private final OnImageLoaderRunable listener;

    public ImageLargeLoaderRunnable(Context context, OnImageLoaderRunable listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart();
        try {
            listener.onSuccess(ImageQuery.photos(context, MediaStore.MediaColumns.SIZE + " >= ?",
                    new String[]{String.valueOf(LARGE_SIZE)}));
        } catch (RuntimeException e) {
            listener.onError();
        }
    }

    public interface OnImageLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Photo> photos);

        void onError();
    }
}
