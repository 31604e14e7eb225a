/*
 * Loads gallery photos as Photo objects on whatever thread runs it and reports the list, or a bare
 * failure, to a listener. The public constructor passes a null selection and so takes all images.
 * The package-private one lets a subclass narrow the query with a MediaStore selection and its
 * arguments.
 */
package com.example.selectimage.helper;

import android.content.Context;

import com.example.selectimage.model.Photo;

import java.util.ArrayList;

/** Gathers every gallery photo, for SimilarPhoto to find the duplicates among them. */
public class ImageDuplicateLoaderRunnable implements Runnable {
    private final Context context;
    private final String selection;
    private final String[] args;
    private final OnImageLoaderRunable listener;

    public ImageDuplicateLoaderRunnable(Context context, OnImageLoaderRunable listener) {
        this(context, null, null, listener);
    }

    /** Gathers only the photos of a MediaStore selection. */
    ImageDuplicateLoaderRunnable(Context context, String selection, String[] args, OnImageLoaderRunable listener) {
        this.context = context;
        this.selection = selection;
        this.args = args;
        this.listener = listener;
    }

    @Override
    public void run() {
        // onStart always comes before either onSuccess or onError, and exactly one of those two
        // follows.
        listener.onStart();
        try {
            listener.onSuccess(ImageQuery.photos(context, selection, args));
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught, and the listener gets no detail about the cause.
            listener.onError();
        }
    }

    public interface OnImageLoaderRunable {
        void onStart();

        void onSuccess(ArrayList<Photo> photos);

        void onError();
    }
}
