package com.solvonix.filemanager.view.universalimageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvonix.filemanager.view.universalimageloader.core.assist.ImageSize;

/**
 * Loads a thumbnail into a view; the work is handed on to Glide, so no set-up is needed.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /** uri: a file:// (or other Glide-readable) address. The view keeps its drawable until loaded. */
    public void displayImage(String uri, ImageView imageView, ImageSize targetSize) {
        Glide.with(imageView.getContext()).load(uri)
                .placeholder(imageView.getDrawable())
                .override(targetSize.getWidth(), targetSize.getHeight())
                .into(imageView);
    }
}
